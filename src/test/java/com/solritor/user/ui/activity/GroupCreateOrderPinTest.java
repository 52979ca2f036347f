/*
 * Tests the group-buy confirm screen CreateOrderPinActivity: starting a group, joining from the
 * group details or from a goods page, and the site range check. startGroup goes from a goods page
 * through the spec popup to the confirm screen. submit pays with WeChat and returns the newest
 * order. store().payNotice stands in for the payment callback. The assertions show an order's type
 * is 1 when submitted, 2 once the leader's payment arrives, and 3 for every member once the group
 * is complete. A fresh store before each test keeps ids and counts known.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solritor.user.Constants;
import com.solritor.user.OrdersScreens;
import com.solritor.user.R;
import com.solritor.user.Wait;
import com.solritor.user.ui.fragment.OrderAllFragment;
import com.solritor.user.ui.widget.BuyGoodsSpecPopupTest;
import com.solritor.user.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class GroupCreateOrderPinTest extends GroupViews {

    @Before
    public void freshStore() {
        BackendServer.fresh();
    }

    /** The confirm screen that the spec popup's 拼团提示 opens, once its site and default address are shown. */
    private static CreateOrderPinActivity confirm() {
        // After the popup's confirm, the tip dialog is dismissed with "好的". The started intent is
        // then built into a real activity here, because Robolectric does not launch it.
        tap(popup().findViewById(R.id.tv_confirm));
        tapInDialog("好的");
        Intent order = started(CreateOrderPinActivity.class);
        CreateOrderPinActivity activity = Robolectric.buildActivity(CreateOrderPinActivity.class, order).setup().get();
        // the site's reply asks for the addresses that the site delivers to
        TextView site = activity.findViewById(R.id.tv_site_name);
        // The site name is filled in by a reply, so the test waits until it has text before
        // waiting out the follow-up requests.
        Wait.until(() -> site.getText().length() > 0);
        Wait.forOpenRequests();
        return activity;
    }

    /** 提交订单 with WeChat: the unpaid order it made, once the pay screen was started. */
    private static Store.Order submit(CreateOrderPinActivity activity) {
        tap(activity.findViewById(R.id.check_wx_pay));
        tap(activity.findViewById(R.id.tv_submit_order));
        Intent pay = started(WXPayEntryActivity.class);
        // The pay screen gets "pin" and the group's first_id, so it is tied to this group.
        assertEquals("pin", pay.getStringExtra("type"));
        Store.Order order = store().orders.get(store().orders.size() - 1);
        assertEquals(order.first_id, pay.getStringExtra("first_id"));
        assertEquals(1, order.status);
        // Type 1 marks a submitted group order whose payment has not yet arrived.
        assertEquals(1, (int) order.type);
        return order;
    }

    /** 发起拼团 on a goods page with spec row `row` and `number` pieces, up to the confirm screen. */
    private static CreateOrderPinActivity startGroup(String goodsId, int row, int number) {
        GoodsDetailsActivity goods = BrowseGoodsDetailsTest.open(goodsId);
        tap(goods.findViewById(R.id.tv_group_buy));
        BuyGoodsSpecPopupTest.choose(popup(), row, number);
        return confirm();
    }

    /** The confirm screen showed the order's spec under 规格, no freight, and the order's total under 合计. */
    private static void showedTheOrder(View screen, Store.Order order) {
        assertEquals("规格:" + store().goods(order.goods_id).spec(order.specs_id).specs_name, text(screen, R.id.tv_goods_spec));
        assertEquals("¥ 0.00", text(screen, R.id.tv_freight));
        // compareTo ignores scale, so 56.00 in the store matches 56 or 56.0 on screen.
        assertEquals(0, order.totalmoney().compareTo(new BigDecimal(text(screen, R.id.tv_total_price))));
    }

    @Test
    public void startingAGroupMakesAnUnpaidOrderThatLeadsTheGroupOncePaid() {
        signIn("token-user-1");
        // 10斤装, two pieces
        CreateOrderPinActivity activity = startGroup("1", 1, 2);
        View screen = activity.getWindow().getDecorView();
        assertEquals("文三路自提点", text(screen, R.id.tv_site_name));
        assertEquals("浙江省杭州市西湖区文三路100号", text(screen, R.id.tv_site_address));
        assertEquals("张小明", text(screen, R.id.tv_user_name));

        Store.Order order = submit(activity);
        // A group leader's first_id is its own order id.
        assertEquals(String.valueOf(order.order_id), order.first_id);
        assertEquals(1, (int) order.site_id);
        assertEquals("56.00", order.price);
        showedTheOrder(screen, order);
        // An unpaid leader is not yet counted as a member.
        assertTrue(store().members(order.first_id).isEmpty());

        assertTrue(store().payNotice(order.order_id));
        assertEquals(2, (int) order.type);
        assertEquals(1, store().members(order.first_id).size());
        // After the leader pays, the group has one member and missing reports 1 more needed.
        assertEquals(1, store().missing(order));
    }

    @Test
    public void anAddressOutsideTheSitesRangeDisablesSubmit() {
        signIn("token-user-1");
        CreateOrderPinActivity activity = startGroup("1", 0, 1);
        int orders = store().orders.size();

        tap(activity.findViewById(R.id.const_site_address));
        Intent sites = shadowOf(activity).getNextStartedActivity();
        SiteListActivity picker = Robolectric.buildActivity(SiteListActivity.class, sites).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        // Row 1 is tapped below, so the test waits for at least two sites.
        Wait.until(() -> list.getAdapter().getItemCount() > 1);
        // 江南大道自提点, in Binjiang, far from the default address in Xihu
        row(list, 1).performClick();
        // The picked site is delivered by hand, because Robolectric does not pass results between
        // activities.
        shadowOf(activity).receiveResult(sites, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The range check answers asynchronously, so the test waits for its toast.
        Wait.until(() -> toast() != null);

        assertEquals("该地址不在江南大道自提点的配送范围内", toast());
        assertFalse(activity.findViewById(R.id.tv_submit_order).isEnabled());
        // With submit disabled, no order reaches the store.
        assertEquals(orders, store().orders.size());
    }

    @Test
    public void joiningFromTheGroupsDetailsCompletesItWhenTheLastPaymentArrives() {
        signIn("token-user-1");
        String firstId = openGroup(1);
        PinGroupDetailsActivity details = details(firstId);
        tap(details.findViewById(R.id.tv_confirm));
        // 20斤装, sold out, then 10斤装: one piece, not the leader's 5斤装
        BuyGoodsSpecPopupTest.choose(popup(), 2, 1);
        BuyGoodsSpecPopupTest.choose(popup(), 1, 1);
        // The count stays 1 after switching specs.
        assertEquals("1", text(popup(), R.id.goods_num));
        CreateOrderPinActivity activity = confirm();
        View screen = activity.getWindow().getDecorView();
        assertEquals("文三路自提点", text(screen, R.id.tv_site_name));
        assertEquals("张小明", text(screen, R.id.tv_user_name));
        assertEquals("规格:10斤装", text(screen, R.id.tv_goods_spec));
        assertEquals("数量:1", text(screen, R.id.tv_good_amount));

        Store.Order joined = submit(activity);
        assertEquals(firstId, joined.first_id);
        assertEquals(102, joined.specs_id);
        assertEquals(1, joined.number);
        // unpaid, so not yet a member
        assertEquals(1, store().members(firstId).size());
        // The leader keeps type 2 while the joiner has not paid.
        assertEquals(2, (int) store().group(firstId).get(0).type);

        assertTrue(store().payNotice(joined.order_id));
        for (Store.Order member : store().group(firstId)) {
            assertEquals(3, (int) member.type);
        }
        // The details screen is opened again so it reads the group's state after the last payment.
        assertEquals("拼团成功", text(details(firstId).getWindow().getDecorView(), R.id.tv_cha));
    }

    @Test
    public void aFriendJoinsFromTheGoodsPageAndBothPaymentsCompleteTheGroup() {
        signIn("token-user-1");
        Store.Order lead = submit(startGroup("1", 0, 1));
        assertTrue(store().payNotice(lead.order_id));

        signIn("token-user-2");
        GoodsDetailsActivity goods = BrowseGoodsDetailsTest.open("1");
        RecyclerView groups = goods.findViewById(R.id.rv_group_list);
        for (int i = 0; i < groups.getAdapter().getItemCount(); i++) {
            // Finds the group row led by 张小明, the leader, and taps its join button.
            if (text(row(groups, i), R.id.tv_nickname).equals("张小明")) {
                tap(row(groups, i).findViewById(R.id.tv_buy_group));
            }
        }
        CreateOrderPinActivity activity = confirm();
        // 李晓红's default address is in Ningbo: the site delivers only to her one in Hangzhou
        assertEquals(View.VISIBLE, activity.findViewById(R.id.const_fill_address).getVisibility());
        tap(activity.findViewById(R.id.const_fill_address));
        Intent pick = started(AddressListActivity.class);
        // the only address the site lists
        pickAddress(activity, pick, "");
        Wait.forOpenRequests();
        // Submit is enabled again once an address inside the site's range is set.
        assertTrue(activity.findViewById(R.id.tv_submit_order).isEnabled());

        Store.Order joined = submit(activity);
        assertEquals(lead.first_id, joined.first_id);
        assertEquals("浙江省杭州市西湖区文三路120号3单元", joined.address);
        showedTheOrder(activity.getWindow().getDecorView(), joined);
        assertTrue(store().payNotice(joined.order_id));
        assertEquals(3, (int) lead.type);
        assertEquals(3, (int) joined.type);
        assertEquals("拼团成功", text(details(lead.first_id).getWindow().getDecorView(), R.id.tv_cha));
        // and both users' order lists label their orders so
        for (Store.Order o : List.of(lead, joined)) {
            // Each order list is opened under its owner's token, so every user sees their own
            // order labelled.
            Constants.TOKEN = store().user(o.user_id).token;
            RecyclerView orders = OrdersScreens.list(OrdersScreens.ordersTab(0), OrderAllFragment.class);
            assertEquals("拼团成功", text(OrdersScreens.row(orders, o.order_id), R.id.tv_order_type));
        }
    }
}

package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.solritor.user.BrowseViews.tapInDialog;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solritor.user.R;
import com.solritor.user.Wait;
import com.solritor.user.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class GroupCreateOrderPinTest extends GroupViews {

    @Before
    public void freshStore() {
        BackendServer.fresh();
    }

    /** The confirm screen that the spec popup's 拼团提示 opens, once its site and default address are shown. */
    private static CreateOrderPinActivity confirm(Activity caller) {
        tap(popup().findViewById(R.id.tv_confirm));
        tapInDialog("好的");
        Intent order = started(caller, CreateOrderPinActivity.class);
        CreateOrderPinActivity activity = Robolectric.buildActivity(CreateOrderPinActivity.class, order).setup().get();
        Wait.forOpenRequests();
        return activity;
    }

    /** 提交订单 with WeChat: the unpaid order it made, once the pay screen was started. */
    private static Store.Order submit(CreateOrderPinActivity activity) {
        tap(activity.findViewById(R.id.check_wx_pay));
        tap(activity.findViewById(R.id.tv_submit_order));
        Intent pay = started(activity, WXPayEntryActivity.class);
        assertEquals("pin", pay.getStringExtra("type"));
        Store.Order order = store().orders.get(store().orders.size() - 1);
        assertEquals(order.first_id, pay.getStringExtra("first_id"));
        assertEquals(1, order.status);
        assertEquals(1, (int) order.type);
        return order;
    }

    /** 发起拼团 on a goods page, up to the confirm screen. */
    private static CreateOrderPinActivity startGroup(String goodsId) {
        GoodsDetailsActivity goods = BrowseGoodsDetailsTest.open(goodsId);
        tap(goods.findViewById(R.id.tv_group_buy));
        return confirm(goods);
    }

    @Test
    public void startingAGroupMakesAnUnpaidOrderThatLeadsTheGroupOncePaid() {
        signIn("token-user-1");
        CreateOrderPinActivity activity = startGroup("1");
        View screen = activity.getWindow().getDecorView();
        assertEquals("文三路自提点", text(screen, R.id.tv_site_name));
        assertEquals("浙江省杭州市西湖区文三路100号", text(screen, R.id.tv_site_address));
        assertEquals("张小明", text(screen, R.id.tv_user_name));

        Store.Order order = submit(activity);
        assertEquals(String.valueOf(order.order_id), order.first_id);
        assertEquals(1, (int) order.site_id);
        assertEquals("29.90", order.price);
        assertTrue(store().members(order.first_id).isEmpty());

        assertTrue(store().payNotice(order.order_id));
        assertEquals(2, (int) order.type);
        assertEquals(1, store().members(order.first_id).size());
        assertEquals(1, store().missing(order));
    }

    @Test
    public void anAddressOutsideTheSitesRangeDisablesSubmit() {
        signIn("token-user-1");
        CreateOrderPinActivity activity = startGroup("1");
        int orders = store().orders.size();

        tap(activity.findViewById(R.id.const_site_address));
        Intent sites = shadowOf(activity).getNextStartedActivity();
        SiteListActivity picker = Robolectric.buildActivity(SiteListActivity.class, sites).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        Wait.until(() -> list.getAdapter().getItemCount() > 1);
        // 江南大道自提点, in Binjiang, far from the default address in Xihu
        row(list, 1).performClick();
        shadowOf(activity).receiveResult(sites, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Wait.until(() -> toast() != null);

        assertEquals("该地址不在江南大道自提点的配送范围内", toast());
        assertFalse(activity.findViewById(R.id.tv_submit_order).isEnabled());
        assertEquals(orders, store().orders.size());
    }
}

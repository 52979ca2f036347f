/*
 * Robolectric tests of each order details screen, reached as a user reaches it: from a row in a
 * tab of 我的订单, from the after-sales list, or by intent. Each test checks the texts filled from the
 * backend's order and that merely viewing leaves the store's status untouched. fromTab is shared
 * with the cancel, copy and refund tests. Other tests open screens offline to check that buttons
 * tapped before the details arrive start nothing, and that a group can be shared only after its
 * card loaded.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solritor.user.OrdersScreens;
import com.solritor.user.R;
import com.solritor.user.Wait;
import com.solritor.user.ui.fragment.OrderPayFragment;
import com.solritor.user.ui.fragment.OrderReceiveFragment;
import com.solritor.user.ui.fragment.OrderShipmentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.Store;
import cn.iwgang.countdownview.CountdownView;

@RunWith(RobolectricTestRunner.class)
public class OrdersDetailsTest extends OrdersScreens {

    /** Opens the order's details from its row in that tab of 我的订单. */
    static <T extends Activity> T fromTab(int tab, Class<? extends Fragment> fragment, int orderId, Class<T> screen) {
        // Taps the goods area of the order's row in the given tab, follows the activity that tap
        // started, and returns it once detailsShown has waited for that order's details.
        OrdersActivity orders = ordersTab(tab);
        tap(list(orders, fragment), orderId, R.id.const_goods_info);
        return detailsShown(follow(orders, screen), orderId);
    }

    /**
     * Reads a view's text through the window's decor view, the root that holds the screen's whole
     * layout.
     */
    private static String shown(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void payScreenFromTheToPayTab() {
        OrderDetailsPayActivity details = fromTab(1, OrderPayFragment.class, 1, OrderDetailsPayActivity.class);
        assertEquals("等待买家付款", shown(details, R.id.tv_delivery_title));
        assertEquals("超时未付款订单将自动取消，剩余", shown(details, R.id.tv_delivery_text));
        assertEquals("红颜草莓", shown(details, R.id.tv_goods_name));
        assertEquals("实付：¥76.00", shown(details, R.id.tv_real_payment));
        assertEquals("支付方式：未支付", shown(details, R.id.tv_pay_way));
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_order_cancel).getVisibility());
        assertEquals(1, order(1).status);
    }

    /** On a phone in German, whose numbers have a decimal comma. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void deliveryScreenFromTheToReceiveTabShowsTheNewestTrace() {
        // The expected times are fixed strings, so under this locale they must still come out
        // exactly as asserted.
        OrderDetailsDeliveryActivity details = fromTab(3, OrderReceiveFragment.class, 3, OrderDetailsDeliveryActivity.class);
        assertEquals("【杭州市】快件已到达，派送员正在为您派送", shown(details, R.id.tv_distribution_info));
        assertEquals("2024-05-07 00:00:00", shown(details, R.id.tv_distribution_time));
        assertEquals("付款时间：2024-05-05 10:01:40", shown(details, R.id.tv_payment_time));
        assertEquals("支付方式：支付宝支付", shown(details, R.id.tv_pay_way));
        assertEquals("还剩0天0时自动确认收货", shown(details, R.id.tv_delivery_text));
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_confirm_delivery).getVisibility());
        assertEquals(3, order(3).status);
    }

    @Test
    public void generalScreenFromTheToShipTabForPlainAndGroupOrders() {
        OrderDetailsActivity plain = fromTab(2, OrderShipmentFragment.class, 2, OrderDetailsActivity.class);
        assertEquals("申请退款", shown(plain, R.id.tv_submit));
        assertEquals("支付方式：微信支付", shown(plain, R.id.tv_pay_way));
        assertEquals("实付：¥99.80", shown(plain, R.id.tv_real_payment));
        // a paid order has no time left to count down
        assertTrue(((CountdownView) plain.findViewById(R.id.countdownView)).getRemainTime() <= 1000);

        OrderDetailsActivity group = fromTab(2, OrderShipmentFragment.class, 17, OrderDetailsActivity.class);
        // A group order's row passes type "2" in the intent. The screen then shows 拼团详情 on its
        // submit button and makes the share button visible.
        assertEquals("2", group.getIntent().getStringExtra("type"));
        assertEquals("拼团详情", shown(group, R.id.tv_submit));
        assertEquals(View.VISIBLE, group.findViewById(R.id.tv_share_pin).getVisibility());
    }

    @Test
    public void saleScreenFromAfterSales() {
        AfterSalesActivity afterSales = Robolectric.buildActivity(AfterSalesActivity.class).setup().get();
        RecyclerView list = loaded(afterSales.findViewById(R.id.recyclerView));
        // The after-sales row's details button opens the sale screen for order 6, whose status 7
        // is shown as 已退款.
        tap(list, 6, R.id.tv_order_details);
        OrderDetailsSaleActivity details = detailsShown(follow(afterSales, OrderDetailsSaleActivity.class), 6);
        assertEquals("已退款", shown(details, R.id.tv_delivery_title));
        assertEquals("实付：¥59.00", shown(details, R.id.tv_real_payment));
        assertEquals(7, order(6).status);
    }

    @Test
    public void postSaleScreenShowsTheNewestTrace() {
        Store.Order shipped = order(4);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsPostSaleActivity.class)
                .putExtra("order_id", String.valueOf(shipped.order_id));
        OrderDetailsPostSaleActivity details = detailsShown(
                Robolectric.buildActivity(OrderDetailsPostSaleActivity.class, intent).setup().get(), 4);
        assertEquals("【杭州市】快件已到达，派送员正在为您派送", shown(details, R.id.tv_distribution_info));
        assertEquals("发货时间：2024-05-04 18:00:00", shown(details, R.id.tv_delivery_time));
        assertTrue(((CountdownView) details.findViewById(R.id.countdownView)).getRemainTime() <= 1000);

        // an order not yet shipped has no traces, and shows the rest
        intent.putExtra("order_id", "2");
        OrderDetailsPostSaleActivity unshipped = detailsShown(
                Robolectric.buildActivity(OrderDetailsPostSaleActivity.class, intent).setup().get(), 2);
        assertEquals("实付：¥99.80", shown(unshipped, R.id.tv_real_payment));
    }

    @Test
    public void buttonsTappedBeforeTheDetailsCameDoNothing() {
        List<Activity> screens = new ArrayList<>();
        // Built offline, none of the four screens ever received order 4's details. Index 0 is the
        // delivery screen, 1 the sale screen, 2 the post-sale screen and 3 the general one,
        // matching the taps below.
        offline(() -> {
            for (Class<? extends Activity> type : List.of(OrderDetailsDeliveryActivity.class,
                    OrderDetailsSaleActivity.class, OrderDetailsPostSaleActivity.class, OrderDetailsActivity.class)) {
                screens.add(Robolectric.buildActivity(type, new Intent().putExtra("order_id", "4")).setup().get());
            }
        });
        tap(screens.get(0).findViewById(R.id.tv_check_logistics));
        tap(screens.get(0).findViewById(R.id.tv_evaluate));
        tap(screens.get(0).findViewById(R.id.tv_one_more));
        tap(screens.get(1).findViewById(R.id.tv_one_more));
        tap(screens.get(2).findViewById(R.id.tv_one_more));
        tap(screens.get(3).findViewById(R.id.tv_submit));
        // Every tapped button must have started nothing, and getNextStartedActivity returns null
        // when no activity was started.
        for (Activity screen : screens) {
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void aGroupIsSharedOnceItsCardCame() {
        OrderDetailsActivity group = fromTab(2, OrderShipmentFragment.class, 17, OrderDetailsActivity.class);

        // Offline, the share tap cannot fetch the card, so picking 微信 afterwards sends nothing.
        // Online, the request is awaited before picking, and the share goes out.
        offline(() -> tap(group.findViewById(R.id.tv_share_pin)));
        tapInDialog("微信");
        assertFalse(sentToWeChat());

        tap(group.findViewById(R.id.tv_share_pin));
        Wait.forOpenRequests();
        tapInDialog("微信");
        assertTrue(sentToWeChat());
    }
}

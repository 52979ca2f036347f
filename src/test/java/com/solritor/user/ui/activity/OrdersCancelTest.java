/*
 * Robolectric tests of cancelling an unpaid order through the confirm dialog, from its details
 * screen and from the 全部 tab. They check the toast, the status the cancel sets in the store, and
 * that a payment arriving first makes the backend refuse.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.solritor.user.OrdersScreens;
import com.solritor.user.R;
import com.solritor.user.Wait;
import com.solritor.user.ui.fragment.OrderAllFragment;
import com.solritor.user.ui.fragment.OrderPayFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrdersCancelTest extends OrdersScreens {

    /**
     * Opens the order's details from the 待付款 tab, taps cancel and confirms with 是. Callers then
     * wait for the outcome themselves.
     */
    private static OrderDetailsPayActivity cancel(int orderId) {
        OrderDetailsPayActivity details = OrdersDetailsTest.fromTab(1, OrderPayFragment.class, orderId, OrderDetailsPayActivity.class);
        details.findViewById(R.id.cancel_order).performClick();
        assertTrue(dialogShows("是否取消当前订单"));
        tapInDialog("是");
        return details;
    }

    @Test
    public void cancellingAnUnpaidOrderFromItsDetails() {
        OrderDetailsPayActivity details = cancel(1);
        Wait.until(details::isFinishing);
        assertEquals("订单已取消", toast());
        assertEquals(5, order(1).status);
    }

    @Test
    public void anOrderPaidMeanwhileIsNotCancelled() {
        OrderDetailsPayActivity details = OrdersDetailsTest.fromTab(1, OrderPayFragment.class, 1, OrderDetailsPayActivity.class);
        // The payment notice lands after the details opened, so the screen still offers cancel.
        // The backend sees a paid order and keeps status 2.
        store().payNotice(1);
        details.findViewById(R.id.cancel_order).performClick();
        tapInDialog("是");
        Wait.until(() -> toast() != null);
        assertEquals("只有待付款的订单可以取消", toast());
        assertEquals(2, order(1).status);
    }

    @Test
    public void cancellingFromTheAllTabAfterASecondPageReloadsTheFirstPage() {
        RecyclerView list = pagedTo(list(ordersTab(0), OrderAllFragment.class), 2);
        tap(list, 1, R.id.cancel_order);
        tapInDialog("是");
        // The cancel reloads page one, so the list shrinks back to six rows, with order 1 now
        // shown as cancelled.
        Wait.until(() -> orderIds(list).size() == 6);
        assertEquals(List.of("16", "1", "21", "20", "19", "18"), orderIds(list));
        assertEquals("订单已取消", text(row(loaded(list), 1), R.id.tv_order_type));
        assertEquals(5, order(1).status);
    }
}

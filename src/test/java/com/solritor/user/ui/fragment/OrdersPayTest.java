/*
 * Checks the pay tab of the orders screen. The first test shows that paying from the client alone
 * leaves an order unpaid until the payment notice reaches the store, and that a later attempt to
 * pay is then refused. The second shows that cancelling an order from the second page reloads only
 * the first page. Both drive the list through tap and tapInDialog and compare the rows with the
 * store through order(id) and orderIds.
 */
package com.solritor.user.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.solritor.user.OrdersScreens;
import com.solritor.user.R;
import com.solritor.user.Wait;
import com.solritor.user.ui.activity.OrdersActivity;
import com.solritor.user.ui.activity.PayResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrdersPayTest extends OrdersScreens {

    @Test
    public void continuingToPayStaysUnpaidUntilTheProvidersNotice() {
        OrdersActivity orders = ordersTab(1);
        RecyclerView list = list(orders, OrderPayFragment.class);
        tap(list, 1, R.id.tv_continue_pay);
        tapInDialog("支付宝");
        // The payment runs asynchronously, so the test waits until a screen has been started.
        Wait.until(() -> shadowOf(orders).peekNextStartedActivity() != null);
        Intent result = shadowOf(orders).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        // A payResult of -1, not the default 0, shows that the result screen was told the payment
        // did not complete.
        assertEquals(-1, result.getIntExtra("payResult", 0));
        // The order string handed to the payment call must carry the 76.00 amount, checked in its
        // percent-encoded form.
        assertTrue(PayTask.lastOrder().contains("total_amount%22%3A%2276.00"));
        // Returning from the payment screen does not change the order; it stays at status 1.
        assertEquals(1, order(1).status);

        // payNotice returns true and moves order 1 to status 2.
        assertTrue(store().payNotice(1));
        assertEquals(2, order(1).status);
        // The list has not been reloaded, so the row still shows and can be tapped again. The
        // backend refuses the second attempt because the order is no longer unpaid.
        tap(list, 1, R.id.tv_continue_pay);
        tapInDialog("微信");
        Wait.until(() -> toast() != null);
        assertEquals("该订单不是待付款订单", toast());
    }

    @Test
    public void cancellingAnOrderOfTheSecondPageReloadsTheFirstPage() {
        // The pay tab is loaded up to its second page before the cancel.
        RecyclerView list = pagedTo(1, OrderPayFragment.class, 2);
        tap(list, 2, R.id.cancel_order);
        tapInDialog("是");
        // After the cancel the list is back to one page of 6, so the loaded second page is dropped
        // rather than kept.
        Wait.until(() -> orderIds(list).size() == 6);
        // The cancelled order 2 is no longer among the first six ids.
        assertEquals(List.of("16", "1", "21", "20", "19", "18"), orderIds(list));
        // Cancelling sets the order's status to 5.
        assertEquals(5, order(2).status);
    }
}

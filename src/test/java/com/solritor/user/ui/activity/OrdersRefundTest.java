/*
 * Robolectric tests of applying for a refund or a return. A helper picks a reason from the dialog,
 * writes a message, submits and waits for the toast. The tests then check the toast and the status
 * and fields the store records for three cases: a refund for an unshipped order, a return from a
 * shipped order's details, and a refusal for an order already in after-sales.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.solritor.user.OrdersScreens;
import com.solritor.user.R;
import com.solritor.user.Wait;
import com.solritor.user.ui.fragment.OrderAllFragment;
import com.solritor.user.ui.fragment.OrderReceiveFragment;
import com.solritor.user.ui.fragment.OrderShipmentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrdersRefundTest extends OrdersScreens {

    /**
     * Returns the same screen so calls can be chained. It waits for any toast, so callers read the
     * result through toast().
     */
    private static RefundActivity apply(RefundActivity refund, String reason, String message) {
        refund.findViewById(R.id.tv_reason).performClick();
        tapInDialog(reason);
        ((EditText) refund.findViewById(R.id.et_desc)).setText(message);
        refund.findViewById(R.id.tv_submit).performClick();
        Wait.until(() -> toast() != null);
        return refund;
    }

    @Test
    public void anUnshippedOrderAsksForARefund() {
        OrdersActivity orders = ordersTab(2);
        tap(list(orders, OrderShipmentFragment.class), 2, R.id.tv_refund);
        RefundActivity refund = apply(follow(orders, RefundActivity.class), "质量问题", "橙子坏了");
        assertEquals("退款申请已提交", toast());
        assertEquals(12, order(2).status);
        assertEquals("质量问题", order(2).reason);
        assertEquals("橙子坏了", order(2).message);
    }

    @Test
    public void aShippedOrderAsksForAReturnFromItsDetails() {
        OrderDetailsDeliveryActivity details = OrdersDetailsTest.fromTab(3, OrderReceiveFragment.class, 3, OrderDetailsDeliveryActivity.class);
        // On the delivery screen this button is labelled 申请售后 and opens the refund form.
        assertEquals("申请售后", text(details.getWindow().getDecorView(), R.id.tv_check_logistics));
        details.findViewById(R.id.tv_check_logistics).performClick();
        apply(follow(details, RefundActivity.class), "少件/发错货", "少了一袋");
        assertEquals("退货申请已提交", toast());
        assertEquals(6, order(3).status);
    }

    @Test
    public void anOrderAlreadyInAfterSalesIsRefused() {
        OrdersActivity orders = ordersTab(0);
        tap(pagedTo(list(orders, OrderAllFragment.class), 9), 9, R.id.const_goods_info);
        OrderDetailsActivity details = detailsShown(follow(orders, OrderDetailsActivity.class), 9);
        details.findViewById(R.id.tv_submit).performClick();
        apply(follow(details, RefundActivity.class), "其他", "再申请一次");
        // The refusal leaves order 9 at status 6 with its earlier reason, so the new reason and
        // message were not stored.
        assertEquals("该订单当前状态不能申请售后", toast());
        assertEquals(6, order(9).status);
        assertEquals("质量问题", order(9).reason);
    }
}

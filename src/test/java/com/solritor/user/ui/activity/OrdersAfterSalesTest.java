/*
 * Robolectric tests of the after-sales list, built on the shared OrdersScreens helpers, which wait
 * for a list to load, find rows by order id and tap their buttons. They check which orders the
 * list holds and in what order, what refunded and returning rows show, and that a row's waybill
 * button opens the form for that order. They also check how paging behaves after a failed page and
 * after coming back from another screen.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solritor.user.OrdersScreens;
import com.solritor.user.R;
import com.solritor.user.Wait;
import com.solritor.user.ui.fragment.OrderAllFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrdersAfterSalesTest extends OrdersScreens {

    @Test
    public void refundedRowsShowTheRefundAndAReturnRowAsksForItsWaybill() {
        AfterSalesActivity afterSales = Robolectric.buildActivity(AfterSalesActivity.class).setup().get();
        RecyclerView list = loaded(afterSales.findViewById(R.id.recyclerView));
        // Only after-sales orders appear, in the order the backend returns them. Row 11 hides the
        // waybill button, while row 10 shows it.
        assertEquals(List.of("20", "6", "9", "10", "11", "12"), orderIds(list));
        assertEquals("退款成功 ¥59.00", text(row(list, 6), R.id.tv_refund_text));
        assertEquals("退款成功 ¥51.60", text(row(list, 12), R.id.tv_refund_text));
        assertEquals(View.GONE, row(list, 11).findViewById(R.id.tv_logistics_no).getVisibility());

        // Tapping only opens the form. The extra carries the order id as a string, and order 10
        // keeps status 9 until the form is submitted.
        tap(list, 10, R.id.tv_logistics_no);
        Intent next = shadowOf(afterSales).getNextStartedActivity();
        assertEquals(FillOutLogisticsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10", next.getStringExtra("order_id"));
        assertEquals(9, order(10).status);

        // 全部 shows the same row, and its 填写退货单号 opens the same form
        OrdersActivity orders = ordersTab(0);
        tap(pagedTo(list(orders, OrderAllFragment.class), 10), 10, R.id.tv_logistics_no);
        assertEquals("10", follow(orders, FillOutLogisticsActivity.class).getIntent().getStringExtra("order_id"));
    }

    @Test
    public void aPageThatFailedToLoadComesOnTheRetry() {
        AfterSalesActivity afterSales = Robolectric.buildActivity(AfterSalesActivity.class).setup().get();
        RecyclerView list = loaded(afterSales.findViewById(R.id.recyclerView));
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();

        // After the helper's retried page, the list holds the first six orders followed by 13, 14
        // and 15, none lost or repeated.
        afterARetriedPage(adapter);
        assertEquals(List.of("20", "6", "9", "10", "11", "12", "13", "14", "15"), orderIds(list));
    }

    @Test
    public void aListScrolledToItsEndLoadsItsLaterPagesAgainOnTheReturn() {
        ActivityController<AfterSalesActivity> screen = Robolectric.buildActivity(AfterSalesActivity.class).setup();
        RecyclerView list = loaded(screen.get().findViewById(R.id.recyclerView));
        // scrolledToEnd returns the row count it reached, nine here, and the same scroll must
        // reach nine again after the return.
        assertEquals(9, scrolledToEnd(list));
        tap(list, 10, R.id.tv_logistics_no);
        // back from the waybill form: page 1 again, then the later pages as the list is scrolled
        screen.pause().resume();
        Wait.forOpenRequests();
        assertEquals(9, scrolledToEnd(list));
    }
}

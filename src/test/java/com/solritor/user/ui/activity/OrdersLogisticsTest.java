/*
 * Robolectric tests of shipment tracking and return waybills. The logistics screen must list order
 * 3's seeded traces newest first, with its courier and waybill. The waybill form, reached from the
 * after-sales list, must refuse an empty number. Once filled, it must move order 10 from status 9
 * to 10 and store the courier and number.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.solritor.user.OrdersScreens;
import com.solritor.user.R;
import com.solritor.user.Wait;
import com.solritor.user.ui.fragment.OrderReceiveFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class OrdersLogisticsTest extends OrdersScreens {

    @Test
    public void logisticsListsTheOrdersTracesNewestFirst() {
        OrdersActivity orders = ordersTab(3);
        tap(list(orders, OrderReceiveFragment.class), 3, R.id.tv_check_logistics);
        LogisticsInfoActivity logistics = follow(orders, LogisticsInfoActivity.class);
        RecyclerView traces = loaded(logistics.findViewById(R.id.recyclerView));

        List<String> shown = new ArrayList<>();
        for (int i = 0; i < traces.getAdapter().getItemCount(); i++) {
            shown.add(text(traces.findViewHolderForAdapterPosition(i).itemView, R.id.tv_time));
        }
        // Inserting each seeded time at index 0 reverses the seeded order, so seeded traces a, b,
        // c are expected on screen as c, b, a.
        List<String> seeded = new ArrayList<>();
        for (Store.Trace t : order(3).traces) {
            seeded.add(0, t.AcceptTime);
        }
        assertEquals(seeded, shown);
        assertEquals("快递公司：顺丰速运", text(logistics.getWindow().getDecorView(), R.id.tv_express_name));
        assertEquals("快递单号：SF1400000000003", text(logistics.getWindow().getDecorView(), R.id.tv_express_no));
    }

    @Test
    public void theReturnWaybillIsRequiredAndMovesTheOrderToReturning() {
        ActivityController<AfterSalesActivity> afterSales = Robolectric.buildActivity(AfterSalesActivity.class).setup();
        RecyclerView list = pagedTo(loaded(afterSales.get().findViewById(R.id.recyclerView)), 15);
        tap(list, 10, R.id.tv_logistics_no);
        FillOutLogisticsActivity fill = follow(afterSales.get(), FillOutLogisticsActivity.class);
        // Lets the form's opening requests finish before the courier picker is tapped.
        Wait.forOpenRequests();
        fill.findViewById(R.id.tv_express).performClick();
        tapInDialog("顺丰速运");

        // With a courier chosen but no number, submitting only shows a toast and leaves status 9.
        fill.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入快递单号", toast());
        assertEquals(9, order(10).status);

        ((EditText) fill.findViewById(R.id.et_express_no)).setText("SF1234567890");
        fill.findViewById(R.id.tv_submit).performClick();
        Wait.until(fill::isFinishing);
        assertEquals(10, order(10).status);
        assertEquals("顺丰速运", order(10).return_express_name);
        assertEquals("SF1234567890", order(10).return_express_no);

        // back on the list, which was paged to its end, the row shows the order's new status
        afterSales.pause().resume();
        Wait.forOpenRequests();
        // The row must show 退货中 and hide its waybill button, so its content cannot come from data
        // loaded before the form.
        assertEquals("退货中", text(row(loaded(list), 10), R.id.tv_order_type));
        assertEquals(View.GONE, row(list, 10).findViewById(R.id.tv_logistics_no).getVisibility());
    }
}

/*
 * Robolectric tests of confirming receipt from the orders screens. A row's confirm button is
 * tapped, the confirmation dialog is answered with 是, and after the success dialog the tests check
 * two things: the order's status in the backend store, which is 4 afterwards, and how the list
 * reloads. The tabs, lists, rows, paging and dialog helpers come from OrdersScreens, and every
 * step waits for the backend's replies before it reads the screen.
 */
package com.solritor.user.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.solritor.user.OrdersScreens;
import com.solritor.user.R;
import com.solritor.user.Wait;
import com.solritor.user.ui.activity.OrdersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrdersReceiveTest extends OrdersScreens {

    @Test
    public void confirmingReceiptMovesTheOrderToBeReviewed() {
        OrdersActivity orders = ordersTab(3);
        RecyclerView list = list(orders, OrderReceiveFragment.class);
        tap(list, 3, R.id.tv_confirm_delivery);
        assertTrue(dialogShows("是否确认收货"));
        tapInDialog("是");
        Wait.until(() -> dialogShows("您已确认收货"));
        assertEquals(4, order(3).status);

        // the shop ships order 2; 全部 confirms it and, reloaded from page 1, shows what the store holds
        order(2).status = 3;
        RecyclerView all = pagedTo(list(ordersTab(0), OrderAllFragment.class), 2);
        tap(all, 2, R.id.tv_confirm_delivery);
        tapInDialog("是");
        Wait.until(() -> dialogShows("您已确认收货"));
        // Order 2 leaving the list shows that the reload from page 1 has landed, because the row
        // sat further down than the first page. That is why the list is paged on again below
        // before the row's new type is read.
        Wait.until(() -> !orderIds(all).contains("2"));
        assertEquals("待评价", text(row(pagedTo(all, 2), 2), R.id.tv_order_type));
        assertEquals(4, order(2).status);
    }

    @Test
    public void confirmingAnOrderOfTheSecondPageReloadsTheFirstPage() {
        RecyclerView list = pagedTo(3, OrderReceiveFragment.class, 5);
        tap(list, 5, R.id.tv_confirm_delivery);
        tapInDialog("是");
        Wait.until(() -> dialogShows("您已确认收货"));
        // Also waits for the reload's own request, so the ids below are read from the list as
        // refilled from page 1.
        Wait.forOpenRequests();
        assertEquals(List.of("16", "1", "21", "20", "19", "18", "17", "2", "3", "4"), orderIds(list));
    }
}

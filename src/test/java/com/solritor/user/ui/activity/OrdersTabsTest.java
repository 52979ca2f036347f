/*
 * Checks that each tab of the orders screen lists user 1's orders in the right order and page
 * size, against ids worked out from the backend store's seed. seedOrders rebuilds a tab's expected
 * list by filtering the store's orders by user and status and sorting them newest first. Each test
 * compares a prefix of that list with the ids read from the tab's RecyclerView. The prefix is one
 * page, two pages after a retried load-more, or the whole seed after scrolling to the end. TABS
 * and PAGE_SIZES are read by the same index: the pager page, which is also the status the tab
 * filters on.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.solritor.user.OrdersScreens;
import com.solritor.user.R;
import com.solritor.user.Wait;
import com.solritor.user.ui.fragment.OrderAllFragment;
import com.solritor.user.ui.fragment.OrderEvaluateFragment;
import com.solritor.user.ui.fragment.OrderPayFragment;
import com.solritor.user.ui.fragment.OrderReceiveFragment;
import com.solritor.user.ui.fragment.OrderShipmentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class OrdersTabsTest extends OrdersScreens {

    /**
     * Listed in ViewPager page order: page 0 shows every status, and page n from 1 to 4 shows only
     * orders whose status is n, as seedOrders assumes.
     */
    private static final List<Class<? extends Fragment>> TABS = List.of(OrderAllFragment.class,
            OrderPayFragment.class, OrderShipmentFragment.class, OrderReceiveFragment.class, OrderEvaluateFragment.class);
    /**
     * Expected first-page length per tab, matched to TABS by index: the all and pay tabs page by
     * 6, the others by 10. Two pages of the all tab are therefore the first 12 seed ids.
     */
    private static final int[] PAGE_SIZES = {6, 6, 10, 10, 10};

    /** User 1's orders that tab (0 all, else that status) lists, newest first, as ids. */
    private static List<String> seedOrders(int tab) {
        List<Store.Order> found = new ArrayList<>();
        for (Store.Order o : store().orders) {
            // Tab 0 keeps every order of user 1; any other tab keeps only orders whose status
            // equals the tab index.
            if (o.user_id == 1 && (tab == 0 || o.status == tab)) {
                found.add(o);
            }
        }
        // The whole comparator is reversed, so the latest created comes first, and orders with
        // equal created put the larger order_id first. For example, ids 3 and 5 both created at
        // 100 come out as 5, 3.
        found.sort(Comparator.comparingLong((Store.Order o) -> o.created).thenComparingInt(o -> o.order_id).reversed());
        List<String> ids = new ArrayList<>();
        for (Store.Order o : found) {
            // Ids are kept as strings so the list can be compared with the row ids the screen
            // shows.
            ids.add(String.valueOf(o.order_id));
        }
        return ids;
    }

    @Test
    public void eachTabListsTheFirstPageOfItsStatus() {
        for (int tab = 0; tab < TABS.size(); tab++) {
            OrdersActivity activity = ordersTab(tab);
            // ordersTab(tab) must leave the pager on the requested page before that tab's list is
            // read.
            assertEquals(tab, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
            RecyclerView list = list(activity, TABS.get(tab));
            List<String> all = seedOrders(tab);
            // Math.min covers a status with fewer seed orders than a page, where subList(0,
            // pageSize) would throw.
            assertEquals("tab " + tab, all.subList(0, Math.min(PAGE_SIZES[tab], all.size())), orderIds(list));
        }
    }

    @Test
    public void allTabLabelsGroupOrdersAndLoadsTheNextPage() {
        RecyclerView list = list(ordersTab(0), OrderAllFragment.class);
        // Each label is read from the row of a differently stated order on the first page, so a
        // wrong status-to-label mapping shows up as a mismatched string.
        assertEquals("待付款", text(row(list, 16), R.id.tv_order_type));
        assertEquals("待付款", text(row(list, 1), R.id.tv_order_type));
        assertEquals("配送完成", text(row(list, 21), R.id.tv_order_type));
        assertEquals("拼团失败", text(row(list, 20), R.id.tv_order_type));
        assertEquals("待发货", text(row(list, 19), R.id.tv_order_type));
        assertEquals("拼团成功", text(row(list, 18), R.id.tv_order_type));
        // Row 18's tv_refund carries the share text instead of a refund action.
        assertEquals("分享拼团", text(row(list, 18), R.id.tv_refund));
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        afterARetriedPage(adapter);
        // Only two pages of 6 are expected after the retry, so the retried request must not skip
        // or repeat a page.
        assertEquals(seedOrders(0).subList(0, 12), orderIds(list));
        // Lays the list out again so that rows from the second page, such as 17 and 2, have bound
        // views to read.
        loaded(list);
        assertEquals("拼团中", text(row(list, 17), R.id.tv_order_type));
        assertEquals("待发货", text(row(list, 2), R.id.tv_order_type));
    }

    @Test
    public void aLoadMoreThatFailedOfflineAsksForTheSamePageAgain() {
        // Starts at 1 because allInStatus takes a single status, and tab 0 has none.
        for (int tab = 1; tab < TABS.size(); tab++) {
            allInStatus(tab);
            RecyclerView list = list(ordersTab(tab), TABS.get(tab));
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
            afterARetriedPage(adapter);
            // Expects exactly two full pages. The seed for that status must hold at least 2 ×
            // PAGE_SIZES[tab] orders, or subList throws.
            assertEquals("tab " + tab, seedOrders(tab).subList(0, 2 * PAGE_SIZES[tab]), orderIds(list));
        }
    }

    @Test
    public void aPaidOrderTakesARowThatAGroupOrderShowedWithItsOwnButtons() {
        RecyclerView list = list(ordersTab(2), OrderShipmentFragment.class);
        // Order 1's paid notice is sent while the shipment tab is already open, so only the
        // refresh below can bring it in.
        store().payNotice(1);
        ((SmartRefreshLayout) list.getParent()).autoRefresh();
        // Polls until the refreshed first page contains order 1, since the reply arrives
        // asynchronously.
        Wait.until(() -> orderIds(list).contains("1"));
        // The list is laid out again before the row is read, so the row shows order 1's own
        // buttons rather than those of the group order it reuses.
        View row = row(loaded(list), 1);
        assertEquals("申请退款", text(row, R.id.tv_refund));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_refund).getVisibility());
        assertEquals("提醒发货", text(row, R.id.tv_remind_delivery));
    }

    @Test
    public void aGroupIsSharedFromTheShipmentTabOnceItsPictureIsDownloaded() {
        RecyclerView list = list(ordersTab(2), OrderShipmentFragment.class);
        // Row 18 on the shipment tab is a group order, and sharing succeeds only after its picture
        // has been fetched.
        assertTrue(sharedToWeChat(list, 18));
    }

    @Test
    public void allTabGroupRowsOpenTheirGroupAndShareIt() {
        RecyclerView list = list(ordersTab(0), OrderAllFragment.class);
        tap(list, 19, R.id.tv_remind_delivery);
        // On a group row of the all tab, the tv_remind_delivery button opens the group's details
        // with the order id as first_id.
        assertEquals("19", started(PinGroupDetailsActivity.class).getStringExtra("first_id"));
        // The tap does not count as a delivery reminder, so the order's warned counter stays 0.
        assertEquals(0, order(19).warned);

        // lays the list out again: a later page may have come in since, and its reply resets the rows
        assertTrue(sharedToWeChat(loaded(list), 21));
    }

    @Test
    public void allTabPlainRowsInGroupRowsHoldersShowTheirOwnButtons() {
        // The list is paged to 6 first, so the plain rows checked sit in holders that group rows
        // have already used.
        plainRowsShowTheirOwnButtons(pagedTo(list(ordersTab(0), OrderAllFragment.class), 6));
    }

    @Test
    public void allTabScrolledToItsEndLoadsItsLaterPagesAgainAfterAnotherTab() {
        OrdersActivity activity = ordersTab(0);
        RecyclerView list = list(activity, OrderAllFragment.class);
        // Loading every page should give exactly the seed list, with nothing duplicated or
        // skipped.
        scrolledToEnd(list);
        assertEquals(seedOrders(0), orderIds(list));
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(1, false);
        pager.setCurrentItem(0, false);
        // Switching away and back can start a reload. Waiting here lets it finish before paging
        // again, so the second pass starts from a settled first page.
        Wait.forOpenRequests();
        scrolledToEnd(list);
        // The later pages load again after the switch and still add up to the whole seed, with no
        // page appended twice.
        assertEquals(seedOrders(0), orderIds(list));
    }
}

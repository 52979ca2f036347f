/*
 * Base class for the order tests. Before each test, signIn reloads the backend's seed and signs in
 * as user 1; the static helpers read or change that seed through store() and drive the order
 * screens. Lists are found by fragment class and waited for with loaded. Rows are addressed by
 * order id through orderIds, so row and tap work whatever item type the adapter holds. pagedTo and
 * scrolledTo bring an order's row into the bound holders before it is read or tapped.
 */
package com.solritor.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solritor.user.ui.activity.OrdersActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import backend.BackendServer;
import backend.Store;

/**
 * The order tests' base: user 1 signed in against a freshly loaded seed, and what the tests do on the
 * order screens: find an order's row, tap in it, follow an Intent.
 */
public abstract class OrdersScreens extends ScreenTest {

    @Before
    public void signIn() {
        // fresh runs before each test, so the store changes one test makes (status, warned) don't
        // reach the next.
        BackendServer.fresh();
        Constants.TOKEN = "token-user-1";
    }

    public static Store.Order order(int orderId) {
        // A linear search. An unknown id fails the test with an AssertionError that names it.
        for (Store.Order o : store().orders) {
            if (o.order_id == orderId) {
                return o;
            }
        }
        throw new AssertionError("no order " + orderId);
    }

    /** Puts all of user 1's orders in that status, so that its tab lists them over more than one page. */
    public static void allInStatus(int status) {
        // Changes the store in place. Only orders with user_id 1, the signed-in user, are moved.
        for (Store.Order o : store().orders) {
            if (o.user_id == 1) {
                o.status = status;
            }
        }
    }

    /** 我的订单 opened on a tab, as Mine opens it. */
    public static OrdersActivity ordersTab(int tab) {
        // The extra is "tab_index" here, while MainActivity is opened with "tabIndex".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrdersActivity.class).putExtra("tab_index", tab);
        return Robolectric.buildActivity(OrdersActivity.class, intent).setup().get();
    }

    /** The list of the activity's fragment of that class, once its first reply is shown. */
    public static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> type) {
        // A one-element array, because the lambda can only change state through an effectively
        // final reference. The last matching fragment that has a view wins.
        Fragment[] found = new Fragment[1];
        Wait.until(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f.getClass() == type && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        // Every fragment passed here is expected to hold its list under R.id.recyclerView.
        return loaded(found[0].getView().findViewById(R.id.recyclerView));
    }

    /** Waits for the list's first rows, then lays it out tall enough to hold them all. */
    public static RecyclerView loaded(RecyclerView list) {
        // Waits for at least one row; layOutTall then binds every row, so
        // findViewHolderForAdapterPosition finds any listed order.
        Wait.until(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > 0);
        layOutTall(list);
        return list;
    }

    /** The order ids that the list's adapter holds, in order. */
    public static java.util.List<String> orderIds(RecyclerView list) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            try {
                // Found by reflection, so any item class with getOrder_id works. The value becomes
                // a String, for example 2 becomes "2", to match the String.valueOf lookups below.
                Method id = item.getClass().getMethod("getOrder_id");
                ids.add(String.valueOf(id.invoke(item)));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return ids;
    }

    /** The tab of that status, with all of user 1's orders in it, paged on until the order is listed. */
    public static RecyclerView pagedTo(int status, Class<? extends Fragment> type, int orderId) {
        allInStatus(status);
        // The status doubles as the tab index, so the tab that opens is the one for that status.
        return pagedTo(list(ordersTab(status), type), orderId);
    }

    /** Loads further pages until the order is listed. */
    public static RecyclerView pagedTo(RecyclerView list, int orderId) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Each round asks the load-more module for the next page and waits until the row count
        // grows past its earlier count.
        while (!orderIds(list).contains(String.valueOf(orderId))) {
            int shown = adapter.getData().size();
            adapter.getLoadMoreModule().loadMoreToLoading();
            Wait.until(() -> adapter.getData().size() > shown);
        }
        return loaded(list);
    }

    /** The shown row of that order. */
    public static View row(RecyclerView list, int orderId) {
        // indexOf gives -1 for an order that isn't listed. No holder exists then, and
        // assertNotNull fails with the order id.
        int position = orderIds(list).indexOf(String.valueOf(orderId));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row for order " + orderId, holder);
        return holder.itemView;
    }

    /** Taps the view of that id in the order's row. */
    public static void tap(RecyclerView list, int orderId, int id) {
        tap(row(list, orderId).findViewById(id));
    }

    /** Taps 分享拼团 on the group order's row, then 微信 once the share sheet opens: whether the share went to the WeChat SDK. */
    public static boolean sharedToWeChat(RecyclerView list, int orderId) {
        // On group rows, tv_refund is the share button.
        tap(list, orderId, R.id.tv_refund);
        Wait.until(() -> dialogShows("微信"));
        tapInDialog("微信");
        return sentToWeChat();
    }

    /** The order's row, once the list, scrolled down a little at a time, shows it. */
    private static View scrolledTo(RecyclerView list, int orderId) {
        // Scrolls 100 px per round and stops once the order's holder is bound.
        while (list.findViewHolderForAdapterPosition(orderIds(list).indexOf(String.valueOf(orderId))) == null) {
            list.scrollBy(0, 100);
        }
        return row(list, orderId);
    }

    /**
     * Scrolled on a short screen, the plain orders 2, 5 and 6 get the holders of the group rows above
     * them, and show their own buttons: 申请退款 and 提醒发货 on the 待发货 row, none on the others.
     */
    public static void plainRowsShowTheirOwnButtons(RecyclerView list) {
        // An 800 px screen holds only a few rows, so scrolling reuses the holders of group rows
        // for plain ones. A row that kept the previous binding's buttons fails here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 800);
        View shipment = scrolledTo(list, 2);
        assertEquals("申请退款", text(shipment, R.id.tv_refund));
        assertEquals("提醒发货", text(shipment, R.id.tv_remind_delivery));
        assertEquals(View.GONE, scrolledTo(list, 5).findViewById(R.id.tv_refund).getVisibility());
        assertEquals(View.GONE, scrolledTo(list, 6).findViewById(R.id.tv_remind_delivery).getVisibility());
    }

    /** Waits until a details screen shows the order (its number), and answers it. */
    public static <T extends Activity> T detailsShown(T activity, int orderId) {
        // The expected text is the prefix 订单编号： followed by the stored order's code().
        String code = "订单编号：" + order(orderId).code();
        Wait.until(() -> code.equals(text(activity.getWindow().getDecorView(), R.id.tv_order_no)));
        return activity;
    }

    /** The activity that `from` started last, of that class, set up as Android would. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // The next started intent must be of the requested class; anything else fails with both
        // class names.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", next);
        if (!type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next.getComponent().getClassName() + ", not " + type.getName());
        }
        // The activity is built from that same intent, so it sees its extras.
        return Robolectric.buildActivity(type, next).setup().get();
    }
}

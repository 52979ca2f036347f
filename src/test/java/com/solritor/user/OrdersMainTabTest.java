/*
 * Order-list tests on the main screen's orders tab and on OrderAllFragment2, run against the
 * backend that OrdersScreens.signIn seeds. Rows are found by order id through the OrdersScreens
 * helpers and their buttons are tapped. Each effect is then checked on screen (a dialog, a started
 * intent or a row's text) and in the backend store (warned, status).
 */
package com.solritor.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.blankj.utilcode.util.SPUtils;
import com.solritor.user.ui.activity.FeedbackActivity;
import com.solritor.user.ui.activity.PinGroupDetailsActivity;
import com.solritor.user.ui.fragment.OrderAllFragment;
import com.solritor.user.ui.fragment.OrderAllFragment2;
import com.solritor.user.wxapi.WXPayEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrdersMainTabTest extends OrdersScreens {

    @Test
    public void remindingTheSellerFromTheMainScreensOrdersTab() {
        SPUtils.getInstance(Constants.BXUserInfo).put(Constants.AGREE_PERMISSION, true);
        // The token that signIn put in Constants.TOKEN is also stored, as a logged-in user's would
        // be, next to the consent flag that skips the first-run screen.
        SPUtils.getInstance(Constants.BXUserInfo).put("token", Constants.TOKEN);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tabIndex", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView list = list(main, OrderAllFragment.class);
        // Order 19 is on the first page as 待发货, while order 2 is only reached by paging on.
        assertEquals("待发货", text(row(list, 19), R.id.tv_order_type));

        tap(pagedTo(list, 2), 2, R.id.tv_remind_delivery);
        Wait.until(() -> dialogShows("商家已收到发货提现,尽快安排发货"));
        // The remind reply raises the store's warned count to 1 and leaves order 2's status at 2.
        assertEquals(1, order(2).warned);
        assertEquals(2, order(2).status);
    }

    /**
     * OrderAllFragment2, the single orders list with its own title and pull-down refresh, as a tab
     * shows it (in a screen of its own: no screen holds it now), once its first page is shown.
     */
    private static OrderAllFragment2 ordersList() {
        // FeedbackActivity only serves as a host. commitNow adds the fragment synchronously, so
        // getView is non-null on the lines that follow.
        FeedbackActivity host = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        OrderAllFragment2 orders = new OrderAllFragment2();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, orders).commitNow();
        // Marks the fragment as the visible page, as a ViewPager would, before loaded waits for
        // its first rows.
        orders.setUserVisibleHint(true);
        loaded(orders.getView().findViewById(R.id.rv_recyclerview_data));
        return orders;
    }

    /**
     * Lets the list's reply come in, moving the clock a frame at a time (frames are paused: a spinner
     * left running fails the test instead of holding the wait), then the 300 ms after which the
     * load-more footer hides.
     */
    private static void ended(BGARefreshLayout refresh) {
        // Each check moves the clock 16 ms, about one frame, so delayed callbacks get to run. The
        // wait ends when OkHttp has no running call.
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0;
        });
        // One more frame lets the reply's main-thread handling finish before the status is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        assertEquals(BGARefreshLayout.RefreshStatus.IDLE, refresh.getCurrentRefreshStatus());
        // The 300 ms wait covers the delay after which the load-more footer hides; a footer still
        // loading fails the assertion below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(refresh.isLoadingMore());
    }

    @Test
    public void ordersListRefreshesAndLoadsEachPageOnce() {
        View screen = ordersList().getView();
        BGARefreshLayout refresh = screen.findViewById(R.id.rl_recyclerview_refresh);
        RecyclerView list = screen.findViewById(R.id.rv_recyclerview_data);
        // With frames paused, time only advances when ended moves the clock, so each load settles
        // before the next one begins.
        ShadowChoreographer.setPaused(true);
        refresh.beginRefreshing();
        ended(refresh);
        // The first load-more fails offline. The loop then asks for pages 2 to 5 while online.
        offline(refresh::beginLoadingMore);
        ended(refresh);
        for (int page = 2; page <= 5; page++) {
            refresh.beginLoadingMore();
            ended(refresh);
        }
        // No id may appear twice, so a page that was loaded twice, such as the failed page asked
        // for again, fails this check. The expected order is the list's own order, not a numeric
        // one.
        assertEquals(List.of("16", "1", "21", "20", "19", "18", "17", "2", "3", "4", "5", "6", "8", "9", "10", "11", "12", "13", "14", "15"),
                orderIds(list));
        plainRowsShowTheirOwnButtons(loaded(list));
    }

    @Test
    public void ordersListRowButtonsReachTheirCalls() {
        View screen = ordersList().getView();
        BGARefreshLayout refresh = screen.findViewById(R.id.rl_recyclerview_refresh);
        RecyclerView list = screen.findViewById(R.id.rv_recyclerview_data);
        refresh.beginLoadingMore();
        // One load-more brings the list to 12 rows; loaded then binds them all so that any row's
        // button can be tapped.
        Wait.until(() -> orderIds(list).size() == 12);
        tap(loaded(list), 2, R.id.tv_remind_delivery);
        Wait.until(() -> dialogShows("商家已收到发货提现,尽快安排发货"));
        assertEquals(1, order(2).warned);
        // On group order 19, the same tv_remind_delivery view opens PinGroupDetailsActivity with
        // first_id "19" instead of sending a reminder.
        tap(loaded(list), 19, R.id.tv_remind_delivery);
        assertEquals("19", started(PinGroupDetailsActivity.class).getStringExtra("first_id"));
        assertTrue(sharedToWeChat(loaded(list), 21));
        tap(loaded(list), 1, R.id.tv_continue_pay);
        tapInDialog("微信");
        // Choosing 微信 in the payment sheet must start WXPayEntryActivity.
        started(WXPayEntryActivity.class);

        tap(loaded(list), 3, R.id.tv_confirm_delivery);
        tapInDialog("是");
        // Confirming reloads the list back to its first 6 rows, and the store gives order 3 status
        // 4.
        Wait.until(() -> dialogShows("您已确认收货") && orderIds(list).size() == 6);
        assertEquals(4, order(3).status);

        // The second page is loaded again so that order 1 is bound before it is cancelled.
        refresh.beginLoadingMore();
        Wait.until(() -> orderIds(list).size() == 12);
        tap(loaded(list), 1, R.id.cancel_order);
        tapInDialog("是");
        // Cancelling also reloads to 6 rows. Order 1 stays listed, now labelled 订单已取消, with status
        // 5 in the store.
        Wait.until(() -> orderIds(list).size() == 6);
        assertEquals("订单已取消", text(row(loaded(list), 1), R.id.tv_order_type));
        assertEquals(5, order(1).status);
    }
}

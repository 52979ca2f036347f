/*
 * Checks the mine tab for signed-in user 1: the header values, the order badges, the paged goods
 * list with its refresh layout, every link, and the redirect for a guest. The @Before method
 * resets the backend and stores the agreement flag and user 1's token before any activity is
 * built. mineTab opens MainActivity on tab 3, and loaded finds MineFragment and waits until its
 * requests have been answered. The tests then read the fragment's view fields directly.
 * orders(badge) counts the expected badge numbers from the same store the backend answers from.
 */
package com.solritor.user.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.solritor.user.Constants;
import com.solritor.user.MainActivity;
import com.solritor.user.ScreenTest;
import com.solritor.user.Wait;
import com.solritor.user.ui.activity.AddressListActivity;
import com.solritor.user.ui.activity.AfterSalesActivity;
import com.solritor.user.ui.activity.FeedbackActivity;
import com.solritor.user.ui.activity.LoginActivity;
import com.solritor.user.ui.activity.MyCollectionActivity;
import com.solritor.user.ui.activity.OrdersActivity;
import com.solritor.user.ui.activity.PersonalInfoActivity;
import com.solritor.user.ui.activity.RevenueActivity;
import com.solritor.user.ui.activity.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import backend.BackendServer;
import backend.Store;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MineMinePageTest extends ScreenTest {

    private Store store;

    @Before
    public void signedIn() {
        // A fresh store is taken for every test because badgesFollowAnOrdersStatus changes order
        // statuses in it.
        store = BackendServer.fresh().store();
        SPUtils.getInstance(Constants.BXUserInfo).put(Constants.AGREE_PERMISSION, true);
        SPUtils.getInstance(Constants.BXUserInfo).put("token", "token-user-1");
    }

    /** MainActivity on the mine tab, as its tabIndex extra opens it. */
    private ActivityController<MainActivity> mineTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tabIndex", 3);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static MineFragment mine(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return (MineFragment) f;
            }
        }
        // Throwing here fails the test at once, instead of a later NullPointerException on a
        // missing fragment.
        throw new AssertionError("no mine page");
    }

    private static MineFragment loaded(MainActivity main) {
        MineFragment mine = mine(main);
        // the header reads 0.00元 from its layout until the user's reply is shown
        Wait.forOpenRequests();
        return mine;
    }

    private static String started(MainActivity main, View link) {
        link.performClick();
        // getNextStartedActivity consumes the intent, so consecutive calls each see only the
        // screen opened by their own click.
        Intent next = shadowOf(main).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void showsTheUserBadgesAndRecommendationsAndSetsTheAlias() {
        MineFragment mine = loaded(mineTab().get());

        Store.User user = store.userByToken("token-user-1");
        assertEquals(user.mname, mine.tvLogin.getText().toString());
        assertEquals(user.money + "元", mine.tvAmount.getText().toString());
        // The badges are listed in badge order 1 to 5, so badge i + 1 sits at index i.
        TextView[] dots = {mine.tvPayDot, mine.tvShipmentDot, mine.tvReceiveDot, mine.tvEvaluateDot, mine.tvSalesDot};
        for (int i = 0; i < dots.length; i++) {
            assertEquals(View.VISIBLE, dots[i].getVisibility());
            assertEquals(String.valueOf(orders(i + 1)), dots[i].getText().toString());
        }
        // Both the push alias and the stored user_id are set to the user's id once the user's
        // reply arrives.
        assertEquals(String.valueOf(user.user_id), JPushInterface.alias);
        assertEquals(String.valueOf(user.user_id), SPUtils.getInstance(Constants.BXUserInfo).getString("user_id"));

        // the header row plus a first page of 10, then the rest on loading more
        RecyclerView goods = mine.recyclerView;
        // 11 is the header row plus a first page of 10 goods.
        Wait.until(() -> goods.getAdapter().getItemCount() == 11);
        // a load-more that fails offline ends loading, and the next one asks for the same page
        offline(() -> mine.mRefreshLayout.beginLoadingMore());
        // Advancing the main looper by 300 ms lets the layout finish ending the failed load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(mine.mRefreshLayout.isLoadingMore());
        mine.mRefreshLayout.beginLoadingMore();
        // The retried load fills the list up to every goods item in the store, so the failed page
        // was asked for again and not skipped.
        Wait.until(() -> goods.getAdapter().getItemCount() == 1 + store.goods.size());

        // past the last page the empty reply ends loading; a pull reloads the first page and ends refreshing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        mine.mRefreshLayout.beginLoadingMore();
        // Loading starts even past the last page; only the empty reply, handled after the requests
        // finish and the clock moves on, stops it.
        assertTrue(mine.mRefreshLayout.isLoadingMore());
        Wait.forOpenRequests();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(mine.mRefreshLayout.isLoadingMore());
        // frames no longer move the clock on, so a spinner left running fails the wait instead of holding it;
        // the wait moves the clock a frame at a time, so a pending layout pass lets the reply through
        ShadowChoreographer.setPaused(true);
        mine.mRefreshLayout.beginRefreshing();
        // Each poll advances the clock by one 16 ms frame, so the refresh reply is let through one
        // frame at a time.
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return goods.getAdapter().getItemCount() == 11;
        });
        // The status must be back to IDLE after the reload, so the refresh spinner does not stay
        // running.
        assertEquals(BGARefreshLayout.RefreshStatus.IDLE, mine.mRefreshLayout.getCurrentRefreshStatus());
    }

    @Test
    public void everyLinkOpensItsScreenAndTheServiceNumberIsDialled() {
        MainActivity main = mineTab().get();
        MineFragment mine = loaded(main);

        assertEquals(SettingsActivity.class.getName(), started(main, mine.ivSettings));
        assertEquals(PersonalInfoActivity.class.getName(), started(main, mine.nivAvatar));
        assertEquals(OrdersActivity.class.getName(), started(main, mine.tvAllOrders));
        View[] tabs = {mine.llPay, mine.llShipment, mine.llReceive, mine.llEvaluate};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].performClick();
            Intent orders = shadowOf(main).getNextStartedActivity();
            assertEquals(OrdersActivity.class.getName(), orders.getComponent().getClassName());
            // The four order shortcuts open OrdersActivity with tab_index 1 to 4. The default 0
            // would mean the extra was missing.
            assertEquals(i + 1, orders.getIntExtra("tab_index", 0));
        }
        assertEquals(AfterSalesActivity.class.getName(), started(main, mine.llAfterSales));
        assertEquals(MyCollectionActivity.class.getName(), started(main, mine.tvMyCollection));
        assertEquals(RevenueActivity.class.getName(), started(main, mine.tvWithdraw));
        assertEquals(AddressListActivity.class.getName(), started(main, mine.tvAddress));
        assertEquals(FeedbackActivity.class.getName(), started(main, mine.tvFeedback));

        mine.tvTel.performClick();
        // The dial button in the confirmation dialog must be tapped before any intent is started.
        tapInDialog("拨打");
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The number dialled is the service phone number from the store.
        assertEquals("tel:" + store.kefu_phone, call.getData().toString());
    }

    /** User 1's orders under badge i: statuses 1-4, then 5 for the after-sales statuses 6, 7 and 9-14. */
    private int orders(int badge) {
        int count = 0;
        for (Store.Order o : store.orders) {
            // Statuses 6, 7 and 9 and above count as after-sales. Statuses 5 and 8 count under no
            // badge.
            boolean afterSales = o.status == 6 || o.status == 7 || o.status >= 9;
            // Badges 1 to 4 count one exact status each. For example, orders(2) counts user 1's
            // orders with status 2.
            if (o.user_id == 1 && (badge == 5 ? afterSales : o.status == badge)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void badgesFollowAnOrdersStatus() {
        ActivityController<MainActivity> main = mineTab();
        MineFragment mine = loaded(main.get());
        // The expected count is taken before the change: every unpaid order will join the to-ship
        // badge.
        int toShip = orders(1) + orders(2);
        assertEquals(String.valueOf(orders(2)), mine.tvShipmentDot.getText().toString());

        // the unpaid order is paid: it leaves 待付款 for 待发货
        for (Store.Order o : store.orders) {
            if (o.user_id == 1 && o.status == 1) {
                // The store is changed directly, so the test relies on the backend answering from
                // this same store object.
                o.status = 2;
            }
        }
        // Pausing and resuming the activity is what makes the tab ask for its counts again.
        main.pause().resume();
        Wait.until(() -> String.valueOf(toShip).equals(mine.tvShipmentDot.getText().toString()));
        // A badge whose count drops to zero is hidden, not shown as 0.
        assertEquals(View.GONE, mine.tvPayDot.getVisibility());
    }

    @Test
    public void aGuestIsSentToLogIn() {
        // An empty stored token makes the user a guest, and opening the mine tab then starts
        // LoginActivity.
        SPUtils.getInstance(Constants.BXUserInfo).put("token", "");
        mineTab();
        assertNotNull(started(LoginActivity.class));
    }
}

/*
 * Robolectric tests of MainActivity's first-run consent gate and its tab selection. Preferences
 * are cleared after every test by ScreenTest, so a MainActivity built without AGREE_PERMISSION set
 * opens PermissionListActivity first. tabIndexSelectsTheTab sets the flag itself to skip that
 * screen.
 */
package com.solritor.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.solritor.user.ui.activity.PermissionListActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Dispatcher;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ScreenTest {

    /** The activities an activity started; a guest is also sent to log in. */
    private static List<String> started(Activity activity) {
        // Drains the activity's started-intent queue, so a second call only sees intents started
        // after the first call.
        List<String> names = new ArrayList<>();
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            names.add(next.getComponent().getClassName());
        }
        return names;
    }

    /** Before 同意 the app shows the consent screen alone: no request goes out, no login screen opens. */
    private static PermissionListActivity firstRunScreen(MainActivity main) {
        Dispatcher requests = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // Counted right after setup and before Wait.forOpenRequests, so any request MainActivity
        // sent on creation makes this nonzero.
        assertEquals(0, requests.runningCallsCount() + requests.queuedCallsCount());
        Wait.forOpenRequests();
        // Exactly one screen may be started: the consent screen, with no login screen beside it.
        assertEquals(Collections.singletonList(PermissionListActivity.class.getName()), started(main));
        // A new consent screen is built here; the tests then click its buttons and check both it
        // and main.
        return Robolectric.buildActivity(PermissionListActivity.class).setup().get();
    }

    @Test
    public void disagreeingClosesTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PermissionListActivity permissions = firstRunScreen(main);

        permissions.findViewById(R.id.tv_disagree).performClick();
        assertTrue(permissions.isFinishing());
        // Disagreeing finishes main as well as the consent screen, which closes the app.
        assertTrue(main.isFinishing());
    }

    @Test
    public void agreeingOpensMainAndIsRemembered() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PermissionListActivity permissions = firstRunScreen(main);

        permissions.findViewById(R.id.tv_agree).performClick();
        Intent next = shadowOf(permissions).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(permissions.isFinishing());

        // A second MainActivity no longer opens the consent screen, which shows that the agreement
        // was saved where a new instance reads it.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(started(again).contains(PermissionListActivity.class.getName()));
    }

    @Test
    public void tabIndexSelectsTheTab() {
        // The consent flag is set first, so setup goes straight to the tabs.
        SPUtils.getInstance(Constants.BXUserInfo).put(Constants.AGREE_PERMISSION, true);
        Intent orders = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("tabIndex", 2);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, orders).setup();
        ViewPager pager = main.get().findViewById(R.id.view_pager);
        assertEquals(2, pager.getCurrentItem());

        // newIntent delivers the extra to the running instance. The pager moves to tab 3 and the
        // activity stays open.
        main.newIntent(new Intent(orders).putExtra("tabIndex", 3));
        assertEquals(3, pager.getCurrentItem());
        assertFalse(main.get().isFinishing());
    }
}

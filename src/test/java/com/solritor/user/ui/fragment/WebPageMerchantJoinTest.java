/*
 * Robolectric test of the merchant sign-up entry in the home list's header. With the maker set to
 * Xiaomi, tapping the entry starts a browser view intent whose link carries type=mi. The page at
 * that link is the join page naming 小米, and the dialog shown at the tap is gone once the activity
 * pauses and resumes.
 */
package com.solritor.user.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solritor.user.Constants;
import com.solritor.user.MainActivity;
import com.solritor.user.R;
import com.solritor.user.ScreenTest;
import com.solritor.user.Wait;
import com.solritor.user.ui.activity.WebPageTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;


@RunWith(RobolectricTestRunner.class)
public class WebPageMerchantJoinTest extends ScreenTest {

    @Test
    public void merchantSignUpOpensTheJoinPageForTheDevicesMaker() throws IOException {
        // The maker set here is what the link's type parameter is checked against below.
        ShadowBuild.setManufacturer("Xiaomi");
        SPUtils.getInstance(Constants.BXUserInfo).put(Constants.AGREE_PERMISSION, true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Wait.forOpenRequests();
        // Drains every intent MainActivity started at launch. Without this, the
        // getNextStartedActivity call after the click could return one of those instead of the
        // browser intent.
        while (shadowOf(main.get()).getNextStartedActivity() != null) {
            // the screens opened at start (a guest is sent to log in)
        }
        HomeFragment home = null;
        // Finds the home page among the activity's fragments. If none is a HomeFragment, home
        // stays null and the click below throws.
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                home = (HomeFragment) fragment;
            }
        }
        ((BaseQuickAdapter<?, ?>) home.recyclerView.getAdapter()).getHeaderLayout()
                .findViewById(R.id.merchants_settled).performClick();

        Intent browser = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://app.mall.example/api/Shops/join?type=mi", browser.getDataString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Loads the page the link points to, so its heading and maker name are checked as well as
        // the intent.
        String html = WebPageTest.fetchPage(browser.getDataString());
        assertTrue(html, html.contains("<h1>商家入驻</h1>") && html.contains("小米"));

        // Pausing and resuming, as coming back from the browser would, has to dismiss the dialog
        // that was shown at the tap.
        main.pause().resume();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

/*
 * Exercises the settings screen for a signed-in user. The first test checks the version line, that
 * privacy opens WebViewTitleActivity with its title and the policy URL, and that logout clears the
 * stored user at once and moves to login. The second test cancels the account through the confirm
 * dialog and checks that the backend deleted user 2. It then puts the old token back and expects
 * the Mine tab to report it as expired and send the user to login.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.solritor.user.AccountSteps;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingsActivityTest extends AccountSteps {

    /**
     * Checks the preferences and the in-memory token together, because the app keeps the token in
     * both places.
     */
    private static void assertNoStoredUser() {
        SPUtils sp = SPUtils.getInstance(Constants.BXUserInfo);
        assertEquals("", sp.getString("token"));
        assertEquals("", sp.getString("nickname"));
        assertEquals("", Constants.TOKEN);
    }

    @Test
    public void privacyOpensThePageAndLogoutClearsTheStoredUser() {
        storedUser("token-user-1", "张小明");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("当前版本  1.0.0", text(settings.getWindow().getDecorView(), R.id.tv_version));

        settings.findViewById(R.id.tv_privacy).performClick();
        Intent page = started(WebViewTitleActivity.class);
        WebViewTitleActivity web = Robolectric.buildActivity(WebViewTitleActivity.class, page).setup().get();
        assertEquals("用户隐私政策", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Constants.PRIVATE_POLICY, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        settings.findViewById(R.id.tv_logout).performClick();
        // These checks run straight after the click with no wait, so logout must clear the user
        // without any backend reply.
        assertNoStoredUser();
        started(LoginActivity.class);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void cancellingTheAccountDeletesItAndItsOldTokenIsRefused() {
        Store store = BackendServer.fresh().store();
        storedUser("token-user-2", "李晓红");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.tv_cancel_account).performClick();
        tapInDialog("注销");
        Wait.until(settings::isFinishing);
        assertNull(store.userByToken("token-user-2"));
        assertTrue(store.users.stream().noneMatch(u -> u.user_id == 2));
        assertNoStoredUser();
        started(LoginActivity.class);

        // Writes the deleted user's token back, to see how the app reacts when the backend refuses
        // it.
        storedUser("token-user-2", "李晓红");
        mineTab();
        loginExpiredDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Runs the button's click handling before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNoStoredUser();
        started(LoginActivity.class);
    }
}

/*
 * Account test steps built on ScreenTest. storedUser seeds the preferences and Constants.TOKEN as
 * a login leaves them, mineTab and weChatAnswers drive the screens, and loginExpiredDialog checks
 * the session-expired dialog. The steps are static, so any test class can call them on top of
 * ScreenTest's per-test cleanup.
 */
package com.solritor.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.SPUtils;
import com.solritor.user.ui.activity.BindPhoneActivity;
import com.solritor.user.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the account tests add: the stored user, the mine tab, started screens, WeChat's answer, the 登录失效 dialog. */
public abstract class AccountSteps extends ScreenTest {

    /** Stores the user as a login would (token "" for a guest) and agrees to the first-run terms. */
    public static void storedUser(String token, String nickname) {
        SPUtils sp = SPUtils.getInstance(Constants.BXUserInfo);
        // Cleared first so that fields a previous step stored don't linger. Toasts and dialogs are
        // reset as well, so later checks only see this test's own.
        sp.clear();
        sp.put(Constants.AGREE_PERMISSION, true);
        sp.put("token", token);
        sp.put("nickname", nickname);
        Constants.TOKEN = token;
        ShadowToast.reset();
        ShadowDialog.reset();
    }

    /** MainActivity opened on the mine tab. */
    public static MainActivity mineTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tabIndex", 3);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** WeChat answers a sign-in with the code: WXEntryActivity swaps it for tokens and opens BindPhoneActivity, whose intent is answered. */
    public static Intent weChatAnswers(String code) {
        // onResp is called directly on a set-up entry page with an ERR_OK SendAuth response, as
        // the SDK would deliver a successful sign-in.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "login";
        entry.onResp(resp);
        // onResp finishes the page on every path. The bind screen only opens later, from the
        // handler once the token reply has been posted back, which is why started waits for it.
        assertTrue(entry.isFinishing());
        return started(BindPhoneActivity.class);
    }

    /** Waits for the 登录失效 dialog and answers it. */
    public static AlertDialog loginExpiredDialog() {
        // The wait holds until the latest dialog is an AlertDialog that is showing; its message
        // must then equal Constants.LOGON_FAILURE.
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(Constants.LOGON_FAILURE, message.getText().toString());
        return dialog;
    }
}

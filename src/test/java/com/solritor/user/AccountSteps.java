package com.solritor.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.SPUtils;
import com.solritor.user.ui.activity.BindPhoneActivity;
import com.solritor.user.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** What the account tests share: the backend, the stored user, the mine tab, toasts, started screens, dialogs. */
public abstract class AccountSteps {

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    /** Lets the test's requests finish and forgets the stored user, so that no later test sees them. */
    @After
    public void finishRequestsAndForgetTheUser() {
        Wait.forOpenRequests();
        SPUtils.getInstance(Constants.BXUserInfo).clear();
        Constants.TOKEN = "";
    }

    /** Stores the user as a login would (token "" for a guest) and agrees to the first-run terms. */
    public static void storedUser(String token, String nickname) {
        SPUtils sp = SPUtils.getInstance(Constants.BXUserInfo);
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

    /** ToastUtils shows its text in a view of its own. */
    public static void waitForToast(String text) {
        Wait.until(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && find(ShadowToast.getLatestToast().getView(), text) != null);
    }

    /** Waits until a screen of the given class was started (by any activity or the application), and answers its intent. */
    public static Intent started(Class<?> screen) {
        Intent[] found = new Intent[1];
        Wait.until(() -> {
            for (Intent next; found[0] == null
                    && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** WeChat answers a sign-in with the code: WXEntryActivity swaps it for tokens and opens BindPhoneActivity, whose intent is answered. */
    public static Intent weChatAnswers(String code) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "login";
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        return started(BindPhoneActivity.class);
    }

    /** Waits for the 登录失效 dialog and answers it. */
    public static AlertDialog loginExpiredDialog() {
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(Constants.LOGON_FAILURE, message.getText().toString());
        return dialog;
    }

    /** Taps the view showing exactly this text under root (a dialog's action or a sheet's item). */
    public static void tapText(View root, String text) {
        Wait.until(() -> true);
        // a sheet's list makes its rows when laid out
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Wait.until(() -> true);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

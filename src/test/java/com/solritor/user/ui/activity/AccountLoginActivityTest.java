/*
 * Logs in by SMS code against a fresh backend, with each test starting from an empty stored user.
 * loginWithCode builds the login screen, enters the phone and waits until the backend has issued a
 * code for it; the tests then read that code straight from the store. One test enters the right
 * code and checks the new user, the stored token and the name on the Mine tab. The other checks
 * that a short number, an empty code and a wrong code are each refused without a login.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.solritor.user.AccountSteps;
import com.solritor.user.Constants;
import com.solritor.user.MainActivity;
import com.solritor.user.R;
import com.solritor.user.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginActivityTest extends AccountSteps {
    private static final String PHONE = "13912345678";
    private Store store;

    @Before
    public void guest() {
        store = BackendServer.fresh().store();
        storedUser("", "");
    }

    private LoginActivity loginWithCode(Intent intent) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        login.findViewById(R.id.tv_get_code).performClick();
        Wait.until(() -> store.codes.containsKey(PHONE));
        return login;
    }

    @Test
    public void aNewPhoneLogsInWithTheSmsCodeAndMineShowsTheUser() {
        mineTab();
        // Opening the Mine tab without a login is expected to start the login page, and that
        // intent is used to build it.
        LoginActivity login = loginWithCode(started(LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_code)).setText(store.codes.get(PHONE));
        login.findViewById(R.id.tv_login).performClick();
        // The login screen finishing marks a successful login.
        Wait.until(login::isFinishing);

        Store.User user = store.users.get(store.users.size() - 1);
        assertEquals(PHONE, user.phone);
        assertEquals(user.token, SPUtils.getInstance(Constants.BXUserInfo).getString("token"));
        assertEquals(user.token, Constants.TOKEN);
        MainActivity main = mineTab();
        TextView name = main.findViewById(R.id.tv_login);
        Wait.until(() -> user.mname.contentEquals(name.getText()));
    }

    @Test
    public void badPhoneEmptyCodeAndWrongCodeAreRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("1391234");
        // A seven-digit number must fail the phone check and show a toast.
        login.findViewById(R.id.tv_get_code).performClick();
        waitForToast("请输入正确的手机号");

        login = loginWithCode(null);
        login.findViewById(R.id.tv_login).performClick();
        waitForToast("请输入验证码");

        // Picks a code that is sure to differ from the issued one: 000000, or 111111 when the
        // issued code is 000000.
        String wrong = store.codes.get(PHONE).equals("000000") ? "111111" : "000000";
        ((EditText) login.findViewById(R.id.et_code)).setText(wrong);
        login.findViewById(R.id.tv_login).performClick();
        waitForToast("验证码错误");
        assertFalse(login.isFinishing());
        assertEquals("", SPUtils.getInstance(Constants.BXUserInfo).getString("token"));
        // No user may have been created for the phone.
        assertTrue(store.users.stream().noneMatch(u -> PHONE.equals(u.phone)));
    }
}

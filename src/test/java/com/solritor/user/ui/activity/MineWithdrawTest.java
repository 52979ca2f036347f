/*
 * Robolectric tests of the withdrawal screen against an in-process backend whose store each test
 * starts fresh. Every test signs in as the seeded user, opens the screen, fills the fields and
 * submits through a helper that returns the toast the tap produced. Assertions then read both the
 * screen and the store, so a withdrawal counts as made only when a record exists and the balance
 * fell.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.ScreenTest;
import com.solritor.user.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class MineWithdrawTest extends ScreenTest {

    private Store store;
    private Store.User user;

    /**
     * Runs before each test, so withdrawals and balance changes never carry from one test to the
     * next. Constants.TOKEN is set before any screen is built, and user is the store's record for
     * that same token.
     */
    @Before
    public void signedIn() {
        store = BackendServer.fresh().store();
        Constants.TOKEN = "token-user-1";
        user = store.userByToken(Constants.TOKEN);
    }

    /** Opened as RevenueActivity's 提现 opens it, with the settings loaded. */
    private WithdrawActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawActivity.class);
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
        EditText cash = withdraw.findViewById(R.id.et_cash);
        // The hint starts with this prefix only once the settings, and with them the quota, have
        // loaded. Waiting on it keeps a test from typing into a screen whose limits are not yet
        // known.
        Wait.until(() -> cash.getHint() != null && cash.getHint().toString().startsWith("最少可提现金额"));
        return withdraw;
    }

    private static void type(WithdrawActivity withdraw, int id, String text) {
        ((EditText) withdraw.findViewById(id)).setText(text);
    }

    /**
     * Resets the toast shadow first, so toast() reports only what this tap showed, or null when it
     * showed nothing. It also waits for open requests, so any backend answer has arrived before it
     * returns.
     */
    private static String submit(WithdrawActivity withdraw) {
        ShadowToast.reset();
        tap(withdraw.findViewById(R.id.tv_withdraw_button));
        Wait.forOpenRequests();
        return toast();
    }

    @Test
    public void withdrawsToAlipayAndKeepsTheFee() {
        WithdrawActivity withdraw = open();
        assertEquals("账户余额：128.50元", ((TextView) withdraw.findViewById(R.id.tv_withdraw_money)).getText().toString());
        assertEquals("最少可提现金额：" + store.withdraw_rule.quota + "元",
                ((EditText) withdraw.findViewById(R.id.et_cash)).getHint().toString());
        // both channels are on: Alipay is shown
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.const_ali_pay).getVisibility());
        assertEquals(View.GONE, withdraw.findViewById(R.id.const_wx_pay).getVisibility());

        type(withdraw, R.id.et_cash, "20");
        // Typing 20 shows 19.88 received, a fee of 0.12. The store later records price 20.00 with
        // fee 0.12, and the balance falls by the full amount: 128.50 − 20.00 = 108.50.
        assertEquals("实际到账金额 19.88元", ((TextView) withdraw.findViewById(R.id.tv_actual_received)).getText().toString());
        type(withdraw, R.id.et_ali_pay, "13800000001");
        type(withdraw, R.id.et_real_name, "张小明");
        submit(withdraw);

        // Success is read from the latest dialog's text, not from a toast.
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提现成功"));
        assertEquals("108.50", user.money);
        Store.Withdrawal made = store.withdrawals.get(store.withdrawals.size() - 1);
        assertEquals(user.user_id, made.user_id);
        assertEquals("20.00", made.price);
        assertEquals("0.12", made.fee);
        assertEquals(1, made.paytype);
        assertEquals("13800000001", made.account);
        assertEquals("张小明", made.real_name);

        // and it is the newest of the records
        RecyclerView records = MineWithdrawRecordTest.records();
        assertEquals("20.00", MineWithdrawRecordTest.cell(records, 0, R.id.tv_price));
        assertEquals("提现成功", MineWithdrawRecordTest.cell(records, 0, R.id.tv_result));
    }

    @Test
    public void theScreenRefusesTooMuchOrAMissingAccountOrName() {
        int before = store.withdrawals.size();
        WithdrawActivity withdraw = open();
        // Account and name are filled first, so only the amount decides the first two toasts.
        // Later steps clear one field at a time, so each toast names that field.
        type(withdraw, R.id.et_ali_pay, "13800000001");
        type(withdraw, R.id.et_real_name, "张小明");
        // A lone "." is refused as if no amount were typed. Then 128.51 is one cent over the
        // 128.50 balance and is refused with the balance as the maximum.
        type(withdraw, R.id.et_cash, ".");
        assertEquals("请输入提现金额", submit(withdraw));
        type(withdraw, R.id.et_cash, "128.51");
        assertEquals("最多可提现金额128.50元", submit(withdraw));

        type(withdraw, R.id.et_cash, "20");
        type(withdraw, R.id.et_ali_pay, "");
        assertEquals("请输入支付宝账号", submit(withdraw));
        type(withdraw, R.id.et_ali_pay, "13800000001");
        type(withdraw, R.id.et_real_name, "");
        assertEquals("请输入真实姓名", submit(withdraw));

        // WeChat asks for the name of its own form
        tap(withdraw.findViewById(R.id.check_wx_pay));
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.const_wx_pay).getVisibility());
        assertEquals("请输入真实姓名", submit(withdraw));

        assertEquals("128.50", user.money);
        assertEquals(before, store.withdrawals.size());
    }

    @Test
    public void aTapBeforeTheBalanceIsKnownSendsNothing() {
        // no balance is stored and the settings fail to load: the screen opens offline
        WithdrawActivity[] withdraw = new WithdrawActivity[1];
        // Offline, the screen gets neither a balance nor settings. The filled form must still send
        // nothing, which shows as no toast at all and an unchanged balance.
        offline(() -> withdraw[0] = Robolectric.buildActivity(WithdrawActivity.class).setup().get());
        tap(withdraw[0].findViewById(R.id.check_wx_pay));
        type(withdraw[0], R.id.et_wx_real_name, "张小明");
        type(withdraw[0], R.id.et_cash, "20");
        assertNull(submit(withdraw[0]));
        assertEquals("128.50", user.money);
    }

    @Test
    public void theBackendRefusesLessThanTheMinimum() {
        int before = store.withdrawals.size();
        WithdrawActivity withdraw = open();
        tap(withdraw.findViewById(R.id.check_wx_pay));
        type(withdraw, R.id.et_wx_real_name, "张小明");
        // 5 is under the quota. The expected toast is one that names the store's quota, and the
        // balance and record count stay as they were.
        type(withdraw, R.id.et_cash, "5");
        String toast = submit(withdraw);

        assertNotNull(toast);
        assertTrue(toast, toast.contains(store.withdraw_rule.quota));
        assertEquals("128.50", user.money);
        assertEquals(before, store.withdrawals.size());
    }
}

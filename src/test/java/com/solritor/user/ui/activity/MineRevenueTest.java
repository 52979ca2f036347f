/*
 * Opens the revenue screen the way the mine page's 提现 button does, without extras. It waits for
 * the signed-in user's balance and checks it against the store and against the preferences. The
 * withdraw button and the records button must then start WithdrawActivity and
 * WithdrawRecordActivity in turn.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.ScreenTest;
import com.solritor.user.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class MineRevenueTest extends ScreenTest {

    @Test
    public void showsTheBalanceAndOpensWithdrawAndItsRecords() {
        Constants.TOKEN = "token-user-1";
        // The expected balance is the seed user's money, looked up by the same token the screen
        // sends.
        Store.User user = store().userByToken(Constants.TOKEN);
        // the mine page's 提现 starts it without extras
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RevenueActivity.class);
        RevenueActivity revenue = Robolectric.buildActivity(RevenueActivity.class, intent).setup().get();
        TextView balance = revenue.findViewById(R.id.tv_balance);
        // The screen shows 0.00 until its request returns, so the wait relies on the seed user's
        // money being something other than 0.00.
        Wait.until(() -> !"0.00".equals(balance.getText().toString()));

        assertEquals(user.money, balance.getText().toString());
        // The screen also saves the balance under "money" in the preferences file named by
        // Constants.BXUserInfo.
        assertEquals(user.money, SPUtils.getInstance(Constants.BXUserInfo).getString("money"));

        revenue.findViewById(R.id.tv_withdraw).performClick();
        // getNextStartedActivity removes the Intent it returns, so the second check sees only what
        // the records button started.
        assertEquals(WithdrawActivity.class.getName(),
                shadowOf(revenue).getNextStartedActivity().getComponent().getClassName());
        revenue.findViewById(R.id.tv_withdraw_record).performClick();
        assertEquals(WithdrawRecordActivity.class.getName(),
                shadowOf(revenue).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Opens the goods details page for goods_id "1" under two token states. With no token, once the
 * shop name has loaded, buy, spec and bargain must each be visible and open the login page. With a
 * token the backend does not know, the page shows the login-expired dialog. Choosing its negative
 * button must clear the stored user, keep the page open and start no login page.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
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
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class AccountGoodsDetailsActivityTest extends AccountSteps {

    /** The goods page as the goods grids open it. */
    private static GoodsDetailsActivity goodsPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class)
                .putExtra("goods_id", "1");
        return Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void withoutATokenBuySpecAndBargainLeadToLogin() {
        storedUser("", "");
        GoodsDetailsActivity goods = goodsPage();
        TextView shop = goods.findViewById(R.id.tv_shop_name);
        // The shop name filling in shows that the details reply has been handled.
        Wait.until(() -> shop.getText().length() > 0);

        for (int id : new int[]{R.id.tv_buy, R.id.tv_goods_spec, R.id.tv_bargain}) {
            View button = goods.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            button.performClick();
            started(LoginActivity.class);
        }
    }

    @Test
    public void anUnknownTokenAsksToLogInAgainAndStayingClearsTheStoredUser() {
        storedUser("no-such-token", "张小明");
        GoodsDetailsActivity goods = goodsPage();
        Dialog dialog = loginExpiredDialog();
        // Lets every reply arrive before the dialog is answered, so none reaches it afterwards or
        // spills into a later test.
        Wait.forOpenRequests();
        // button2 is the AlertDialog's negative button.
        dialog.findViewById(android.R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", Constants.TOKEN);
        assertEquals("", SPUtils.getInstance(Constants.BXUserInfo).getString("token"));
        assertEquals("", SPUtils.getInstance(Constants.BXUserInfo).getString("nickname"));
        assertFalse(dialog.isShowing());
        assertFalse(goods.isFinishing());
        // Drains every started intent, since any one of them being the login page fails the test.
        for (Intent next; (next = shadowOf(goods).getNextStartedActivity()) != null; ) {
            assertNotEquals(new ComponentName(goods, LoginActivity.class), next.getComponent());
        }
    }
}

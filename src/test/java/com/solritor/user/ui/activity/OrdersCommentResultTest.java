/*
 * Robolectric tests of the screen shown after a review is submitted, opened with payResult 0 as
 * the review screen opens it. Its two buttons must start MainActivity on the orders tab and on the
 * home tab. Its goods list must also recover a page that failed to load.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solritor.user.MainActivity;
import com.solritor.user.OrdersScreens;
import com.solritor.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrdersCommentResultTest extends OrdersScreens {

    @Test
    public void itsButtonsOpenTheOrdersAndHomeTabs() {
        Intent reviewed = new Intent(RuntimeEnvironment.getApplication(), CommentResultActivity.class).putExtra("payResult", 0);
        CommentResultActivity result = Robolectric.buildActivity(CommentResultActivity.class, reviewed).setup().get();

        tap(result.findViewById(R.id.jump_order_details));
        Intent orders = shadowOf(result).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), orders.getComponent().getClassName());
        // The default of −1 makes a missing tabIndex extra fail the check instead of passing as 0.
        assertEquals(2, orders.getIntExtra("tabIndex", -1));

        // getNextStartedActivity removes each intent it returns, so this call sees only the home
        // button's intent.
        tap(result.findViewById(R.id.jump_home_page));
        Intent home = shadowOf(result).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(0, home.getIntExtra("tabIndex", -1));
    }

    @Test
    public void aGoodsPageThatFailedToLoadComesOnTheRetry() {
        Intent reviewed = new Intent(RuntimeEnvironment.getApplication(), CommentResultActivity.class).putExtra("payResult", 0);
        CommentResultActivity result = Robolectric.buildActivity(CommentResultActivity.class, reviewed).setup().get();
        BaseQuickAdapter<?, ?> goods = (BaseQuickAdapter<?, ?>) loaded(result.findViewById(R.id.recyclerView)).getAdapter();
        // The first page holds ten goods, and after the retried page the helper reports twelve.
        assertEquals(10, goods.getData().size());

        assertEquals(12, afterARetriedPage(goods));
    }
}

/*
 * Opens the payment result screen as it is reached after a plain order. It checks the success
 * header, the recommended goods list, and the two buttons that lead back to MainActivity on the
 * orders tab or the home tab.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solritor.user.Constants;
import com.solritor.user.MainActivity;
import com.solritor.user.R;
import com.solritor.user.ScreenTest;
import com.solritor.user.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class BuyPayResultActivityTest extends ScreenTest {

    @Test
    public void showsSuccessTheRecommendedGoodsAndLeadsToOrdersOrHome() {
        Constants.TOKEN = "token-user-1";
        // as WXPayEntryActivity opens it for a plain order: no type, no first_id
        Intent intent = new Intent().putExtra("payResult", 0).putExtra("type", (String) null).putExtra("first_id", (String) null);
        PayResultActivity activity = Robolectric.buildActivity(PayResultActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> goods = (BaseQuickAdapter<?, ?>) list.getAdapter();
        Wait.until(() -> goods.getData().size() > 0);
        // Every request must have ended before the toast check, or an answer still on its way
        // could show one afterwards.
        Wait.forOpenRequests();
        // At most ten goods are recommended, or fewer when the store holds fewer.
        assertEquals(Math.min(10, store().goods.size()), goods.getData().size());
        // a plain order has no group: share_first answers an empty card, and nothing more is shown
        assertNull(toast());

        // The header is looked up through the list, so the list is laid out first.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("支付成功", ((TextView) list.findViewById(R.id.tv_pay_result)).getText().toString());
        list.findViewById(R.id.jump_order_details).performClick();
        Intent orders = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), orders.getComponent().getClassName());
        // Tab index 2 opens the orders tab. The home button below uses index 0.
        assertEquals(2, orders.getIntExtra("tabIndex", -1));
        list.findViewById(R.id.jump_home_page).performClick();
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("tabIndex", -1));
    }
}

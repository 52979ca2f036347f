/*
 * Drives the payment result screen as it opens after a group order's payment. The first test
 * builds the screen twice from the same Intent: once while offline, so the group card's request
 * fails and sharing to 微信 sends nothing, and once online, where the header reads 参团成功 and sharing
 * goes out. The second test checks that a failed later page of the screen's goods list is asked
 * for again on the retry. Every header read goes through laidOut, because the list binds its
 * header only once it is laid out.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solritor.user.R;
import com.solritor.user.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupPayResultTest extends GroupViews {

    /** The screen's list, laid out so that its header (the result and its buttons) is bound. */
    private static RecyclerView laidOut(PayResultActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // A RecyclerView creates and binds no child views until it is measured and laid out, so
        // findViewById on it would return null without these two calls; the 1080 by 1920 box is
        // tall enough for the header row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void aGroupsPaymentResultSharesTheGroupsCard() {
        signIn("token-user-1");
        // as WXPayEntryActivity opens it after a group order's payment
        Intent intent = new Intent().putExtra("payResult", 0).putExtra("type", "pin").putExtra("first_id", openGroup(1));
        // the card's request failed: 微信 sends nothing
        PayResultActivity[] failed = new PayResultActivity[1];
        // The lambda cannot assign a local variable, so the one-slot array carries the activity
        // that was built offline back out of it.
        offline(() -> failed[0] = Robolectric.buildActivity(PayResultActivity.class, intent).setup().get());
        tap(laidOut(failed[0]).findViewById(R.id.jump_order_details));
        tapInDialog("微信");
        // The card never loaded, so tapping the share button and then 微信 must not reach WeChat.
        assertFalse(sentToWeChat());

        PayResultActivity activity = Robolectric.buildActivity(PayResultActivity.class, intent).setup().get();
        // Lets the card's request finish before the header is read; a share tapped before that
        // point would send nothing, as the offline pass shows.
        Wait.forOpenRequests();
        RecyclerView list = laidOut(activity);
        assertEquals("参团成功", text(list, R.id.tv_pay_result));
        assertEquals("分享拼团", text(list, R.id.jump_order_details));

        tap(list.findViewById(R.id.jump_order_details));
        tapInDialog("微信");
        assertTrue(sentToWeChat());
    }

    @Test
    public void aPageOfGoodsThatFailedIsAskedForAgainOnTheRetry() {
        PayResultActivity activity = Robolectric.buildActivity(PayResultActivity.class, new Intent().putExtra("payResult", 0)).setup().get();
        BaseQuickAdapter<?, ?> goods = (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
        // Waiting for exactly 10 rows means the first page is in, so the page that
        // afterARetriedPage fails and retries is the next one.
        Wait.until(() -> goods.getData().size() == 10);

        // After the failed page is retried, the list must hold every goods in the store, so no
        // page was skipped or loaded twice.
        assertEquals(store().goods.size(), afterARetriedPage(goods));
    }
}

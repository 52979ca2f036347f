/*
 * Covers the bargain list for users signed in by token against a fresh backend store, and the
 * assertions rely on its seed data. That data holds bargain 1, owned by user 1 and already cut
 * twice, once by user 3. Opening with type and cut_id extras makes the signed-in user cut that
 * bargain. The tests check the goods and ongoing lists, paging after a failed page, the cut dialog
 * and resulting order, the helper's red envelope, a refused second cut, and the owner's success
 * dialog with its share and order links.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solritor.user.MainActivity;
import com.solritor.user.R;
import com.solritor.user.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.time.Duration;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class BargainListTest extends GroupViews {

    @Before
    public void freshStore() {
        // Each test starts from the seed data, since several tests change bargain 1 and the goods
        // list.
        BackendServer.fresh();
    }

    /** BargainListActivity reads the token from the preferences, as after a sign-in. */
    private static BargainListActivity open(String token, Intent intent) {
        // Must come before the build, since the page reads the token while it is created.
        signIn(token);
        return Robolectric.buildActivity(BargainListActivity.class, intent).setup().get();
    }

    @Test
    public void listsBargainGoodsAndTheOngoingBargain() {
        BargainListActivity activity = open("token-user-1", new Intent());
        RecyclerView goods = activity.findViewById(R.id.recyclerView);
        RecyclerView ongoing = activity.findViewById(R.id.rv_ongoing);
        // Waiting for the ongoing bargain shows that the page's replies have been handled.
        Wait.until(() -> ongoing.getAdapter().getItemCount() > 0);

        // Bargain goods are those whose cast is "0.00", and the list must show exactly those.
        long bargainable = store().goods.stream().filter(g -> "0.00".equals(g.cast)).count();
        assertEquals(bargainable, ((BaseQuickAdapter<?, ?>) goods.getAdapter()).getData().size());
        assertEquals(store().goods.get(0).goods_name, text(row(goods, 0), R.id.tv_goods_name));
        assertEquals("已送出0件", text(row(goods, 0), R.id.iv_give_out));
        // seed bargain 1: 36.00, two cuts of 12.00
        assertEquals(1, ongoing.getAdapter().getItemCount());
        assertEquals("已砍24.00元,仅差33.0%", text(row(ongoing, 0), R.id.tv_bargain_desc));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_header_bargain_for_free).getVisibility());

        // the ongoing row opens its bargain
        row(ongoing, 0).performClick();
        Intent opened = started(BargainActivity.class);
        assertEquals("1", opened.getStringExtra("cut_id"));
        BargainActivity bargain = Robolectric.buildActivity(BargainActivity.class, opened).setup().get();
        assertEquals("已砍：￥24.00", text(bargain.getWindow().getDecorView(), R.id.tv_cut_price));
    }

    @Test
    public void aSecondPageThatFailedIsAskedForAgainOnTheRetry() {
        // 8 bargain goods and 43 more: a page of 50, then one
        for (int i = 0; i < 43; i++) {
            // Adds the same first goods object 43 more times, so each copy counts as a bargain
            // good.
            store().goods.add(store().goods.get(0));
        }
        BargainListActivity activity = open("token-user-1", new Intent());
        BaseQuickAdapter<?, ?> goods = (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
        Wait.until(() -> goods.getData().size() == 50);

        // The total is 50 from the first page plus the single remaining good, once the retried
        // second page arrives.
        assertEquals(51, afterARetriedPage(goods));
    }

    @Test
    public void friendsCutFinishesTheBargainAndPaysAnEnvelope() {
        // A type of "1" together with a cut_id makes the signed-in user cut that bargain.
        Intent link = new Intent().putExtra("type", "1").putExtra("cut_id", "1");
        BargainListActivity activity = open("token-user-2", link);
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);

        Dialog cutDialog = ShadowDialog.getLatestDialog();
        assertEquals("12.00元", text(cutDialog.getWindow().getDecorView(), R.id.tv_cut_price));
        Store.Bargain bargain = store().bargain(1);
        // The two seed cuts of 12.00 plus this one make 36.00, the full amount, so the bargain is
        // done.
        assertEquals(0, new BigDecimal("36.00").compareTo(bargain.kan()));
        // Finishing turns the bargain into an order for owner user 1, priced 0.00, with status 2.
        Store.Order order = store().orders.stream().filter(o -> o.order_id == bargain.order_id).findFirst().get();
        assertEquals(1, order.user_id);
        assertEquals(1201, order.specs_id);
        assertEquals(2, order.status);
        assertEquals("0.00", order.price);
        // The helper's balance now holds the envelope's 1.20.
        assertEquals("1.20", store().user(2).money);

        cutDialog.findViewById(R.id.tv_confirm).performClick();
        Dialog envelope = ShadowDialog.getLatestDialog();
        envelope.findViewById(R.id.iv_open).performClick();
        // Runs tasks posted with up to two seconds' delay, which the envelope needs before its
        // cash can be read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("￥1.20", text(envelope.getWindow().getDecorView(), R.id.tv_envelope_cash));
        envelope.findViewById(R.id.tv_envelope_tip).performClick();
        assertEquals(WithdrawActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondCutBySameHelperIsRefused() {
        Intent link = new Intent().putExtra("type", "1").putExtra("cut_id", "1");
        open("token-user-3", link);
        // User 3 already cut bargain 1 in the seed data, so only a toast comes back.
        Wait.until(() -> toast() != null);

        assertEquals("您已经砍过一刀了", toast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2, store().bargain(1).cuts.size());
        // Neither the cuts nor the helper's balance change.
        assertEquals("1.20", store().user(3).money);
    }

    @Test
    public void finishedBargainShowsItsSuccessAndLeadsToTheOrders() {
        open("token-user-2", new Intent().putExtra("type", "1").putExtra("cut_id", "1"));
        // User 2 first finishes bargain 1, so the owner's later visit finds it done.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        // Clears that cut dialog, so the waits below see only new dialogs.
        ShadowDialog.reset();

        // the share card is refused: 微信 then sends nothing
        Store.Goods eggs = store().goods(store().bargain(1).goods_id);
        int shop = eggs.shop_id;
        // With shop_id 0, the page's share request ends in the 分享内容不存在 toast; the real id is put
        // back below.
        eggs.shop_id = 0;
        open("token-user-1", new Intent());
        waitForToast("分享内容不存在");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share).performClick();
        tapInDialog("微信");
        assertFalse(sentToWeChat());
        ShadowDialog.reset();
        eggs.shop_id = shop;

        BargainListActivity owner = open("token-user-1", new Intent());
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog success = ShadowDialog.getLatestDialog();
        View content = success.getWindow().getDecorView();
        assertEquals("农家土鸡蛋", text(content, R.id.tv_goods_name));
        assertEquals("规格：30枚", text(content, R.id.tv_spec_name));
        RecyclerView ongoing = owner.findViewById(R.id.rv_ongoing);
        // A finished bargain leaves nothing ongoing, so that list is hidden.
        assertEquals(View.GONE, ongoing.getVisibility());

        // Lets the page's requests finish, so the share tap does not race their replies.
        Wait.forOpenRequests();
        content.findViewById(R.id.tv_share).performClick();
        tapInDialog("微信");
        assertTrue(sentToWeChat());

        content.findViewById(R.id.tv_check_order).performClick();
        Intent next = shadowOf(owner).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("tabIndex", 0));
    }
}

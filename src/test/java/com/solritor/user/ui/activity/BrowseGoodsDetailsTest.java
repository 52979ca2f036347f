/*
 * Checks the goods details screen. It covers what the screen shows for goods with and without
 * reviews, its related goods and their paging, the shop's QR code dialog, collecting, sharing, and
 * taps made before the reply arrives. open is the entry point other tests reuse: it builds
 * GoodsDetailsActivity and returns once tv_shop_name holds text. Tests that change the store start
 * from BackendServer.fresh() and call it again at the end, so later tests see the store as first
 * loaded.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solritor.user.ScreenTest;
import com.solritor.user.adapter.GoodsAdapter;
import com.solritor.user.entity.resp.GoodsListResp;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.view.ImagePreviewActivity;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class BrowseGoodsDetailsTest extends ScreenTest {

    /** The details screen as the goods grids open it, once its reply has been shown. */
    public static GoodsDetailsActivity open(String goodsId) {
        // Goods ids travel as a String extra named goods_id, as the grids pass them.
        return open(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("goods_id", goodsId));
    }

    /** The details screen as this intent opens it, once its reply has been shown. */
    static GoodsDetailsActivity open(Intent intent) {
        GoodsDetailsActivity activity = Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup().get();
        TextView shop = activity.findViewById(R.id.tv_shop_name);
        // Only the shop name is waited on; callers read other fields right away and rely on them
        // having been set along with it.
        Wait.until(() -> shop.getText().length() > 0);
        return activity;
    }

    /**
     * Reads a TextView of the activity by id; an id of another view type throws
     * ClassCastException.
     */
    static String text(GoodsDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheGoodsItsSpecsShopGroupsAndFirstReview() {
        // The token is set before the screen is built, so its requests are sent as that user.
        Constants.TOKEN = "token-user-1";
        GoodsDetailsActivity activity = open("1");

        Store.Goods goods = store().goods(1);
        // endsWith, since the name view can carry text before the goods name, as the search
        // results show for this goods.
        assertTrue(text(activity, R.id.tv_goods_name).endsWith(goods.goods_name));
        assertEquals("￥" + goods.tuan_price + "起", text(activity, R.id.tv_goods_val));
        assertEquals("可采摘", text(activity, R.id.tv_goods_pick));
        assertEquals("绿野生态农场", text(activity, R.id.tv_shop_name));

        // the first two of the three specs, then the count
        RecyclerView specs = activity.findViewById(R.id.rv_spec);
        assertEquals(3, specs.getAdapter().getItemCount());
        // View holders exist only after measure and layout; without these two calls the lookups
        // below return null.
        specs.measure(0, 0);
        specs.layout(0, 0, 1080, 200);
        TextView first = specs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_spec_text);
        assertEquals("5斤装", first.getText().toString());
        // Position 2 is not a spec but the count text, so three adapter items stand for two specs
        // plus the summary.
        TextView count = specs.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_spec_text);
        assertEquals("共有3种规格可选", count.getText().toString());

        // the seed's open group still lacks one member
        assertEquals("1人在拼团，可直接参与", text(activity, R.id.tv_group_buy_title));
        RecyclerView groups = activity.findViewById(R.id.rv_group_list);
        assertEquals(1, groups.getAdapter().getItemCount());

        // the newest of its two reviews
        assertEquals("评价(2)", text(activity, R.id.tv_comment));
        assertEquals("李晓红", text(activity, R.id.tv_nickname));
        assertEquals("好评", text(activity, R.id.tv_good_comment));
        assertEquals("苹果又大又甜，包装也很用心，下次还来买", text(activity, R.id.tv_comment_content));

        // related goods: the other goods of the same shop
        RecyclerView related = activity.findViewById(R.id.rv_recyclerview_data);
        Wait.until(() -> related.getAdapter().getItemCount() > 0);
        List<String> others = new ArrayList<>();
        // Expected related goods are the other goods of the same shop, in store order; g != goods
        // compares identity to leave goods 1 out.
        for (Store.Goods g : store().goods) {
            if (g.shop_id == goods.shop_id && g != goods) {
                others.add(String.valueOf(g.goods_id));
            }
        }
        List<String> shown = new ArrayList<>();
        for (GoodsListResp.DataBean item : ((GoodsAdapter) related.getAdapter()).getData()) {
            shown.add(item.getGoods_id());
        }
        assertEquals(others, shown);
    }

    @Test
    public void relatedGoodsLoadTheirSecondPageAgainAfterAFailure() {
        // with shop 2's goods moved in, goods 1 has eleven related goods: a page 2 follows
        Store store = BackendServer.fresh().store();
        // Moving every goods into shop 1 gives goods 1 eleven related goods, one more than a page
        // of 10.
        store.goods.forEach(g -> g.shop_id = 1);
        GoodsDetailsActivity activity = open("1");
        List<GoodsListResp.DataBean> related = ((GoodsAdapter) ((RecyclerView) activity.findViewById(R.id.rv_recyclerview_data)).getAdapter()).getData();
        BGARefreshLayout refresh = activity.findViewById(R.id.rl_recyclerview_refresh);
        Wait.until(() -> related.size() == 10);

        // failed offline, then asked for again; the footer closes 300 ms after the failure
        offline(refresh::beginLoadingMore);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        refresh.beginLoadingMore();
        Wait.until(() -> related.size() == 11);
        // the seed as loaded for the tests that only read it
        BackendServer.fresh();
    }

    @Test
    public void theShopsQrCodeOpensInADialogAndItsPreview() {
        GoodsDetailsActivity activity = open("1");
        activity.findViewById(R.id.iv_qr_code).performClick();
        // getLatestDialog returns the last dialog shown, so the QR dialog must be the newest at
        // this point.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tv_save).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview's list holds a single image: the shop's shop_wx path joined to the app's
        // host.
        assertEquals(List.of("https://app.mallshop.example" + store().shop(1).shop_wx),
                ImagePreview.getInstance().getImageList());
    }

    @Test
    public void collectingTogglesTheGoodsInTheUsersCollection() {
        Store store = BackendServer.fresh().store();
        Constants.TOKEN = "token-user-1";
        GoodsDetailsActivity activity = open("1");
        ImageView collect = activity.findViewById(R.id.iv_collect);
        // getCreatedFromResId tells which drawable resource the view shows, here the empty collect
        // icon.
        assertEquals(R.mipmap.collect, shadowOf(collect.getDrawable()).getCreatedFromResId());

        collect.performClick();
        Wait.until(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.collected);
        // The toolbar icon changes along with the main one.
        assertEquals(R.mipmap.goods_details_collected,
                shadowOf(((ImageView) activity.findViewById(R.id.iv_collect_tool)).getDrawable()).getCreatedFromResId());
        // The collection is looked up in the store by user 1, kind "goods" and id 1.
        assertNotNull(store.collect(1, "goods", 1));

        // a second tap takes it out again
        collect.performClick();
        Wait.until(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.collect);
        assertNull(store.collect(1, "goods", 1));
        // Removing the only collection leaves the store's collects empty.
        assertTrue(store.collects.isEmpty());
    }

    @Test
    public void sharingHandsTheGoodsCardToWeChat() {
        GoodsDetailsActivity activity = open("1");
        activity.findViewById(R.id.iv_share).performClick();
        tapInDialog("微信");
        Wait.until(ScreenTest::sentToWeChat);

        // ShadowLog keeps what the app logs under shareToWechatApi; entry 0 is the card for goods
        // 1, checked by JSON fragments.
        String card = ShadowLog.getLogsForTag("shareToWechatApi").get(0).msg;
        assertTrue(card, card.contains("\"title\":\"红富士苹果\""));
        assertTrue(card, card.contains("\"f_title\":\"￥29.90 · 绿野生态农场\""));

        // opened by a link, whose id names the goods, it shares that goods
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.mallshop.example/goods?type=0&id=3"))
                .setClass(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class);
        open(link).findViewById(R.id.iv_share).performClick();
        tapInDialog("微信");
        // The log still holds the first card, so the second share is entry 1.
        Wait.until(() -> ShadowLog.getLogsForTag("shareToWechatApi").size() == 2);
        card = ShadowLog.getLogsForTag("shareToWechatApi").get(1).msg;
        assertTrue(card, card.contains("\"title\":\"" + store().goods(3).goods_name + "\""));
    }

    @Test
    public void tapsBeforeTheDetailsArriveWaitForThem() {
        // Installing a package under this name makes that map app report as installed, so the
        // location tap could offer it once an address were known.
        PackageInfo map = new PackageInfo();
        map.packageName = "com.tencent.map";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(map);
        Constants.TOKEN = "token-user-1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("goods_id", "1");
        GoodsDetailsActivity[] page = new GoodsDetailsActivity[1];
        // The one-element array lets the lambda hand out the activity. Built offline, the screen
        // never gets its details, so every tap below acts on an empty screen and must not throw.
        offline(() -> page[0] = Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup().get());

        for (int id : new int[]{R.id.tv_deliver, R.id.tv_bargain, R.id.iv_img_1, R.id.iv_img_2, R.id.iv_img_3}) {
            tap(page[0].findViewById(id));
        }
        // the maps would route to the shop's address, which has not come
        tap(page[0].findViewById(R.id.tv_location));
        assertFalse(dialogShows("腾讯地图"));
    }

    @Test
    public void goodsWithoutReviewsHideTheReview() {
        // Goods 3 has no reviews and no open group, so both empty texts show.
        GoodsDetailsActivity activity = open("3");

        assertEquals("评价(0)", text(activity, R.id.tv_comment));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_nickname).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_comment_content).getVisibility());
        assertEquals("当前无人拼团,快去发起首拼吧", text(activity, R.id.tv_group_buy_title));
    }
}

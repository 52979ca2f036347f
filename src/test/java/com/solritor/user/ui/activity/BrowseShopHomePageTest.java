/*
 * Checks the shop home page. It covers the header, goods filtered by class, sorting by price and
 * by sales, paging and retry, following, sharing, calling and opening a map. open builds the page
 * for a shop_id and returns once the shop name has text. shown reads goods ids from the adapter,
 * and shopGoods builds the expected ids from the store in a given order. tapUntilChanged clicks a
 * control and waits until the listed ids differ, which tells the tests a reply has replaced the
 * list. Tests that move goods into shop 1 load a fresh backend again at the end.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.ScreenTest;
import com.solritor.user.Wait;
import com.solritor.user.entity.resp.ShopHomeResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class BrowseShopHomePageTest extends ScreenTest {

    /** The shop page as the goods details' 进店 opens it, once its reply has been shown. */
    private static ShopHomePageActivity open(int shopId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopHomePageActivity.class).putExtra("shop_id", shopId);
        ShopHomePageActivity activity = Robolectric.buildActivity(ShopHomePageActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_shop_name);
        Wait.until(() -> name.getText().length() > 0);
        return activity;
    }

    /** The ids of the goods the page lists, in order. */
    private static List<String> shown(ShopHomePageActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<String> ids = new ArrayList<>();
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            // Every adapter item is cast to GoodsBean; an item of another type throws
            // ClassCastException.
            ids.add(((ShopHomeResp.DataBean.GoodsBean) item).getGoods_id());
        }
        return ids;
    }

    private static List<String> shopGoods(int shopId, Comparator<Store.Goods> order) {
        List<Store.Goods> goods = new ArrayList<>();
        for (Store.Goods g : store().goods) {
            if (g.shop_id == shopId) {
                goods.add(g);
            }
        }
        // List.sort is stable, so goods that tie under the comparator keep store order;
        // comparingInt(g -> 0) keeps store order exactly.
        goods.sort(order);
        List<String> ids = new ArrayList<>();
        for (Store.Goods g : goods) {
            ids.add(String.valueOf(g.goods_id));
        }
        return ids;
    }

    /** Sold pieces of goods: the numbers of its orders that were paid and not refunded or cancelled. */
    static int sold(Store.Goods g) {
        int count = 0;
        for (Store.Order o : store().orders) {
            // && binds tighter than ||, so an order counts when its goods_id matches and its
            // status is 2 to 4 or 8. Orders of 2 pieces at status 3 and 5 pieces at status 8 give
            // 7.
            if (o.goods_id == g.goods_id && (o.status >= 2 && o.status <= 4 || o.status == 8)) {
                count += o.number;
            }
        }
        return count;
    }

    private static void tapUntilChanged(ShopHomePageActivity activity, int id) {
        List<String> before = shown(activity);
        activity.findViewById(id).performClick();
        // The tap must change the listed ids; if they stay equal there is no change for the wait
        // to see.
        Wait.until(() -> !shown(activity).equals(before));
    }

    @Test
    public void showsTheShopAndFiltersItsGoodsByClass() {
        ShopHomePageActivity activity = open(1);
        assertEquals("绿野生态农场", ((TextView) activity.findViewById(R.id.tv_shop_name)).getText().toString());
        assertEquals("满99.00包邮基础运费8.00元", ((TextView) activity.findViewById(R.id.tv_goods_cast)).getText().toString());
        // Before any sort the page lists the shop's goods in store order.
        assertEquals(shopGoods(1, Comparator.comparingInt(g -> 0)), shown(activity));

        activity.findViewById(R.id.tv_sort_category).performClick();
        tapInDialog("柑橘");
        tapInDialog("确定");
        // Choosing the class and confirming leaves one goods, goods 3, and the class name replaces
        // the sort label.
        Wait.until(() -> shown(activity).size() == 1);
        assertEquals("3", shown(activity).get(0));
        assertEquals("柑橘", ((TextView) activity.findViewById(R.id.tv_sort_category)).getText().toString());
    }

    @Test
    public void priceAndSalesSortTheShopsGoodsBothWays() {
        ShopHomePageActivity activity = open(1);
        Comparator<Store.Goods> byPrice = Comparator.comparing(g -> new BigDecimal(g.price));

        tapUntilChanged(activity, R.id.tv_sort_price);
        assertEquals(shopGoods(1, byPrice), shown(activity));
        // The first price tap sorts ascending, the second descending.
        tapUntilChanged(activity, R.id.tv_sort_price);
        assertEquals(shopGoods(1, byPrice.reversed()), shown(activity));

        // most sold pieces (the numbers of the paid orders of each goods) first
        tapUntilChanged(activity, R.id.tv_sort_sale);
        // After two taps on sales the order is most sold first.
        tapUntilChanged(activity, R.id.tv_sort_sale);
        assertEquals(shopGoods(1, Comparator.comparingInt(BrowseShopHomePageTest::sold).reversed()), shown(activity));

        // with shop 2's goods moved in, a page 2 follows: after 销量, 价格 orders it by price too
        Store store = BackendServer.fresh().store();
        store.goods.forEach(g -> g.shop_id = 1);
        tapUntilChanged(activity, R.id.tv_sort_price);
        ((BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter()).getLoadMoreModule().loadMoreToLoading();
        Wait.until(() -> shown(activity).size() == store.goods.size());
        assertEquals(shopGoods(1, byPrice), shown(activity));
        // the seed as loaded for the tests that only read it
        BackendServer.fresh();
    }

    @Test
    public void aPageThatFailedOfflineShowsOnRetry() {
        Store store = BackendServer.fresh().store();
        // All goods in shop 1 give more than one page, so the retried page has rows to add.
        store.goods.forEach(g -> g.shop_id = 1);
        ShopHomePageActivity activity = open(1);
        BrowseAllCommentsTest.failedPageShowsOnRetry(activity.findViewById(R.id.recyclerView), store.goods.size());
        BackendServer.fresh();
    }

    @Test
    public void followingTogglesTheShopInTheUsersCollection() {
        Store store = BackendServer.fresh().store();
        // The token is set before open, so follow requests are sent as user 1.
        Constants.TOKEN = "token-user-1";
        ShopHomePageActivity activity = open(1);
        TextView follow = activity.findViewById(R.id.tv_follow_shop);
        assertEquals("关注店铺", follow.getText().toString());

        follow.performClick();
        Wait.until(() -> follow.getText().toString().equals("已关注"));
        // A follow is stored as a collection of kind "shops" for user 1 and shop 1.
        assertNotNull(store.collect(1, "shops", 1));

        follow.performClick();
        Wait.until(() -> follow.getText().toString().equals("关注店铺"));
        assertNull(store.collect(1, "shops", 1));
    }

    @Test
    public void sharingHandsTheShopCardToWeChat() {
        ShopHomePageActivity activity = open(2);
        activity.findViewById(R.id.iv_share).performClick();
        tapInDialog("朋友圈");
        Wait.until(ScreenTest::sentToWeChat);

        String card = ShadowLog.getLogsForTag("shareToWechatApi").get(0).msg;
        assertTrue(card, card.contains("\"title\":\"鲜丰果蔬店\""));
        // The card's f_title carries shop 2's address.
        assertTrue(card, card.contains("\"f_title\":\"浙江省宁波市鄞州区中山东路100号\""));
    }

    @Test
    public void callingDialsTheShopsNumber() {
        ShopHomePageActivity activity = open(2);
        activity.findViewById(R.id.tv_tel_phone).performClick();
        tapInDialog("拨打");

        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialled number is shop 2's phone from the store, as a tel: URI.
        assertEquals("tel:" + store().shop(2).phone, dial.getDataString());

        // the shop card's number on a goods page dials that goods' shop the same way
        GoodsDetailsActivity goods = BrowseGoodsDetailsTest.open("1");
        goods.findViewById(R.id.tv_shop_tel).performClick();
        assertTrue(dialogShows("商家电话"));
        tapInDialog("拨打");
        dial = shadowOf(goods).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The expected shop is the one goods 1 belongs to in the store.
        assertEquals("tel:" + store().shop(store().goods(1).shop_id).phone, dial.getDataString());
    }

    @Test
    public void theTappedMapRowOpensTheAppItNames() {
        // only 百度 and 腾讯 are installed: 腾讯地图 is the second row
        for (String app : new String[]{"com.baidu.BaiduMap", "com.tencent.map"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            // installPackage makes each package name report as installed on the shadow package
            // manager.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        ShopHomePageActivity activity = open(1);
        activity.findViewById(R.id.tv_address).performClick();
        tapInDialog("腾讯地图");

        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("qqmap", map.getData().getScheme());
        // The to parameter of the URI carries shop 1's address from the store.
        assertEquals(store().shop(1).address, map.getData().getQueryParameter("to"));
    }

    @Test
    public void aSortOfTheListScrolledToItsEndLoadsItsLaterPagesAgain() {
        Store store = BackendServer.fresh().store();
        store.goods.forEach(g -> g.shop_id = 1);
        ShopHomePageActivity activity = open(1);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The count scrolledToEnd returns must equal all goods, so every page has to load.
        assertEquals(store.goods.size(), scrolledToEnd(list));
        tapUntilChanged(activity, R.id.tv_sort_price);
        // After a new sort, scrolling to the end must load the later pages again in that sort, so
        // the full list follows price order.
        scrolledToEnd(list);
        assertEquals(shopGoods(1, Comparator.comparing(g -> new BigDecimal(g.price))), shown(activity));
        BackendServer.fresh();
    }
}

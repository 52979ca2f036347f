/*
 * Checks the 我的收藏 screen's goods and shops tabs against the store. The first test collects a goods
 * and follows a shop through their own screens, then confirms that both tabs list them and open
 * the right screen. The second test fills the store past one page for each tab and checks that a
 * failed second page is retried. A fresh seed is loaded before each test and read through the
 * store field. Tab lists are found among the activity's fragments, and reads wait until the first
 * page arrives.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.ScreenTest;
import com.solritor.user.Wait;
import com.solritor.user.ui.fragment.CollectGoodsFragment;
import com.solritor.user.ui.fragment.CollectShopsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class MineMyCollectionTest extends ScreenTest {

    /**
     * The store belonging to the seed loaded for the current test; collect() writes to it.
     */
    private Store store;

    @Before
    public void signedIn() {
        // BackendServer.fresh() reloads the seed and returns the server, so the field always holds
        // this test's store.
        store = BackendServer.fresh().store();
        Constants.TOKEN = "token-user-1";
    }

    /** 我的收藏 as the mine page opens it. */
    private static MyCollectionActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCollectionActivity.class);
        return Robolectric.buildActivity(MyCollectionActivity.class, intent).setup().get();
    }

    /** The tab's list once its first page is shown. */
    private static RecyclerView list(MyCollectionActivity activity, Class<? extends Fragment> tab) {
        // Finds the tab's fragment among those the activity has added. The test fails if that
        // tab's fragment has not been added.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                RecyclerView list = f.getView().findViewById(R.id.recyclerView);
                // The first page arrives asynchronously, so the list is handed back only once it
                // has rows.
                Wait.until(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > 0);
                return list;
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    private static Intent tapRow(MyCollectionActivity activity, RecyclerView list, int position) {
        // The row must already be bound, because the view holder for a position that is not laid
        // out is null.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theGoodsCollectedAndTheShopFollowedShowAndOpen() {
        // collected on the goods page, followed on the shop page
        GoodsDetailsActivity goods = BrowseGoodsDetailsTest.open("1");
        goods.findViewById(R.id.iv_collect).performClick();
        // Waits until the collect record exists in the store, so the collection screen built later
        // can list it.
        Wait.until(() -> store.collect(1, "goods", 1) != null);
        Intent shopIntent = new Intent(RuntimeEnvironment.getApplication(), ShopHomePageActivity.class).putExtra("shop_id", 1);
        ShopHomePageActivity shop = Robolectric.buildActivity(ShopHomePageActivity.class, shopIntent).setup().get();
        TextView follow = shop.findViewById(R.id.tv_follow_shop);
        // Tapping only once the button reads 关注店铺 makes sure the shop's follow state has loaded,
        // so the tap follows the shop.
        Wait.until(() -> "关注店铺".equals(follow.getText().toString()));
        follow.performClick();
        Wait.until(() -> store.collect(1, "shops", 1) != null);

        MyCollectionActivity activity = open();
        RecyclerView goodsList = list(activity, CollectGoodsFragment.class);
        assertEquals(List.of("红富士苹果"), column(goodsList, R.id.tv_shop_name));
        assertEquals(List.of("1人收藏"), column(goodsList, R.id.tv_goods_like));
        assertEquals(List.of("价格:¥39.90"), column(goodsList, R.id.tv_goods_price));
        Intent opened = tapRow(activity, goodsList, 0);
        assertEquals(GoodsDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("goods_id"));

        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        RecyclerView shops = list(activity, CollectShopsFragment.class);
        assertEquals(List.of("绿野生态农场"), column(shops, R.id.tv_shop_name));
        assertEquals(List.of("关注数1"), column(shops, R.id.tv_goods_collect));
        opened = tapRow(activity, shops, 0);
        assertEquals(ShopHomePageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("shop_id", 0));
    }

    private void collect(String type, int id) {
        // Adds a collect record for user 1, the user behind token-user-1, straight to the store,
        // without going through a screen.
        Store.Collect c = new Store.Collect();
        c.user_id = 1;
        c.type = type;
        c.s_id = id;
        store.collects.add(c);
    }

    /** The tab's second page, failed offline, then asked for again from its footer: all count rows show. */
    private static void loadMoreAfterAFailure(MyCollectionActivity activity, Class<? extends Fragment> tab, int count) {
        // The first page holds 10 rows. afterARetriedPage then fails the next page, retries it,
        // and returns the row count, which must be every collected item.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list(activity, tab).getAdapter();
        assertEquals(10, adapter.getData().size());
        assertEquals(count, afterARetriedPage(adapter));
    }

    @Test
    public void collectedGoodsAndShopsComeTenToAPage() {
        // Collects every goods in the store, so the goods tab needs more than one page.
        for (Store.Goods g : store.goods) {
            collect("goods", g.goods_id);
        }
        // ten shops more than the seed's two, all followed
        for (int id = 3; id <= 12; id++) {
            // The ten new shops join the seed's two, making 12 followed shops: a page of 10, then
            // 2.
            Store.Shop shop = new Store.Shop();
            shop.shop_id = id;
            shop.shop_name = "店铺" + id;
            shop.cast = "0.00";
            store.shops.add(shop);
        }
        for (Store.Shop shop : store.shops) {
            collect("shops", shop.shop_id);
        }
        MyCollectionActivity activity = open();
        loadMoreAfterAFailure(activity, CollectGoodsFragment.class, store.goods.size());
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        loadMoreAfterAFailure(activity, CollectShopsFragment.class, store.shops.size());
        // the seed as loaded for the tests that only read it
        BackendServer.fresh();
    }
}

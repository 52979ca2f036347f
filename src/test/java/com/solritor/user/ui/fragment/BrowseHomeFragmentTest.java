/*
 * Checks the home feed of MainActivity: paging with a failed and then retried load-more,
 * refreshing, opening goods, the header shortcuts, and reloading after a city is chosen. The
 * @Before method opens the default tab, finds HomeFragment and waits for the first page. The main,
 * home and list fields it sets are read by every test. shown() reads the adapter's data as goods
 * ids, which the tests compare with ids derived from the store. Constants.city and selectAddress
 * are static, so @After clears them to keep a city chosen in one test from filtering the next
 * test's feed.
 */
package com.solritor.user.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.solritor.user.Constants;
import com.solritor.user.MainActivity;
import com.solritor.user.R;
import com.solritor.user.ScreenTest;
import com.solritor.user.Wait;
import com.solritor.user.entity.resp.HomeGoodsResp;
import com.solritor.user.ui.activity.AroundPickingActivity;
import com.solritor.user.ui.activity.BargainListActivity;
import com.solritor.user.ui.activity.CityListActivity;
import com.solritor.user.ui.activity.GoodsDetailsActivity;
import com.solritor.user.ui.activity.PinGroupActivity;
import com.solritor.user.ui.activity.RecommendShopsActivity;
import com.solritor.user.ui.activity.SearchActivity;
import com.solritor.user.ui.activity.SelectAddressActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class BrowseHomeFragmentTest extends ScreenTest {
    private MainActivity main;
    private HomeFragment home;
    private RecyclerView list;

    @Before
    public void openTheHomeTab() {
        SPUtils.getInstance(Constants.BXUserInfo).put(Constants.AGREE_PERMISSION, true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // If no HomeFragment is attached, home stays null and the next line fails with a
        // NullPointerException.
        for (Object fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                home = (HomeFragment) fragment;
            }
        }
        list = home.getView().findViewById(R.id.recyclerView);
        // The first page arrives asynchronously, so the test waits until the adapter holds any
        // goods.
        Wait.until(() -> shown().size() > 0);
    }

    @After
    public void noCity() {
        Constants.city = null;
        Constants.selectAddress = "";
    }

    /** The ids of the goods the feed lists, in order. */
    private List<String> shown() {
        List<String> ids = new ArrayList<>();
        // getData holds only the goods, not the header row, so index 0 of shown() is adapter
        // position 1.
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            ids.add(((HomeGoodsResp.DataBean.GoodsBean) item).getGoods_id());
        }
        return ids;
    }

    /** Lays the feed out on a tall screen: its rows bind, and reaching the end loads the next page. */
    private void scrollToTheEnd() {
        // The returned column is discarded; the call is made only so that laying out the list
        // binds its rows and triggers load-more at the end.
        column(list, R.id.tv_goods_name);
    }

    private String nextStarted() {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theFeedLoadsMoreRefreshesAndOpensGoods() {
        // A fresh backend is taken because this test changes the store; the last line resets it
        // again for later tests.
        Store store = BackendServer.fresh().store();
        assertEquals(10, shown().size());
        // the second page, failed offline, then asked for again from its footer
        BaseLoadMoreModule more = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getLoadMoreModule();
        // The scroll that reaches the end runs offline, so the second-page request fails and the
        // footer is left in Fail.
        offline(this::scrollToTheEnd);
        assertEquals(LoadMoreStatus.Fail, more.getLoadMoreStatus());
        // Retrying from the footer should ask for the same second page. Reaching
        // store.goods.size() shows no page was skipped, and the 12th item being id 12 shows order
        // is kept.
        more.loadMoreToLoading();
        Wait.until(() -> shown().size() == store.goods.size());
        assertEquals("12", shown().get(11));

        // a first page without a banner (huodong) still replaces the list
        store.huodong.clear();
        ((SmartRefreshLayout) home.getView().findViewById(R.id.refreshLayout)).autoRefresh();
        // The refresh must replace the two loaded pages with a single page of 10, even when there
        // is no banner data.
        Wait.until(() -> shown().size() == 10);

        // row 0 is the header of shortcuts
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Position 1 is the first goods item, which is goods id 1.
        assertEquals("1", details.getStringExtra("goods_id"));
        // the seed as loaded for the tests that only read it
        BackendServer.fresh();
    }

    @Test
    public void eachShortcutOpensItsScreen() {
        // Laying out the list first is needed, because findViewHolderForAdapterPosition returns
        // null for a header that has never been bound.
        scrollToTheEnd();
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        header.findViewById(R.id.recommend_merchants).performClick();
        assertEquals(RecommendShopsActivity.class.getName(), nextStarted());
        header.findViewById(R.id.today_special).performClick();
        assertEquals(PinGroupActivity.class.getName(), nextStarted());
        header.findViewById(R.id.around_picking).performClick();
        assertEquals(AroundPickingActivity.class.getName(), nextStarted());
        header.findViewById(R.id.bargain_for_free).performClick();
        assertEquals(BargainListActivity.class.getName(), nextStarted());
        // This banner opens the same bargain list as the bargain shortcut.
        header.findViewById(R.id.iv_exclusivity).performClick();
        assertEquals(BargainListActivity.class.getName(), nextStarted());
        header.findViewById(R.id.merchants_settled).performClick();
        Intent join = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, join.getAction());
        // Joining as a merchant opens an ACTION_VIEW intent, whose URL path is checked rather than
        // a screen class.
        assertTrue(join.getDataString(), join.getData().getPath().endsWith("/api/Shops/join"));
        home.getView().findViewById(R.id.rl_search_bar).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted());
    }

    @Test
    public void aChosenCityReloadsTheFeedWithItsGoods() {
        // after a second page has loaded
        scrollToTheEnd();
        // A second page is loaded first, so the city reload must replace the list rather than
        // append to it.
        Wait.until(() -> shown().size() > 10);

        home.getView().findViewById(R.id.tv_location).performClick();
        Intent select = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectAddressActivity.class.getName(), select.getComponent().getClassName());
        // A controller is kept rather than only the activity, because its results and finishing
        // state are checked later.
        ActivityController<SelectAddressActivity> address = Robolectric.buildActivity(SelectAddressActivity.class, select).setup();
        address.get().findViewById(R.id.tv_select_city).performClick();
        Intent cities = shadowOf(address.get()).getNextStartedActivity();
        assertEquals(CityListActivity.class.getName(), cities.getComponent().getClassName());
        CityListActivity cityList = Robolectric.buildActivity(CityListActivity.class, cities).setup().get();
        RecyclerView rows = cityList.findViewById(R.id.recyclerView);
        Wait.until(() -> rows.getAdapter().getItemCount() > 0);
        // The city row is found by its label, so the test does not depend on where 宁波市 sits in the
        // list.
        rows.findViewHolderForAdapterPosition(column(rows, R.id.default_item_city_name_tv).indexOf("宁波市")).itemView.performClick();
        // Robolectric does not deliver results between activities, so the city list's result is
        // handed to the address screen by hand.
        shadowOf(address.get()).receiveResult(cities, shadowOf(cityList).getResultCode(), shadowOf(cityList).getResultIntent());
        assertEquals("宁波市", Constants.city);
        // Choosing a city sets Constants.city and makes the address screen finish itself.
        assertTrue(address.get().isFinishing());
        List<String> ningbo = new ArrayList<>();
        for (Store.Goods g : store().goods) {
            // The expected feed is every goods item whose shop's area is the chosen city, in store
            // order.
            if (store().shop(g.shop_id).area.equals("宁波市")) {
                ningbo.add(String.valueOf(g.goods_id));
            }
        }
        // the city's event reloads the feed, then so does the picker's result
        Wait.until(() -> shown().equals(ningbo));

        // The address screen's result now reaches MainActivity and starts a second reload. After
        // its requests settle, the feed must still be exactly the city's goods, neither doubled
        // nor reset to the unfiltered feed.
        shadowOf(main).receiveResult(select, shadowOf(address.get()).getResultCode(), shadowOf(address.get()).getResultIntent());
        Wait.forOpenRequests();
        assertEquals(ningbo, shown());
    }
}

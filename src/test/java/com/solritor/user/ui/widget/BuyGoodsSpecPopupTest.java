/*
 * Goods-page and spec-popup steps shared with other tests (buyFromGoodsPage feeds the WeChat pay
 * tests), plus tests of the popup itself. A step opens the goods page and drains what it started,
 * taps 立即购买 and takes the application's latest popup window. It then lays out the spec list so its
 * rows exist, picks a row, raises the count and confirms. The tests check the stock limits on the
 * count, the extras of the CreateOrderActivity intent, the refusal for a spec with no stock and
 * the redirect to login without a token.
 */
package com.solritor.user.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.ScreenTest;
import com.solritor.user.Wait;
import com.solritor.user.entity.resp.GoodsDetailsResp;
import com.solritor.user.ui.activity.BrowseGoodsDetailsTest;
import com.solritor.user.ui.activity.CreateOrderActivity;
import com.solritor.user.ui.activity.GoodsDetailsActivity;
import com.solritor.user.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BuyGoodsSpecPopupTest extends ScreenTest {

    /** The goods page as the goods grids open it, once its details have arrived. */
    static GoodsDetailsActivity goodsPage(int goodsId) {
        GoodsDetailsActivity page = BrowseGoodsDetailsTest.open(String.valueOf(goodsId));
        // the page asks for location first: that request is not what a test looks for
        while (shadowOf(page).getNextStartedActivity() != null) {
            continue;
        }
        return page;
    }

    /** 立即购买 on the goods page: the spec popup it shows. */
    static View buy(GoodsDetailsActivity page) {
        tap(page.findViewById(R.id.tv_buy));
        // Takes the latest popup window the application has shown, so it must be read right after
        // the tap. Calling buy again yields the new popup, not the old one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static void pickSpec(View popup, int row) {
        RecyclerView specs = popup.findViewById(R.id.recyclerView_spec);
        // The spec list is measured and laid out by hand so that view holders exist.
        // findViewHolderForAdapterPosition returns null for a row without one, and the click then
        // throws. Only rows that fit in the 200 px height get a holder.
        specs.measure(0, 0);
        specs.layout(0, 0, 1080, 200);
        specs.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /** In the spec popup: spec row `row` and `number` pieces. */
    public static void choose(View popup, int row, int number) {
        pickSpec(popup, row);
        // The count starts at one piece, so the loop taps increase number − 1 times: number 2
        // gives one tap, number 1 gives none.
        for (int i = 1; i < number; i++) {
            popup.findViewById(R.id.increase).performClick();
        }
    }

    /** From the goods page: spec row `row`, `number` pieces, confirmed; the intent it starts. */
    public static Intent buyFromGoodsPage(int goodsId, int row, int number) {
        // A non-empty token makes 立即购买 open the popup; with an empty one it leads to login, as the
        // last test shows.
        Constants.TOKEN = "token-user-1";
        GoodsDetailsActivity page = goodsPage(goodsId);
        View popup = buy(page);
        choose(popup, row, number);
        popup.findViewById(R.id.tv_confirm).performClick();
        // This is the CreateOrderActivity intent when the spec had stock. It is null when
        // confirming was refused, as for a spec with no stock.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void thePickedSpecAndAQuantityWithinItsStockOpenTheOrder() {
        // A fresh backend with stock 2 on spec 102, which is popup row 1 (the specs_id checked
        // below). The count's upper limit is therefore reached after one increase.
        BackendServer.fresh().store().goods(1).spec(102).kucun_number = 2;
        Constants.TOKEN = "token-user-1";
        View popup = buy(goodsPage(1));
        pickSpec(popup, 1);
        assertEquals("库存2件", text(popup, R.id.tv_inventory));
        assertEquals("已选：10斤装", text(popup, R.id.tv_goods_selected));
        // Worked limits: the count starts at 1, so reduce is refused at once. The first increase
        // gives 2, which equals the stock, so the second is refused with a toast and the count
        // stays at 2.
        popup.findViewById(R.id.reduce).performClick();
        assertEquals("该宝贝不能减少了哟~", toast());
        popup.findViewById(R.id.increase).performClick();
        popup.findViewById(R.id.increase).performClick();
        assertEquals("该宝贝不能增加了哟~", toast());
        assertEquals("2", text(popup, R.id.goods_num));
        popup.findViewById(R.id.tv_confirm).performClick();

        Intent order = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CreateOrderActivity.class.getName(), order.getComponent().getClassName());
        // Two pieces at the unit price of 75.00 each give the ¥150.0 total on the confirm screen
        // below.
        assertEquals(2, order.getIntExtra("goods_number", 0));
        assertEquals(102, order.getIntExtra("specs_id", 0));
        assertEquals("1", order.getStringExtra("goods_id"));
        assertEquals("75.00", order.getStringExtra("goods_price"));
        assertEquals("绿野生态农场", ((GoodsDetailsResp.DataBean) order.getSerializableExtra("info")).getShops().getShop_name());
        CreateOrderActivity confirm = Robolectric.buildActivity(CreateOrderActivity.class, order).setup().get();
        // Waits for the confirm screen's requests before its texts are read.
        Wait.forOpenRequests();
        assertEquals("规格:10斤装", text(confirm.getWindow().getDecorView(), R.id.tv_goods_spec));
        assertEquals("¥150.0", text(confirm.getWindow().getDecorView(), R.id.tv_goods_total_price));
    }

    @Test
    public void aSpecWithNoStockGivesNotEnoughStock() {
        // A fresh store, in which popup row 2 is a spec with no stock (库存0件 below).
        BackendServer.fresh();
        Constants.TOKEN = "token-user-1";
        GoodsDetailsActivity page = goodsPage(1);
        View popup = buy(page);
        pickSpec(popup, 2);
        assertEquals("库存0件", text(popup, R.id.tv_inventory));
        popup.findViewById(R.id.tv_confirm).performClick();
        assertEquals("库存不足，不能下单", toast());
        // The refused confirm started no activity.
        assertNull(shadowOf(page).getNextStartedActivity());
        // a spec with stock picked after it orders one piece, not none
        popup = buy(page);
        pickSpec(popup, 2);
        pickSpec(popup, 0);
        assertEquals("1", text(popup, R.id.goods_num));
        popup.findViewById(R.id.tv_confirm).performClick();
        assertEquals(1, shadowOf(page).getNextStartedActivity().getIntExtra("goods_number", 0));
    }

    @Test
    public void withoutATokenBuyingLeadsToLogin() {
        // An empty token counts as not logged in.
        Constants.TOKEN = "";
        GoodsDetailsActivity page = goodsPage(1);
        tap(page.findViewById(R.id.tv_buy));
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}

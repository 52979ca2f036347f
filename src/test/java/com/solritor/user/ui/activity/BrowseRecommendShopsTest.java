/*
 * Checks the recommended shops list. All shops of the store appear, in store order. Each row's
 * sold text counts the pieces of the shop's goods as BrowseShopHomePageTest.sold counts them.
 * Tapping the second row starts ShopHomePageActivity with shop_id 2.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.solritor.user.R;
import com.solritor.user.ScreenTest;
import com.solritor.user.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class BrowseRecommendShopsTest extends ScreenTest {

    @Test
    public void listsTheShopsAndOpensOne() {
        RecommendShopsActivity activity = Robolectric.buildActivity(RecommendShopsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Wait.until(() -> list.getAdapter().getItemCount() > 0);

        // every shop of the seed
        assertEquals(List.of("绿野生态农场", "鲜丰果蔬店"), column(list, R.id.tv_shop_name));
        // pieces of their paid orders that were not refunded or cancelled
        List<String> sold = new ArrayList<>();
        for (Store.Shop shop : store().shops) {
            int pieces = 0;
            for (Store.Goods g : store().goods) {
                // Sums sold pieces over the shop's goods; goods selling 3 and 2 pieces give "卖出5件
                // | ".
                pieces += g.shop_id == shop.shop_id ? BrowseShopHomePageTest.sold(g) : 0;
            }
            sold.add("卖出" + pieces + "件 | ");
        }
        assertEquals(sold, column(list, R.id.tv_goods_sold));
        // Position 1 is the second shop in store order, hence shop_id 2 below.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopHomePageActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(2, shop.getIntExtra("shop_id", 0));
    }
}

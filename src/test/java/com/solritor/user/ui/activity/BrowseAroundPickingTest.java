/*
 * Checks the around-picking shop list. Only the store's shops that allow picking are listed.
 * Tapping a row starts ShopHomePageActivity with that shop's shop_id. A second page that failed
 * offline loads on retry, tested through BrowseAllCommentsTest.failedPageShowsOnRetry.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.solritor.user.R;
import com.solritor.user.ScreenTest;
import com.solritor.user.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class BrowseAroundPickingTest extends ScreenTest {

    @Test
    public void listsThePickingShopsAndOpensOne() {
        AroundPickingActivity activity = Robolectric.buildActivity(AroundPickingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Wait.until(() -> list.getAdapter().getItemCount() > 0);

        // of the seed's two shops only 绿野生态农场 lets visitors pick
        assertEquals(List.of("绿野生态农场"), column(list, R.id.tv_shop_name));
        // Position 0 is the only row, so the started shop_id must be 1.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopHomePageActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(1, shop.getIntExtra("shop_id", 0));
    }

    @Test
    public void aPageThatFailedOfflineShowsOnRetry() {
        Store store = BackendServer.fresh().store();
        for (int i = 0; i < 10; i++) {
            // Ten copies of shop 1, made through a Gson round trip so that each is a separate
            // object, get ids 100 to 109. That gives 11 pickable shops, one more than a page of
            // 10, which is why 11 is expected below.
            Store.Shop farm = new Gson().fromJson(new Gson().toJson(store.shop(1)), Store.Shop.class);
            farm.shop_id = 100 + i;
            store.shops.add(farm);
        }
        RecyclerView list = Robolectric.buildActivity(AroundPickingActivity.class).setup().get().findViewById(R.id.recyclerView);
        BrowseAllCommentsTest.failedPageShowsOnRetry(list, 11);
        // Loads a fresh store again, so the added shops don't reach later tests.
        BackendServer.fresh();
    }
}

package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.solritor.user.BrowseBase;
import com.solritor.user.R;
import com.solritor.user.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseRecommendShopsTest extends BrowseBase {

    @Test
    public void listsTheShopsAndOpensOne() {
        RecommendShopsActivity activity = Robolectric.buildActivity(RecommendShopsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Wait.until(() -> list.getAdapter().getItemCount() > 0);

        // every shop of the seed
        assertEquals(List.of("绿野生态农场", "鲜丰果蔬店"), column(list, R.id.tv_shop_name));
        // pieces of their paid orders that were not refunded or cancelled
        assertEquals(List.of("卖出10件 | ", "卖出2件 | "), column(list, R.id.tv_goods_sold));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopHomePageActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(2, shop.getIntExtra("shop_id", 0));
    }
}

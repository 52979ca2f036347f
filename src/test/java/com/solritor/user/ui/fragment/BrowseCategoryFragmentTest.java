/*
 * Walks the category tab of MainActivity from the class list to a search result. The test waits
 * for the left column of classes and the right column of one class's subclasses to fill. It then
 * taps a second class, which swaps the right column, and taps one of its subclasses, which starts
 * SearchResultActivity with that subclass's cate_id. Finally it builds the results screen from
 * that same intent and checks that it lists the subclass's goods. The steps must run in this order
 * because each reads the intent or the views left by the one before.
 */
package com.solritor.user.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.solritor.user.Constants;
import com.solritor.user.MainActivity;
import com.solritor.user.R;
import com.solritor.user.ScreenTest;
import com.solritor.user.Wait;
import com.solritor.user.ui.activity.SearchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseCategoryFragmentTest extends ScreenTest {

    @Test
    public void aSubClassCellListsThatClassesGoods() {
        // The agreement flag is stored before MainActivity is built, so it is already in place
        // when the activity sets up.
        SPUtils.getInstance(Constants.BXUserInfo).put(Constants.AGREE_PERMISSION, true);
        // The tabIndex extra 1 opens MainActivity on the category tab.
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tabIndex", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tab).setup().get();
        RecyclerView left = main.findViewById(R.id.rvLeft);
        RecyclerView right = main.findViewById(R.id.rvRight);
        // Both columns fill from separate asynchronous replies, so the test waits for both before
        // reading either.
        Wait.until(() -> left.getAdapter().getItemCount() > 0 && right.getAdapter().getItemCount() > 0);
        // The first class is shown by default, so the right column starts with its subclasses.
        assertEquals(List.of("水果", "蔬菜", "粮油", "肉禽蛋"), column(left, R.id.tv_left_class));
        assertEquals(List.of("苹果", "柑橘", "草莓"), column(right, R.id.tv_goods_name));

        // Position 1 is the second class, "蔬菜", and the right column is replaced by its two
        // subclasses.
        left.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(List.of("叶菜", "根茎"), column(right, R.id.tv_goods_name));
        right.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The second subclass of that class is cate_id 22.
        assertEquals("22", intent.getStringExtra("cate_id"));

        // The results screen is built from the exact intent the tap started, so its extras are
        // what the app sent.
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        RecyclerView goods = results.findViewById(R.id.recyclerView);
        Wait.until(() -> goods.getAdapter().getItemCount() > 0);
        assertEquals(List.of("高山土豆"), column(goods, R.id.tv_goods_name));
    }
}

/*
 * Checks the all-comments screen reached from goods 1's details. The list must hold as many rows
 * as goods 1 has reviews in the store, and each row shows its rating text, date and image gallery.
 * failedPageShowsOnRetry is shared with other list screens. It waits for a first page of 10 rows,
 * then asserts the row count that afterARetriedPage reports. The paging test enlarges the store so
 * that a second page exists, then loads a fresh backend again for later tests.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.solritor.user.R;
import com.solritor.user.ScreenTest;
import com.solritor.user.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.Store;


@RunWith(RobolectricTestRunner.class)
public class BrowseAllCommentsTest extends ScreenTest {

    @Test
    public void listsTheGoodsReviewsWithTheirGalleries() {
        GoodsDetailsActivity details = BrowseGoodsDetailsTest.open("1");
        details.findViewById(R.id.tv_all_comment).performClick();
        // The intent comes from the click, so the test also checks which screen the link starts.
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(AllCommentsActivity.class.getName(), intent.getComponent().getClassName());

        AllCommentsActivity activity = Robolectric.buildActivity(AllCommentsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Wait.until(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(store().reviews(1).size(), list.getAdapter().getItemCount());

        // RecyclerView creates view holders only after measure and layout. A 1080 by 1920 area
        // leaves room for the first two rows, so findViewHolderForAdapterPosition does not return
        // null for them.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("好评", ((TextView) first.itemView.findViewById(R.id.tv_good_comment)).getText().toString());
        assertEquals("2024-05-05", ((TextView) first.itemView.findViewById(R.id.tv_comment_time)).getText().toString());
        RecyclerView gallery = first.itemView.findViewById(R.id.recyclerView);
        // The first review carries two images, while the second carries none and so has an empty
        // gallery.
        assertEquals(2, gallery.getAdapter().getItemCount());
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals("中评", ((TextView) second.itemView.findViewById(R.id.tv_good_comment)).getText().toString());
        assertEquals(0, ((RecyclerView) second.itemView.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /**
     * Once the list shows its first page of 10, a load-more sent offline fails; retried online, it
     * shows the failed page: the list then holds rows.
     */
    public static void failedPageShowsOnRetry(RecyclerView list, int rows) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The first page holds 10 rows; reaching exactly 10 means it has fully arrived before the
        // next page is tried.
        Wait.until(() -> adapter.getData().size() == 10);
        assertEquals(rows, afterARetriedPage(adapter));
    }

    @Test
    public void aPageThatFailedOfflineShowsOnRetry() {
        Store store = BackendServer.fresh().store();
        for (int i = 0; i < 10; i++) {
            // A Gson round trip gives a separate copy of the first review, so setting review_id
            // leaves the original untouched. Ten copies with ids 100 to 109 push goods 1 past one
            // page of 10.
            Store.Review review = new Gson().fromJson(new Gson().toJson(store.reviews(1).get(0)), Store.Review.class);
            review.review_id = 100 + i;
            store.reviews.add(review);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllCommentsActivity.class).putExtra("goods_id", "1");
        RecyclerView list = Robolectric.buildActivity(AllCommentsActivity.class, intent).setup().get().findViewById(R.id.recyclerView);
        // The expected total is read from the store after the copies are added, i.e. the original
        // reviews plus 10.
        failedPageShowsOnRetry(list, store.reviews(1).size());
        // the seed as loaded for the tests that only read it
        BackendServer.fresh();
    }
}

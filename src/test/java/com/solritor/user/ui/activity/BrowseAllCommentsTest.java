package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solritor.user.R;
import com.solritor.user.ScreenTest;
import com.solritor.user.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class BrowseAllCommentsTest extends ScreenTest {

    @Test
    public void listsTheGoodsReviewsWithTheirGalleries() {
        GoodsDetailsActivity details = BrowseGoodsDetailsTest.open("1");
        details.findViewById(R.id.tv_all_comment).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(AllCommentsActivity.class.getName(), intent.getComponent().getClassName());

        AllCommentsActivity activity = Robolectric.buildActivity(AllCommentsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Wait.until(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(store().reviews(1).size(), list.getAdapter().getItemCount());

        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("好评", ((TextView) first.itemView.findViewById(R.id.tv_good_comment)).getText().toString());
        assertEquals("2024-05-05", ((TextView) first.itemView.findViewById(R.id.tv_comment_time)).getText().toString());
        RecyclerView gallery = first.itemView.findViewById(R.id.recyclerView);
        assertEquals(2, gallery.getAdapter().getItemCount());
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals("中评", ((TextView) second.itemView.findViewById(R.id.tv_good_comment)).getText().toString());
        assertEquals(0, ((RecyclerView) second.itemView.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}

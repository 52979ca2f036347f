/*
 * Opens the list of open groups for goods 1 and checks it against the seed: one group, showing its
 * leader's nickname and how many members it still lacks. Tapping that group must start the group
 * details screen with the same first_id that openGroup(1) finds in the store.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class GroupPinListTest extends GroupViews {

    @Test
    public void listsTheGoodsOpenGroupsAndOpensOne() {
        Constants.TOKEN = "token-user-1";
        Intent intent = new Intent().putExtra("goods_id", "1");
        PinListActivity activity = Robolectric.buildActivity(PinListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The adapter fills only after the list's request returns, so the test waits for a first
        // row before counting.
        Wait.until(() -> list.getAdapter().getItemCount() > 0);

        assertEquals(1, list.getAdapter().getItemCount());
        View group = row(list, 0);
        assertEquals("李晓红", text(group, R.id.tv_nickname));
        assertEquals("还差1人成团", text(group, R.id.tv_pin_desc));
        group.performClick();
        // Robolectric records the activity that was started, so the test can read the Intent
        // without the details screen actually running.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PinGroupDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The first_id extra must match the store's open group, because the details screen loads
        // the group by that id.
        assertEquals(openGroup(1), next.getStringExtra("first_id"));
    }
}

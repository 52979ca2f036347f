package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solritor.user.R;
import com.solritor.user.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupPinDetailsTest extends GroupViews {

    @Test
    public void showsTheLeaderAndTheMembersStillMissing() {
        signIn("token-user-1");
        PinGroupDetailsActivity activity = details(openGroup(1));
        assertEquals(1, store().members(openGroup(1)).size());

        View screen = activity.getWindow().getDecorView();
        assertEquals("还差1人成团", text(screen, R.id.tv_cha));
        assertEquals("￥39.90", text(screen, R.id.tv_price));
        assertTrue(text(screen, R.id.tv_pin_rule).startsWith("2人成团"));
        RecyclerView avatars = activity.findViewById(R.id.recyclerView);
        assertEquals(2, avatars.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(avatars, 0).findViewById(R.id.tv_pin_chief).getVisibility());
        assertEquals(View.INVISIBLE, row(avatars, 1).findViewById(R.id.tv_pin_chief).getVisibility());
    }

    @Test
    public void sharesTheGroupsCardToWeChat() {
        signIn("token-user-1");
        PinGroupDetailsActivity activity = details(openGroup(1));
        Wait.forOpenRequests();

        activity.findViewById(R.id.tv_text).performClick();
        tapInDialog("微信");
        assertTrue(sentToWeChat());
    }
}

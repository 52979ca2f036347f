/*
 * Checks the group details screen against the backend store: the counts and texts for goods 1's
 * open group, sharing that group's card to WeChat, and the spec popup for goods whose specs were
 * cleared. The @Before method reloads the seed before every test, because the last test clears the
 * specs in the shared store. Each test opens the screen through details(), which returns only once
 * the group state is shown.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solritor.user.R;
import com.solritor.user.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class GroupPinDetailsTest extends GroupViews {

    @Before
    public void freshStore() {
        BackendServer.fresh();
    }

    @Test
    public void showsTheLeaderAndTheMembersStillMissing() {
        signIn("token-user-1");
        PinGroupDetailsActivity activity = details(openGroup(1));
        // The seed's open group holds only its leader, which is why the screen reports one member
        // still missing.
        assertEquals(1, store().members(openGroup(1)).size());

        View screen = activity.getWindow().getDecorView();
        assertEquals("还差1人成团", text(screen, R.id.tv_cha));
        assertEquals("￥39.90", text(screen, R.id.tv_price));
        assertTrue(text(screen, R.id.tv_pin_rule).startsWith("2人成团"));
        RecyclerView avatars = activity.findViewById(R.id.recyclerView);
        // There are two avatar slots, one for the leader and one for the missing member. Only the
        // leader's row shows the chief tag, and the other row keeps it INVISIBLE rather than GONE.
        assertEquals(2, avatars.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(avatars, 0).findViewById(R.id.tv_pin_chief).getVisibility());
        assertEquals(View.INVISIBLE, row(avatars, 1).findViewById(R.id.tv_pin_chief).getVisibility());
    }

    @Test
    public void sharesTheGroupsCardToWeChat() {
        signIn("token-user-1");
        PinGroupDetailsActivity activity = details(openGroup(1));
        // The card's request has to finish first; if share is tapped before that, nothing reaches
        // WeChat.
        Wait.forOpenRequests();

        activity.findViewById(R.id.tv_text).performClick();
        tapInDialog("微信");
        assertTrue(sentToWeChat());
    }

    @Test
    public void goodsWithoutSpecsShowAnEmptySpecPopupThatOrdersNothing() {
        // Clears the specs in the store before the screen is built, so the popup receives an empty
        // spec list.
        store().goods(1).specs.clear();
        signIn("token-user-1");
        PinGroupDetailsActivity activity = details(openGroup(1));
        tap(activity.findViewById(R.id.tv_confirm));
        assertEquals(0, ((RecyclerView) popup().findViewById(R.id.recyclerView_spec)).getAdapter().getItemCount());

        // With no spec to draw stock from, the increase is refused with a toast. Confirming then
        // leads to a dialog, and after 好的 the order is refused for lack of stock.
        tap(popup().findViewById(R.id.increase));
        assertEquals("该宝贝不能增加了哟~", toast());
        tap(popup().findViewById(R.id.tv_confirm));
        tapInDialog("好的");
        assertEquals("库存不足，不能下单", toast());
    }
}

/*
 * Covers the group-buy goods list. The first test checks that the list shows exactly the store's
 * goods whose tuan is 1, each with the avatars of its open group's members. It also checks that
 * picking an address in another city reloads the list in a new order and keeps the same count. The
 * second test grows the store past one page to check that a failed second page is asked for again
 * on the retry. A fresh seed is loaded before each test because the second test adds goods to the
 * shared store.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class GroupPinGroupTest extends GroupViews {

    @Before
    public void freshStore() {
        BackendServer.fresh();
    }

    /**
     * Goes through row(), so the row is laid out and bound before its name is read.
     */
    private static String goodsName(RecyclerView list, int position) {
        return text(row(list, position), R.id.tv_goods_name);
    }

    @Test
    public void listsGroupGoodsWithMembersAndReloadsNearThePickedAddress() {
        // Sets only the token held in memory, unlike signIn, which also writes it to the
        // preferences.
        Constants.TOKEN = "token-user-2";
        PinGroupActivity activity = Robolectric.buildActivity(PinGroupActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        Wait.until(() -> adapter.getData().size() > 0);

        // The expected row count is the number of goods in the store with tuan equal to 1.
        long groupGoods = store().goods.stream().filter(g -> g.tuan == 1).count();
        assertEquals(groupGoods, adapter.getData().size());
        assertTrue(goodsName(list, 0).endsWith("红富士苹果"));
        // the seed's open group of goods 1: its leader 李晓红
        RecyclerView members = row(list, 0).findViewById(R.id.rv_group_pic);
        // Only the first row's goods has an open group in the seed, and that group holds just its
        // leader, so the first row shows one avatar and the second row shows none.
        assertEquals(1, members.getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) row(list, 1).findViewById(R.id.rv_group_pic)).getAdapter().getItemCount());

        // Tapping the address starts the address book for a result. pickAddress picks the single
        // entry in 宁波市 and passes the result back, and that triggers the reload.
        activity.findViewById(R.id.tv_address).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // 李晓红's address in Ningbo
        pickAddress(activity, pick, "宁波市");
        // Once the location has moved, the list comes back in a different order with another goods
        // first, so waiting on the first name shows that the reload has landed.
        Wait.until(() -> goodsName(list, 0).endsWith("五常大米"));
        // The picked address's latitude is stored in the static Constants.latitude; the delta of
        // 0.00001 allows for rounding.
        assertEquals(29.8193, Constants.latitude, 0.00001);
        assertEquals(groupGoods, adapter.getData().size());
    }

    @Test
    public void aSecondPageThatFailedIsAskedForAgainOnTheRetry() {
        // 5 group goods and 6 more: a page of 10, then one
        for (int i = 0; i < 6; i++) {
            // Adds the same Goods object six more times; each copy carries the first goods' group
            // flag, so there are 11 group goods, which come as a page of 10 and then a page of
            // one.
            store().goods.add(store().goods.get(0));
        }
        PinGroupActivity activity = Robolectric.buildActivity(PinGroupActivity.class).setup().get();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
        // Exactly 10 rows means only the first page has loaded, so the page that afterARetriedPage
        // fails is the second one.
        Wait.until(() -> adapter.getData().size() == 10);

        assertEquals(11, afterARetriedPage(adapter));
    }
}

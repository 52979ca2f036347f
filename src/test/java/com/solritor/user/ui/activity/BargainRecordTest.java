/*
 * Follows the path from a bargain screen to its cut records. A BargainActivity is built with the
 * extras of a joined bargain, and its record link is tapped. The intent that tap starts is then
 * used to build BargainRecordActivity. The record list is checked against the cuts of bargain 1 in
 * the store, newest first. Constants.TOKEN is set before either screen is built, so both screens
 * send their requests under that token.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class BargainRecordTest extends GroupViews {

    @Test
    public void listsEachCutOfTheBargainLatestFirst() {
        Constants.TOKEN = "token-user-1";
        // BargainActivity with the extras the bargain popups pass after joining
        Intent bargain = new Intent().putExtra("cut_id", "1").putExtra("cut_price", "12.00").putExtra("goods_id", "12")
                .putExtra("goods_pic", "/uploads/goods/12.jpg").putExtra("goods_name", "农家土鸡蛋").putExtra("goods_price", "36.00");
        BargainActivity screen = Robolectric.buildActivity(BargainActivity.class, bargain).setup().get();
        screen.findViewById(R.id.tv_record).performClick();
        // The intent comes from the click rather than being built by hand, so the extras
        // BargainActivity passes on are checked too.
        Intent records = shadowOf(screen).getNextStartedActivity();

        BargainRecordActivity activity = Robolectric.buildActivity(BargainRecordActivity.class, records).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The adapter is read only after it holds data; asserting earlier would see an empty list.
        Wait.until(() -> adapter.getData().size() > 0);

        // The number of rows follows the store, so adding cuts to bargain 1 changes this
        // expectation.
        assertEquals(store().bargain(1).cuts.size(), adapter.getData().size());
        View latest = row(list, 0);
        assertEquals("王小华", text(latest, R.id.tv_nickname));
        assertEquals("砍掉￥12.00", text(latest, R.id.tv_cut_price));
        assertEquals("张小明", text(row(list, 1), R.id.tv_nickname));
    }
}

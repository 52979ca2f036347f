/*
 * Checks the pickup-site list for goods 1 from a fixed location. Sites must be ordered nearest
 * first, and tapping one must finish the screen with CreateOrderPinActivity.RESULT_CODE_SITE and
 * the picked site as the serializable extra siteItem. The location is set in the static Constants
 * fields before the screen is built, and GroupViews resets it after each test.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.Wait;
import com.solritor.user.entity.resp.SiteListResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class GroupSiteListTest extends GroupViews {

    @Test
    public void listsTheGoodsSitesNearestFirstAndReturnsThePickedOne() {
        Constants.TOKEN = "token-user-1";
        // at the user's address in Binjiang, beside 江南大道自提点
        Constants.latitude = 30.2087;
        Constants.longitude = 120.2121;
        Intent intent = new Intent().putExtra("goods_id", "1");
        SiteListActivity activity = Robolectric.buildActivity(SiteListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Wait.until(() -> list.getAdapter().getItemCount() > 0);

        assertEquals("江南大道自提点", text(row(list, 0), R.id.tv_site_name));
        assertEquals("浙江省杭州市滨江区江南大道500号", text(row(list, 0), R.id.tv_site_address));
        assertEquals("文三路自提点", text(row(list, 1), R.id.tv_site_name));
        // Clicking a row ends the screen rather than starting another one, so the result code and
        // result Intent are read from its shadow.
        row(list, 0).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(CreateOrderPinActivity.RESULT_CODE_SITE, shadowOf(activity).getResultCode());
        SiteListResp.DataBean site = (SiteListResp.DataBean) shadowOf(activity).getResultIntent().getSerializableExtra("siteItem");
        // The nearest site, the one shown first, has site_id 2.
        assertEquals(2, site.getSite_id());
    }
}

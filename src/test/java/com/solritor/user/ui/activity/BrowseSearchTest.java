/*
 * Checks the search screen and its results. It covers hot searches, the history kept through
 * SPUtils under Constants.SEARCH_HISTORY, the keyword passed to SearchResultActivity, matching
 * goods, the empty view, and the refusal of a blank keyword. The history is cleared before each
 * test, so what one search stores does not show in the next. searchFor types and submits a
 * keyword; results builds the result screen from the intent that search started.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.google.android.material.internal.FlowLayout;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.ScreenTest;
import com.solritor.user.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseSearchTest extends ScreenTest {

    @Before
    public void noHistory() {
        // Stored as an empty string, so a test expecting "" sees nothing added.
        SPUtils.getInstance(Constants.BXUserInfo).put(Constants.SEARCH_HISTORY, "");
    }

    private static SearchActivity searchFor(String keyword) {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_keyword)).setText(keyword);
        // The search is submitted before returning; callers read the started intent from the
        // activity's shadow.
        search.findViewById(R.id.tv_search).performClick();
        return search;
    }

    private static RecyclerView results(Intent intent) {
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // With BaseQuickAdapter an empty view counts as one item, so this wait also ends when
        // nothing matches.
        Wait.until(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void showsHotSearchesKeepsTheKeywordAndListsTheMatches() {
        SearchActivity search = searchFor("苹果");
        FlowLayout hot = search.findViewById(R.id.fl_hot);
        Wait.until(() -> hot.getChildCount() > 0);
        // the most viewed goods of the seed
        assertEquals("农家土鸡蛋", ((TextView) hot.getChildAt(0)).getText().toString());

        // After one search the stored history is exactly that keyword.
        assertEquals("苹果", SPUtils.getInstance(Constants.BXUserInfo).getString(Constants.SEARCH_HISTORY));
        FlowLayout history = search.findViewById(R.id.fl_history);
        assertEquals("苹果", ((TextView) history.getChildAt(0)).getText().toString());
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals("苹果", intent.getStringExtra("keyword"));

        RecyclerView list = results(intent);
        // Both goods whose names contain the keyword are listed, in this order.
        assertEquals(List.of("拼团免费送货 红富士苹果", "阿克苏冰糖心苹果"), column(list, R.id.tv_goods_name));
    }

    @Test
    public void aSearchWithoutMatchShowsTheEmptyView() {
        SearchActivity search = searchFor("榴莲");
        RecyclerView list = results(shadowOf(search).getNextStartedActivity());
        column(list, R.id.tv_goods_name);
        assertNotNull(withText(list, "暂无数据"));
    }

    @Test
    public void anEmptyKeywordIsRefusedOnTheScreen() {
        // A keyword of spaces is refused like an empty one: no screen starts and the history stays
        // empty.
        SearchActivity search = searchFor("  ");
        assertTrue(toastShown(search, "请输入搜索内容"));
        assertNull(shadowOf(search).getNextStartedActivity());
        assertEquals("", SPUtils.getInstance(Constants.BXUserInfo).getString(Constants.SEARCH_HISTORY));
    }
}

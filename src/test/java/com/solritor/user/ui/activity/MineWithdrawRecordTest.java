/*
 * Checks the withdrawal records screen for user 1: rows come newest first, each row's amount and
 * status text match the store, and a failed later page is asked for again on the retry. records
 * and cell are static so that other tests can open and read the same list. The class does not
 * extend GroupViews, so the test reloads the seed itself.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.ScreenTest;
import com.solritor.user.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MineWithdrawRecordTest extends ScreenTest {

    /** The records as RevenueActivity's 提现记录 opens them, first page loaded. */
    static RecyclerView records() {
        // Builds the screen from a bare Intent, with no extras, waits for its first page, and lays
        // the list out so that its rows are bound.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawRecordActivity.class);
        WithdrawRecordActivity activity = Robolectric.buildActivity(WithdrawRecordActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Wait.until(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static String cell(RecyclerView list, int position, int id) {
        // The position must already be bound by the layout in records(); otherwise the view holder
        // is null.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheUsersWithdrawalsNewestFirstPagedWithTheirStatus() {
        // Starts from the seed, because this class gets no reload from GroupViews.
        BackendServer.fresh();
        Constants.TOKEN = "token-user-1";
        RecyclerView list = records();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The first page for user 1 holds six records.
        assertEquals(6, adapter.getData().size());

        assertEquals("2024-05-07 12:00", cell(list, 0, R.id.tv_time));
        assertEquals("50.00", cell(list, 0, R.id.tv_price));
        assertEquals("提现成功", cell(list, 0, R.id.tv_result));
        assertEquals("30.00", cell(list, 1, R.id.tv_price));
        // The status text shows the record's state: row 0 reads 提现成功, row 1 reads 提现失败 and row 3
        // reads 提现异常.
        assertEquals("提现失败", cell(list, 1, R.id.tv_result));
        assertEquals("20.00", cell(list, 3, R.id.tv_price));
        assertEquals("提现异常", cell(list, 3, R.id.tv_result));

        // a load-more that fails offline is marked failed, and the retry asks for the same page
        assertEquals(7, afterARetriedPage(adapter));
    }
}

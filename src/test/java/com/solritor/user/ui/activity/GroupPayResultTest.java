package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.solritor.user.R;
import com.solritor.user.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupPayResultTest extends GroupViews {

    @Test
    public void aGroupsPaymentResultSharesTheGroupsCard() {
        signIn("token-user-1");
        // as WXPayEntryActivity opens it after a group order's payment
        Intent intent = new Intent().putExtra("payResult", 0).putExtra("type", "pin").putExtra("first_id", openGroup(1));
        PayResultActivity activity = Robolectric.buildActivity(PayResultActivity.class, intent).setup().get();
        Wait.forOpenRequests();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("参团成功", text(list, R.id.tv_pay_result));
        assertEquals("分享拼团", text(list, R.id.jump_order_details));

        tap(list.findViewById(R.id.jump_order_details));
        tapInDialog("微信");
        assertTrue(sentToWeChat());
    }
}

package com.solritor.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.solritor.user.ui.fragment.OrderAllFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrdersMainTabTest extends OrdersScreens {

    @Test
    public void remindingTheSellerFromTheMainScreensOrdersTab() {
        SPUtils.getInstance(Constants.BXUserInfo).put(Constants.AGREE_PERMISSION, true);
        SPUtils.getInstance(Constants.BXUserInfo).put("token", Constants.TOKEN);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tabIndex", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView list = list(main, OrderAllFragment.class);
        assertEquals("待发货", text(row(list, 19), R.id.tv_order_type));

        tap(pagedTo(list, 2), 2, R.id.tv_remind_delivery);
        Wait.until(() -> dialogShows("商家已收到发货提现,尽快安排发货"));
        assertEquals(1, order(2).warned);
        assertEquals(2, order(2).status);
    }
}

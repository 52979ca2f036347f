/*
 * A Robolectric test that the copy button on order 3's details, opened from the 待收货 tab, puts the
 * order number on the system clipboard.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;

import com.solritor.user.OrdersScreens;
import com.solritor.user.R;
import com.solritor.user.ui.fragment.OrderReceiveFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrdersCopyNumberTest extends OrdersScreens {

    @Test
    public void copyingPutsTheOrderNumberOnTheClipboard() {
        OrderDetailsDeliveryActivity details = OrdersDetailsTest.fromTab(3, OrderReceiveFragment.class, 3, OrderDetailsDeliveryActivity.class);
        details.findViewById(R.id.copy_order_no).performClick();
        ClipboardManager clipboard = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("20240505000003", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The second check ties the copied text to the store's code for order 3, not only to a
        // fixed string.
        assertEquals(order(3).code(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}

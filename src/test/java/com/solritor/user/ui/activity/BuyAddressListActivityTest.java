/*
 * Drives the address book screen under Robolectric against a fresh in-process backend store. The
 * tests check that adding, editing and deleting an address reach both the store and the list, that
 * the add dialog refuses bad input, and that each pick mode returns the tapped address the way its
 * caller reads it. The static helpers are shared with other screen tests. open sets the token,
 * starts the screen and waits for its list request. row lays the list out so its rows exist. fill
 * types into the latest dialog and presses its positive button.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.ScreenTest;
import com.solritor.user.Wait;
import com.solritor.user.entity.event.BargainAddressEvent;
import com.solritor.user.entity.resp.AddressListResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class BuyAddressListActivityTest extends ScreenTest {

    /** The address book as its caller starts it, once its list has arrived. */
    static RecyclerView open(Intent intent, int rows) {
        // The token must be set before the activity is built, because setup() runs onCreate, and
        // the list request it sends carries the token.
        Constants.TOKEN = "token-user-1";
        AddressListActivity activity = Robolectric.buildActivity(AddressListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Without this wait the list request may still be open and the count below could read
        // zero.
        Wait.forOpenRequests();
        // Asserting the count here hands callers a list that is already loaded; pass 0 when the
        // user has no addresses.
        assertEquals(rows, rows(list));
        return list;
    }

    /** The addresses listed (BRVAH counts an empty view as an item). */
    static int rows(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    static View row(RecyclerView list, int position) {
        // Robolectric does not lay out views on its own, so the list is measured and laid out in a
        // 1080x1920 box to bind holders. Without this, findViewHolderForAdapterPosition returns
        // null, and it still does for positions off that box.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Fills the add/edit dialog; a null leaves that field as it is. */
    static AlertDialog fill(String name, String phone, String details, Boolean isDefault) {
        // This reads whichever dialog was shown last, so call it only after the click that opens
        // the add or edit dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With details null, only name and phone are written, so the region and details fields
        // keep what the dialog already holds. With details given, the three region fields are set
        // to fixed values first. For example, fill("张大明", null, null, null) changes only the name.
        String[] values = details == null ? new String[] {name, phone} : new String[] {name, phone, "浙江省", "杭州市", "拱墅区", details};
        // The ids line up with the values by index: 0 name, 1 phone, 2 to 4 region, 5 details.
        int[] ids = {R.id.et_name, R.id.et_phone, R.id.et_sheng, R.id.et_shi, R.id.et_qu, R.id.et_details};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                ((EditText) dialog.findViewById(ids[i])).setText(values[i]);
            }
        }
        if (isDefault != null) {
            ((CheckBox) dialog.findViewById(R.id.cb_default)).setChecked(isDefault);
        }
        // The dialog is returned so a test can check that it stayed open after a refusal.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void listsAddsEditsAndDeletesTheUsersAddresses() {
        Store store = BackendServer.fresh().store();
        RecyclerView list = open(new Intent(), 2);
        assertEquals("默认地址", text(row(list, 0), R.id.tv_default));
        assertEquals("设为默认", text(row(list, 1), R.id.tv_default));

        list.getRootView().findViewById(R.id.tv_add).performClick();
        fill("王小丽", "13912345678", "湖墅南路1号", true);
        // The list reloads asynchronously after the add, so the test waits rather than asserting
        // at once.
        Wait.until(() -> rows(list) == 3);
        // The new address is the last entry in the store. It becomes the default, address(1, 1)
        // loses its default flag, and the list then shows the new one first.
        Store.Address added = store.addresses.get(store.addresses.size() - 1);
        assertEquals("湖墅南路1号", added.address_details);
        assertEquals(1, added.address_default);
        assertEquals(0, store.address(1, 1).address_default);
        assertEquals("王小丽", text(row(list, 0), R.id.tv_name));
        assertEquals("浙江省杭州市拱墅区湖墅南路1号", text(row(list, 0), R.id.tv_address));

        // Row 1 now holds the entry store.address(1, 1) returns. Only a name is passed, so its
        // stored details stay as they were.
        row(list, 1).findViewById(R.id.tv_edit).performClick();
        fill("张大明", null, null, null);
        Wait.until(() -> "张大明".equals(text(row(list, 1), R.id.tv_name)));
        assertEquals("张大明", store.address(1, 1).address_name);
        assertEquals("文三路90号1号楼", store.address(1, 1).address_details);

        // Deleting needs the confirmation dialog's positive button. Afterwards the store no longer
        // finds address(1, 2).
        row(list, 2).findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> rows(list) == 2);
        assertNull(store.address(1, 2));
    }

    @Test
    public void anEmptyNameOrABadPhoneIsRefusedOnTheScreen() {
        Store store = BackendServer.fresh().store();
        int before = store.addresses.size();
        RecyclerView list = open(new Intent(), 2);
        list.getRootView().findViewById(R.id.tv_add).performClick();

        // An empty name with otherwise complete fields is refused with a toast.
        AlertDialog dialog = fill("", "13912345678", "湖墅南路1号", false);
        assertEquals("请填写完整的收货信息", toast());
        // A ten-digit phone is refused. Details are null here, so the region and details typed by
        // the previous fill stay in place.
        dialog = fill("王小丽", "1391234567", null, null);
        assertEquals("请输入正确的手机号", toast());
        assertTrue(dialog.isShowing());
        // All requests are waited out before counting, so any address the refusals had sent would
        // show in the store.
        Wait.forOpenRequests();
        assertEquals(before, store.addresses.size());
    }

    public static class Picked {
        AddressListResp.DataBean address;

        @Subscribe
        public void on(BargainAddressEvent event) {
            address = event.address;
        }
    }

    @Test
    public void pickModesHandTheAddressBackAsTheirCallersReadIt() {
        BackendServer.fresh();
        // Flag 0 finishes with result code 11 and puts the tapped item, serialized, under
        // "addressItem". Here row 1 is address_id 2.
        RecyclerView list = open(new Intent().putExtra("bargain_address_flag", 0), 2);
        AddressListActivity activity = (AddressListActivity) list.getContext();
        row(list, 1).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(11, shadowOf(activity).getResultCode());
        AddressListResp.DataBean item = (AddressListResp.DataBean) shadowOf(activity).getResultIntent().getSerializableExtra("addressItem");
        assertEquals(2, item.getAddress_id());
        assertEquals("30.2087", item.getLatitude());

        Picked picked = new Picked();
        // The subscriber is registered before the tap so the event posted during the click reaches
        // it. It is unregistered right after so later tests see no stale subscriber.
        EventBus.getDefault().register(picked);
        list = open(new Intent().putExtra("bargain_address_flag", 2), 2);
        row(list, 0).performClick();
        EventBus.getDefault().unregister(picked);
        assertEquals(1, picked.address.getAddress_id());
        assertTrue(((AddressListActivity) list.getContext()).isFinishing());

        // The site mode with site_id "2" lists one address. Opening the screen in this mode does
        // not finish it.
        list = open(new Intent().putExtra("site_address_flag", 0).putExtra("site_id", "2"), 1);
        assertEquals("浙江省杭州市滨江区江南大道3888号", text(row(list, 0), R.id.tv_address));
        assertFalse(((AddressListActivity) list.getContext()).isFinishing());
    }
}

/*
 * Checks the area picker. It must list every area in the store and finish with RESULT_OK and the
 * tapped area's name under "area_name". A second test checks that a token the backend does not
 * know brings up the re-login dialog, whose button clears the token and starts LoginActivity.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.ScreenTest;
import com.solritor.user.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest extends ScreenTest {

    @Test
    public void listsTheBackendsAreasAndReturnsTheTappedOne() {
        Constants.TOKEN = "token-user-1";
        CityListActivity activity = Robolectric.buildActivity(CityListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The areas arrive asynchronously, so the test waits until the adapter has any.
        Wait.until(() -> list.getAdapter().getItemCount() > 0);

        Store store = store();
        assertEquals(store.areas.size(), list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Position 1 rather than 0 checks that row positions map to store.areas indexes beyond the
        // first entry.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        TextView name = row.itemView.findViewById(R.id.default_item_city_name_tv);
        assertEquals(store.areas.get(1).area_name, name.getText().toString());

        row.itemView.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(store.areas.get(1).area_name, shadowOf(activity).getResultIntent().getStringExtra("area_name"));
    }

    @Test
    public void unknownTokenAsksToLogInAgain() {
        Constants.TOKEN = "no-such-token";
        CityListActivity activity = Robolectric.buildActivity(CityListActivity.class).setup().get();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(Constants.LOGON_FAILURE, message.getText().toString());
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Runs what the dialog's click posted before the token and the next activity are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The stored token is cleared to an empty string.
        assertEquals("", Constants.TOKEN);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}

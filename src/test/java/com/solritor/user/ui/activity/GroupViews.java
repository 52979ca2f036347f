/*
 * Holds the shared setup and view readers for the group-buy tests. Before and after every class
 * the seed is reloaded, and after every test the static location is reset, so no class sees
 * changes left by another. Tests sign in with signIn, open screens through details or pickAddress,
 * find the seed's open group with openGroup, and read bound rows with row and the popup with
 * popup. Every reader lays views out first, because RecyclerView rows exist only after layout.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.solritor.user.ScreenTest;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.Wait;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import backend.Store;

/**
 * The group-buy and bargain tests' common ground: a freshly loaded seed, no sign-in or location
 * left behind, and what they read off the screens.
 */
abstract class GroupViews extends ScreenTest {

    @BeforeClass
    public static void freshBackend() {
        // Reloads the seed before the first test of each class, so a class never sees store
        // changes left by one that ran earlier.
        BackendServer.fresh();
    }

    /** Leaves the seed as loaded for the classes that only read it. */
    @AfterClass
    public static void freshBackendAfter() {
        // Subclasses that reload per test or change the store still leave it as seeded, so the
        // next class that only reads it starts from known data.
        BackendServer.fresh();
    }

    @After
    public void forgetLocation() {
        // Constants.latitude and longitude are static, so a location left set by one test would
        // reorder the distance-based lists in later tests.
        Constants.latitude = 0;
        Constants.longitude = 0;
    }

    /** Signed in as after a sign-in: the token in memory and in the preferences (some screens reload it). */
    static void signIn(String token) {
        Constants.TOKEN = token;
        // The preferences file named by Constants.BXUserInfo holds the token under the key
        // "token", so a screen that reloads the token from there still finds it.
        SPUtils.getInstance(Constants.BXUserInfo).put("token", token);
    }

    /** The content of the popup (spec or bargain) that was shown last. */
    static View popup() {
        // Robolectric's shadow application keeps the popup window shown last; if no popup has been
        // shown, getContentView is called on null.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * The address book as the caller's pick opened it: taps the only address it lists in the
     * city, and hands its result back to the caller when the caller waits for one.
     */
    static void pickAddress(Activity caller, Intent pick, String city) {
        ActivityController<AddressListActivity> opened = Robolectric.buildActivity(AddressListActivity.class, pick);
        // as startActivityForResult opens it (the bargain popups' flag picks alike without one)
        shadowOf(opened.get()).setCallingActivity(caller.getComponentName());
        AddressListActivity book = opened.setup().get();
        RecyclerView addresses = book.findViewById(R.id.recyclerView);
        Wait.until(() -> addresses.getAdapter().getItemCount() > 0);
        // Clicks every row whose address contains the city and counts them; the test fails if
        // there is no match or more than one.
        int found = 0;
        for (int i = 0; i < addresses.getAdapter().getItemCount(); i++) {
            if (((TextView) row(addresses, i).findViewById(R.id.tv_address)).getText().toString().contains(city)) {
                row(addresses, i).performClick();
                found++;
            }
        }
        assertEquals(1, found);
        // Only a caller that started the book for a result gets one. In that case it is delivered
        // to the caller's onActivityResult with the original Intent; otherwise nothing is handed
        // back.
        if (shadowOf(book).getResultIntent() != null) {
            shadowOf(caller).receiveResult(pick, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        }
    }

    /** The first_id of the seed's open group (拼团中) of the goods. */
    static String openGroup(int goodsId) {
        for (Store.Order o : store().orders) {
            // Orders with type 2 are the open groups. A null type is checked first so that
            // unboxing it for the == 2 comparison cannot throw, and the first matching order wins.
            if (o.goods_id == goodsId && o.type != null && o.type == 2) {
                return o.first_id;
            }
        }
        // Fails the test at once when the store has no open group for the goods.
        throw new AssertionError("no open group of goods " + goodsId);
    }

    /** 拼团详情 as the group rows, order rows and goods pages open it, once the group is shown. */
    static PinGroupDetailsActivity details(String firstId) {
        Intent intent = new Intent().putExtra("first_id", firstId);
        PinGroupDetailsActivity activity = Robolectric.buildActivity(PinGroupDetailsActivity.class, intent).setup().get();
        TextView state = activity.findViewById(R.id.tv_cha);
        // The state text starts with 还差 while members are missing and reads 拼团成功 once the group is
        // full; either one means the group's data has been bound.
        Wait.until(() -> state.getText().toString().startsWith("还差") || state.getText().toString().equals("拼团成功"));
        return activity;
    }

    /** A row of a list, laid out tall enough that every row is bound. */
    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out. The
        // 5000-pixel height lets every row of these short lists get a view, so reading any
        // position does not hit null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}

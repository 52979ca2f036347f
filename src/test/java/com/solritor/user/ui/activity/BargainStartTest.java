/*
 * Checks how a bargain is started from two popups: one opened by the goods page's bargain button,
 * one opened from a row of BargainListActivity. It also checks what the store and later screens
 * show afterwards. Each test starts from a fresh backend, signs in, drives the popup, and takes
 * the last entry of store().bargains as the bargain just made. takesPicks tells whether a popup is
 * still registered on the default EventBus through its close button's listener. That registration
 * must end whether the popup goes by an outside touch, by its close button or after a refused
 * confirm. Signing in as another user between steps switches the user whose token later requests
 * carry.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solritor.user.R;
import com.solritor.user.Wait;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import backend.BackendServer;
import backend.Store;

/** Starting a bargain: from a goods page (BargainPopup) or from 我的砍价's list (BargainListPopup). */
@RunWith(RobolectricTestRunner.class)
public class BargainStartTest extends GroupViews {

    @Before
    public void freshStore() {
        // Bargains made by one test would otherwise stay in the store, shifting lastBargain and
        // the count the refusal test compares against.
        BackendServer.fresh();
    }

    private static Store.Bargain lastBargain() {
        // New bargains are appended, so the last element is the newest; on an empty list this
        // throws IndexOutOfBoundsException.
        return store().bargains.get(store().bargains.size() - 1);
    }

    private static ActivityController<BargainListActivity> bargains() {
        // The controller is returned rather than the activity, so a test can pause and resume the
        // list later.
        ActivityController<BargainListActivity> controller = Robolectric.buildActivity(BargainListActivity.class).setup();
        RecyclerView goods = controller.get().findViewById(R.id.recyclerView);
        // Waits for the goods rows so that bargainOn has rows to search.
        Wait.until(() -> ((BaseQuickAdapter<?, ?>) goods.getAdapter()).getData().size() > 0);
        return controller;
    }

    /** 砍价 on the row of the goods in 我的砍价's list, which shows BargainListPopup. */
    private static View bargainOn(BargainListActivity activity, String goodsName) {
        RecyclerView goods = activity.findViewById(R.id.recyclerView);
        // The loop does not stop at the first match: every row whose name equals goodsName is
        // tapped.
        for (int i = 0; i < ((BaseQuickAdapter<?, ?>) goods.getAdapter()).getData().size(); i++) {
            if (text(row(goods, i), R.id.tv_goods_name).equals(goodsName)) {
                tap(row(goods, i).findViewById(R.id.tv_bargain));
            }
        }
        // The popup's fields are filled from a request, so they are read only after open requests
        // are answered.
        Wait.forOpenRequests();
        return popup();
    }

    /** Whether the popup (the listener of its close button) still takes the address book's picks from the bus. */
    private static boolean takesPicks(View popup) {
        // shadowOf exposes the click listener set on the close button; its EventBus registration
        // is what the tests use to see whether the popup still listens for picks.
        return EventBus.getDefault().isRegistered(shadowOf(popup.<View>findViewById(R.id.iv_close_popup)).getOnClickListener());
    }

    @Test
    public void startsFromTheGoodsPageAndAFriendsCutReachesTheRecords() {
        signIn("token-user-1");
        GoodsDetailsActivity goods = BrowseGoodsDetailsTest.open("1");
        tap(goods.findViewById(R.id.tv_bargain));
        Wait.forOpenRequests();
        View touchedOutside = popup();
        // An ACTION_OUTSIDE event dispatched to the popup's root view acts as a touch outside it;
        // afterwards the popup must no longer be registered.
        touchedOutside.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertFalse(takesPicks(touchedOutside));
        // The popup is opened three times because it is dismissed twice, once each way, before the
        // third one is confirmed.
        tap(goods.findViewById(R.id.tv_bargain));
        Wait.forOpenRequests();
        View closed = popup();
        tap(closed.findViewById(R.id.iv_close_popup));
        assertFalse(takesPicks(closed));
        tap(goods.findViewById(R.id.tv_bargain));
        Wait.forOpenRequests();
        View popup = popup();
        assertEquals("张小明", text(popup, R.id.tv_receiver_name));
        tap(popup.findViewById(R.id.tv_confirm));
        Intent started = started(BargainActivity.class);

        Store.Bargain bargain = lastBargain();
        assertEquals(1, bargain.user_id);
        assertEquals(101, bargain.specs_id);
        assertEquals(1, bargain.address_id);
        // compareTo rather than equals, since BigDecimal.equals also compares scale and would tell
        // 13.3 from 13.30.
        assertEquals(0, new BigDecimal("13.30").compareTo(bargain.kan()));
        BargainActivity screen = Robolectric.buildActivity(BargainActivity.class, started).setup().get();
        assertEquals("红富士苹果", text(screen.getWindow().getDecorView(), R.id.tv_goods_name));
        assertEquals("已砍：￥13.30", text(screen.getWindow().getDecorView(), R.id.tv_cut_price));
        // the invitation's card comes from Shops/share; the WeChat app is not here
        tap(screen.findViewById(R.id.tv_invite));
        Wait.until(() -> toast() != null);
        assertEquals("请先安装微信", toast());
        // the goods page now leads to the bargain under way
        GoodsDetailsActivity again = BrowseGoodsDetailsTest.open("1");
        // Opening goods 1 again shows the bargain under way in the same button that started it.
        assertEquals("查看砍价", text(again.getWindow().getDecorView(), R.id.tv_bargain));

        signIn("token-user-2");
        // With type "1" and the new bargain's cut_id, the list screen under token-user-2 opens a
        // dialog; the wait ends once that dialog exists, before switching back to the first user.
        Intent link = new Intent().putExtra("type", "1").putExtra("cut_id", started.getStringExtra("cut_id"));
        Robolectric.buildActivity(BargainListActivity.class, link).setup();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        signIn("token-user-1");
        tap(screen.findViewById(R.id.tv_record));
        BargainRecordActivity records = Robolectric.buildActivity(BargainRecordActivity.class,
                started(BargainRecordActivity.class)).setup().get();
        RecyclerView cuts = records.findViewById(R.id.recyclerView);
        // Two records: the starter's own cut and the one added under token-user-2. The newer one
        // is listed first, so row 0 matches cuts.get(1).
        Wait.until(() -> ((BaseQuickAdapter<?, ?>) cuts.getAdapter()).getData().size() == 2);
        assertEquals("李晓红", text(row(cuts, 0), R.id.tv_nickname));
        assertEquals("砍掉￥" + bargain.cuts.get(1).cut_price, text(row(cuts, 0), R.id.tv_cut_price));
    }

    @Test
    public void startsFromTheListWithAnAddressPickedInTheBook() {
        signIn("token-user-2");
        ActivityController<BargainListActivity> list = bargains();
        BargainListActivity activity = list.get();
        View popup = bargainOn(activity, "红富士苹果");
        // 李晓红's default address, in Ningbo
        assertEquals("浙江省宁波市鄞州区天童南路588号", text(popup, R.id.tv_detailed_address));

        // Tapping the address area must start AddressListActivity with bargain_address_flag 1; the
        // default 0 in getIntExtra makes a missing flag fail.
        tap(popup.findViewById(R.id.const_address));
        Intent pick = started(AddressListActivity.class);
        assertEquals(1, pick.getIntExtra("bargain_address_flag", 0));
        // After the pick the popup's address text changes, which shows the picked address reached
        // the popup.
        pickAddress(activity, pick, "杭州市");
        assertEquals("浙江省杭州市西湖区文三路120号3单元", text(popup, R.id.tv_detailed_address));
        tap(popup.findViewById(R.id.tv_confirm));
        Intent started = started(BargainActivity.class);

        Store.Bargain bargain = lastBargain();
        assertEquals(String.valueOf(bargain.cut_id), started.getStringExtra("cut_id"));
        assertEquals(2, bargain.user_id);
        assertEquals(1, bargain.goods_id);
        // The stored address_id is that of the picked address, not the default shown when the
        // popup opened.
        assertEquals(4, bargain.address_id);
        // A new bargain holds exactly one cut, the starter's.
        assertEquals(1, bargain.cuts.size());

        // back on the list, once its requests are answered, 砍价中 shows the new bargain
        Wait.forOpenRequests();
        // The first wait lets requests still open finish; pause and resume then reload the list,
        // and the second wait lets that reload land before rv_ongoing is read.
        list.pause().resume();
        Wait.forOpenRequests();
        RecyclerView ongoing = activity.findViewById(R.id.rv_ongoing);
        assertEquals(View.VISIBLE, ongoing.getVisibility());
        assertEquals(1, ongoing.getAdapter().getItemCount());
        // The description starts with the first cut's price, e.g. "已砍" + "13.30" + "元" for a cut
        // of 13.30.
        assertTrue(text(row(ongoing, 0), R.id.tv_bargain_desc).startsWith("已砍" + bargain.cuts.get(0).cut_price + "元"));
    }

    @Test
    public void aSecondBargainOnTheSameGoodsIsRefusedWhileOneIsUnderWay() {
        signIn("token-user-1");
        // The count is taken before any tap, so the refused confirm can be shown to add no
        // bargain.
        int bargains = store().bargains.size();
        BargainListActivity list = bargains().get();
        View closed = bargainOn(list, "农家土鸡蛋");
        // The first popup is closed, to check that closing ends its registration, before a second
        // popup on the same goods is confirmed.
        tap(closed.findViewById(R.id.iv_close_popup));
        assertFalse(takesPicks(closed));
        View popup = bargainOn(list, "农家土鸡蛋");
        tap(popup.findViewById(R.id.tv_confirm));
        Wait.until(() -> toast() != null);

        assertEquals("该商品正在砍价中，请勿重复发起", toast());
        assertEquals(bargains, store().bargains.size());
        // A refused confirm must also release the popup from the bus.
        assertFalse(takesPicks(popup));
    }
}

/*
 * WeChat Pay tests run through WXPayEntryActivity. An order for two pieces is submitted with
 * WeChat Pay, and the pay screen finds no WeChat app and finishes. WeChat's answer is then
 * imitated by sending a PayResp bundle through the SDK's MMessageActV2 to that activity, whose
 * started intent opens PayResultActivity. The tests check that only the backend's payment notice
 * marks the order paid (status 1 to 2) and takes the stock, while WeChat's answer decides only the
 * text shown.
 */
package com.solritor.user.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.ScreenTest;
import com.solritor.user.Wait;
import com.solritor.user.ui.activity.BuyCreateOrderActivityTest;
import com.solritor.user.ui.activity.CreateOrderActivity;
import com.solritor.user.ui.activity.PayResultActivity;
import com.solritor.user.ui.widget.BuyGoodsSpecPopupTest;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class BuyWXPayEntryActivityTest extends ScreenTest {

    /** Submits 2 of goods 1's first spec with WeChat Pay; the pay screen finds no WeChat app. */
    private static Store.Order submitWithWeChat(Store store) {
        CreateOrderActivity order = BuyCreateOrderActivityTest.open(BuyGoodsSpecPopupTest.buyFromGoodsPage(1, 0, 2));
        tap(order.findViewById(R.id.check_wx_pay));
        tap(order.findViewById(R.id.tv_submit_order));
        // Submitting goes through the backend, so the pay screen's intent appears only later. peek
        // leaves it queued for the next line to take.
        Wait.until(() -> shadowOf(order).peekNextStartedActivity() != null);
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
        assertEquals("请先安装微信", toast());
        assertTrue(pay.isFinishing());
        // The order just submitted is taken as the last one in the store's list.
        return store.orders.get(store.orders.size() - 1);
    }

    /** WeChat's answer as the WeChat app sends it through the SDK; then the pay result screen it leads to. */
    private static PayResultActivity weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.solritor.user";
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        Application app = RuntimeEnvironment.getApplication();
        // send starts an explicit intent to the target class carrying the bundle. Robolectric
        // records it on the application instead of launching it, so it is taken below and the
        // activity is built from it by hand.
        MMessageActV2.send(app, args);
        Intent fromWeChat = shadowOf(app).getNextStartedActivity();
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get();
        assertTrue(entry.isFinishing());
        Intent result = shadowOf(entry).getNextStartedActivity();
        // A default of 1 matches neither code used here (0 and −2), so a missing extra fails the
        // check.
        assertEquals(errCode, result.getIntExtra("payResult", 1));
        PayResultActivity screen = Robolectric.buildActivity(PayResultActivity.class, result).setup().get();
        Wait.forOpenRequests();
        return screen;
    }

    private static String shown(PayResultActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        // The result list has to be laid out before its rows, and the tv_pay_result inside them,
        // exist to be found.
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.findViewById(R.id.tv_pay_result)).getText().toString();
    }

    @Test
    public void theOrderIsPaidOnlyByTheNoticeAndWeChatsAnswerShowsSuccess() {
        Store store = BackendServer.fresh().store();
        Store.Order order = submitWithWeChat(store);
        assertEquals(1, order.status);
        assertEquals("87.80", order.totalmoney().toPlainString());

        // The backend's payment notice is what pays the order. Status goes from 1 to 2, and spec
        // 101, at popup row 0, loses the 2 pieces, taking its stock from 200 to 198.
        assertTrue(store.payNotice(order.order_id));
        assertEquals(2, order.status);
        assertEquals(198, store.goods(1).spec(101).kucun_number);
        // WeChat's answer arrives after the notice and only decides the text: errCode 0 shows
        // 支付成功.
        assertEquals("支付成功", shown(weChatAnswers(0)));
    }

    @Test
    public void cancellingInWeChatShowsFailureAndLeavesTheOrderUnpaid() {
        Store store = BackendServer.fresh().store();
        Store.Order order = submitWithWeChat(store);
        // −2 is the WeChat SDK's user-cancel code. With no notice sent, the order stays at status
        // 1 and the stock at 200.
        assertEquals("支付失败", shown(weChatAnswers(-2)));
        assertEquals(1, order.status);
        assertEquals(200, store.goods(1).spec(101).kucun_number);
    }
}

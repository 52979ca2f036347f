/*
 * Tests the order confirm screen reached from a goods page. It checks the prices and default
 * address shown, submissions paid by WeChat and by Alipay, and the refusals when the pay type or
 * the address is missing. open is public and static so other tests can reach this screen the same
 * way. lastOrder reads the newest order appended to the store. In the Alipay test,
 * PayTask.lastOrder exposes the order string that was sent, and PayTask.answer sets the result for
 * the next payment.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.ScreenTest;
import com.solritor.user.Wait;
import com.solritor.user.ui.widget.BuyGoodsSpecPopupTest;
import com.solritor.user.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class BuyCreateOrderActivityTest extends ScreenTest {

    public static CreateOrderActivity open(Intent intent) {
        Constants.TOKEN = "token-user-1";
        CreateOrderActivity activity = Robolectric.buildActivity(CreateOrderActivity.class, intent).setup().get();
        Wait.forOpenRequests();
        return activity;
    }

    static Store.Order lastOrder(Store store) {
        // This throws if the store holds no orders, so call it only after one was made.
        return store.orders.get(store.orders.size() - 1);
    }

    /** On a phone set to German, whose numbers have a decimal comma. */
    @Test
    @Config(qualifiers = "de")
    public void submitsAnUnpaidOrderToTheDefaultAddressAndHandsItToWeChat() {
        Store store = BackendServer.fresh().store();
        // The later assertions show this purchase is spec 101 at 39.90, two pieces.
        CreateOrderActivity activity = open(BuyGoodsSpecPopupTest.buyFromGoodsPage(1, 0, 2));
        View screen = activity.getWindow().getDecorView();
        assertEquals("张小明", text(screen, R.id.tv_user_name));
        assertEquals("浙江省杭州市西湖区文三路90号1号楼", text(screen, R.id.tv_detailed_address));
        // The amounts must still use a decimal point under the German locale: 2 × 39.90 = 79.8 for
        // the goods, plus 8.00 freight, gives 87.8.
        assertEquals("¥79.8", text(screen, R.id.tv_goods_total_price));
        assertEquals("¥8.00", text(screen, R.id.tv_freight));
        assertEquals("87.8", text(screen, R.id.tv_total_price));

        int orders = store.orders.size();
        tap(activity.findViewById(R.id.check_wx_pay));
        tap(activity.findViewById(R.id.tv_submit_order));
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Store.Order order = lastOrder(store);
        assertEquals(orders + 1, store.orders.size());
        assertEquals(1, order.user_id);
        assertEquals(1, order.status);
        assertEquals(101, order.specs_id);
        assertEquals(2, order.number);
        // Price and freight are stored as two-decimal strings. totalmoney() gives 2 × 39.90 + 8.00
        // = 87.80.
        assertEquals("39.90", order.price);
        assertEquals("8.00", order.cast);
        assertEquals("87.80", order.totalmoney().toPlainString());
        assertEquals("浙江省杭州市西湖区文三路90号1号楼", order.address);
        assertTrue(order.created > 0);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        // The prepay id is "wx", then the created value, then the order id zero-padded to six
        // digits. For example, created 5 and order 42 give wx5000042.
        assertEquals("wx" + order.created + String.format("%06d", order.order_id), pay.getStringExtra("prepayId"));
        assertFalse(pay.getStringExtra("paySign").isEmpty());
    }

    @Test
    public void alipayGetsAnOrderStringMadeFromTheOrderAndOnlyItsNoticePays() {
        Store store = BackendServer.fresh().store();
        CreateOrderActivity activity = open(BuyGoodsSpecPopupTest.buyFromGoodsPage(1, 1, 2));
        tap(activity.findViewById(R.id.check_alipay));
        tap(activity.findViewById(R.id.tv_submit_order));
        // The order string is URL-encoded. Waiting for a total_amount of 150.00 makes sure the
        // string for this purchase was sent.
        Wait.until(() -> PayTask.lastOrder() != null && PayTask.lastOrder().contains("total_amount%22%3A%22150.00"));
        // Runs what was posted to the main looper, so the screen has handled the payment outcome
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Store.Order unpaid = lastOrder(store);
        assertEquals(1, unpaid.status);
        assertEquals("0.00", unpaid.cast);
        // Until Alipay answers success, the screen stays open and the order stays unpaid.
        assertFalse(activity.isFinishing());

        // With 9000 answered, submitting again makes a newer order and finishes the screen. Its
        // status is still 1, because the SDK's answer alone does not mark it paid.
        PayTask.answer("9000");
        tap(activity.findViewById(R.id.tv_submit_order));
        Wait.until(activity::isFinishing);
        assertEquals(1, lastOrder(store).status);
        assertTrue(lastOrder(store).order_id > unpaid.order_id);
    }

    @Test
    public void aPayTypeAndAnAddressAreRequiredAndTheAddressBookGivesOne() {
        Store store = BackendServer.fresh().store();
        // Removing all of user 1's addresses makes the screen show its fill-address block instead
        // of an address.
        store.addresses.removeIf(a -> a.user_id == 1);
        int orders = store.orders.size();
        CreateOrderActivity activity = open(BuyGoodsSpecPopupTest.buyFromGoodsPage(1, 0, 2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.const_fill_address).getVisibility());

        // The pay type is checked before the address, so the first tap gets the pay-type toast.
        tap(activity.findViewById(R.id.tv_submit_order));
        assertEquals("请选择支付方式", toast());
        tap(activity.findViewById(R.id.check_wx_pay));
        tap(activity.findViewById(R.id.tv_submit_order));
        assertEquals("请输入收货地址", toast());
        // Waiting out all requests before counting confirms that neither refusal created an order.
        Wait.forOpenRequests();
        assertEquals(orders, store.orders.size());

        tap(activity.findViewById(R.id.const_fill_address));
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals(0, book.getIntExtra("bargain_address_flag", -1));
        // The book opens empty because every address was removed above.
        RecyclerView list = BuyAddressListActivityTest.open(book, 0);
        list.getRootView().findViewById(R.id.tv_add).performClick();
        BuyAddressListActivityTest.fill("王小丽", "13912345678", "湖墅南路1号", true);
        Wait.until(() -> BuyAddressListActivityTest.rows(list) == 1);
        BuyAddressListActivityTest.row(list, 0).performClick();
        AddressListActivity picker = (AddressListActivity) list.getContext();
        // Robolectric does not pass results between activities by itself, so the picker's result
        // code and intent are delivered by hand. The looper is then idled so the screen handles
        // them.
        shadowOf(activity).receiveResult(book, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("王小丽", text(activity.getWindow().getDecorView(), R.id.tv_user_name));

        tap(activity.findViewById(R.id.tv_submit_order));
        Wait.until(() -> store.orders.size() == orders + 1);
        assertEquals("浙江省杭州市拱墅区湖墅南路1号", lastOrder(store).address);
        assertEquals("王小丽", lastOrder(store).receiver);
        assertEquals("87.80", lastOrder(store).totalmoney().toPlainString());
    }
}

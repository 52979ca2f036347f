/*
 * Tests the 再来一单 screen. It is opened with the extras an order row passes, must make a new unpaid
 * order with the same goods, spec and count, and must charge the total its 合计 shows. open builds
 * that intent from an existing store order and waits for the address request. submit pays with
 * WeChat and returns the index where the new order lands in store.orders. buyAgain runs both for
 * one order id. A second test removes every default address, so the address block must open the
 * address book.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.solritor.user.Constants;
import com.solritor.user.OrdersScreens;
import com.solritor.user.R;
import com.solritor.user.ScreenTest;
import com.solritor.user.Wait;
import com.solritor.user.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class BuyCreateOneMoreOrderActivityTest extends ScreenTest {

    @Test
    public void buyingAgainMakesANewUnpaidOrderForTheSameGoodsAndSpec() {
        BackendServer.fresh();
        // 2 reaches the shop's free total, 5 and 8 pay its freight, 13's shop sends free
        for (int id : new int[] {2, 5, 8, 13}) {
            // Each call opens its own activity against the same store. Orders accumulate, which is
            // why submit counts them fresh every time.
            buyAgain(id);
        }
    }

    @Test
    public void withoutADefaultAddressTheAddressBlockOpensTheBook() {
        Store store = BackendServer.fresh().store();
        // With no address flagged default, the shipment address block is the way to choose one.
        store.addresses.forEach(a -> a.address_default = 0);
        CreateOneMoreOrderActivity activity = open(OrdersScreens.order(2));
        View block = activity.findViewById(R.id.const_shipment_address);
        assertEquals(View.VISIBLE, block.getVisibility());

        tap(block);
        GroupViews.pickAddress(activity, started(AddressListActivity.class), "滨江区");
        // The submitted order carries the address picked in the book, not the old order's address.
        assertEquals("浙江省杭州市滨江区江南大道3888号", store.orders.get(submit(activity)).address);
    }

    /** 再来一单 of the order, as an order row's button opens it, once its address request has ended. */
    private static CreateOneMoreOrderActivity open(Store.Order old) {
        Store store = store();
        // The old order holds only ids, so the shop, goods and spec names passed as extras are
        // looked up in the store.
        Store.Goods goods = store.goods(old.goods_id);
        // the extras an order row's 再来一单 passes (OrderAllFragment)
        Intent intent = new Intent()
                .putExtra("specs_id", String.valueOf(old.specs_id))
                .putExtra("goods_id", String.valueOf(old.goods_id))
                .putExtra("order_id", String.valueOf(old.order_id))
                .putExtra("shop_name", store.shop(old.shop_id).shop_name)
                .putExtra("goods_name", goods.goods_name)
                .putExtra("specs_name", goods.spec(old.specs_id).specs_name)
                .putExtra("pic", goods.pic)
                .putExtra("number", String.valueOf(old.number))
                .putExtra("price", old.price)
                .putExtra("address", old.address)
                .putExtra("phone", old.phone)
                .putExtra("nickname", old.receiver)
                .putExtra("cast", old.cast);
        // The token must be set before setup(), because onCreate sends the address request with
        // it.
        Constants.TOKEN = "token-user-1";
        CreateOneMoreOrderActivity activity = Robolectric.buildActivity(CreateOneMoreOrderActivity.class, intent).setup().get();
        Wait.forOpenRequests();
        return activity;
    }

    /** 提交订单 with WeChat, once the pay screen was started: the number of orders before it. */
    private static int submit(CreateOneMoreOrderActivity activity) {
        // The new order is appended, so the count before submitting is its index. For example, 20
        // orders before means the new one is orders.get(20).
        int orders = store().orders.size();
        tap(activity.findViewById(R.id.check_wx_pay));
        tap(activity.findViewById(R.id.tv_submit_order));
        // peek leaves the started intent in place. getNextStartedActivity on the next line takes
        // it.
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(WXPayEntryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(orders + 1, store().orders.size());
        return orders;
    }

    /** 再来一单 of the user's order, submitted with WeChat: a new unpaid order charged what 合计 showed. */
    private static void buyAgain(int orderId) {
        Store store = store();
        Store.Order old = OrdersScreens.order(orderId);
        CreateOneMoreOrderActivity activity = open(old);
        View screen = activity.getWindow().getDecorView();
        assertEquals("张小明", text(screen, R.id.tv_user_name));

        Store.Order again = store.orders.get(submit(activity));
        // Status 1 is the state a freshly submitted, not yet paid order has in these tests.
        assertEquals(1, again.status);
        assertEquals(old.goods_id, again.goods_id);
        assertEquals(old.specs_id, again.specs_id);
        assertEquals(old.number, again.number);
        // compareTo ignores scale, so a total stored as 87.80 matches one shown as 87.8. The
        // message names the order id, so a failure shows which of the four cases broke.
        assertEquals("order " + orderId, 0, again.totalmoney().compareTo(new BigDecimal(text(screen, R.id.tv_total_price))));
    }
}

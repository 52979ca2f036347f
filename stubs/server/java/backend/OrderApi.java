// Stands in for the app's backend: the user's orders.
package backend;

import backend.BackendServer.Auth;
import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.Store.Goods;
import backend.Store.Order;
import backend.Store.Shop;
import backend.Store.Spec;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class OrderApi {

    /** An unpaid order may be paid within this many seconds of its creation. */
    static final long PAY_SECONDS = 30 * 60;

    static void register(BackendServer server) {
        Store store = server.store();
        server.on("Site/order_all", Auth.REQUIRED, call -> orderAll(store, call));
    }

    /** The list filter `type`: "0" all, "1" to pay, "2" to ship, "3" to receive, "4" to evaluate, "5" after-sales. */
    static boolean inList(Order o, String type) {
        switch (type == null ? "0" : type) {
            case "1":
            case "2":
            case "3":
            case "4":
                return o.status == Integer.parseInt(type);
            case "5":
                return o.status == 6 || o.status == 7 || (o.status >= 9 && o.status <= 14);
            default:
                return true;
        }
    }

    private static Reply orderAll(Store store, Call call) {
        String type = call.str("type");
        List<Order> found = new ArrayList<>();
        for (Order o : store.orders) {
            if (o.user_id == call.user.user_id && inList(o, type)) {
                found.add(o);
            }
        }
        found.sort(Comparator.comparingLong((Order o) -> o.created).thenComparingInt(o -> o.order_id).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Order o : Store.page(found, call.num("page", 1), call.num("page_num", 10))) {
            rows.add(orderRow(store, o));
        }
        return Reply.ok(rows);
    }

    private static Map<String, Object> orderRow(Store store, Order o) {
        Goods goods = store.goods(o.goods_id);
        Shop shop = store.shop(o.shop_id);
        Spec spec = goods == null ? null : goods.spec(o.specs_id);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("order_id", o.order_id);
        row.put("status", o.status);
        row.put("type", o.type);
        row.put("first_id", o.first_id);
        row.put("shop_id", o.shop_id);
        row.put("shop_name", shop == null ? "" : shop.shop_name);
        row.put("goods_id", o.goods_id);
        row.put("goods_name", goods == null ? "" : goods.goods_name);
        row.put("pic", goods == null ? "" : goods.pic);
        row.put("specs_id", o.specs_id);
        row.put("specs_name", spec == null ? "" : spec.specs_name);
        row.put("number", o.number);
        row.put("price", o.price);
        row.put("money", Store.money(o.money()));
        row.put("cast", o.cast);
        row.put("totalmoney", Store.money(o.totalmoney()));
        if (o.status == 7 || o.status == 11) {
            row.put("refund", Store.money(o.totalmoney()));
        }
        row.put("date", o.status == 1 ? Math.max(0, o.created + PAY_SECONDS - System.currentTimeMillis() / 1000) : 0);
        row.put("receiver", o.receiver);
        row.put("phone", o.phone);
        row.put("address", o.address);
        return row;
    }
}

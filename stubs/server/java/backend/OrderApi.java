// Stands in for the app's backend: the user's orders.
package backend;

import backend.BackendServer.Auth;
import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.Store.Address;
import backend.Store.Goods;
import backend.Store.Order;
import backend.Store.Shop;
import backend.Store.Spec;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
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
        server.on("Site/send_order", Auth.REQUIRED, call -> sendOrder(store, call));
    }

    /** Seconds left to pay an unpaid order (the lists' `date`, the details' `only_time`); 0 otherwise. */
    static long payCountdown(Order o) {
        return o.status == 1 ? Math.max(0, o.created + PAY_SECONDS - System.currentTimeMillis() / 1000) : 0;
    }

    /**
     * Creates the user's unpaid order for a spec of goods, sent to one of the user's addresses,
     * at the spec's price; freight as the confirm screen reckons it (none from the shop's `free`
     * total on). Answers the pay parameters for `type` 1 (WeChat) or 2 (Alipay).
     */
    private static Reply sendOrder(Store store, Call call) throws Exception {
        String type = call.str("type");
        if (!"1".equals(type) && !"2".equals(type)) {
            return new Reply(0, "请选择支付方式", null);
        }
        Goods goods = store.goods(call.num("goods_id", 0));
        Spec spec = goods == null ? null : goods.spec(call.num("specs_id", 0));
        if (spec == null) {
            return new Reply(0, "该商品规格不存在", null);
        }
        int number = call.num("number", 0);
        if (number < 1) {
            return new Reply(0, "购买数量有误", null);
        }
        if (number > spec.kucun_number) {
            return new Reply(0, "库存不足", null);
        }
        Address address = store.address(call.user.user_id, call.num("address_id", 0));
        if (address == null) {
            return new Reply(0, "请选择收货地址", null);
        }
        Order o = store.newOrder(call.user.user_id, goods, spec, number, address);
        o.price = spec.price;
        Shop shop = store.shop(goods.shop_id);
        o.cast = shop == null || o.money().compareTo(new BigDecimal(shop.free)) >= 0 ? "0.00" : shop.cast;
        o.status = 1;
        String refused = GroupApi.groupOrder(store, call, o, address);
        if (refused != null) {
            return new Reply(0, refused, null);
        }
        store.orders.add(o);
        return payReply(store, o, type);
    }

    /**
     * The pay parameters for an unpaid order, made from it: WeChat's prepay fields (`type` 1) or
     * an Alipay order string (2), under `data.data`, with the order's `first_id` beside them.
     */
    static Reply payReply(Store store, Order o, String type) throws Exception {
        String tradeNo = o.created + String.format("%06d", o.order_id);
        Goods goods = store.goods(o.goods_id);
        Map<String, Object> pay = new LinkedHashMap<>();
        if ("1".equals(type)) {
            pay.put("noncestr", Long.toHexString(System.nanoTime()));
            pay.put("packageValue", "Sign=WXPay");
            pay.put("partnerid", String.valueOf(o.shop_id));
            pay.put("prepayid", "wx" + tradeNo);
            pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            pay.put("paySign", md5(pay.toString()));
        } else {
            Map<String, String> biz = new LinkedHashMap<>();
            biz.put("out_trade_no", tradeNo);
            biz.put("total_amount", Store.money(o.totalmoney()));
            biz.put("subject", goods == null ? "" : goods.goods_name);
            String content = "biz_content=" + URLEncoder.encode(new Gson().toJson(biz), StandardCharsets.UTF_8)
                    + "&method=alipay.trade.app.pay&timestamp=" + (System.currentTimeMillis() / 1000);
            pay.put("data", content + "&sign=" + md5(content));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_id", o.order_id);
        data.put("first_id", o.first_id);
        data.put("data", pay);
        return Reply.ok(data);
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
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
        row.put("date", payCountdown(o));
        row.put("receiver", o.receiver);
        row.put("phone", o.phone);
        row.put("address", o.address);
        return row;
    }
}

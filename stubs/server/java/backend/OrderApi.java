// Stands in for the app's backend: the user's orders.
package backend;

import backend.BackendServer.Auth;
import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.Store.Address;
import backend.Store.Goods;
import backend.Store.Order;
import backend.Store.Review;
import backend.Store.Shop;
import backend.Store.Spec;
import backend.Store.Trace;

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

/**
 * Order calls are answered from the shared store. For payment, payReply shapes its answer like
 * WeChat Pay and Alipay app payment parameters but builds them locally and calls neither service,
 * whereas WeChat Pay issues the prepay id itself and Alipay expects order strings signed with the
 * app's own RSA key.
 */
class OrderApi {

    /** An unpaid order may be paid within this many seconds of its creation. */
    static final long PAY_SECONDS = 30 * 60;

    static void register(BackendServer server) {
        Store store = server.store();
        server.on("Site/order_all", Auth.REQUIRED, call -> orderAll(store, call));
        server.on("User.Lists/order_detail", Auth.REQUIRED, call -> orderDetail(store, call));
        server.on("User.Lists/out_order", Auth.REQUIRED, call -> cancel(store, call));
        server.on("User.Lists/warn", Auth.REQUIRED, call -> warn(store, call));
        server.on("User.Lists/quren_order", Auth.REQUIRED, call -> confirm(store, call));
        server.on("User.Lists/appeal_order", Auth.REQUIRED, call -> appeal(store, call));
        server.on("User.Lists/express_api", Auth.REQUIRED, call -> expressInfo(store, call));
        server.on("User.Lists/get_express", Auth.REQUIRED, call -> Reply.ok(store.expresses));
        server.on("User.Lists/express", Auth.REQUIRED, call -> returnWaybill(store, call));
        server.on("User.Lists/add_assess", Auth.REQUIRED, call -> addAssess(store, call));
        server.on("Site/send_order", Auth.REQUIRED, call -> sendOrder(store, call));
        server.on("Site/pay", Auth.REQUIRED, call -> pay(store, call));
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

    /** Pays an unpaid order again, within its time: the same pay parameters as send_order. */
    private static Reply pay(Store store, Call call) throws Exception {
        String type = call.str("type");
        if (!"1".equals(type) && !"2".equals(type)) {
            return new Reply(0, "请选择支付方式", null);
        }
        Order o = own(store, call);
        if (o == null) {
            return noOrder();
        }
        if (o.status != 1) {
            return new Reply(0, "该订单不是待付款订单", null);
        }
        if (payCountdown(o) == 0) {
            return new Reply(0, "订单已超时，请重新下单", null);
        }
        return payReply(store, o, type);
    }

    /**
     * The pay parameters for an unpaid order, made from it: WeChat's prepay fields (`type` 1) or
     * an Alipay order string (2), under `data.data`, with the order's `first_id` beside them.
     */
    static Reply payReply(Store store, Order o, String type) throws Exception {
        String tradeNo = o.created + String.format("%06d", o.order_id);
        o.paytype = type;
        Goods goods = store.goods(o.goods_id);
        Map<String, Object> pay = new LinkedHashMap<>();
        if ("1".equals(type)) {
            pay.put("noncestr", Long.toHexString(System.nanoTime()));
            pay.put("packageValue", "Sign=WXPay");
            // WeChat Pay expects partnerid to be the merchant number it assigned and prepayid to
            // come from its unified-order call; this stub puts the shop id there and "wx" followed
            // by the local trade number.
            pay.put("partnerid", String.valueOf(o.shop_id));
            pay.put("prepayid", "wx" + tradeNo);
            pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // WeChat Pay checks paySign as a signature over the sorted key=value fields, appid
            // among them, joined with the merchant key; this stub takes an uppercase MD5 of the
            // map's toString text with no key, so WeChat would not accept it.
            pay.put("paySign", md5(pay.toString()));
        } else {
            Map<String, String> biz = new LinkedHashMap<>();
            biz.put("out_trade_no", tradeNo);
            biz.put("total_amount", Store.money(o.totalmoney()));
            biz.put("subject", goods == null ? "" : goods.goods_name);
            String content = "biz_content=" + URLEncoder.encode(new Gson().toJson(biz), StandardCharsets.UTF_8)
                    + "&method=alipay.trade.app.pay&timestamp=" + (System.currentTimeMillis() / 1000);
            // Alipay's app payment string also carries app_id, charset, sign_type and version and
            // is signed with the app's RSA or RSA2 private key; this stub appends an MD5 hex of
            // the text as sign, which Alipay would not verify.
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

    /** The caller's order named by `order_id`, or null. */
    static Order own(Store store, Call call) {
        int orderId = call.num("order_id", 0);
        for (Order o : store.orders) {
            if (o.order_id == orderId && o.user_id == call.user.user_id) {
                return o;
            }
        }
        return null;
    }

    static Reply noOrder() {
        return new Reply(0, "订单不存在", null);
    }

    private static Reply orderDetail(Store store, Call call) {
        Order o = own(store, call);
        if (o == null) {
            return noOrder();
        }
        Map<String, Object> order = orderRow(store, o);
        Shop shop = store.shop(o.shop_id);
        order.put("shop_phone", shop == null ? "" : shop.phone);
        order.put("code", o.code());
        order.put("date", Store.time(o.created));
        order.put("pay_date", Store.time(o.paid));
        order.put("send_date", Store.time(o.sent));
        order.put("paymentmethod", o.paid == 0 ? "未支付" : "1".equals(o.paytype) ? "微信支付" : "支付宝支付");
        order.put("only_time", onlyTime(o));
        order.put("title", TITLES[o.status]);
        order.put("wenben", TEXTS[o.status]);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order", order);
        data.put("express", express(o));
        return Reply.ok(data);
    }

    /** A receipt is confirmed by itself this long after shipping. */
    static final long RECEIVE_SECONDS = 10 * 24 * 3600;

    /** Seconds left to pay (status 1) or before receipt confirms itself (status 3); 0 otherwise. */
    private static long onlyTime(Order o) {
        return o.status == 3 ? Math.max(0, o.sent + RECEIVE_SECONDS - System.currentTimeMillis() / 1000) : payCountdown(o);
    }

    /** Status titles and texts by status 1..14; "0000" stands for the time left (only_time). */
    private static final String[] TITLES = {"", "等待买家付款", "等待卖家发货", "卖家已发货", "待评价", "订单已取消",
            "申请退货", "已退款", "订单完成", "输入退货单号", "退货中", "完成退货", "申请退款中", "拒绝退款", "拒绝退货"};
    private static final String[] TEXTS = {"", "超时未付款订单将自动取消，剩余0000", "商家正在备货，请耐心等待",
            "还剩0000自动确认收货", "交易成功，快去评价吧", "订单已取消，欢迎再次选购", "等待商家处理退货申请",
            "退款已原路退回", "感谢您的购买，欢迎再次光临", "商家已同意退货，请寄回商品并填写退货单号",
            "商家收到退货后将为您退款", "退货完成，退款已原路退回", "等待商家处理退款申请", "商家拒绝了您的退款申请",
            "商家拒绝了您的退货申请"};

    /** The seller's courier, waybill and traces, newest first. */
    private static Map<String, Object> express(Order o) {
        List<Trace> traces = new ArrayList<>(o.traces);
        traces.sort(Comparator.comparing((Trace t) -> t.AcceptTime).reversed());
        Map<String, Object> express = new LinkedHashMap<>();
        express.put("express_name", o.express_name == null ? "" : o.express_name);
        express.put("express_no", o.express_no == null ? "" : o.express_no);
        express.put("traces", traces);
        return express;
    }

    private static Reply expressInfo(Store store, Call call) {
        Order o = own(store, call);
        return o == null ? noOrder() : Reply.ok(express(o));
    }

    /** 1 (待付款) becomes 5 (订单已取消). */
    private static Reply cancel(Store store, Call call) {
        Order o = own(store, call);
        if (o == null) {
            return noOrder();
        }
        if (o.status != 1) {
            return new Reply(0, "只有待付款的订单可以取消", null);
        }
        o.status = 5;
        return new Reply(1, "订单已取消", null);
    }

    private static Reply warn(Store store, Call call) {
        Order o = own(store, call);
        if (o == null) {
            return noOrder();
        }
        if (o.status != 2) {
            return new Reply(0, "只有待发货的订单可以提醒发货", null);
        }
        o.warned++;
        return new Reply(1, "已提醒商家发货", null);
    }

    /** 3 (待收货) becomes 4 (待评价). */
    private static Reply confirm(Store store, Call call) {
        Order o = own(store, call);
        if (o == null) {
            return noOrder();
        }
        if (o.status != 3) {
            return new Reply(0, "只有待收货的订单可以确认收货", null);
        }
        o.status = 4;
        return new Reply(1, "已确认收货", null);
    }

    /** 2 (待发货) becomes 12 (申请退款中); shipped or received (3, 4, 8) becomes 6 (申请退货). */
    private static Reply appeal(Store store, Call call) {
        Order o = own(store, call);
        if (o == null) {
            return noOrder();
        }
        String reason = call.str("reason");
        if (reason == null || reason.trim().isEmpty()) {
            return new Reply(0, "请选择退款原因", null);
        }
        if (o.status == 2) {
            o.status = 12;
        } else if (o.status == 3 || o.status == 4 || o.status == 8) {
            o.status = 6;
        } else {
            return new Reply(0, "该订单当前状态不能申请售后", null);
        }
        o.reason = reason;
        o.message = call.str("message");
        return new Reply(1, o.status == 12 ? "退款申请已提交" : "退货申请已提交", null);
    }

    /** The return waybill of a status-9 order; it becomes 10 (退货中). */
    private static Reply returnWaybill(Store store, Call call) {
        Order o = own(store, call);
        if (o == null) {
            return noOrder();
        }
        String no = call.str("express_no");
        if (no == null || no.trim().isEmpty()) {
            return new Reply(0, "请输入快递单号", null);
        }
        Store.Express courier = null;
        for (Store.Express e : store.expresses) {
            if (e.express_code.equals(call.str("express_code"))) {
                courier = e;
            }
        }
        if (courier == null) {
            return new Reply(0, "请选择快递公司", null);
        }
        if (o.status != 9) {
            return new Reply(0, "该订单不需要填写退货单号", null);
        }
        o.return_express_code = courier.express_code;
        o.return_express_name = courier.express_name;
        o.return_express_no = no.trim();
        o.status = 10;
        return new Reply(1, "退货单号已提交", null);
    }

    /** A review of a status-4 order goes under its goods (Shops/get_access lists it); the order becomes 8 (订单完成). */
    private static Reply addAssess(Store store, Call call) {
        Order o = own(store, call);
        if (o == null) {
            return noOrder();
        }
        String message = call.str("message");
        if (message == null || message.trim().isEmpty()) {
            return new Reply(0, "请输入评价内容", null);
        }
        int level = call.num("level", -1);
        if (level < 0 || level > 2) {
            return new Reply(0, "请选择评价等级", null);
        }
        if (o.status != 4) {
            return new Reply(0, "只有待评价的订单可以评价", null);
        }
        Review review = new Review();
        review.review_id = Store.nextId(store.reviews, r -> r.review_id);
        review.goods_id = o.goods_id;
        review.order_id = o.order_id;
        review.user_id = o.user_id;
        review.message = message.trim();
        review.level = level;
        review.gallery = call.str("gallery") == null ? "" : call.str("gallery");
        review.created = System.currentTimeMillis() / 1000;
        store.reviews.add(review);
        o.status = 8;
        return new Reply(1, "评价成功", null);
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

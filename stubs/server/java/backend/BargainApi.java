// Stands in for the app's backend: bargains (砍价), their cuts and the red envelopes they bring.
package backend;

import backend.BackendServer.Auth;
import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.Store.Address;
import backend.Store.Bargain;
import backend.Store.Cut;
import backend.Store.Goods;
import backend.Store.Order;
import backend.Store.Spec;
import backend.Store.User;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class BargainApi {

    /** A bargain may be cut within this many seconds of its start. */
    static final long BARGAIN_SECONDS = 24 * 60 * 60;
    /** The share of each cut that the helper gets as a red envelope. */
    static final BigDecimal ENVELOPE_SHARE = new BigDecimal("0.10");

    static void register(BackendServer server) {
        Store store = server.store();
        server.on("User.Lists/get_join", Auth.OPTIONAL, call -> getJoin(store, call));
        server.on("User.Lists/joining", Auth.REQUIRED, call -> joining(store, call));
        server.on("User.Lists/cat", Auth.REQUIRED, call -> cat(store, call));
        server.on("User.Lists/cat_list", Auth.REQUIRED, call -> catList(store, call));
    }

    static boolean bargainable(Goods g) {
        return "0.00".equals(g.cast);
    }

    static boolean ongoing(Bargain b) {
        return b.order_id == 0 && System.currentTimeMillis() / 1000 < b.created + BARGAIN_SECONDS;
    }

    /** The user's ongoing bargain on the goods, or null. */
    static Bargain ongoing(Store store, User user, Goods goods) {
        for (Bargain b : store.bargains) {
            if (b.user_id == user.user_id && b.goods_id == goods.goods_id && ongoing(b)) {
                return b;
            }
        }
        return null;
    }

    /** list: the goods that can be bargained (paged); arr: the user's ongoing bargains; over: the finished ones. */
    private static Reply getJoin(Store store, Call call) {
        List<Goods> goods = new ArrayList<>();
        for (Goods g : store.goods) {
            if (bargainable(g)) {
                goods.add(g);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Goods g : Store.page(goods, call.num("page", 1), call.num("page_num", 10))) {
            int given = 0;
            for (Bargain b : store.bargains) {
                given += b.goods_id == g.goods_id && b.order_id != 0 ? 1 : 0;
            }
            Spec spec = g.specs.get(0);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("goods_id", String.valueOf(g.goods_id));
            row.put("specs_id", spec.specs_id);
            row.put("goods_name", g.goods_name);
            row.put("specs_name", spec.specs_name);
            row.put("give_num", String.valueOf(given));
            row.put("price", spec.price);
            row.put("pic", g.pic);
            list.add(row);
        }
        List<Map<String, Object>> arr = new ArrayList<>();
        List<Map<String, Object>> over = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        for (Bargain b : store.bargains) {
            if (call.user == null || b.user_id != call.user.user_id) {
                continue;
            }
            Goods g = store.goods(b.goods_id);
            Spec spec = g.spec(b.specs_id);
            Map<String, Object> row = new LinkedHashMap<>();
            if (ongoing(b)) {
                row.put("cut_id", String.valueOf(b.cut_id));
                row.put("specs_id", String.valueOf(b.specs_id));
                row.put("goods_id", String.valueOf(b.goods_id));
                row.put("address_id", String.valueOf(b.address_id));
                row.put("goods_name", g.goods_name);
                row.put("pic", g.pic);
                row.put("kan", Store.money(b.kan()));
                row.put("price", b.price);
                row.put("last_time", b.created + BARGAIN_SECONDS - now);
                arr.add(row);
            } else if (b.order_id != 0) {
                row.put("cut_id", b.cut_id);
                row.put("goods_id", String.valueOf(b.goods_id));
                row.put("goods_name", g.goods_name);
                row.put("specs_name", spec == null ? "" : spec.specs_name);
                row.put("price", b.price);
                row.put("pic", g.pic);
                over.add(row);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("arr", arr);
        data.put("over", over);
        return Reply.ok(data);
    }

    /** Starts the user's bargain on the goods' spec, to be sent to the address, with the user's own first cut. */
    private static Reply joining(Store store, Call call) {
        Goods goods = store.goods(call.num("goods_id", 0));
        if (goods == null || !bargainable(goods)) {
            return new Reply(0, "该商品暂不支持砍价", null);
        }
        Spec spec = goods.spec(call.num("specs_id", 0));
        if (spec == null) {
            return new Reply(0, "请选择商品规格", null);
        }
        Address address = store.address(call.user.user_id, call.num("address_id", 0));
        if (address == null) {
            return new Reply(0, "请选择收货地址", null);
        }
        if (ongoing(store, call.user, goods) != null) {
            return new Reply(0, "该商品正在砍价中，请勿重复发起", null);
        }
        Bargain bargain = new Bargain();
        bargain.cut_id = Store.nextId(store.bargains, b -> b.cut_id);
        bargain.user_id = call.user.user_id;
        bargain.goods_id = goods.goods_id;
        bargain.specs_id = spec.specs_id;
        bargain.address_id = address.address_id;
        bargain.price = spec.price;
        bargain.created = System.currentTimeMillis() / 1000;
        store.bargains.add(bargain);
        Cut cut = cut(store, bargain, call.user);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("cut_id", String.valueOf(bargain.cut_id));
        data.put("cut_price", cut.cut_price);
        return Reply.ok(data);
    }

    /** A friend's cut: once per helper and bargain, while it is ongoing. */
    private static Reply cat(Store store, Call call) {
        Bargain bargain = store.bargain(call.num("cut_id", 0));
        if (bargain == null) {
            return new Reply(0, "砍价不存在", null);
        }
        for (Cut c : bargain.cuts) {
            if (c.user_id == call.user.user_id) {
                return new Reply(0, "您已经砍过一刀了", null);
            }
        }
        if (!ongoing(bargain)) {
            return new Reply(0, "该砍价已结束", null);
        }
        Cut cut = cut(store, bargain, call.user);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("cut_price", cut.cut_price);
        data.put("money", cut.money);
        return Reply.ok(data);
    }

    /**
     * Cuts what remains, shared evenly over the cuts still to come (store.kan_num in all), pays a
     * helper other than the owner a red envelope of a share of it, and when nothing remains gives
     * the owner the goods as a paid order at no charge.
     */
    private static Cut cut(Store store, Bargain bargain, User helper) {
        BigDecimal remaining = new BigDecimal(bargain.price).subtract(bargain.kan());
        int left = Math.max(1, store.kan_num - bargain.cuts.size());
        Cut cut = new Cut();
        cut.user_id = helper.user_id;
        cut.cut_price = Store.money(remaining.divide(BigDecimal.valueOf(left), 2, RoundingMode.HALF_UP));
        // the owner's own first cut brings no red envelope
        BigDecimal share = helper.user_id == bargain.user_id ? BigDecimal.ZERO : ENVELOPE_SHARE;
        cut.money = Store.money(new BigDecimal(cut.cut_price).multiply(share).setScale(2, RoundingMode.DOWN));
        cut.created = System.currentTimeMillis() / 1000;
        bargain.cuts.add(cut);
        helper.money = Store.money(new BigDecimal(helper.money).add(new BigDecimal(cut.money)));
        if (bargain.kan().compareTo(new BigDecimal(bargain.price)) >= 0) {
            bargain.order_id = freeOrder(store, bargain);
        }
        return cut;
    }

    private static int freeOrder(Store store, Bargain bargain) {
        Goods goods = store.goods(bargain.goods_id);
        Address address = store.address(bargain.user_id, bargain.address_id);
        Order order = store.newOrder(bargain.user_id, goods, goods.spec(bargain.specs_id), 1, address);
        order.price = "0.00";
        order.cast = "0.00";
        order.status = 2;
        store.orders.add(order);
        return order.order_id;
    }

    /** The bargain's cuts, latest first: who cut, how much and when. */
    private static Reply catList(Store store, Call call) {
        Bargain bargain = store.bargain(call.num("cut_id", 0));
        if (bargain == null) {
            return new Reply(0, "砍价不存在", null);
        }
        List<Cut> cuts = new ArrayList<>(bargain.cuts);
        Collections.reverse(cuts);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Cut c : Store.page(cuts, call.num("page", 1), call.num("page_num", 10))) {
            User u = store.user(c.user_id);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("pic", u == null ? "" : CatalogApi.absolute(u.pic));
            row.put("mname", u == null ? "" : u.mname);
            row.put("cut_price", c.cut_price);
            row.put("date", Store.MINUTE.format(Instant.ofEpochSecond(c.created)));
            rows.add(row);
        }
        return Reply.ok(rows);
    }
}

// Stands in for the app's backend: shops (home page, following, picking, recommended) and share cards.
package backend;

import backend.BackendServer.Auth;
import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.Store.Category;
import backend.Store.Goods;
import backend.Store.Order;
import backend.Store.Shop;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ShopApi {

    static void register(BackendServer server) {
        Store store = server.store();
        server.on("Shops/shops_home", Auth.OPTIONAL, call -> shopsHome(store, call));
        server.on("shops/shops_collect", Auth.REQUIRED, call -> shopsCollect(store, call));
        server.on("Shops/pick", Auth.OPTIONAL, call -> shopsPage(store, call, true));
        server.on("Shops/shops_list", Auth.OPTIONAL, call -> shopsPage(store, call, false));
        server.on("Shops/share", Auth.OPTIONAL, call -> share(store, call));
    }

    /** Sold pieces: the number of every order of these goods that was paid and kept (to ship, to receive, to review, done). */
    static int sold(Store store, Goods g) {
        int count = 0;
        for (Order o : store.orders) {
            if (o.goods_id == g.goods_id && (o.status >= 2 && o.status <= 4 || o.status == 8)) {
                count += o.number;
            }
        }
        return count;
    }

    /** A shop as the shop lists read it: name, logo, freight, sold pieces and followers. */
    static Map<String, Object> shopRow(Store store, Shop shop) {
        int order = 0;
        for (Goods g : store.goods) {
            if (g.shop_id == shop.shop_id) {
                order += sold(store, g);
            }
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("shop_id", shop.shop_id);
        row.put("shop_name", shop.shop_name);
        row.put("address", shop.address);
        row.put("phone", shop.phone);
        row.put("logo", shop.logo);
        row.put("cast", shop.cast);
        row.put("free", shop.free);
        row.put("order", String.valueOf(order));
        row.put("collect", String.valueOf(store.collectCount("shops", shop.shop_id)));
        return row;
    }

    /**
     * The shop's header, its goods (of class cata_id if given; num_sort or price_sort "1" ascending,
     * "2" descending), paged, and the classes its goods are in.
     */
    private static Reply shopsHome(Store store, Call call) {
        Shop shop = store.shop(call.num("shop_id", 0));
        if (shop == null) {
            return new Reply(0, "店铺不存在", null);
        }
        int cataId = call.num("cata_id", 0);
        List<Goods> goods = new ArrayList<>();
        List<Map<String, Object>> cata = new ArrayList<>();
        for (Goods g : store.goods) {
            if (g.shop_id != shop.shop_id) {
                continue;
            }
            if (cataId == 0 || g.cata_id == cataId) {
                goods.add(g);
            }
            Category c = store.category(g.cata_id);
            if (c != null && cata.stream().noneMatch(row -> row.get("cata_id").equals(c.cata_id))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("cata_id", c.cata_id);
                row.put("class_name", c.class_name);
                cata.add(row);
            }
        }
        Comparator<Goods> order = null;
        String numSort = call.str("num_sort");
        String priceSort = call.str("price_sort");
        if ("1".equals(numSort) || "2".equals(numSort)) {
            order = Comparator.comparingInt(g -> sold(store, g));
            order = "2".equals(numSort) ? order.reversed() : order;
        } else if ("1".equals(priceSort) || "2".equals(priceSort)) {
            order = Comparator.comparing(g -> new BigDecimal(g.price));
            order = "2".equals(priceSort) ? order.reversed() : order;
        }
        if (order != null) {
            goods.sort(order);
        }

        Map<String, Object> shops = shopRow(store, shop);
        shops.put("iscollect", call.user != null && store.collect(call.user.user_id, "shops", shop.shop_id) != null ? 1 : 0);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("shops", shops);
        data.put("goods", CatalogApi.goodsRows(store, Store.page(goods, call.num("page", 1), call.num("page_num", 10))));
        data.put("cata", cata);
        return Reply.ok(data);
    }

    /** Follows the shop `s_id` for the user, or unfollows it if it is followed. */
    private static Reply shopsCollect(Store store, Call call) {
        Shop shop = store.shop(call.num("s_id", 0));
        if (shop == null) {
            return new Reply(0, "店铺不存在", null);
        }
        return Reply.ok(CatalogApi.toggleCollect(store, call.user, "shops", shop.shop_id));
    }

    /** The shops, paged: with pickOnly those where visitors may pick (周边采摘), otherwise all (推荐商家). */
    private static Reply shopsPage(Store store, Call call, boolean pickOnly) {
        List<Shop> found = new ArrayList<>();
        for (Shop shop : store.shops) {
            if (!pickOnly || shop.pick == 1) {
                found.add(shop);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Shop shop : Store.page(found, call.num("page", 1), call.num("page_num", 10))) {
            rows.add(shopRow(store, shop));
        }
        return Reply.ok(rows);
    }

    /** The WeChat card of the goods `goods_id`, or of the shop `shop_id`: a web page (apply 0). */
    private static Reply share(Store store, Call call) {
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("apply", 0);
        Goods g = store.goods(call.num("goods_id", 0));
        Shop shop = g != null ? store.shop(g.shop_id) : store.shop(call.num("shop_id", 0));
        if (shop == null) {
            return new Reply(0, "分享内容不存在", null);
        }
        if (g != null) {
            card.put("url", CatalogApi.HOST + "/share/goods?id=" + g.goods_id);
            card.put("title", g.goods_name);
            card.put("f_title", "￥" + (g.tuan == 1 ? g.tuan_price : g.price) + " · " + shop.shop_name);
            card.put("pic", g.pic.split("\\|")[0]);
        } else {
            card.put("url", CatalogApi.HOST + "/share/shop?id=" + shop.shop_id);
            card.put("title", shop.shop_name);
            card.put("f_title", shop.address);
            card.put("pic", shop.logo);
        }
        return Reply.ok(card);
    }
}

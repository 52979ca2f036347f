// Stands in for the app's backend: areas, the home feed, categories and goods lists.
package backend;

import backend.BackendServer.Auth;
import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.Store.Area;
import backend.Store.Category;
import backend.Store.Goods;
import backend.Store.Shop;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CatalogApi {

    static void register(BackendServer server) {
        Store store = server.store();
        server.on("Shops/area_list2", Auth.OPTIONAL, call -> areaList(store));
        server.on("Site/home", Auth.OPTIONAL, call -> home(store, call));
        server.on("User.Lists/cata_list_class", Auth.OPTIONAL, call -> classList(store, call));
        server.on("User.Lists/cata_list", Auth.OPTIONAL, call -> cataList(store, call));
        server.on("Shops/goods_list", Auth.OPTIONAL, call -> goodsList(store, call));
    }

    private static Reply areaList(Store store) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Area a : store.areas) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("area_id", a.area_id);
            row.put("area_name", a.area_name);
            rows.add(row);
        }
        return Reply.ok(rows);
    }

    /** Goods of the shops in the chosen city (`place`), or all goods when no city is chosen. */
    private static Reply home(Store store, Call call) {
        String place = call.str("place");
        List<Goods> found = new ArrayList<>();
        for (Goods g : store.goods) {
            Shop shop = store.shop(g.shop_id);
            if (place == null || place.isEmpty() || (shop != null && place.equals(shop.area))) {
                found.add(g);
            }
        }
        List<Map<String, Object>> huodong = new ArrayList<>();
        for (Store.Huodong h : store.huodong) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("title", h.title);
            row.put("pic", h.pic);
            huodong.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("huodong", huodong);
        data.put("goods", goodsRows(store, Store.page(found, call.num("page", 1), call.num("page_num", 10))));
        return Reply.ok(data);
    }

    private static Reply classList(Store store, Call call) {
        int pid = call.num("pid", 0);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Category c : store.categories) {
            if (c.pid == pid) {
                rows.add(categoryRow(c));
            }
        }
        return Reply.ok(rows);
    }

    /** cata_id -1: every top-level class with its sub-classes under "class"; otherwise that one class. */
    private static Reply cataList(Store store, Call call) {
        int cataId = call.num("cata_id", -1);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Category top : store.categories) {
            if (top.pid != 0 || (cataId != -1 && top.cata_id != cataId)) {
                continue;
            }
            List<Map<String, Object>> children = new ArrayList<>();
            for (Category c : store.categories) {
                if (c.pid == top.cata_id) {
                    children.add(categoryRow(c));
                }
            }
            Map<String, Object> row = categoryRow(top);
            row.put("class", children);
            rows.add(row);
        }
        return Reply.ok(rows);
    }

    /** With goods_id: the other goods of its category; without: all goods, most clicked first. */
    private static Reply goodsList(Store store, Call call) {
        List<Goods> found = new ArrayList<>();
        String goodsId = call.str("goods_id");
        if (goodsId == null || goodsId.isEmpty()) {
            found.addAll(store.goods);
            found.sort(Comparator.comparingInt((Goods g) -> g.click).reversed());
        } else {
            Goods of = store.goods(call.num("goods_id", 0));
            for (Goods g : store.goods) {
                if (of != null && g.cata_id == of.cata_id && g != of) {
                    found.add(g);
                }
            }
        }
        return Reply.ok(goodsRows(store, Store.page(found, call.num("page", 1), call.num("page_num", 10))));
    }

    private static Map<String, Object> categoryRow(Category c) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("cata_id", c.cata_id);
        row.put("pid", c.pid);
        row.put("class_name", c.class_name);
        row.put("pic", c.pic);
        return row;
    }

    static List<Map<String, Object>> goodsRows(Store store, List<Goods> goods) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Goods g : goods) {
            Shop shop = store.shop(g.shop_id);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("goods_id", g.goods_id);
            row.put("goods_name", g.goods_name);
            row.put("pic", g.pic);
            row.put("tuan", g.tuan);
            row.put("price", g.price);
            row.put("tuan_price", g.tuan_price);
            row.put("cast", g.cast);
            row.put("click", g.click);
            row.put("address", shop == null ? "" : shop.address);
            rows.add(row);
        }
        return rows;
    }
}

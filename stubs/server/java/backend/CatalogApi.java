// Stands in for the app's backend: areas, the home feed, categories, goods lists and goods details.
package backend;

import backend.BackendServer.Auth;
import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.Store.Area;
import backend.Store.Category;
import backend.Store.Collect;
import backend.Store.Goods;
import backend.Store.Order;
import backend.Store.Review;
import backend.Store.Shop;
import backend.Store.Site;
import backend.Store.Spec;
import backend.Store.User;

import java.time.Instant;
import java.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CatalogApi {

    /** the host the backend's images are served from */
    static final String HOST = "https://app.shop.example";
    private static final int HOT_SEARCHES = 6;
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(Store.ZONE);

    static void register(BackendServer server) {
        Store store = server.store();
        server.on("Shops/area_list2", Auth.OPTIONAL, call -> areaList(store));
        server.on("Site/home", Auth.OPTIONAL, call -> home(store, call));
        server.on("User.Lists/cata_list_class", Auth.OPTIONAL, call -> classList(store, call));
        server.on("User.Lists/cata_list", Auth.OPTIONAL, call -> cataList(store, call));
        server.on("Shops/goods_list", Auth.OPTIONAL, call -> goodsList(store, call));
        server.on("Site/goods_detail", Auth.OPTIONAL, call -> goodsDetail(store, call));
        server.on("User.Lists/search_list", Auth.OPTIONAL, call -> searchList(store));
        server.on("Shops/goods_search", Auth.OPTIONAL, call -> goodsSearch(store, call));
        server.on("shops/goods_collect", Auth.REQUIRED, call -> goodsCollect(store, call));
        server.on("Shops/get_access", Auth.OPTIONAL, call -> getAccess(store, call));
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

    /** With goods_id: the other goods of its shop; without: all goods, most clicked first. */
    private static Reply goodsList(Store store, Call call) {
        List<Goods> found = new ArrayList<>();
        String goodsId = call.str("goods_id");
        if (goodsId == null || goodsId.isEmpty()) {
            found.addAll(store.goods);
            found.sort(Comparator.comparingInt((Goods g) -> g.click).reversed());
        } else {
            Goods of = store.goods(call.num("goods_id", 0));
            for (Goods g : store.goods) {
                if (of != null && g.shop_id == of.shop_id && g != of) {
                    found.add(g);
                }
            }
        }
        return Reply.ok(goodsRows(store, Store.page(found, call.num("page", 1), call.num("page_num", 10))));
    }

    /** Hot searches: the names of the most viewed goods. */
    private static Reply searchList(Store store) {
        List<Goods> found = new ArrayList<>(store.goods);
        found.sort(Comparator.comparingInt((Goods g) -> g.click).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Goods g : found.subList(0, Math.min(HOT_SEARCHES, found.size()))) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("name", g.goods_name);
            rows.add(row);
        }
        return Reply.ok(rows);
    }

    /** Goods whose name holds `keyword`, or goods of class `cate_id` (a top-level class takes in its sub-classes), paged. */
    private static Reply goodsSearch(Store store, Call call) {
        String keyword = call.str("keyword");
        int cateId = call.num("cate_id", 0);
        List<Goods> found = new ArrayList<>();
        for (Goods g : store.goods) {
            Category c = store.category(g.cata_id);
            boolean ofClass = c != null && (c.cata_id == cateId || c.pid == cateId);
            if (keyword != null && !keyword.isEmpty() ? g.goods_name.contains(keyword) : cateId != 0 && ofClass) {
                found.add(g);
            }
        }
        return Reply.ok(goodsRows(store, Store.page(found, call.num("page", 1), call.num("page_num", 10))));
    }

    /** The goods with its shop, specs, reviews, open groups and the pick-up site nearest to the user. */
    private static Reply goodsDetail(Store store, Call call) {
        Goods g = store.goods(call.num("goods_id", 0));
        if (g == null || g.specs.isEmpty()) {
            return new Reply(0, "商品不存在或已下架", null);
        }
        Shop shop = store.shop(g.shop_id);
        Map<String, Object> goods = new LinkedHashMap<>();
        goods.put("goods_id", String.valueOf(g.goods_id));
        goods.put("goods_name", g.goods_name);
        goods.put("price", g.price);
        goods.put("tuan", g.tuan);
        goods.put("tuan_price", g.tuan_price);
        goods.put("specs_id", g.specs.get(0).specs_id);
        goods.put("specs_name", g.specs.get(0).specs_name);
        goods.put("cast", g.cast);
        goods.put("out_goods", g.out_goods);
        goods.put("isjoin_cut", call.user != null && BargainApi.ongoing(store, call.user, g) != null ? 1 : 0);
        goods.put("iscollect", call.user != null && store.collect(call.user.user_id, "goods", g.goods_id) != null ? 1 : 0);
        goods.put("pic", g.pic);
        goods.put("imgs", g.imgs);
        goods.put("image1", g.image1);
        goods.put("image2", g.image2);
        goods.put("image3", g.image3);
        goods.put("title1", g.title1);
        goods.put("title2", g.title2);
        goods.put("title3", g.title3);
        goods.put("text1", g.text1);
        goods.put("text2", g.text2);
        goods.put("text3", g.text3);
        goods.put("sale", g.sale);

        Map<String, Object> shops = new LinkedHashMap<>();
        shops.put("shop_id", shop.shop_id);
        shops.put("shop_name", shop.shop_name);
        shops.put("address", shop.address);
        shops.put("phone", shop.phone);
        shops.put("logo", shop.logo);
        shops.put("pick", shop.pick);
        shops.put("cast", shop.cast);
        shops.put("free", shop.free);
        shops.put("shop_wx", shop.shop_wx);

        List<Map<String, Object>> specs = specRows(g);

        List<Review> reviews = store.reviews(g.goods_id);
        List<Map<String, Object>> assess = new ArrayList<>();
        for (Review r : reviews.subList(0, Math.min(1, reviews.size()))) {
            assess.add(reviewRow(store, r));
        }

        int members = 0;
        List<Map<String, Object>> site = new ArrayList<>();
        for (Order leader : GroupApi.openGroups(store, g.goods_id)) {
            site.add(GroupApi.groupRow(store, leader));
            members += store.members(leader.first_id).size();
        }

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("goods", goods);
        data.put("shops", shops);
        data.put("specs", specs);
        data.put("assess_num", reviews.size());
        data.put("assess", assess);
        data.put("tuan_num", members);
        data.put("site", site);
        Site nearest = store.nearestSite(g.shop_id, call.str("latitude"), call.str("longitude"));
        data.put("zhan", nearest == null ? null : String.valueOf(nearest.site_id));
        return Reply.ok(data);
    }

    /** The goods' reviews, newest first, paged. */
    private static Reply getAccess(Store store, Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Review> reviews = store.reviews(call.num("goods_id", 0));
        for (Review r : Store.page(reviews, call.num("page", 1), call.num("page_num", 10))) {
            rows.add(reviewRow(store, r));
        }
        return Reply.ok(rows);
    }

    /** Collects the goods `s_id` for the user, or takes them out of the collection if they are in it. */
    private static Reply goodsCollect(Store store, Call call) {
        Goods g = store.goods(call.num("s_id", 0));
        if (g == null) {
            return new Reply(0, "商品不存在或已下架", null);
        }
        return Reply.ok(toggleCollect(store, call.user, "goods", g.goods_id));
    }

    /** Adds the entry to the user's collections, or removes it if it is there; answers the new `iscollect`. */
    static Map<String, Object> toggleCollect(Store store, User user, String type, int sId) {
        Collect entry = store.collect(user.user_id, type, sId);
        if (entry != null) {
            store.collects.remove(entry);
        } else {
            entry = new Collect();
            entry.user_id = user.user_id;
            entry.type = type;
            entry.s_id = sId;
            store.collects.add(entry);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("iscollect", store.collect(user.user_id, type, sId) != null ? 1 : 0);
        return data;
    }

    /** A review as the screens read it: the reviewer's name and avatar, its date, level, text and gallery. */
    static Map<String, Object> reviewRow(Store store, Review r) {
        User user = store.user(r.user_id);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("mname", user == null ? "" : user.mname);
        row.put("pic", user == null ? "" : absolute(user.pic));
        row.put("message", r.message);
        row.put("level", r.level);
        row.put("date", DATE.format(Instant.ofEpochSecond(r.created)));
        row.put("gallery", r.gallery == null ? "" : r.gallery);
        return row;
    }

    /** An image path as an absolute URL: the screens load avatars and logos as given. */
    static String absolute(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) {
            return path;
        }
        return HOST + path;
    }

    private static Map<String, Object> categoryRow(Category c) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("cata_id", c.cata_id);
        row.put("pid", c.pid);
        row.put("class_name", c.class_name);
        row.put("pic", c.pic);
        return row;
    }

    /** The goods' specs as the spec popups read them. */
    static List<Map<String, Object>> specRows(Goods g) {
        List<Map<String, Object>> specs = new ArrayList<>();
        for (Spec s : g.specs) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("specs_id", s.specs_id);
            row.put("specs_name", s.specs_name);
            row.put("kucun_number", s.kucun_number);
            row.put("price", s.price);
            row.put("tuan_price", s.tuan_price);
            row.put("goods_id", String.valueOf(g.goods_id));
            specs.add(row);
        }
        return specs;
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

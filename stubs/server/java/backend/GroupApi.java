// Stands in for the app's backend: group buys (拼团), their pick-up sites and share cards.
package backend;

import backend.BackendServer.Auth;
import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.Store.Address;
import backend.Store.Goods;
import backend.Store.Order;
import backend.Store.Site;
import backend.Store.Spec;
import backend.Store.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class GroupApi {

    static void register(BackendServer server) {
        Store store = server.store();
        server.on("Site/list", Auth.OPTIONAL, call -> list(store, call));
        server.on("Site/goods_site", Auth.REQUIRED, call -> goodsSite(store, call));
        server.on("Site/location", Auth.REQUIRED, call -> location(store, call));
        server.on("Site/pin_detail", Auth.OPTIONAL, call -> pinDetail(store, call));
        server.on("Site/pin_list", Auth.OPTIONAL, call -> pinList(store, call));
        server.on("Site/share_first", Auth.OPTIONAL, call -> shareFirst(store, call));
    }

    /** The point a request is about, or null when it sends none (0, 0 is "not located"). */
    private static double[] point(Call call, String lat, String lng) {
        try {
            double[] p = {Double.parseDouble(call.str(lat)), Double.parseDouble(call.str(lng))};
            return p[0] == 0 && p[1] == 0 ? null : p;
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    private static List<Site> sitesOf(Store store, Goods goods) {
        List<Site> found = new ArrayList<>();
        for (Site s : store.sites) {
            if (goods != null && s.shop_id == goods.shop_id) {
                found.add(s);
            }
        }
        return found;
    }

    /**
     * Makes the order a group order when the request names a site (a new group that the user
     * leads, at that pick-up site) or a group to join (first_id, at the group's site): unpaid (type
     * 1), at the group price, picked up free. Answers why it is refused, or null.
     */
    static String groupOrder(Store store, Call call, Order o, Address address) {
        String siteId = call.str("site_id");
        String firstId = call.str("first_id");
        boolean join = firstId != null && !firstId.isEmpty();
        if (!join && (siteId == null || siteId.isEmpty())) {
            return null;
        }
        Goods goods = store.goods(o.goods_id);
        Order leader = join ? leader(store, firstId) : null;
        Site site = store.site(join ? (leader == null || leader.site_id == null ? 0 : leader.site_id) : call.num("site_id", 0));
        if (goods.tuan != 1) {
            return "该商品不支持拼团";
        }
        if (join && (leader == null || leader.goods_id != goods.goods_id)) {
            return "该拼团不存在";
        }
        if (join && store.missing(leader) == 0) {
            return "该拼团已满员";
        }
        for (Order other : store.group(firstId)) {
            if (other.user_id == o.user_id) {
                return "您已参加该拼团";
            }
        }
        if (site == null || site.shop_id != goods.shop_id) {
            return "请选择配送点";
        }
        if (!site.delivers(address.latitude, address.longitude)) {
            return "该地址不在" + site.site_name + "的配送范围内";
        }
        o.first_id = join ? firstId : String.valueOf(o.order_id);
        o.site_id = site.site_id;
        o.type = 1;
        o.price = goods.spec(o.specs_id).tuan_price;
        o.cast = "0.00";
        return null;
    }

    /** Kilometres from the point to the goods' nearest pick-up site. */
    private static double nearest(Store store, Goods goods, double[] p) {
        double best = Double.MAX_VALUE;
        for (Site s : sitesOf(store, goods)) {
            best = Math.min(best, Store.distance(s, p[0], p[1]));
        }
        return best;
    }

    /** The leader's order of the group first_id, or null. */
    static Order leader(Store store, String firstId) {
        List<Order> group = store.group(firstId);
        return group.isEmpty() ? null : group.get(0);
    }

    /** The leaders' orders of the goods' groups that have members and still lack some. */
    static List<Order> openGroups(Store store, int goodsId) {
        List<Order> found = new ArrayList<>();
        for (Order o : store.orders) {
            if (o.goods_id == goodsId && leader(store, o.first_id) == o
                    && !store.members(o.first_id).isEmpty() && store.missing(o) > 0) {
                found.add(o);
            }
        }
        return found;
    }

    /** Group goods, nearest first when the request is located, with the avatars of their open groups' members. */
    private static Reply list(Store store, Call call) {
        List<Goods> found = new ArrayList<>();
        for (Goods g : store.goods) {
            if (g.tuan == 1) {
                found.add(g);
            }
        }
        double[] p = point(call, "latitude", "longitude");
        if (p != null) {
            found.sort(Comparator.comparingDouble(g -> nearest(store, g, p)));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Goods g : Store.page(found, call.num("page", 1), call.num("page_num", 10))) {
            List<Map<String, Object>> users = new ArrayList<>();
            for (Order group : openGroups(store, g.goods_id)) {
                for (Order o : store.members(group.first_id)) {
                    users.add(avatar(store.user(o.user_id)));
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("goods_id", String.valueOf(g.goods_id));
            row.put("goods_name", g.goods_name);
            row.put("pic", g.pic);
            row.put("price", g.price);
            row.put("tuan_price", g.tuan_price);
            row.put("tuan", g.tuan);
            row.put("user", users);
            rows.add(row);
        }
        return Reply.ok(rows);
    }

    private static Map<String, Object> avatar(User u) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("pic", u == null ? "" : CatalogApi.absolute(u.pic));
        return row;
    }

    /** With site_id: that site; otherwise the goods' sites, nearest to the request's point first, paged. */
    private static Reply goodsSite(Store store, Call call) {
        List<Site> found = new ArrayList<>();
        String siteId = call.str("site_id");
        if (siteId != null && !siteId.isEmpty()) {
            Site site = store.site(call.num("site_id", 0));
            if (site == null) {
                return new Reply(0, "自提点不存在", null);
            }
            found.add(site);
        } else {
            Goods goods = store.goods(call.num("goods_id", 0));
            if (goods == null || goods.tuan != 1) {
                return new Reply(0, "该商品不支持拼团", null);
            }
            found.addAll(sitesOf(store, goods));
            double[] p = point(call, "latitude", "longitude");
            if (p != null) {
                found.sort(Comparator.comparingDouble(s -> Store.distance(s, p[0], p[1])));
            }
            found = Store.page(found, call.num("page", 1), call.num("page_num", 10));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Site s : found) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("site_id", s.site_id);
            row.put("site_name", s.site_name);
            row.put("site_area", s.area);
            row.put("site_address", s.address);
            row.put("latitude", s.latitude);
            row.put("longitude", s.longitude);
            rows.add(row);
        }
        return Reply.ok(rows);
    }

    private static Reply location(Store store, Call call) {
        Site site = store.site(call.num("site_id", 0));
        if (site == null) {
            return new Reply(0, "自提点不存在", null);
        }
        if (!site.delivers(call.str("latitude_address"), call.str("longitude_address"))) {
            return new Reply(0, "该地址不在" + site.site_name + "的配送范围内", null);
        }
        return new Reply(1, "该地址在配送范围内", null);
    }

    private static Reply pinDetail(Store store, Call call) {
        Order group = leader(store, call.str("first_id"));
        if (group == null) {
            return new Reply(0, "该拼团不存在", null);
        }
        Goods goods = store.goods(group.goods_id);
        Site site = group.site_id == null ? null : store.site(group.site_id);
        List<Order> members = store.members(group.first_id);
        Spec leaderSpec = goods.spec(group.specs_id);

        Map<String, Object> g = new LinkedHashMap<>();
        g.put("goods_name", goods.goods_name);
        g.put("tuan", goods.tuan);
        g.put("price", goods.price);
        g.put("tuan_price", goods.tuan_price);
        g.put("pic", goods.pic);
        g.put("site_id", String.valueOf(group.site_id));
        g.put("specs_name", leaderSpec == null ? "" : leaderSpec.specs_name);
        // the leader first, also before the leader's payment arrived
        List<Map<String, Object>> users = new ArrayList<>();
        if (members.isEmpty() || members.get(0) != group) {
            users.add(avatar(store.user(group.user_id)));
        }
        for (Order o : members) {
            users.add(avatar(store.user(o.user_id)));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("goods", List.of(g));
        data.put("specs", CatalogApi.specRows(goods));
        data.put("num", store.missing(group));
        data.put("user", users);
        data.put("rulestr", goods.tuan_size + "人成团：开团或参团并付款，人数凑满即拼团成功，商品送至"
                + (site == null ? "自提点" : site.site_name) + "自提");
        return Reply.ok(data);
    }

    /** The goods' open groups: leader, members still missing and pick-up site. */
    private static Reply pinList(Store store, Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Order> open = openGroups(store, call.num("goods_id", 0));
        for (Order g : Store.page(open, call.num("page", 1), call.num("page_num", 10))) {
            rows.add(groupRow(store, g));
        }
        return Reply.ok(rows);
    }

    /** An open group as the lists read it: its leader, members still missing and pick-up site. */
    static Map<String, Object> groupRow(Store store, Order leader) {
        User user = store.user(leader.user_id);
        Site site = leader.site_id == null ? null : store.site(leader.site_id);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("first_id", leader.first_id);
        row.put("site_id", String.valueOf(leader.site_id));
        row.put("pic", user == null ? "" : CatalogApi.absolute(user.pic));
        row.put("mname", user == null ? "" : user.mname);
        row.put("num", String.valueOf(store.missing(leader)));
        row.put("site_name", site == null ? "" : site.site_name);
        return row;
    }

    /**
     * The group's WeChat card: a web page about the group, titled by what it still lacks. Without
     * a first_id (a plain order's pay result) there is no group to share: an empty card.
     */
    private static Reply shareFirst(Store store, Call call) {
        String firstId = call.str("first_id");
        if (firstId == null || firstId.isEmpty()) {
            return Reply.ok(new LinkedHashMap<>());
        }
        Order group = leader(store, firstId);
        if (group == null) {
            return new Reply(0, "该拼团不存在", null);
        }
        Goods goods = store.goods(group.goods_id);
        int missing = store.missing(group);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("apply", 0);
        data.put("url", CatalogApi.HOST + "/pages/group/group?group_id=" + group.first_id);
        data.put("title", (missing == 0 ? "拼团成功：" : "还差" + missing + "人成团：") + goods.goods_name);
        data.put("f_title", "拼团价￥" + goods.tuan_price + "，原价￥" + goods.price);
        data.put("pic", goods.pic.split("\\|")[0]);
        return Reply.ok(data);
    }
}

// Stands in for the app's backend: the signed-in user's profile.
package backend;

import backend.BackendServer.Auth;
import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.Store.Collect;
import backend.Store.Goods;
import backend.Store.Order;
import backend.Store.Shop;
import backend.Store.Address;
import backend.Store.Site;
import backend.Store.User;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

class UserApi {

    static void register(BackendServer server) {
        Store store = server.store();
        server.on("User.Lists/user", Auth.REQUIRED, call -> user(store, call));
        server.on("upload/uploadImages", Auth.NONE, call -> upload(store, call));
        server.on("User.Lists/collect_goods_list", Auth.REQUIRED, call -> collectGoodsList(store, call));
        server.on("User.Lists/collect_shops_list", Auth.REQUIRED, call -> collectShopsList(store, call));
        server.on("User.Lists/address_list", Auth.REQUIRED, call -> addressList(store, call));
        server.on("User.Lists/address_set", Auth.REQUIRED, call -> addressSet(store, call));
        server.on("User.Lists/address_del", Auth.REQUIRED, call -> addressDel(store, call));
    }

    /** The user's addresses, the default first; with `site_id` only those within that site's range. */
    private static Reply addressList(Store store, Call call) {
        String siteId = call.str("site_id");
        Site site = siteId == null || siteId.isEmpty() ? null : store.site(call.num("site_id", 0));
        if (siteId != null && !siteId.isEmpty() && site == null) {
            return new Reply(0, "该自提点不存在", null);
        }
        List<Address> found = new ArrayList<>();
        for (Address a : store.addresses) {
            if (a.user_id == call.user.user_id && (site == null || site.delivers(a.latitude, a.longitude))) {
                found.add(a);
            }
        }
        found.sort(Comparator.comparingInt((Address a) -> -a.address_default).thenComparingInt(a -> a.address_id));
        return Reply.ok(Store.page(found, call.num("page", 1), call.num("page_num", 10)));
    }

    /** Adds an address, or edits the user's address `address_id`; a default one becomes the user's only default. */
    private static Reply addressSet(Store store, Call call) {
        String name = call.str("address_name");
        String phone = call.str("address_phone");
        if (name == null || name.trim().isEmpty()) {
            return new Reply(0, "请填写收货人", null);
        }
        if (phone == null || !AccountApi.PHONE.matcher(phone).matches()) {
            return new Reply(0, "请输入正确的手机号", null);
        }
        Address a;
        if (call.num("address_id", 0) != 0) {
            a = store.address(call.user.user_id, call.num("address_id", 0));
            if (a == null) {
                return new Reply(0, "该地址不存在", null);
            }
        } else {
            a = new Address();
            a.address_id = Store.nextId(store.addresses, other -> other.address_id);
            a.user_id = call.user.user_id;
            store.addresses.add(a);
        }
        a.address_name = name.trim();
        a.address_phone = phone;
        a.address_sheng = call.str("address_sheng");
        a.address_shi = call.str("address_shi");
        a.address_qu = call.str("address_qu");
        a.address_details = call.str("address_details");
        a.latitude = call.str("latitude");
        a.longitude = call.str("longitude");
        a.address_default = call.num("address_default", 0) == 0 ? 0 : 1;
        if (a.address_default == 1) {
            for (Address other : store.addresses) {
                if (other.user_id == a.user_id && other != a) {
                    other.address_default = 0;
                }
            }
        }
        return new Reply(1, "保存成功", null);
    }

    private static Reply addressDel(Store store, Call call) {
        Address a = store.address(call.user.user_id, call.num("address_id", 0));
        if (a == null) {
            return new Reply(0, "该地址不存在", null);
        }
        store.addresses.remove(a);
        return new Reply(1, "删除成功", null);
    }

    /** A multipart POST with one part "file": stores its bytes and answers the path it is served at. */
    private static Reply upload(Store store, Call call) {
        String type = call.exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return new Reply(0, "请选择文件", null);
        }
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(at + 9).replace("\"", "");
        for (String part : body.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("name=\"file\"")) {
                continue;
            }
            String content = part.substring(head + 4, part.length() - 2);
            String path = "/uploads/" + (store.files.size() + 1) + "_" + System.nanoTime() + ".jpg";
            store.files.put(path, content.getBytes(StandardCharsets.ISO_8859_1));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("data", path);
            return new Reply(1, "上传成功", data);
        }
        return new Reply(0, "请选择文件", null);
    }

    /** status1..status5 count the user's orders in the lists "1".."5" (to pay .. after-sales). */
    private static Reply user(Store store, Call call) {
        User u = call.user;
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("user_id", u.user_id);
        user.put("mname", u.mname);
        user.put("pic", u.pic);
        user.put("money", u.money);
        for (int i = 1; i <= 5; i++) {
            int count = 0;
            for (Order o : store.orders) {
                if (o.user_id == u.user_id && OrderApi.inList(o, String.valueOf(i))) {
                    count++;
                }
            }
            user.put("status" + i, count);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user", user);
        data.put("kefu_phone", store.kefu_phone);
        return Reply.ok(data);
    }

    /** The ids of the user's entries of this type in the collections, the latest first. */
    private static List<Integer> collected(Store store, Call call, String type) {
        List<Integer> ids = new ArrayList<>();
        for (Collect c : store.collects) {
            if (c.user_id == call.user.user_id && c.type.equals(type)) {
                ids.add(c.s_id);
            }
        }
        Collections.reverse(ids);
        return Store.page(ids, call.num("page", 1), call.num("page_num", 10));
    }

    private static Reply collectGoodsList(Store store, Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int id : collected(store, call, "goods")) {
            Goods g = store.goods(id);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("goods_id", String.valueOf(g.goods_id));
            row.put("goods_name", g.goods_name);
            row.put("collect", String.valueOf(store.collectCount("goods", g.goods_id)));
            row.put("price", g.price);
            row.put("pic", g.pic);
            rows.add(row);
        }
        return Reply.ok(rows);
    }

    private static Reply collectShopsList(Store store, Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int id : collected(store, call, "shops")) {
            Shop shop = store.shop(id);
            rows.add(ShopApi.shopRow(store, shop));
        }
        return Reply.ok(rows);
    }
}

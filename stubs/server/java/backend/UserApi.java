// Stands in for the app's backend: the signed-in user's profile.
package backend;

import backend.BackendServer.Auth;
import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.Store.Collect;
import backend.Store.Goods;
import backend.Store.Order;
import backend.Store.Shop;
import backend.Store.User;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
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

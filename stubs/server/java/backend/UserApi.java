// Stands in for the app's backend: the signed-in user's profile.
package backend;

import backend.BackendServer.Auth;
import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.Store.Order;
import backend.Store.User;

import java.util.LinkedHashMap;
import java.util.Map;

class UserApi {

    static void register(BackendServer server) {
        Store store = server.store();
        server.on("User.Lists/user", Auth.REQUIRED, call -> user(store, call));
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
}

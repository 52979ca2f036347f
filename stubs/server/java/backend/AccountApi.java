// Stands in for the app's backend: signing in with an SMS code (the SMS itself is a log line), binding
// a WeChat account to a phone, the profile, feedback, closing the account.
package backend;

import backend.BackendServer.Auth;
import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.Store.User;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

class AccountApi {

    static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(BackendServer server) {
        Store store = server.store();
        server.on("Smssends/get_code", Auth.NONE, call -> getCode(store, call));
        server.on("Smssends/code_login", Auth.NONE, call -> codeLogin(store, call));
        server.on("Smssends/wx_bind", Auth.NONE, call -> wxBind(store, call));
        server.on("User.Lists/set_user", Auth.REQUIRED, AccountApi::setUser);
        server.on("User.Lists/feedback", Auth.REQUIRED, call -> feedback(store, call));
        server.on("User/close", Auth.REQUIRED, call -> close(store, call));
    }

    /** The SMS stand-in: a new code for the phone, kept in the store and written to the log. */
    private static Reply getCode(Store store, Call call) {
        String phone = call.str("phone");
        if (phone == null || !PHONE.matcher(phone).matches()) {
            return new Reply(0, "手机号格式不正确", null);
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        store.codes.put(phone, code);
        System.out.println("backend: SMS to " + phone + ": 您的验证码是 " + code);
        return new Reply(1, "验证码已发送", null);
    }

    /** null if the request's code is the one last sent to its phone (it is then used up); else the refusal. */
    private static Reply checkCode(Store store, Call call) {
        String phone = call.str("phone");
        if (phone == null || !PHONE.matcher(phone).matches()) {
            return new Reply(0, "手机号格式不正确", null);
        }
        String code = call.str("code");
        if (code == null || !code.equals(store.codes.get(phone))) {
            return new Reply(0, "验证码错误", null);
        }
        store.codes.remove(phone);
        return null;
    }

    /** The user with this phone, or a new one (named mname, or after the phone) if there is none; signed in. */
    private static User signIn(Store store, String phone, String mname, int sex, String pic) {
        User user = null;
        for (User u : store.users) {
            if (phone.equals(u.phone)) {
                user = u;
            }
        }
        if (user == null) {
            user = new User();
            user.user_id = Store.nextId(store.users, u -> u.user_id);
            user.phone = phone;
            user.mname = mname == null || mname.isEmpty() ? "用户" + phone.substring(7) : mname;
            user.sex = sex;
            user.pic = pic == null ? "" : pic;
            user.money = "0.00";
            store.users.add(user);
        }
        if (user.token == null) {
            user.token = UUID.randomUUID().toString();
        }
        return user;
    }

    private static Reply codeLogin(Store store, Call call) {
        Reply refused = checkCode(store, call);
        if (refused != null) {
            return refused;
        }
        User u = signIn(store, call.str("phone"), null, 0, null);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", String.valueOf(u.user_id));
        data.put("token", u.token);
        data.put("mname", u.mname);
        data.put("pic", u.pic);
        return new Reply(1, "登录成功", data);
    }

    /** Links the WeChat openid to the phone's user (a new one named as on WeChat if the phone is new). */
    private static Reply wxBind(Store store, Call call) {
        String wxId = call.str("wx_id");
        if (wxId == null || wxId.isEmpty()) {
            return new Reply(0, "微信授权失败，请重新登录", null);
        }
        Reply refused = checkCode(store, call);
        if (refused != null) {
            return refused;
        }
        User u = signIn(store, call.str("phone"), call.str("mname"), call.num("sex", 0), call.str("pic"));
        u.wx_id = wxId;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", String.valueOf(u.user_id));
        data.put("token", u.token);
        data.put("pic", u.pic);
        return new Reply(1, "绑定成功", data);
    }

    /** Saves the name and gender, and the avatar when one is sent. */
    private static Reply setUser(Call call) {
        String mname = call.str("mname");
        String sex = call.str("sex");
        if (mname == null || mname.trim().isEmpty()) {
            return new Reply(0, "请输入昵称", null);
        }
        if (!"1".equals(sex) && !"2".equals(sex)) {
            return new Reply(0, "请选择性别", null);
        }
        call.user.mname = mname;
        call.user.sex = Integer.parseInt(sex);
        String pic = call.str("pic");
        if (pic != null && !pic.isEmpty()) {
            call.user.pic = pic;
        }
        return new Reply(1, "保存成功", null);
    }

    private static Reply feedback(Store store, Call call) {
        String content = call.str("content");
        if (content == null || content.trim().isEmpty()) {
            return new Reply(0, "请输入反馈内容", null);
        }
        Store.Feedback feedback = new Store.Feedback();
        feedback.user_id = call.user.user_id;
        feedback.content = content;
        feedback.contact = call.str("contact");
        store.feedbacks.add(feedback);
        return new Reply(1, "提交成功", null);
    }

    /** Deletes the account: its token is then unknown. */
    private static Reply close(Store store, Call call) {
        store.users.remove(call.user);
        return new Reply(1, "账号已注销", null);
    }
}

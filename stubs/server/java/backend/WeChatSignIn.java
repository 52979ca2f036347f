// Stands in for WeChat sign-in (https://api.weixin.qq.com/sns/...): swapping an authorization code
// for tokens, checking and refreshing an access token, the user's info and the avatar at headimgurl.
// Its WeChat users are made by authorize(), which stands in for a person agreeing in the WeChat app.
package backend;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class WeChatSignIn {

    private static final String SCOPE = "snsapi_userinfo";
    private static final String AVATAR = "/sns/headimg/";

    private static class Account {
        String openid;
        String nickname;
        int sex;
    }

    private final Map<String, Account> codes = new HashMap<>();
    private final Map<String, Account> accessTokens = new HashMap<>();
    private final Map<String, Account> refreshTokens = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();

    /** A WeChat user agrees to sign in to the app: answers the one-time code the WeChat app hands to the app. */
    public synchronized String authorize(String nickname, int sex) {
        Account account = new Account();
        account.openid = "o" + UUID.randomUUID().toString().replace("-", "");
        account.nickname = nickname;
        account.sex = sex;
        accounts.put(account.openid, account);
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, account);
        return code;
    }

    /** The access token runs out, as it does two hours after it was handed out. */
    public synchronized void expire(String accessToken) {
        accessTokens.remove(accessToken);
    }

    /** True for the avatar image of a known WeChat user. */
    synchronized boolean isAvatar(String path) {
        return path.startsWith(AVATAR) && accounts.containsKey(path.substring(AVATAR.length()));
    }

    /** The JSON answer to a GET of /sns/...; query holds the URL's parameters. */
    synchronized Map<String, Object> answer(String path, Map<String, String> query) {
        switch (path) {
            case "/sns/oauth2/access_token": {
                // Only the code is checked here; WeChat also requires the appid, secret and
                // grant_type, and its codes lapse after about five minutes if unused.
                Account account = codes.remove(String.valueOf(query.get("code")));
                return account == null ? error(40029, "invalid code") : tokens(account, newToken(refreshTokens, account));
            }
            case "/sns/oauth2/refresh_token": {
                String refreshToken = query.get("refresh_token");
                // appid and grant_type are ignored, and refresh tokens never expire here, unlike
                // WeChat, where one lasts thirty days.
                Account account = refreshTokens.get(refreshToken);
                return account == null ? error(40030, "invalid refresh_token") : tokens(account, refreshToken);
            }
            case "/sns/auth": {
                Account account = accessTokens.get(query.get("access_token"));
                return account == null || !account.openid.equals(query.get("openid"))
                        ? error(40001, "invalid credential, access_token is invalid or not latest") : error(0, "ok");
            }
            case "/sns/userinfo": {
                Account account = accessTokens.get(query.get("access_token"));
                if (account == null || !account.openid.equals(query.get("openid"))) {
                    return error(40001, "invalid credential, access_token is invalid or not latest");
                }
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("openid", account.openid);
                info.put("nickname", account.nickname);
                info.put("sex", account.sex);
                info.put("province", "");
                info.put("city", "");
                info.put("country", "");
                info.put("headimgurl", "https://api.weixin.qq.com" + AVATAR + account.openid);
                info.put("privilege", new String[0]);
                return info;
            }
            default:
                return error(40066, "invalid url");
        }
    }

    /** A new access token for the account, with the refresh token that renews it. */
    private Map<String, Object> tokens(Account account, String refreshToken) {
        Map<String, Object> tokens = new LinkedHashMap<>();
        tokens.put("access_token", newToken(accessTokens, account));
        // Tokens here never time out on their own; only expire() ends one, whereas WeChat's stop
        // working after these 7200 seconds.
        tokens.put("expires_in", 7200);
        tokens.put("refresh_token", refreshToken);
        tokens.put("openid", account.openid);
        tokens.put("scope", SCOPE);
        return tokens;
    }

    private static String newToken(Map<String, Account> tokens, Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        return token;
    }

    private static Map<String, Object> error(int errcode, String errmsg) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("errcode", errcode);
        error.put("errmsg", errmsg);
        return error;
    }
}

// Stands in for the backend's web pages (GET, HTML): privacy policy, bargain rules, withdraw rules, merchant sign-up.
package backend;

import java.util.Locale;
import java.util.Map;

final class WebPages {
    /** Path after /api/ (lower case) -> title and text. */
    private static final Map<String, String[]> PAGES = Map.of(
            "shops/yinsi", new String[]{"用户隐私政策", "我们只收集为您提供下单、配送和售后所需的信息，不向第三方出售您的个人信息。"},
            "shops/kan", new String[]{"砍价规则", "选择商品发起砍价并邀请好友帮砍，砍到底价即可免费领取；到期未砍到底价的砍价自动失效。"},
            "shops/user_tixian", new String[]{"提现规则", "余额可提现到微信或支付宝，提交后由平台审核，审核通过后到账。"},
            "shops/join", new String[]{"商家入驻", "填写店铺资料并提交审核，审核通过后即可开店。"});
    private static final Map<String, String> TYPES = Map.of("huawei", "华为", "mi", "小米", "vivo", "vivo");

    private WebPages() {
    }

    /** The page at name (what follows /api/, any case) for its query, or null if there is none. */
    static String page(String name, String query, Store store) {
        String[] page = PAGES.get(name.toLowerCase(Locale.ROOT));
        if (page == null) {
            return null;
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(page[0]).append("</title></head><body><h1>").append(page[0]).append("</h1><p>")
                .append(page[1]).append("</p>");
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String brand = pair.startsWith("type=") ? TYPES.get(pair.substring(5)) : null;
            if (brand != null) {
                html.append("<p>入驻渠道：").append(brand).append("</p>");
            }
        }
        return html.append("<p>客服电话：").append(store.kefu_phone).append("</p></body></html>").toString();
    }
}

// Stands in for the app's backend: its database, kept in memory and seeded from seed.json.
package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

public class Store {

    public long kefu_phone;
    /** cuts that bring a bargain's price down to nothing */
    public int kan_num;
    public List<User> users = new ArrayList<>();
    public List<Area> areas = new ArrayList<>();
    public List<Shop> shops = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
    public List<Goods> goods = new ArrayList<>();
    public List<Huodong> huodong = new ArrayList<>();
    public List<Site> sites = new ArrayList<>();
    public List<Address> addresses = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public WithdrawRule withdraw_rule;
    public List<Withdrawal> withdrawals = new ArrayList<>();
    /** the couriers a return can be sent with */
    public List<Express> expresses = new ArrayList<>();
    public List<Review> reviews = new ArrayList<>();
    public List<Collect> collects = new ArrayList<>();
    /** the SMS code last sent to each phone (Smssends/get_code), until it is used */
    public Map<String, String> codes = new HashMap<>();
    public List<Feedback> feedbacks = new ArrayList<>();
    public List<Bargain> bargains = new ArrayList<>();
    /** uploaded files by the path that a GET serves them at */
    public transient Map<String, byte[]> files = new HashMap<>();

    static Store load(Path seed) throws IOException {
        try (Reader in = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            Store store = new Gson().fromJson(in, Store.class);
            store.files = new HashMap<>();
            long now = System.currentTimeMillis() / 1000;
            for (Order o : store.orders) {
                if (o.created == 0) {
                    o.created = now;
                }
            }
            for (Bargain b : store.bargains) {
                if (b.created == 0) {
                    b.created = now;
                }
                for (Cut c : b.cuts) {
                    if (c.created == 0) {
                        c.created = b.created;
                    }
                }
            }
            return store;
        }
    }

    public User userByToken(String token) {
        for (User u : users) {
            if (token != null && token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    public Shop shop(int shopId) {
        for (Shop s : shops) {
            if (s.shop_id == shopId) {
                return s;
            }
        }
        return null;
    }

    public Goods goods(int goodsId) {
        for (Goods g : goods) {
            if (g.goods_id == goodsId) {
                return g;
            }
        }
        return null;
    }

    public Category category(int cataId) {
        for (Category c : categories) {
            if (c.cata_id == cataId) {
                return c;
            }
        }
        return null;
    }

    public Site site(int siteId) {
        for (Site s : sites) {
            if (s.site_id == siteId) {
                return s;
            }
        }
        return null;
    }

    /** The user's address with that id, or null. */
    public Address address(int userId, int addressId) {
        for (Address a : addresses) {
            if (a.user_id == userId && a.address_id == addressId) {
                return a;
            }
        }
        return null;
    }

    /** The shop's pick-up site nearest to the given coordinates (the first one when they are not numbers). */
    public Site nearestSite(int shopId, String latitude, String longitude) {
        Site nearest = null;
        double best = Double.MAX_VALUE;
        for (Site s : sites) {
            if (s.shop_id != shopId) {
                continue;
            }
            double d;
            try {
                d = distance(s, Double.parseDouble(latitude), Double.parseDouble(longitude));
            } catch (RuntimeException e) {
                d = Double.MAX_VALUE / 2;
            }
            if (nearest == null || d < best) {
                nearest = s;
                best = d;
            }
        }
        return nearest;
    }

    /** The user's entry of this type ("goods" or "shops") and id in the collections, or null. */
    public Collect collect(int userId, String type, int sId) {
        for (Collect c : collects) {
            if (c.user_id == userId && c.type.equals(type) && c.s_id == sId) {
                return c;
            }
        }
        return null;
    }

    /** A new order of the user for a number of the goods' spec, sent to the address; its money and status are the caller's. */
    public Order newOrder(int userId, Goods goods, Spec spec, int number, Address address) {
        Order o = new Order();
        o.order_id = nextId(orders, other -> other.order_id);
        o.user_id = userId;
        o.shop_id = goods.shop_id;
        o.goods_id = goods.goods_id;
        o.specs_id = spec.specs_id;
        o.number = number;
        o.receiver = address.address_name;
        o.phone = address.address_phone;
        o.address = address.address_sheng + address.address_shi + address.address_qu + address.address_details;
        o.created = System.currentTimeMillis() / 1000;
        return o;
    }

    /**
     * Plays the pay provider's notice that an order is paid; only a test calls it, no request
     * reaches it. An unpaid order (1) turns 待发货 (2), paid now, and its spec's stock drops by the number;
     * an unpaid group order joins its group.
     */
    public synchronized boolean payNotice(int orderId) {
        for (Order o : orders) {
            if (o.order_id == orderId && o.status == 1) {
                o.status = 2;
                o.paid = System.currentTimeMillis() / 1000;
                Goods g = goods(o.goods_id);
                Spec spec = g == null ? null : g.spec(o.specs_id);
                if (spec != null) {
                    spec.kucun_number -= o.number;
                }
                if (o.type != null && o.type == 1) {
                    groupPaid(o);
                }
                return true;
            }
        }
        return false;
    }

    /** How many users collected these goods ("goods") or follow this shop ("shops"). */
    public int collectCount(String type, int sId) {
        int count = 0;
        for (Collect c : collects) {
            if (c.type.equals(type) && c.s_id == sId) {
                count++;
            }
        }
        return count;
    }

    /** The goods' reviews, newest first. */
    public List<Review> reviews(int goodsId) {
        List<Review> found = new ArrayList<>();
        for (Review r : reviews) {
            if (r.goods_id == goodsId) {
                found.add(r);
            }
        }
        found.sort(Comparator.comparingLong((Review r) -> r.created).thenComparingInt(r -> r.review_id).reversed());
        return found;
    }

    public User user(int userId) {
        for (User u : users) {
            if (u.user_id == userId) {
                return u;
            }
        }
        return null;
    }

    public Bargain bargain(int cutId) {
        for (Bargain b : bargains) {
            if (b.cut_id == cutId) {
                return b;
            }
        }
        return null;
    }

    /**
     * A group buy: the group orders that share a first_id, the earliest of them the leader's.
     * Its members are those of them that are paid (type past 1), the leader's first.
     */
    public List<Order> group(String firstId) {
        List<Order> found = new ArrayList<>();
        for (Order o : orders) {
            if (firstId != null && firstId.equals(o.first_id)) {
                found.add(o);
            }
        }
        found.sort(Comparator.comparingInt(o -> o.order_id));
        return found;
    }

    public List<Order> members(String firstId) {
        List<Order> found = new ArrayList<>();
        for (Order o : group(firstId)) {
            if (o.type != null && o.type != 1) {
                found.add(o);
            }
        }
        return found;
    }

    /**
     * A group order's payment makes its buyer a member (拼团中); the payment that brings the
     * members to the goods' group size turns every member's order to 拼团成功.
     */
    private void groupPaid(Order o) {
        o.type = 2;
        List<Order> members = members(o.first_id);
        if (missing(members.get(0)) == 0) {
            for (Order member : members) {
                member.type = 3;
            }
        }
    }

    /** Members the group still lacks before it succeeds; 0 once it has. */
    public int missing(Order leader) {
        Goods goods = goods(leader.goods_id);
        return Math.max(0, (goods == null ? 0 : goods.tuan_size) - members(leader.first_id).size());
    }

    /** Kilometres from the site to a point given in decimal degrees (great-circle distance). */
    static double distance(Site s, double lat, double lng) {
        double la1 = Math.toRadians(Double.parseDouble(s.latitude));
        double la2 = Math.toRadians(lat);
        double dLng = Math.toRadians(lng - Double.parseDouble(s.longitude));
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** The id for a new row: one more than the largest id in the list, 1 for an empty list. */
    static <T> int nextId(List<T> rows, ToIntFunction<T> id) {
        int last = 0;
        for (T row : rows) {
            last = Math.max(last, id.applyAsInt(row));
        }
        return last + 1;
    }

    /** page starts at 1; page_num is the page size. */
    static <T> List<T> page(List<T> all, int page, int pageNum) {
        int size = pageNum > 0 ? pageNum : 10;
        int from = (Math.max(page, 1) - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd").withZone(ZONE);
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZONE);
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZONE);

    /** epoch seconds as the app shows dates; "" for 0 (not yet) */
    static String time(long seconds) {
        return seconds == 0 ? "" : TIME.format(Instant.ofEpochSecond(seconds));
    }

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static class User {
        public int user_id;
        public String token;
        public String mname;
        public String phone;
        public int sex;
        public String pic;
        public String money;
        /** the WeChat openid bound to this user (Smssends/wx_bind) */
        public String wx_id;
    }

    public static class Feedback {
        public int user_id;
        public String content;
        public String contact;
    }

    public static class Area {
        public int area_id;
        public String area_name;
    }

    public static class Shop {
        public int shop_id;
        public String shop_name;
        public String area;
        public String address;
        public String phone;
        public String logo;
        public String shop_wx;
        public int pick;
        public String cast;
        public String free;
        public String latitude;
        public String longitude;
    }

    /** pid 0 is a top-level class; otherwise pid is the parent's cata_id. */
    public static class Category {
        public int cata_id;
        public int pid;
        public String class_name;
        public String pic;
    }

    public static class Goods {
        public int goods_id;
        public int shop_id;
        public int cata_id;
        public String goods_name;
        public String pic;
        public String imgs;
        public String price;
        public int tuan;
        public String tuan_price;
        public String cast;
        public int click;
        /** 1: returns and exchanges are accepted */
        public int out_goods;
        /** members a group of these goods needs (group goods only) */
        public int tuan_size;
        public String image1;
        public String image2;
        public String image3;
        public String title1;
        public String title2;
        public String title3;
        public String text1;
        public String text2;
        public String text3;
        public String sale;
        public List<Spec> specs = new ArrayList<>();

        public Spec spec(int specsId) {
            for (Spec s : specs) {
                if (s.specs_id == specsId) {
                    return s;
                }
            }
            return null;
        }
    }

    public static class Spec {
        public int specs_id;
        public String specs_name;
        public int kucun_number;
        public String price;
        public String tuan_price;
    }

    public static class Huodong {
        public String title;
        public String pic;
    }

    public static class Site {
        public int site_id;
        public int shop_id;
        public String site_name;
        public String area;
        public String address;
        public String latitude;
        public String longitude;
        /** delivery range in km around the site */
        public double range;

        /** Whether the point lies within the site's range. */
        public boolean delivers(String lat, String lng) {
            try {
                return distance(this, Double.parseDouble(lat), Double.parseDouble(lng)) <= range;
            } catch (RuntimeException e) {
                return false;
            }
        }
    }

    public static class Address {
        public int address_id;
        public int user_id;
        public String address_name;
        public String address_phone;
        public String address_sheng;
        public String address_shi;
        public String address_qu;
        public String address_details;
        public int address_default;
        public String latitude;
        public String longitude;
    }

    /** The withdraw channels (1 on), the fee rate as a fraction of the amount, the minimum amount. */
    public static class WithdrawRule {
        public int iswx;
        public int isali;
        public String rate;
        public String quota;
        public String account_time;
    }

    /** price is the amount taken from the balance, fee the part of it kept; status 1 paid out, 0 failed. */
    public static class Withdrawal {
        public int withdrawal_id;
        public int user_id;
        public String price;
        public String fee;
        public int paytype;
        public String account;
        public String real_name;
        public int status;
        /** epoch seconds */
        public long created;
    }

    /** status 1..14 as the app labels them; type is the group-buy state (null for a plain order). */
    public static class Order {
        public int order_id;
        public int user_id;
        public int shop_id;
        public int goods_id;
        public int specs_id;
        public int number;
        public String price;
        public String cast;
        public int status;
        public Integer type;
        public String first_id;
        public String receiver;
        public String phone;
        public String address;
        /** the pick-up site of a group order */
        public Integer site_id;
        /** epoch seconds; 0 in the seed means "when the store was loaded" */
        public long created;
        /** "1" WeChat, "2" Alipay: the way it was last asked to be paid */
        public String paytype;
        /** epoch seconds of payment and shipping, 0 until then */
        public long paid;
        public long sent;
        /** the seller's shipment and its logistics traces */
        public String express_name;
        public String express_no;
        public List<Trace> traces = new ArrayList<>();
        /** how many times the buyer reminded the seller to ship */
        public int warned;
        /** the buyer's refund or return request */
        public String reason;
        public String message;
        /** the buyer's return shipment */
        public String return_express_code;
        public String return_express_name;
        public String return_express_no;

        public BigDecimal money() {
            return new BigDecimal(price).multiply(BigDecimal.valueOf(number));
        }

        public BigDecimal totalmoney() {
            return money().add(new BigDecimal(cast));
        }

        /** the order number: the day it was placed and its id */
        public String code() {
            return DAY.format(Instant.ofEpochSecond(created)) + String.format("%06d", order_id);
        }
    }

    /** one logistics trace, in the courier's own field names */
    public static class Trace {
        public String AcceptTime;
        public String AcceptStation;
    }

    public static class Express {
        public String express_code;
        public String express_name;
    }

    /** A review of goods; gallery holds "|"-joined relative image paths, or "". */
    public static class Review {
        public int review_id;
        public int goods_id;
        public int order_id;
        public int user_id;
        public String message;
        /** 0 差评, 1 中评, 2 好评 */
        public int level;
        public String gallery;
        /** epoch seconds */
        public long created;
    }

    /** An entry in a user's collections: type "goods" (collected goods) or "shops" (a followed shop), s_id its id. */
    public static class Collect {
        public int user_id;
        public String type;
        public int s_id;
    }

    /** A bargain (砍价): the user's goods, cut down by helpers until nothing of price remains. */
    public static class Bargain {
        public int cut_id;
        public int user_id;
        public int goods_id;
        public int specs_id;
        public int address_id;
        public String price;
        /** epoch seconds; 0 in the seed means "when the store was loaded" */
        public long created;
        /** the order the owner got when it was cut down to nothing; 0 while ongoing */
        public int order_id;
        public List<Cut> cuts = new ArrayList<>();

        public BigDecimal kan() {
            BigDecimal sum = BigDecimal.ZERO;
            for (Cut c : cuts) {
                sum = sum.add(new BigDecimal(c.cut_price));
            }
            return sum;
        }
    }

    /** One cut of a bargain, with the red envelope it brought the helper. */
    public static class Cut {
        public int user_id;
        public String cut_price;
        public String money;
        /** epoch seconds; 0 in the seed means "when the bargain started" */
        public long created;
    }
}

/*
 * Collects constants and shared mutable state used across the app: a SharedPreferences file name
 * and its keys, map app package names, third-party IDs, and web page URLs. It also holds non-final
 * public static fields for the login token and the location and profile state. These mutable
 * fields start empty, null or 0 and keep whatever was last assigned for the life of the process,
 * with no synchronization.
 */
package com.solritor.user;

/**
 * @function: 常量设置类
 */
public class Constants {

    //创建图片时的时间格式
    public static final String IMAGE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** 时间戳格式 */
    public static final String TIMESTAMP_FORMAT = "yyyyMMdd_HHmmss";

    //给Preference设置的文件名称
    public static final String BXUserInfo = "BXUserInfo";

    /**
     * The string values from here on are the stored keys, so renaming a value loses anything
     * already saved under the old key.
     */
    public static final String BX_TOKEN = "token";

    public static final String BX_USER_ID = "user_id";

    public static final String BX_NICKNAME = "nickname";

    public static final String BX_AVATAR_URL = "avatar_url";

    /**
     * Empty until some code assigns the login token.
     */
    public static String TOKEN = "";
    public static int TOKEN_INVALID = 10001;
    public static String LOGON_FAILURE = "登录失效";
    public static String OAID = "";
    /**
     * Package names in the form that checkMapAppsIsExist takes.
     */
    public final static String tMapPName = "com.tencent.map";
    public final static String bMapPName = "com.baidu.BaiduMap";
    public final static String gMapPName = "com.autonavi.minimap";

    public static final String BX_PHONE = "phone";

    public static final String AGREE_PERMISSION = "agree_permission";

    public static final String IS_FIRST_LOGIN = "is_first_login";

    public static final String APK_URL = "apk_url";

    public static final String UPDATE_APP = "update_app";

    /**
     * The constant's name says "not first install", but the key actually stored is
     * "is_first_install".
     */
    public static final String IS_NOT_FIRST_INSTALL = "is_first_install";

    public static final String KEY_FIRST_RUN = "is_first_run";

    /**
     * 搜索历史记录
     */
    public static final String SEARCH_HISTORY = "bxq_history";

    //定位信息
    public static String poiName;
    
    public static String address = "";

    public static String selectAddress = "";

    public static String district;

    public static String areaCode;

    public static String city;

    /**
     * The default 0 is also a valid coordinate, so "never set" cannot be told apart from a real
     * position at 0.
     */
    public static double latitude = 0;

    public static double longitude = 0;

    public static double currentLatitude = 0;

    public static double currentLongitude = 0;

    public static String avatarUrl;

    public static String phone;

    public static final String LONGITUDE = "longitude";

    public static final String LATITUDE = "latitude";

    /** 缩略图尺寸 */
    public static final int THUMB_SIZE = 150;
    /**
     * 微信 AppID
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public final static String TO_APP_FROM_WX = "to_app_from_wx";

    /**
     * 小程序原始ID
     */
    public static String APPLETS_ID = "YOUR_APPLETS_ID";

    public static final String PRIVATE_POLICY = "http://app.shop.example/api/Shops/yinsi";

    public static final String BARGAIN_RULES = "http://app.shop.example/api/shops/kan";

    public static final String WITHDRAW_RULES = "https://app.shop.example/api/shops/user_tixian";

    public static final String MERCHANT_SETTLE = "https://app.shop.example/api/Shops/join";

    /**
     * The same page as MERCHANT_SETTLE with a type query parameter added. The vendor variants
     * below differ only in that parameter's value.
     */
    public static final String MERCHANT_SETTLE_XIAOMI = "https://app.shop.example/api/Shops/join?type=mi";

    public static final String MERCHANT_SETTLE_HUAWEI = "https://app.shop.example/api/Shops/join?type=huawei";

    public static final String MERCHANT_SETTLE_VIVO = "https://app.shop.example/api/Shops/join?type=vivo";
}

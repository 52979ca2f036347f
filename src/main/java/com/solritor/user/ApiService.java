/*
 * Holds the server endpoint URLs the app sends requests to, as public string constants read
 * directly by callers, with no instances or methods. Every endpoint except HTTP_HOST is the
 * private base HTTPS_HOST followed by a "Controller/action" path, so changing the base moves all
 * of them together. Each path segment is kept exactly as written, including letter case ("Shops/"
 * and "shops/" both occur) and dotted controllers such as "User.Lists", because it is appended to
 * the base unchanged.
 */
package com.solritor.user;

/**
 * @function:  提供请求的api接口
 */
public class ApiService {

    private static final String HTTPS_HOST = "https://app.shop.example/api/";

    /**
     * The bare origin without the "/api/" segment and without a trailing slash, so anything
     * appended to it has to begin with "/".
     */
    public static final String HTTP_HOST  = "https://app.shop.example";

    /**
     * 首页列表
     */
    public static final String HOME_LIST_API = HTTPS_HOST + "Site/home";

    /**
     * 商品详情
     */
    public static final String GOODS_DETAILS_API = HTTPS_HOST + "Site/goods_detail";

    /**
     * 首页
     */
    public static final String HOME_API = HTTPS_HOST + "Shops/home";

    /**
     * 商品列表
     */
    public static final String GOODS_LIST_API = HTTPS_HOST + "Shops/goods_list";

    /**
     * 商品详情
     */
    public static final String GOODS_DETAIL_API = HTTPS_HOST + "shops/goods_detail";

    /**
     * 提交订单
     */
    public static final String SEND_ORDER_API = HTTPS_HOST + "Order/send_order";

    public static final String PICK_API = HTTPS_HOST + "Shops/pick";

    /**
     * 分类
     */
    public static final String CATE_LIST_CLASS_API = HTTPS_HOST + "User.Lists/cata_list_class";

    /**
     * 子分类
     */
    public static final String SUB_CATE_LIST_CLASS_API = HTTPS_HOST + "User.Lists/cata_list";

    /**
     * Uses the "User.Lists" controller, the same one as the category, address and order actions.
     */
    public static final String TODAY_API = HTTPS_HOST + "User.Lists/today";

    /**
     * 登录
     */
    public static final String WX_LOGIN_API = HTTPS_HOST + "Smssends/wx_login2";

    /**
     * The login-related endpoints from here to BIND_PHONE_API all sit under the "Smssends"
     * controller, the same one as WX_LOGIN_API.
     */
    public static final String OPEN_API = HTTPS_HOST + "Smssends/open";

    public static final String CODE_LOGIN_API = HTTPS_HOST + "Smssends/code_login";

    public static final String GET_CODE_API = HTTPS_HOST + "Smssends/get_code";

    /**
     * The constant name says bind phone, but the action path is "wx_bind".
     */
    public static final String BIND_PHONE_API = HTTPS_HOST + "Smssends/wx_bind";

    /**
     * 拼团列表
     */
    public static final String PIN_GROUP_API = HTTPS_HOST + "Site/list";

    /**
     * 拼团详情
     */
    public static final String PIN_DETAILS_API = HTTPS_HOST + "Site/pin_detail";

    /**
     * 支付订单
     */
    public static final String CONTINUE_TO_PAY_API = HTTPS_HOST + "Site/pay";

    /**
     * 拼团列表
     */
    public static final String PIN_LIST_API = HTTPS_HOST + "Site/pin_list";

    /**
     * Under the "Site" controller, like the group-buy list and detail endpoints above it.
     */
    public static final String SHARE_FIRST_API = HTTPS_HOST + "Site/share_first";

    /**
     * 获取定位
     */
    public static final String LOCATION_API = HTTPS_HOST + "Site/location";

    /**
     * 设置收货地址
     */
    public static final String ADDRESS_SET_API = HTTPS_HOST + "User.Lists/address_set";

    /**
     * 提交订单
     */
    public static final String SEND_ORDER_API_2 = HTTPS_HOST + "Site/send_order";

    /**
     * 商家列表
     */
    public static final String SHOPS_LIST_API = HTTPS_HOST + "Shops/shops_list";

    /**
     * 商家首页
     */
    public static final String SHOPS_HOME_API = HTTPS_HOST + "Shops/shops_home";

    /**
     * 门店收藏
     */
    public static final String SHOPS_COLLECT_API = HTTPS_HOST + "shops/shops_collect";

    /**
     * 商品收藏
     */
    public static final String GOODS_COLLECT_API = HTTPS_HOST + "shops/goods_collect";

    /**
     * 商品搜索
     */
    public static final String GOODS_SEARCH_API = HTTPS_HOST + "Shops/goods_search";


    /**
     * 订单申诉
     */
    public static final String APPEAL_ORDER_API = HTTPS_HOST + "User.Lists/appeal_order";

    /**
     * 取消订单
     */
    public static final String CANCEL_ORDER_API = HTTPS_HOST + "User.Lists/out_order";

    /**
     * 确认收货
     */
    public static final String CONFIRM_ORDER_API = HTTPS_HOST + "User.Lists/quren_order";

    /**
     * 提醒发货
     */
    public static final String REMIND_DELIVERY_API = HTTPS_HOST + "User.Lists/warn";

    /**
     * 添加评价
     */
    public static final String ADD_ASSESS_API = HTTPS_HOST + "User.Lists/add_assess";

    /**
     * 获取商品规格
     */
    public static final String GET_SPEC_API = HTTPS_HOST + "User.Lists/get_specs";

    /**
     * 删除收货地址
     */
    public static final String ADDRESS_DEL_API = HTTPS_HOST + "User.Lists/address_del";

    /**
     * 收藏的门店列表
     */
    public static final String COLLECT_SHOPS_LIST_API = HTTPS_HOST + "User.Lists/collect_shops_list";

    /**
     * 费率
     */
    public static final String RATE_API = HTTPS_HOST + "Bank/get_user_cate";

    /**
     * 意见反馈
     */
    public static final String FEEDBACK_API = HTTPS_HOST + "User.Lists/feedback";

    /**
     * 热门搜索
     */
    public static final String HOT_SEARCH_API = HTTPS_HOST + "User.Lists/search_list";

    /**
     * 订单详情
     */
    public static final String ORDER_DETAILS_API = HTTPS_HOST + "User.Lists/order_detail";

    /**
     * 获取订单列表的接口
     */
    public static final String GET_ORDER_LIST_API = HTTPS_HOST + "Site/order_all";

    /**
     * 物流
     */
    public static final String EXPRESS_API = HTTPS_HOST + "User.Lists/express";

    /**
     * 快递查询
     */
    public static final String QUERY_EXPRESS_API = HTTPS_HOST + "User.Lists/express_api";

    /**
     * 获取快递公司
     */
    public static final String GET_EXPRESS_API = HTTPS_HOST + "User.Lists/get_express";

    /**
     * 地址列表
     */
    public static final String ADDRESS_LIST_API = HTTPS_HOST + "User.Lists/address_list";

    /**
     * 地区列表
     */
    public static final String AREA_LIST_API = HTTPS_HOST + "Shops/area_list2";

    /**
     * 分享到微信
     */
    public static final String SHARE_TO_WECHAT_API = HTTPS_HOST + "Shops/share";

    /**
     * 砍价记录
     */
    public static final String BARGAIN_RECORD_API = HTTPS_HOST + "User.Lists/cat_list";

    /**
     * 收藏的商品列表
     */
    public static final String COLLECT_GOODS_LIST_API = HTTPS_HOST + "User.Lists/collect_goods_list";

    /**
     * 砍价
     */
    public static final String BARGAIN_API = HTTPS_HOST + "User.Lists/cat";

    /**
     * 加入砍价
     */
    public static final String JOIN_BARGAIN_API = HTTPS_HOST + "User.Lists/joining";

    /**
     * 获取用户砍价列表
     */
    public static final String GET_BARGAIN_LIST_API = HTTPS_HOST + "User.Lists/get_join";

    public static final String ENVELOPES_RECORD_API = HTTPS_HOST + "User/list";

    /**
     * 提现记录
     */
    public static final String CASH_LIST_API = HTTPS_HOST + "User/cash_list";

    /**
     * 流水记录
     */
    public static final String USER_FLOW_API = HTTPS_HOST + "User/user_flow";

    /**
     * 提现
     */
    public static final String WITHDRAW_CASH_API = HTTPS_HOST + "User/tixian";

    /**
     * 获取用户数据
     */
    public static final String GET_USER_INFO_API = HTTPS_HOST + "User.Lists/user";

    /**
     * 修改个人信息
     */
    public static final String UPDATE_USER_INFO_API = HTTPS_HOST + "User.Lists/set_user";

    public static final String UPLOAD_IMAGES_API = HTTPS_HOST + "upload/uploadImages";

    public static final String GET_ACCESS_API = HTTPS_HOST + "Shops/get_access";

    public static final String CANCEL_ACCOUNT_API = HTTPS_HOST + "User/close";

    public static final String CHOOSE_SITE_API = HTTPS_HOST + "Site/goods_site";

}

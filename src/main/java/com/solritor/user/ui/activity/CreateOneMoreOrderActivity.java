/*
 * Confirms an order for buying a product again: setUp copies the product, price, quantity, freight
 * and image path from the launching Intent, shows the totals, and requests the user's first
 * address. The payment boxes set payType. Tapping the shipping block opens the address list, whose
 * pick returns through onActivityResult to refreshShipAddress, the only setter of addressId.
 * Submitting needs a payment type, an address id and a connection, and then sends the order as
 * AES-encrypted JSON. A successful reply either opens the WeChat pay screen or runs the Alipay SDK
 * on a worker thread, whose result comes back through mHandler.
 */
package com.solritor.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.alipay.AuthResult;
import com.solritor.user.alipay.PayResult;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.entity.req.PageLimitReq;
import com.solritor.user.entity.req.SendOrderReq;
import com.solritor.user.entity.resp.AddressListResp;
import com.solritor.user.entity.resp.AlipayRootCertResp;
import com.solritor.user.entity.resp.GoodsDetailsResp;
import com.solritor.user.entity.resp.SendOrderResp;
import com.solritor.user.utils.EasyAES;
import com.solritor.user.wxapi.WXPayEntryActivity;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

import me.samlss.broccoli.Broccoli;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Screen state lives in fields: the Intent extras copied in setUp, the payment type and address id
 * set by taps and callbacks, and the views that both network callbacks update.
 */
public class CreateOneMoreOrderActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_text)
    TextView tvText;
    @BindView(R.id.iv_locate_icon)
    ImageView ivLocateIcon;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_detailed_address)
    TextView tvDetailedAddress;
    @BindView(R.id.enter)
    ImageView enter;
    @BindView(R.id.tv_shop_name)
    TextView tvShopName;
    @BindView(R.id.iv_goods_img)
    ImageView goodsImg;
    @BindView(R.id.tv_goods_name)
    TextView tvGoodsName;
    @BindView(R.id.tv_goods_spec)
    TextView tvGoodsSpec;
    @BindView(R.id.tv_unit_price)
    TextView tvUnitPrice;
    @BindView(R.id.tv_good_amount)
    TextView tvGoodAmount;
    @BindView(R.id.const_goods_info)
    ConstraintLayout constGoodsInfo;
    @BindView(R.id.tv_goods_total_price)
    TextView tvGoodsTotalPrice;
    @BindView(R.id.tv_freight)
    TextView tvFreight;
    @BindView(R.id.tv_subtotal)
    TextView tvSubTotal;
    @BindView(R.id.tv_pay_way)
    TextView tvPayWay;
    @BindView(R.id.check_wx_pay)
    ImageView checkWxPay;
    @BindView(R.id.check_alipay)
    ImageView checkAlipay;
    @BindView(R.id.tv_total_price)
    TextView tvTotalPrice;
    @BindView(R.id.tv_submit_order)
    TextView tvSubmitOrder;
    @BindView(R.id.tv_payment_amount)
    TextView tvPaymentAmount;

    /**
     * Address returned by the address list screen, kept so refreshShipAddress can fill the
     * shipping block from it.
     */
    private AddressListResp.DataBean addressItem;

    /*初始化买家寄送信息*/
    @BindView(R.id.const_shipment_address)
    ConstraintLayout constShipmentAddress;

    /**
     * Payment choice sent as the order type. It stays "0" until the user taps a box, becomes "1"
     * after the WeChat box and "2" after the Alipay box; submitting while it is "0" only shows a
     * toast.
     */
    private String payType = "0";
    /**
     * Shipping address id, -1 until refreshShipAddress receives a non-empty item; submit refuses
     * to send while it is -1.
     */
    private int addressId = -1;

    private String shopName; //店铺名称
    private String goodsName;//商品名称
    private String specsName;//型号名称
    private String goodsPrice;//商品价格
    private String number;//下单数量
    private String goodsId;//商品id
    private String specsId;//规格id
    /**
     * Freight as text from the Intent; initView replaces it with the shop's freight or "0.00".
     * Every total adds it through Float.valueOf, so it must parse as a number.
     */
    private String cast; //快递费
    /**
     * Unit price times quantity, rounded to two decimals by formatting it as text and parsing that
     * text back.
     */
    private float goodsTotalPrice; //商品总价
    private String pic;//商品图片路
    private String orderId;//订单id

    /**
     * Parsed once in setUp; the order request sends it back as decimal text.
     */
    private int goodsNumber;//将数量转成int类型方便后续计算

    @BindView(R.id.tv_sub_total_text)
    TextView tvSubTotalText;

    //支付宝支付常量
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Message codes read by mHandler: SDK_PAY_FLAG carries the pay SDK's result map, and
     * SDK_AUTH_FLAG selects the authorization branch.
     */
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Request code for the address list screen. onActivityResult takes an address only when this
     * request code and RESULT_CODE_ADDRESS (11) both match; any other result is ignored.
     */
    public static final int REQUEST_CODE_ADDRESS = 0X0001;
    public static final int RESULT_CODE_ADDRESS = 0X000B;

    @Override
    public int getLayout() {
        return R.layout.activity_create_order_one_more;
    }

    @Override
    protected void setUp() {

        tvTitle.setText("确认订单");
        specsId = getIntent().getStringExtra("specs_id");
        goodsId = getIntent().getStringExtra("goods_id");
        specsName = getIntent().getStringExtra("specs_name");//规格名称
        goodsPrice = getIntent().getStringExtra("price");//商品单价
        orderId = getIntent().getStringExtra("order_id");//订单id
        shopName = getIntent().getStringExtra("shop_name");//店铺名称
        goodsName = getIntent().getStringExtra("goods_name");//商品名称
        number = getIntent().getStringExtra("number");//下单数量
        cast = getIntent().getStringExtra("cast");//商品邮费
        pic = getIntent().getStringExtra("pic");//商品图片
        // Integer.valueOf throws NumberFormatException when the extra is missing or not a whole
        // number, such as "2.0".
        goodsNumber = Integer.valueOf(number);//将数量转成int类型方便后续计算

        tvShopName.setText(shopName);
        tvGoodsName.setText(goodsName);
        tvGoodsSpec.setText("规格:" + specsName);
        tvUnitPrice.setText("单价:" + "¥ " + goodsPrice);
        tvGoodAmount.setText("数量:" + number);

        //计算商品总价（单价*数量）
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));

        // Example: 3 × "19.90" gives about 59.7 as a float. Formatting yields "59.70", and parsing
        // that back gives 59.7, shown as "¥59.7" because Float's string form drops the trailing
        // zero. The root locale keeps a dot as the decimal separator, so Float.valueOf can read
        // the text on any device locale.
        goodsTotalPrice = goodsNumber * Float.valueOf(goodsPrice);
        goodsTotalPrice = Float.valueOf(df.format(goodsTotalPrice));

        tvGoodsTotalPrice.setText("¥" + goodsTotalPrice);
        tvFreight.setText("¥" + cast);//运费计算
        // Subtotal and total are the plain float sum of goods total and freight, with no second
        // two-decimal step; with freight "10", the example above gives about 69.7.
        tvSubTotal.setText("¥" + (goodsTotalPrice + Float.valueOf(cast)));//商品价格+运费

        tvTotalPrice.setText(String.valueOf(goodsTotalPrice + Float.valueOf(cast)));

        // pic is a '|'-separated list of image paths and only the first is loaded; "a.jpg|b.jpg"
        // loads the host plus "a.jpg", and a string with no '|' is used whole.
        String[] picUrls = pic.split("\\|"); //取商品第一张轮播图
        Glide.with(CreateOneMoreOrderActivity.this)
                .load("https://api.shop.example" + picUrls[0])
                .into(goodsImg);

        // Asks for page 1 with one entry, so only the first address the server returns is
        // considered; the callback decides whether it prefills the shipping block.
        getAddressListApi(1, 1);
    }

    /**
     * Left empty; placeholders appear only through initPlaceholder, on the address request's error
     * and rejection paths.
     */
    @Override
    protected void initPlaceholders() {
    }

    /**
     * Covers the name, phone and address views with Broccoli placeholder shapes, so that when no
     * address could be loaded the fields show placeholders.
     */
    private void initPlaceholder() {
        mBroccoli = new Broccoli();
        mBroccoli.addPlaceholders(this, R.id.tv_user_name, R.id.tv_phone, R.id.tv_detailed_address);
        mBroccoli.show();
    }

    /**
     * 用商品详情刷新商品信息
     */
    private void initView(GoodsDetailsResp.DataBean dataBean) {

        // An empty bean changes nothing. Otherwise the product views are refreshed from the
        // server's detail data, keeping the quantity parsed in setUp.
        if (ObjectUtils.isEmpty(dataBean)) {
            return;
        }

        // getShops() and getGoods() must be non-null here, and the price, free and cast strings
        // must parse as floats.
        tvShopName.setText(dataBean.getShops().getShop_name());
        tvGoodsName.setText(dataBean.getGoods().getGoods_name());
        tvGoodsSpec.setText("规格:" + dataBean.getGoods().getSpecs_name());
        tvUnitPrice.setText("单价:" + "¥ " + dataBean.getGoods().getPrice());
        tvGoodAmount.setText("数量:" + goodsNumber);

        //计算商品总价（单价*数量）
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));

        goodsTotalPrice = goodsNumber * Float.valueOf(dataBean.getGoods().getPrice());
        goodsTotalPrice = Float.valueOf(df.format(goodsTotalPrice));

        tvGoodsTotalPrice.setText("¥" + goodsTotalPrice);
        tvFreight.setText("¥" + dataBean.getShops().getCast());//运费计算

        // Free-shipping rule: once the goods total reaches the shop's free threshold, freight
        // becomes zero. A total of 120.00 against free "99" sets cast to "0.00"; a total of 50.00
        // keeps the shop's cast.
        if (goodsTotalPrice >= Float.valueOf(dataBean.getShops().getFree())) {
            tvFreight.setText("¥0.00");
            cast = "0.00";
        } else {
            cast = dataBean.getShops().getCast();
        }

        // Both totals use the freight chosen just above, so they always match the freight view.
        tvSubTotal.setText(String.valueOf(goodsTotalPrice + Float.valueOf(cast)));//商品价格+运费
        tvTotalPrice.setText(String.valueOf(goodsTotalPrice + Float.valueOf(cast)));

        String[] picUrls = dataBean.getGoods().getPic().split("\\|"); //取商品第一张轮播图
        Glide.with(this)
                .load("https://api.shop.example" + picUrls[0])
                .into(goodsImg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, then ButterKnife.bind fills the @BindView fields and attaches
        // the @OnClick listeners through the generated binding class.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.check_wx_pay, R.id.tv_submit_order, R.id.const_shipment_address, R.id.iv_back, R.id.check_alipay})
    public void onViewClicked(View view) {
        // One handler serves all five clickable views, told apart by view id.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.check_alipay:
                // The two payment boxes act as a radio pair: each tap sets payType and swaps both
                // check images, so only one looks selected.
                payType = "2";
                checkAlipay.setImageDrawable(getDrawable(R.drawable.checkbox_true));
                checkWxPay.setImageDrawable(getDrawable(R.drawable.checkbox_false));
                break;
            case R.id.check_wx_pay:
                payType = "1";
                checkWxPay.setImageDrawable(getDrawable(R.drawable.checkbox_true));
                checkAlipay.setImageDrawable(getDrawable(R.drawable.checkbox_false));
                break;
            case R.id.const_shipment_address:
                // Opens the address list for a result; the picked address arrives in
                // onActivityResult.
                Intent intent = new Intent(CreateOneMoreOrderActivity.this, AddressListActivity.class);
                startActivityForResult(intent, REQUEST_CODE_ADDRESS);
                break;
            case R.id.tv_submit_order:
                // Checks run in order: payment type, then address, then connectivity. The first
                // failure shows a toast and nothing is sent.
                if ("0".equals(payType)) {
                    ToastUtils.showShort("请选择支付方式");
                    return;
                }

                if (addressId == -1) {
                    ToastUtils.showShort("请输入收货地址");
                    return;
                }

                if (NetworkUtils.isConnected()) {
                    sendOrderApi(payType,
                            String.valueOf(addressId),
                            goodsId,
                            String.valueOf(specsId),
                            String.valueOf(goodsNumber));
                } else {
                    ToastUtils.showShort("当前无网络连接");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When both codes match, data must carry the picked address as a Serializable under
        // "addressItem"; refreshShipAddress ignores it if empty.
        if (resultCode == RESULT_CODE_ADDRESS && requestCode == REQUEST_CODE_ADDRESS) {
            addressItem = (AddressListResp.DataBean) data.getSerializableExtra("addressItem");
            refreshShipAddress(addressItem);
        }
    }

    /**
     * 下单
     */
    private void sendOrderApi(final String payType, String addressId, String goodsId, String specsId, String number) {

        // Builds the order request from the arguments and the stored token. The payType parameter,
        // not the field, picks the payment branch in the callback.
        SendOrderReq sendOrderReq = new SendOrderReq();
        sendOrderReq.setType(payType);
        sendOrderReq.setAddress_id(addressId);
        sendOrderReq.setGoods_id(goodsId);
        sendOrderReq.setSpecs_id(specsId);
        sendOrderReq.setNumber(number);
        sendOrderReq.setToken(Constants.TOKEN);

        // The request goes out as Gson JSON encrypted with EasyAES in a single "data" form field,
        // the same envelope the address request uses.
        String info = new Gson().toJson(sendOrderReq);
        String data = EasyAES.encryptString(info);

        OkHttpUtils.post()
                .url("https://api.shop.example/api/Site/send_order")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failures are only logged, with no toast, and the user can tap
                        // submit again.
                        Log.d("sendOrderApi", "error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("sendOrderApi", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Server codes: 1 means success, 2 or 3 are handled as an invalid
                            // token, and any other code shows the server's message. Malformed JSON
                            // lands in the catch and is only printed.
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                //下单成功之后调起支付宝或者微信支付
                                if (payType.equals("1")) {
                                    SendOrderResp sendOrderResp = new Gson().fromJson(response, SendOrderResp.class);
                                    Intent intent = new Intent(CreateOneMoreOrderActivity.this, WXPayEntryActivity.class);
                                    intent.putExtra("nonceStr", sendOrderResp.getData().getData().getNoncestr());
                                    intent.putExtra("packageValue", sendOrderResp.getData().getData().getPackageValue());
                                    intent.putExtra("partnerId", sendOrderResp.getData().getData().getPartnerid());
                                    intent.putExtra("prepayId", sendOrderResp.getData().getData().getPrepayid());
                                    // The timestamp is converted to text, so all six extras are
                                    // Strings.
                                    intent.putExtra("timeStamp", String.valueOf(sendOrderResp.getData().getData().getTimestamp()));
                                    intent.putExtra("paySign", sendOrderResp.getData().getData().getPaySign());
                                    startActivity(intent);
                                } else {
                                    AlipayRootCertResp alipayRootCertResp = new Gson().fromJson(response, AlipayRootCertResp.class);
                                    // The Alipay order string sits three data levels deep in the
                                    // response.
                                    String param = alipayRootCertResp.getData().getData().getData();
                                    alipay(param);
                                }
                            } else if (code == 2 || code == 3) {
                                tokenInvalidDialog(Constants.TOKEN);
                            } else {
                                ToastUtils.showShort(jsonObject.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取地址列表
     *
     * @param page
     * @param pageNum
     */
    private void getAddressListApi(final int page, int pageNum) {

        // Builds a paging request. The callback acts only on page 1; for other pages, a success
        // code leaves the views untouched.
        PageLimitReq pageLimitReq = new PageLimitReq();
        pageLimitReq.setPage(page);
        pageLimitReq.setPage_num(pageNum);
        pageLimitReq.setToken(Constants.TOKEN);

        String info = new Gson().toJson(pageLimitReq);
        String data = EasyAES.encryptString(info);

        OkHttpUtils.post()
                .url("https://api.shop.example/api/User.Lists/address_list")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("getAddressListApi", "error");
                        // On network failure the address views get placeholders instead of staying
                        // blank.
                        initPlaceholder();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("getAddressListApi", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                if (page == 1) {
                                    AddressListResp addressListResp = new Gson().fromJson(response, AddressListResp.class);
                                    // The first entry prefills the block only when its
                                    // address_default flag is non-zero. An empty list or a
                                    // non-default first entry leaves addressId at -1, so submit
                                    // stays blocked until the user picks an address.
                                    if (addressListResp.getData().size() == 0
                                            || addressListResp.getData().get(0).getAddress_default() == 0) {
                                        // The block stays shown with its hints, so that a tap
                                        // opens the address book.
                                        constShipmentAddress.setVisibility(View.VISIBLE);
                                    } else {
                                        refreshShipAddress(addressListResp.getData().get(0));
                                    }
                                }
                            } else if (code == 2 || code == 3) {
                                // A rejected token also puts placeholders over the address views.
                                tokenInvalidDialog(Constants.TOKEN);
                                initPlaceholder(); //轮廓占位
                            } else {
                                ToastUtils.showShort(jsonObject.getString("message"));
                                initPlaceholder(); //轮廓占位
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fills the shipping block from an address and stores its id, which is what lets submit
     * proceed. The four address parts are joined with no separators, and a null or empty item
     * changes nothing.
     */
    private void refreshShipAddress(AddressListResp.DataBean item) {
        if (ObjectUtils.isNotEmpty(item)) {
            tvDetailedAddress.setText(item.getAddress_sheng() + item.getAddress_shi() + item.getAddress_qu() + item.getAddress_details());
            tvUserName.setText(item.getAddress_name());
            tvPhone.setText(item.getAddress_phone());
            addressId = item.getAddress_id();
            constShipmentAddress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 必须异步调用
     */
    private void alipay(String pay_sign) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map is
        // posted to mHandler, which handles it on the thread that created the handler.
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(CreateOneMoreOrderActivity.this);
                Map<String, String> result = alipay.payV2(pay_sign, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created in a field initializer, so it binds to the looper of the thread that constructs the
     * activity, the main thread; handleMessage can therefore touch views and call finish.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Only status "9000" closes the screen; any other status leaves it open
                        // with no message.
                        finish();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // Success needs both the status and the result code to match; either toast
                        // shows the AuthResult's string form.
                        ToastUtils.showShort("授权成功:" + authResult);

                    } else {
                        // 其他状态值则为授权失败
                        ToastUtils.showShort("授权失败:" + authResult);

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}

/*
 * Order-confirmation screen for a group purchase: it reads goods, spec, quantity, price and mode
 * from the launching Intent, shows the goods with a computed total, then fills in a pickup site
 * and a shipping address, either from server calls or from picker screens. Each request is a bean
 * serialized with Gson, encrypted with EasyAES and posted as one "data" parameter; each response
 * is JSON where "code" 1 means success and 2 or 3 opens the token dialog. The fields siteId,
 * addressId, firstId, payType and the address coordinates are shared state: callbacks and pickers
 * write them, and submission reads them. Submitting posts the order and hands the returned payment
 * data to WXPayEntryActivity or to the Alipay PayTask on a worker thread, whose result comes back
 * through mHandler.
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
import com.solritor.user.entity.req.LocationReq;
import com.solritor.user.entity.req.PageLimitReq;
import com.solritor.user.entity.req.SendOrderReq;
import com.solritor.user.entity.req.SiteIdReq;
import com.solritor.user.entity.req.SiteListReq;
import com.solritor.user.entity.resp.AddressListResp;
import com.solritor.user.entity.resp.AlipayRootCertResp;
import com.solritor.user.entity.resp.GoodsDetailsResp;
import com.solritor.user.entity.resp.PinDetailsResp;
import com.solritor.user.entity.resp.SendOrderResp2;
import com.solritor.user.entity.resp.SiteListResp;
import com.solritor.user.utils.EasyAES;
import com.solritor.user.wxapi.WXPayEntryActivity;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

import me.samlss.broccoli.Broccoli;

import okhttp3.Call;

import org.json.JSONObject;

//拼团
public class CreateOrderPinActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_site_icon)
    ImageView ivSiteIcon;
    @BindView(R.id.tv_site_name)
    TextView tvSiteName;
    @BindView(R.id.iv_site_enter)
    ImageView ivSiteEnter;
    @BindView(R.id.tv_site_address)
    TextView tvSiteAddress;
    @BindView(R.id.tv_text)
    TextView tvText;
    @BindView(R.id.tv_pay_way)
    TextView tvPayWay;
    @BindView(R.id.check_wx_pay)
    ImageView checkWxPay;
    @BindView(R.id.check_alipay)
    ImageView checkAlipay;
    @BindView(R.id.tv_goods_name)
    TextView tvGoodsName;
    @BindView(R.id.tv_shop_name)
    TextView tvShopName;
    @BindView(R.id.tv_goods_spec)
    TextView tvGoodsSpec;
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
    @BindView(R.id.tv_goods_total_price)
    TextView tvGoodsTotalPrice;
    @BindView(R.id.tv_subtotal)
    TextView tvSubtotal;
    @BindView(R.id.tv_freight)
    TextView tvFreight;
    @BindView(R.id.tv_total_price)
    TextView tvTotalPrice;
    @BindView(R.id.tv_payment_amount)
    TextView tvPaymentAmount;
    @BindView(R.id.tv_submit_order)
    TextView tvSubmitOrder;
    @BindView(R.id.const_site_address)
    ConstraintLayout constSiteAddress;
    @BindView(R.id.tv_fill_address)
    TextView tvFillAddress;
    @BindView(R.id.const_fill_address)
    ConstraintLayout constFillAddress;
    @BindView(R.id.const_shipment_address)
    ConstraintLayout constShipmentAddress;
    @BindView(R.id.iv_goods_img)
    ImageView goodsImg;
    @BindView(R.id.tv_sub_total_text)
    TextView tvSubTotalText;
    @BindView(R.id.tv_unit_price)
    TextView tvUnitPrice;
    @BindView(R.id.const_goods_info)
    ConstraintLayout constGoodsInfo;
    @BindView(R.id.tv_good_amount)
    TextView tvGoodAmount;
    /**
     * Goods data passed in by the caller for every mode except 3;
     * initView(GoodsDetailsResp.DataBean) renders it.
     */
    private GoodsDetailsResp.DataBean info;
    /**
     * Group-buy goods data, read from the Intent only when type is 3.
     */
    private PinDetailsResp.DataBean infoPin;
    /**
     * Last address returned by the address picker; refreshShipAddress copies its id into
     * addressId.
     */
    private AddressListResp.DataBean addressItem;
    private SiteListResp.DataBean siteItem;
    /**
     * Selected payment method as a string code: "0" until the user picks, "1" after tapping the WX
     * checkbox, "2" after tapping the Alipay checkbox. Submission is blocked while it stays "0".
     */
    private String payType = "0";
    /**
     * -1 means no shipping address yet; refreshShipAddress stores the real id, and submit refuses
     * to proceed while it is -1.
     */
    private int addressId = -1;
    private int specsId = -1;
    private String goodsId;
    private String specsName;
    private String goodsPrice;
    /**
     * Quantity times unit price, rounded to two decimals by initView; for example 3 × "19.9" gives
     * 59.7.
     */
    private float goodsTotalPrice;
    private int goodsNumber;
    /**
     * Group id from the Intent; after a successful order it is overwritten with the first_id the
     * server returns, before the payment screen starts.
     */
    private String firstId;
    /**
     * Site id as a string, taken from the Intent and replaced by refreshSiteAddress whenever a
     * site is shown; submission needs it non-empty.
     */
    private String siteId;
    /**
     * Coordinates of the chosen shipping address, kept so that a later site change can rerun the
     * location check.
     */
    private String latitude_address;
    private String longitude_address;
    /**
     * Request/result code pairs: onActivityResult accepts an address only for 1/11 and a site only
     * for 5/15, so the picker screens must reply with these result codes.
     */
    public static final int REQUEST_CODE_ADDRESS = 1;
    public static final int RESULT_CODE_ADDRESS = 11;
    public static final int REQUEST_CODE_SITE = 5;
    public static final int RESULT_CODE_SITE = 15;
    /**
     * Entry mode from the "type" extra (0 if absent): 1 looks up a site for the goods, 2 and 3
     * load the given site, and 3 also switches to group-buy goods data. Any other value only
     * renders the goods.
     */
    private int type = -1;


    /**
     * Reads every launch extra, renders the goods for the mode and starts the site lookup;
     * goods_number defaults to 1 and specs_id to -1 when absent. The token is read from the
     * "BXUserInfo" preferences only after the requests are built, so those requests carry whatever
     * Constants.TOKEN held before.
     */
    @Override
    protected void setUp() {

        tvTitle.setText("确认订单");

        goodsNumber = getIntent().getIntExtra("goods_number", 1);
        specsId = getIntent().getIntExtra("specs_id", -1);
        goodsId = getIntent().getStringExtra("goods_id");
        specsName = getIntent().getStringExtra("specs_name");
        goodsPrice = getIntent().getStringExtra("goods_price");
        firstId = getIntent().getStringExtra("first_id");
        type = getIntent().getIntExtra("type", 0);
        siteId = getIntent().getStringExtra("site_id");
        if (type == 1) {
            info = (GoodsDetailsResp.DataBean) getIntent().getSerializableExtra("info");
            initView(info);
            // Page 1 with limit 1 asks for a single site for the goods, using the device location
            // kept in Constants.
            getSiteListApi(goodsId, Constants.latitude, Constants.longitude, 1, 1);
        } else if (type == 2) {
            info = (GoodsDetailsResp.DataBean) getIntent().getSerializableExtra("info");
            initView(info);
            // Modes 2 and 3 already know the site id and load just that site.
            getSiteInfoApi(goodsId, siteId, Constants.latitude, Constants.longitude);
        } else if (type == 3) {
            infoPin = (PinDetailsResp.DataBean) getIntent().getSerializableExtra("info");
            initView(infoPin);
            getSiteInfoApi(goodsId, siteId, Constants.latitude, Constants.longitude);
        } else {
            info = (GoodsDetailsResp.DataBean) getIntent().getSerializableExtra("info");
            initView(info);
        }
        Constants.TOKEN = SPUtils.getInstance("BXUserInfo").getString("token");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_create_order_group;
    }

    @Override
    protected void initPlaceholders() {
    }

    /**
     * Covers the goods image, name, spec, unit price and quantity views with Broccoli placeholders
     * and shows them at once.
     */
    private void initPlaceholder() {
        mBroccoli = new Broccoli();
        mBroccoli.addPlaceholders(this, R.id.iv_goods_img, R.id.tv_goods_name, R.id.tv_goods_spec, R.id.tv_unit_price, R.id.tv_good_amount);
        mBroccoli.show();
    }

    /**
     * Returns without touching any view when the data is null or empty. Otherwise it fills shop,
     * name, spec, unit price and quantity, computes goodsTotalPrice and loads the first picture.
     */
    private void initView(GoodsDetailsResp.DataBean goodsInfo) {
        if (ObjectUtils.isEmpty(goodsInfo)) {
            return;
        }
        tvShopName.setText(goodsInfo.getShops().getShop_name());
        tvGoodsName.setText(goodsInfo.getGoods().getGoods_name());
        tvGoodsSpec.setText("规格:" + specsName);
        tvUnitPrice.setText("单价:¥ " + goodsPrice);
        tvGoodAmount.setText("数量:" + goodsNumber);
        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));//构造方法的字符格式这里如果小数不足2位,会以0补足.
        // goodsPrice must parse as a float; a null or non-numeric extra makes Float.valueOf throw
        // NumberFormatException. Float multiplication gives values such as 59.699997 for 3 × 19.9,
        // which is why the next line rounds.
        goodsTotalPrice = goodsNumber * Float.valueOf(goodsPrice);
        // Formats to two decimals and parses the result back. DecimalFormat rounds half-even, and
        // Locale.ROOT keeps the dot as separator so Float.valueOf can read it. The shown text
        // comes from the float's toString, so 59.70 appears as "59.7" and 40.00 as "40.0".
        goodsTotalPrice = Float.valueOf(decimalFormat.format(goodsTotalPrice));
        tvGoodsTotalPrice.setText("¥" + goodsTotalPrice);
        // Group orders deliver free: freight is shown as 0.00, and the goods total is the amount
        // to pay.
        tvFreight.setText("¥ 0.00");
        tvSubtotal.setText("¥" + goodsTotalPrice);
        // tvTotalPrice gets the bare number with no currency sign.
        tvTotalPrice.setText(String.valueOf(goodsTotalPrice));
        // The pic field holds one or more paths separated by "|"; only the first is appended to
        // the server host and shown. A value without "|" is used whole.
        String[] pics = goodsInfo.getGoods().getPic().split("\\|");
        Glide.with(this).load("https://app.mall.example" + pics[0]).into(goodsImg);

    }

    /**
     * Group-buy variant. Name and picture come from the first goods entry, the spec is the picked
     * one, freight is shown as 0.00, and the goods total is the amount to pay.
     */
    private void initView(PinDetailsResp.DataBean goodsInfo) {
        // Returns early on null or empty data. Unlike the other overload, it sets no shop name and
        // writes the payable amount, with a label, to tvPaymentAmount instead of tvTotalPrice.
        if (ObjectUtils.isEmpty(goodsInfo)) {
            return;
        }

        // get(0) requires at least one goods entry in the group-buy data.
        tvGoodsName.setText(goodsInfo.getGoods().get(0).getGoods_name());
        tvGoodsSpec.setText("规格:" + specsName);
        tvUnitPrice.setText("单价:¥ " + goodsPrice);
        tvGoodAmount.setText("数量:" + goodsNumber);
        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));//构造方法的字符格式这里如果小数不足2位,会以0补足.
        goodsTotalPrice = goodsNumber * Float.valueOf(goodsPrice);
        goodsTotalPrice = Float.valueOf(decimalFormat.format(goodsTotalPrice));
        tvGoodsTotalPrice.setText("¥" + goodsTotalPrice);
        tvFreight.setText("¥ 0.00");
        tvSubtotal.setText("¥" + goodsTotalPrice);
        tvPaymentAmount.setText("合计:¥" + goodsTotalPrice);
        String[] pics = goodsInfo.getGoods().get(0).getPic().split("\\|");
        Glide.with(this).load("https://app.mall.example" + pics[0]).into(goodsImg);

    }


    /**
     * One handler for all clickable views. The two payment checkboxes swap icons so exactly one
     * shows as checked; the site and address rows open pickers that report back through
     * onActivityResult; submit validates and then posts the order.
     */
    @OnClick({R.id.check_wx_pay, R.id.check_alipay, R.id.iv_back, R.id.tv_submit_order, R.id.const_site_address, R.id.const_fill_address, R.id.const_shipment_address})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.check_wx_pay:
                payType = "1";
                checkWxPay.setImageDrawable(getDrawable(R.drawable.checkbox_true));
                checkAlipay.setImageDrawable(getDrawable(R.drawable.checkbox_false));
                break;
            case R.id.check_alipay:
                payType = "2";
                checkAlipay.setImageDrawable(getDrawable(R.drawable.checkbox_true));
                checkWxPay.setImageDrawable(getDrawable(R.drawable.checkbox_false));
                break;
            case R.id.const_site_address:
                Intent siteListIntent = new Intent(CreateOrderPinActivity.this, SiteListActivity.class);
                siteListIntent.putExtra("goods_id", goodsId);
                startActivityForResult(siteListIntent, REQUEST_CODE_SITE);
                break;
            // Both the empty fill-address row and the filled address row open the same address
            // list, passing the current siteId with site_address_flag 0.
            case R.id.const_fill_address:
            case R.id.const_shipment_address:
                Intent intent = new Intent(CreateOrderPinActivity.this, AddressListActivity.class);
                intent.putExtra("site_address_flag", 0);
                intent.putExtra("site_id", siteId);
                startActivityForResult(intent, REQUEST_CODE_ADDRESS);
                break;
            case R.id.tv_submit_order:
                // Checks run in order: pay method, site, address, network. The first one that
                // fails shows its toast and stops, so form errors are reported even when offline.
                if ("0".equals(payType)) {
                    ToastUtils.showShort("请选择支付方式");
                    return;
                }
                if (ObjectUtils.isEmpty(siteId)) {
                    ToastUtils.showShort("请选择配送点");
                    return;
                }
                if (addressId == -1) {
                    ToastUtils.showShort("请输入收货地址");
                    return;
                }
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showShort("当前无网络连接");
                    return;
                }

                // In mode 1 the second argument is the site id; in modes 2 and 3 it is firstId,
                // which sendOrderApi sends as first_id. In any other mode nothing is posted.
                if (type == 1) {
                    sendOrderApi(payType, siteId, String.valueOf(addressId), goodsId, String.valueOf(specsId), String.valueOf(goodsNumber));
                } else if (type == 2) {
                    sendOrderApi(payType, String.valueOf(firstId), String.valueOf(addressId), goodsId, String.valueOf(specsId), String.valueOf(goodsNumber));
                } else if (type == 3) {
                    sendOrderApi(payType, String.valueOf(firstId), String.valueOf(addressId), goodsId, String.valueOf(specsId), String.valueOf(goodsNumber));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each branch requires both the matching request code and result code, so a picker that closes
     * with another result changes nothing; a matching reply must carry the serialized item extra.
     * The location check runs only when both a site and address coordinates are known, whichever
     * was picked last.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CODE_ADDRESS && requestCode == REQUEST_CODE_ADDRESS) {
            addressItem = (AddressListResp.DataBean) data.getSerializableExtra("addressItem");
            latitude_address = addressItem.getLatitude();
            longitude_address = addressItem.getLongitude();
            refreshShipAddress(addressItem);
            // 调用订单距离
            if (ObjectUtils.isNotEmpty(siteId) && ObjectUtils.isNotEmpty(latitude_address) && ObjectUtils.isNotEmpty(longitude_address)) {
                locationApi(siteId, latitude_address, longitude_address);
            }
        }
        if (resultCode == RESULT_CODE_SITE && requestCode == REQUEST_CODE_SITE) {
            siteItem = (SiteListResp.DataBean) data.getSerializableExtra("siteItem");
            // refreshSiteAddress updates siteId before the check, so the check and a later submit
            // both use the newly picked site.
            refreshSiteAddress(siteItem);
            if (ObjectUtils.isNotEmpty(latitude_address) && ObjectUtils.isNotEmpty(longitude_address)) {
                locationApi(String.valueOf(siteItem.getSite_id()), latitude_address, longitude_address);
            }
        }
    }


    /**
     * Posts the site id and the address coordinates. Code 1 enables submit with the active
     * background; 2 or 3 opens the token dialog; any other code shows the server message and
     * disables submit with the inactive background. Network errors and unparseable responses are
     * only logged and leave the button as it was.
     */
    private void locationApi(String site_id, String latitude, String longitude) {
        LocationReq locationReq = new LocationReq();
        locationReq.setSite_id(site_id);
        locationReq.setLatitude_address(latitude);
        locationReq.setLongitude_address(longitude);
        locationReq.setToken(Constants.TOKEN);
        String json = new Gson().toJson(locationReq);
        String data = EasyAES.encryptString(json);
        OkHttpUtils.post().url("https://app.mall.example/api/Site/location")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("locationApi", "error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("locationApi", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 1) {
                                tvSubmitOrder.setEnabled(true);
                                tvSubmitOrder.setBackground(getResources().getDrawable(R.drawable.submit_shape));
                            } else if (jsonObject.getInt("code") == 2 || jsonObject.getInt("code") == 3) {
                                tokenInvalidDialog(Constants.TOKEN);
                            } else {
                                ToastUtils.showShort(jsonObject.getString("message"));
                                tvSubmitOrder.setBackground(getResources().getDrawable(R.drawable.submit_shape_unabled));
                                tvSubmitOrder.setEnabled(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * The payType and siteId parameters shadow the fields. The second argument goes to site_id in
     * mode 1 and to first_id in modes 2 and 3. On code 1 the response is parsed again into a
     * payment-specific class: "1" opens WXPayEntryActivity with the prepay fields and first_id,
     * and any other value starts Alipay with the signed order string.
     */
    private void sendOrderApi(String payType, String siteId, String addressId, String goodId, String specId, String num) {
        SendOrderReq sendOrderReq = new SendOrderReq();
        sendOrderReq.setType(payType);
        if (type == 1) {
            sendOrderReq.setSite_id(siteId);
        } else if (type == 2) {
            sendOrderReq.setFirst_id(siteId);
        } else if (type == 3) {
            sendOrderReq.setFirst_id(siteId);
        }

        sendOrderReq.setAddress_id(addressId);
        sendOrderReq.setGoods_id(goodId);
        sendOrderReq.setSpecs_id(specId);
        sendOrderReq.setNumber(num);
        sendOrderReq.setToken(Constants.TOKEN);
        String json = new Gson().toJson(sendOrderReq);
        String data = EasyAES.encryptString(json);
        OkHttpUtils.post().url("https://app.mall.example/api/Site/send_order")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("sendOrderApi", "error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("sendOrderApi", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 1) {
                                if (payType.equals("1")) {
                                    SendOrderResp2 sendOrderResp = new Gson().fromJson(response, SendOrderResp2.class);
                                    Intent payIntent = new Intent(CreateOrderPinActivity.this, WXPayEntryActivity.class);
                                    firstId = sendOrderResp.getData().getFirst_id();
                                    payIntent.putExtra("type", "pin");
                                    payIntent.putExtra("first_id", firstId);
                                    payIntent.putExtra("nonceStr", sendOrderResp.getData().getData().getNoncestr());
                                    payIntent.putExtra("packageValue", sendOrderResp.getData().getData().getPackageValue());
                                    payIntent.putExtra("partnerId", sendOrderResp.getData().getData().getPartnerid());
                                    payIntent.putExtra("prepayId", sendOrderResp.getData().getData().getPrepayid());
                                    payIntent.putExtra("timeStamp", String.valueOf(sendOrderResp.getData().getData().getTimestamp()));
                                    payIntent.putExtra("paySign", sendOrderResp.getData().getData().getPaySign());
                                    startActivity(payIntent);
                                } else {
                                    AlipayRootCertResp alipayResp = new Gson().fromJson(response, AlipayRootCertResp.class);
                                    firstId = alipayResp.getData().getFirst_id();
                                    // The nested getData chain reaches the signed order string
                                    // that payV2 takes.
                                    String aliPaySign = alipayResp.getData().getData().getData();
                                    alipay(aliPaySign);
                                }

                            } else if (jsonObject.getInt("code") == 2 || jsonObject.getInt("code") == 3) {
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
     * Adds the goods and site ids only when they are non-empty, plus the device coordinates. On
     * success it takes the first site as siteItem, shows it, loads that site's addresses, locks
     * the site row and runs the location check with the site's own coordinates. An empty list
     * makes get(0) throw, and the catch only logs it.
     */
    private void getSiteInfoApi(String goodsId, String siteId, double latitude, double longitude) {
        SiteIdReq siteIdReq = new SiteIdReq();
        if (ObjectUtils.isNotEmpty(goodsId))
            siteIdReq.setGoods_id(goodsId);
        if (ObjectUtils.isNotEmpty(siteId))
            siteIdReq.setSite_id(siteId);
        siteIdReq.setLatitude(String.valueOf(latitude));
        siteIdReq.setLongitude(String.valueOf(longitude));
        siteIdReq.setToken(Constants.TOKEN);
        String json = new Gson().toJson(siteIdReq);
        String data = EasyAES.encryptString(json);
        OkHttpUtils.post().url("https://app.mall.example/api/Site/goods_site")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("getSiteInfoApi", "error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("getSiteInfoApi", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 1) {
                                SiteListResp siteListResp = new Gson().fromJson(response, SiteListResp.class);

                                // siteItem must be set here, because the location call below reads
                                // its id and coordinates.
                                siteItem = siteListResp.getData().get(0);
                                refreshSiteAddress(siteListResp.getData().get(0));
                                if (ObjectUtils.isNotEmpty(String.valueOf(siteListResp.getData().get(0).getSite_id()))) {
                                    getAddressListApi(String.valueOf(siteListResp.getData().get(0).getSite_id()), 1, 30);
                                }

                                // A disabled view receives no clicks, so in modes 2 and 3 the user
                                // keeps the site the screen was launched with.
                                constSiteAddress.setEnabled(false);
                                locationApi(String.valueOf(siteItem.getSite_id()), siteItem.getLatitude(), siteItem.getLongitude());

                            } else if (jsonObject.getInt("code") == 2 || jsonObject.getInt("code") == 3) {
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
     * Requests up to limit addresses of a site. Only page 1 is handled: an empty list, or a first
     * entry whose address_default is 0, leaves the fill-address prompt visible. Otherwise it
     * stores the first entry's coordinates and shows that entry as the shipping address, which
     * also sets addressId.
     */
    private void getAddressListApi(String siteId, int page, int limit) {
        PageLimitReq addressReq = new PageLimitReq();
        addressReq.setSite_id(siteId);
        addressReq.setPage(page);
        addressReq.setPage_num(limit);
        addressReq.setToken(Constants.TOKEN);
        String json = new Gson().toJson(addressReq);
        String data = EasyAES.encryptString(json);
        OkHttpUtils.post().url("https://app.mall.example/api/User.Lists/address_list")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("getAddressListApi", "error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("getAddressListApi", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 1) {
                                // page is the captured method argument; it is effectively final,
                                // as the anonymous callback requires.
                                if (page == 1) {
                                    AddressListResp addressListResp = new Gson().fromJson(response, AddressListResp.class);
                                    if (addressListResp.getData().size() == 0) {
                                        constFillAddress.setVisibility(View.VISIBLE);
                                        constShipmentAddress.setVisibility(View.GONE);
                                    } else if (addressListResp.getData().get(0).getAddress_default() == 0) {
                                        constFillAddress.setVisibility(View.VISIBLE);
                                        constShipmentAddress.setVisibility(View.GONE);
                                    } else {
                                        latitude_address = addressListResp.getData().get(0).getLatitude();
                                        longitude_address = addressListResp.getData().get(0).getLongitude();
                                        refreshShipAddress(addressListResp.getData().get(0));

                                    }
                                }
                            } else if (jsonObject.getInt("code") == 2 || jsonObject.getInt("code") == 3) {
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
     * Uses the same goods_site endpoint as getSiteInfoApi, but sends paging fields and no site id.
     * For page 1 it shows the first site, which sets siteId, and loads that site's addresses; it
     * does not set siteItem, lock the site row or run the location check.
     */
    private void getSiteListApi(String goodsId, double latitude, double longitude, int page, int limit) {
        SiteListReq siteListReq = new SiteListReq();
        if (ObjectUtils.isNotEmpty(goodsId))
            siteListReq.setGoods_id(goodsId);
        siteListReq.setLatitude(String.valueOf(latitude));
        siteListReq.setLongitude(String.valueOf(longitude));
        siteListReq.setPage(page);
        siteListReq.setPage_num(limit);
        siteListReq.setToken(Constants.TOKEN);
        String json = new Gson().toJson(siteListReq);
        String data = EasyAES.encryptString(json);
        OkHttpUtils.post().url("https://app.mall.example/api/Site/goods_site")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("getSiteListApi", "error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("getSiteListApi", "page=" + page + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 1) {
                                if (page == 1) {
                                    SiteListResp siteListResp = new Gson().fromJson(response, SiteListResp.class);

                                    refreshSiteAddress(siteListResp.getData().get(0));
                                    if (ObjectUtils.isNotEmpty(String.valueOf(siteListResp.getData().get(0).getSite_id()))) {
                                        getAddressListApi(String.valueOf(siteListResp.getData().get(0).getSite_id()), 1, 30);
                                    }
                                }
                            } else if (jsonObject.getInt("code") == 2 || jsonObject.getInt("code") == 3) {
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
     * Ignores null or empty beans. Otherwise it concatenates the four address parts without
     * separators, shows name and phone, sets addressId (which lets submission proceed) and
     * replaces the prompt with the filled row.
     */
    private void refreshShipAddress(AddressListResp.DataBean addressBean) {
        if (ObjectUtils.isNotEmpty(addressBean)) {
            tvDetailedAddress.setText(addressBean.getAddress_sheng() + addressBean.getAddress_shi() + addressBean.getAddress_qu() + addressBean.getAddress_details());
            tvUserName.setText(addressBean.getAddress_name());
            tvPhone.setText(addressBean.getAddress_phone());
            addressId = addressBean.getAddress_id();
            constFillAddress.setVisibility(View.GONE);
            constShipmentAddress.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Concatenates area and address text and stores the site id as a string, so 12 becomes "12";
     * apart from setUp, this is the only place that writes siteId.
     */
    private void refreshSiteAddress(SiteListResp.DataBean siteBean) {
        if (ObjectUtils.isNotEmpty(siteBean)) {
            tvSiteAddress.setText(siteBean.getSite_area() + siteBean.getSite_address());
            tvSiteName.setText(siteBean.getSite_name());
            siteId = siteBean.getSite_id() + "";
        }
    }

    /**
     * Values of Message.what that mHandler dispatches on; alipay() sends SDK_PAY_FLAG from its
     * worker thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Created during construction on the main thread, so the no-argument Handler binds to the main
     * looper and handleMessage runs where finish() and toasts are allowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only the status string decides the outcome: on "9000" the screen closes, and
                    // any other status leaves it open with no message.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        finish();
                    }
                    break;
                }
                // Wraps the map in an AuthResult and shows the success toast only when both the
                // status and the result code match; anything else shows the failure toast.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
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


    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map travels
     * in a Message with what set to SDK_PAY_FLAG and reaches mHandler on the UI thread.
     */
    private void alipay(String pay_sign) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(CreateOrderPinActivity.this);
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
     * Shows a tip dialog with cancel and confirm actions. Both dismiss it, and confirm also opens
     * the token dialog when Constants.TOKEN is empty.
     */
    private void groupBuyDialog(int i) {
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("拼团提示")
                .setMessage(R.string.group_buy_tip)
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("好的", (dialog, index) -> {
                    dialog.dismiss();
                    if (ObjectUtils.isEmpty(Constants.TOKEN)) {
                        tokenInvalidDialog(Constants.TOKEN);
                    }
                })
                .show();
    }

}

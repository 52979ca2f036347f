/*
 * Builds the order-confirmation screen for a single goods item, then submits the order and starts
 * the chosen payment. setUp reads the item, spec, price and quantity from the launching intent,
 * and initView computes the displayed totals and freight from them. The first saved address is
 * fetched at startup and can be replaced by picking one in AddressListActivity; either way the
 * result goes through refreshShipAddress, which sets addressId. Submitting posts an AES-encrypted
 * JSON request. A success response either opens WXPayEntryActivity with the prepay fields or runs
 * the Alipay SDK on a worker thread, and mHandler handles the Alipay result back on the main
 * thread.
 */
package com.solritor.user.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class CreateOrderActivity extends BaseActivity {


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
    @BindView(R.id.tv_fill_address)
    TextView tvFillAddress;
    @BindView(R.id.const_fill_address)
    ConstraintLayout constFillAddress;
    @BindView(R.id.const_shipment_address)
    ConstraintLayout constShipmentAddress;
    @BindView(R.id.tv_subtotal)
    TextView tvSubtotal;
    @BindView(R.id.tv_sub_total_text)
    TextView tvSubTotalText;

    /**
     * Submit refuses "0". After a successful order, only "1" takes the WeChat branch, and any
     * other value takes the Alipay branch.
     */
    private String payType = "0";//0=未选择 1=微信支付，2=支付宝支付
    /**
     * Stays -1 until refreshShipAddress stores a real id, and submit is blocked while it is -1.
     */
    private int addressId = -1;//地址ID
    /**
     * Passed to startActivityForResult for the address picker, and onActivityResult accepts a
     * result only when this code and RESULT_CODE_ADDRESS both match.
     */
    public static final int REQUEST_CODE_ADDRESS = 0x01;
    public static final int RESULT_CODE_ADDRESS = 0x0b;
    private AddressListResp.DataBean addressItem;
    private GoodsDetailsResp.DataBean info;//商品json对象
    private int goodsNumber;//商品数量
    private String specsName;//规格名称
    private String goodsPrice;//商品规格的价格
    private String goodsId;//商品ID
    /**
     * If the intent has no "specs_id" extra, this stays -1 and is sent to the server as the string
     * "-1".
     */
    private int specsId=-1;//规格ID
    /**
     * Holds quantity times unit price, rounded to two decimals in initView.
     */
    private float goodsTotalPrice;//商品规格的总价格

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields and wires the @OnClick handler, so the view fields are null
        // before this call.
        ButterKnife.bind(this);

    }

    @Override
    public int getLayout() {
        return R.layout.activity_create_order;
    }

    @Override
    protected void setUp() {
        tvTitle.setText("确认订单");
        // All extras are read before initView runs, because initView reads specsName, goodsPrice
        // and goodsNumber from the fields rather than from its argument.
        info = (GoodsDetailsResp.DataBean) getIntent().getSerializableExtra("info");
        goodsNumber = getIntent().getIntExtra("goods_number", 1);
        specsId = getIntent().getIntExtra("specs_id", -1);
        goodsId = getIntent().getStringExtra("goods_id");
        specsName = getIntent().getStringExtra("specs_name");
        goodsPrice = getIntent().getStringExtra("goods_price");
        initView(info);
        // Page 1 with limit 1 asks for just the first address, which the response handler treats
        // as the default candidate.
        getAddressListApi(1, 1);

    }

    @Override
    protected void initPlaceholders() {

    }

    /**
     * Puts Broccoli loading placeholders over the name, phone and address views; it is called when
     * the address request fails or returns a non-success code.
     */
    private void initPlaceholder() {
        mBroccoli = new Broccoli();
        mBroccoli.addPlaceholders(CreateOrderActivity.this, R.id.tv_user_name, R.id.tv_phone, R.id.tv_detailed_address);
        mBroccoli.show();
    }

    /**
     * Returns without touching any view when no item was passed. Otherwise it fills the shop,
     * goods, spec, price and quantity texts, derives the goods total, freight and subtotal, and
     * loads the first product image.
     */
    private void initView(GoodsDetailsResp.DataBean infoData) {
        if (ObjectUtils.isEmpty(infoData)) {
            return;
        }
        tvShopName.setText(infoData.getShops().getShop_name());
        tvGoodsName.setText(infoData.getGoods().getGoods_name());
        tvGoodsSpec.setText("规格:" + specsName);
        tvUnitPrice.setText("单价:¥ " + goodsPrice);
        tvGoodAmount.setText("数量:" + goodsNumber);
        // Locale.ROOT keeps '.' as the decimal separator, so the formatted text can be parsed back
        // by Float.valueOf; a comma-decimal locale would produce "59,70", which that parse
        // rejects.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        // Example: 3 × "19.90" gives a float close to 59.7, which is formatted to "59.70" and
        // parsed back to 59.7, so the label reads "¥59.7" with one trailing digit dropped.
        goodsTotalPrice = goodsNumber * Float.valueOf(goodsPrice);
        goodsTotalPrice = Float.valueOf(df.format(goodsTotalPrice));
        tvGoodsTotalPrice.setText("¥" + goodsTotalPrice);//商品总价格
        //物流费用 满足条件免邮，
        tvFreight.setText("¥" + infoData.getShops().getCast());
        String freight = "0.00";
        // Freight is waived when the rounded goods total is at least the shop's free value. For
        // example, with free "99" and cast "10", a total of 59.7 pays 10, while 99.0 pays nothing.
        if (goodsTotalPrice >= Float.valueOf(infoData.getShops().getFree())) {
            tvFreight.setText("¥0.00");//物流
        } else {
            freight = infoData.getShops().getCast();
        }
        // The subtotal is a plain float sum and is not re-rounded, so the two total labels can
        // show more or fewer decimals than "0.00".
        float subTotal = goodsTotalPrice + Float.valueOf(freight);
        tvSubtotal.setText("¥" + subTotal);
        tvTotalPrice.setText(String.valueOf(goodsTotalPrice + Float.valueOf(freight)));
        // pic may hold several image paths joined by '|', and only the first segment is loaded.
        String pic = (infoData.getGoods().getPic().split("\\|"))[0];
        Glide.with(CreateOrderActivity.this).load("https://shop.example" + pic).into(goodsImg);
    }

    @OnClick({R.id.check_wx_pay, R.id.check_alipay, R.id.tv_submit_order, R.id.const_fill_address, R.id.const_shipment_address, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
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
            case R.id.tv_submit_order:
                // Checks run in this order: payment method, then address, then connectivity. Each
                // failure shows a toast and stops before any request is sent.
                if ("0".equals(payType)) {
                    ToastUtils.showShort("请选择支付方式");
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
                sendOrderApi(payType, String.valueOf(addressId), goodsId, String.valueOf(specsId), String.valueOf(goodsNumber));
                break;
            case R.id.const_fill_address:
            // Both the empty "fill address" panel and the filled address panel open the same
            // picker, which lets the user change an already chosen address.
            case R.id.const_shipment_address:
                Intent intent = new Intent(CreateOrderActivity.this, AddressListActivity.class);
                intent.putExtra("bargain_address_flag", 0);
                startActivityForResult(intent, REQUEST_CODE_ADDRESS);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result carrying RESULT_CODE_ADDRESS for this request is read, so backing out of
        // the picker leaves the current address unchanged.
        if (resultCode == RESULT_CODE_ADDRESS && requestCode == REQUEST_CODE_ADDRESS) {
            addressItem = (AddressListResp.DataBean) data.getSerializableExtra("addressItem");
            refreshShipAddress(addressItem);
        }
    }

    /**
     * 创建订单
     *
     * @param payType       支付类型 1微信，2支付宝
     * @param addressIdStr  地址id
     * @param goodsIdStr    商品id
     * @param specsIdStr    规格id
     * @param numberStr     商品数量
     */
    private void sendOrderApi(String payType, String addressIdStr, String goodsIdStr, String specsIdStr, String numberStr) {

        // Every argument is sent as a string together with the global token. The request is
        // serialized with Gson, encrypted by EasyAES and posted as the single form field "data".
        SendOrderReq request = new SendOrderReq();
        request.setType(payType);
        request.setAddress_id(addressIdStr);
        request.setGoods_id(goodsIdStr);
        request.setSpecs_id(specsIdStr);
        request.setNumber(numberStr);
        request.setToken(Constants.TOKEN);

        Gson gson = new Gson();
        String postRequestString = gson.toJson(request);
        String encodeRequestString = EasyAES.encryptString(postRequestString);

        OkHttpUtils
                .post()
                .url("https://shop.example/api/Site/send_order")
                .addParams("data", encodeRequestString)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure is only logged, so the user gets no toast and the
                        // screen stays as it is.
                        Log.d("sendOrderApi", "error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("sendOrderApi", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                // payType here is the method parameter captured by the callback,
                                // which is the value chosen at submit time.
                                if (payType.equals("1")) { //创建订单成功 调用微信支付 （调起支付）
                                    SendOrderResp sendOrderResp = new Gson().fromJson(response, SendOrderResp.class);
                                    Intent intent = new Intent(CreateOrderActivity.this, WXPayEntryActivity.class);
                                    // The six WeChat prepay values sit two levels deep under
                                    // data.data, and the timestamp is converted to a string before
                                    // it is put in the intent.
                                    intent.putExtra("nonceStr", sendOrderResp.getData().getData().getNoncestr());
                                    intent.putExtra("packageValue", sendOrderResp.getData().getData().getPackageValue());
                                    intent.putExtra("partnerId", sendOrderResp.getData().getData().getPartnerid());
                                    intent.putExtra("prepayId", sendOrderResp.getData().getData().getPrepayid());
                                    intent.putExtra("timeStamp", String.valueOf(sendOrderResp.getData().getData().getTimestamp()));
                                    intent.putExtra("paySign", sendOrderResp.getData().getData().getPaySign());
                                    startActivity(intent);
                                } else {//创建订单成功 调用支付宝支付 （调起支付）
                                    // For Alipay, the signed order string is the innermost data
                                    // field, three levels deep, and it is handed straight to
                                    // payV2.
                                    AlipayRootCertResp alipayRootCertResp = new Gson().fromJson(response, AlipayRootCertResp.class);
                                    String aliPaySign = alipayRootCertResp.getData().getData().getData();
                                    alipay(aliPaySign);
                                }
                            } else {
                                // Codes 2 and 3 both go to the token-invalid dialog, and any other
                                // non-1 code shows the server's message.
                                if (jsonObject.getInt("code") == 2 || jsonObject.getInt("code") == 3) {
                                    tokenInvalidDialog(Constants.TOKEN);
                                } else {
                                    ToastUtils.showShort(jsonObject.getString("message"));
                                }
                            }
                        } catch (Exception e) {
                            // Malformed JSON or a missing field ends here and is printed only,
                            // with no toast.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获得地址接口
     *
     * @param pageNum 第几页
     * @param limit   每页条目数
     */
    private void getAddressListApi(int pageNum, int limit) {
        // The request is built and encrypted the same way as in sendOrderApi, with page and
        // page_num set from the arguments.
        PageLimitReq request = new PageLimitReq();
        request.setPage(pageNum);
        request.setPage_num(limit);
        request.setToken(Constants.TOKEN);

        Gson gson = new Gson();
        String postRequestString = gson.toJson(request);
        String encodeRequestString = EasyAES.encryptString(postRequestString);

        OkHttpUtils
                .post()
                .url("https://shop.example/api/User.Lists/address_list")
                .addParams("data", encodeRequestString)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("getAddressListApi", "error");
                        // On a transport error, placeholders stay over the address views instead
                        // of showing any data.
                        initPlaceholder();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("getAddressListApi", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                // setUp always passes 1, so this branch always runs on success.
                                if (pageNum == 1) {
                                    AddressListResp addressListResp = new Gson().fromJson(response, AddressListResp.class);
                                    // The size check comes first, so get(0) is never called on an
                                    // empty list. An address with address_default 0 is treated
                                    // like having none, and the fill-address panel is shown.
                                    if (addressListResp.getData().size() == 0|| addressListResp.getData().get(0).getAddress_default() == 0){
                                        constFillAddress.setVisibility(View.VISIBLE);
                                        constShipmentAddress.setVisibility(View.GONE);
                                        return;
                                    }else{
                                        refreshShipAddress(addressListResp.getData().get(0));
                                    }
                                }
                            } else {
                                if (jsonObject.getInt("code") == 2 || jsonObject.getInt("code") == 3) {
                                    tokenInvalidDialog(Constants.TOKEN);
                                    initPlaceholder();
                                } else {
                                    initPlaceholder();
                                    ToastUtils.showShort(jsonObject.getString("message"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Called both from the startup fetch and from the picker result. An empty item is ignored, and
     * any other item overwrites the displayed address and addressId.
     */
    private void refreshShipAddress(AddressListResp.DataBean addressItem) {
        if (ObjectUtils.isEmpty(addressItem)) {
            return;
        } else {
            // The four address parts are joined with no separator between them.
            tvDetailedAddress.setText(addressItem.getAddress_sheng() + addressItem.getAddress_shi() + addressItem.getAddress_qu() + addressItem.getAddress_details());
            tvUserName.setText(addressItem.getAddress_name());
            tvPhone.setText(addressItem.getAddress_phone());
            addressId = addressItem.getAddress_id();
            constFillAddress.setVisibility(View.GONE);
            // The two panels swap so that only the filled address panel is visible.
            constShipmentAddress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * handleMessage switches on these values, and the Alipay worker sends SDK_PAY_FLAG.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its result
     * map is posted to mHandler instead of touching views from that thread.
     */
    private void alipay(final String paySign) {
        //异步处理
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(CreateOrderActivity.this);
                Map<String, String> result = alipay.payV2(paySign, true);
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
     * The no-argument Handler binds to the looper of the thread that constructs the activity, the
     * main thread, so handleMessage can safely call finish() and show toasts.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Only a success status closes the screen. Any other status leaves the
                        // user on the order page with no message.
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

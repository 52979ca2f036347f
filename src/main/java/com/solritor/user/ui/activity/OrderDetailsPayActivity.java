/*
 * Shows one unpaid order and lets the user resume payment, cancel the order, call the shop or copy
 * the order number. setUp reads the order id from the launching intent and fetches the details,
 * and refreshView fills the bound views from them; on failure the Broccoli placeholders are shown
 * instead. Each server call turns a request object into JSON with Gson, encrypts it with EasyAES,
 * posts it as the single form field "data", and then branches on the response "code": 1 succeeds,
 * 2 or 3 open the token dialog, and any other code shows the server message. Resuming payment
 * either hands the WeChat parameters to WXPayEntryActivity, or runs the Alipay SDK on a worker
 * thread whose result comes back through mHandler and opens PayResultActivity.
 */
package com.solritor.user.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;

import com.alipay.sdk.app.PayTask;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.alipay.AuthResult;
import com.solritor.user.alipay.PayResult;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.entity.req.ContinueToPayReq;
import com.solritor.user.entity.req.OrderIdReq;
import com.solritor.user.entity.resp.AlipayRootCertResp;
import com.solritor.user.entity.resp.OrderDetailsResp;
import com.solritor.user.entity.resp.SendOrderResp;
import com.solritor.user.utils.EasyAES;
import com.solritor.user.wxapi.WXPayEntryActivity;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import me.samlss.broccoli.Broccoli;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * @Description 订单详情-代付款
 */
public class OrderDetailsPayActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.tv_delivery_title)
    TextView tvDeliveryTitle;
    @BindView(R.id.tv_delivery_text)
    TextView tvDeliveryText;
    @BindView(R.id.tv_order_cancel)
    TextView tvOrderCancel;
    @BindView(R.id.countdownView)
    CountdownView countdownView;
    @BindView(R.id.tv_detailed_address)
    TextView tvDetailedAddress;
    @BindView(R.id.tv_shop_name)
    TextView tvShopName;
    @BindView(R.id.iv_goods_img)
    ImageView goodsImg;
    @BindView(R.id.tv_goods_name)
    TextView tvGoodsName;
    @BindView(R.id.tv_spec_name)
    TextView tvSpecName;
    @BindView(R.id.tv_goods_price)
    TextView tvGoodsPrice;
    @BindView(R.id.tv_good_amount)
    TextView tvGoodAmount;
    @BindView(R.id.tv_goods_unit_price)
    TextView tvGoodsUnitPrice;
    @BindView(R.id.tv_freight)
    TextView tvFreight;
    @BindView(R.id.tv_real_payment)
    TextView tvRealPayment;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_order_no)
    TextView tvOrderNo;
    @BindView(R.id.tv_order_date)
    TextView tvOrderDate;
    @BindView(R.id.tv_pay_way)
    TextView tvPayWay;
    @BindView(R.id.cancel_order)
    TextView cancelOrder;
    @BindView(R.id.enter)
    ImageView enter;
    @BindView(R.id.tv_continue_pay)
    TextView continuePay;
    @BindView(R.id.tv_unit_price)
    TextView tvGoodPrice;
    @BindView(R.id.iv_locate_icon)
    ImageView ivLocateIcon;
    @BindView(R.id.copy_order_no)
    TextView copyOrderNo;
    @BindView(R.id.const_goods_info)
    ConstraintLayout constGoodsInfo;

    /**
     * Set once in setUp from the "order_id" extra and reused by the details, continue-pay and
     * cancel requests; it is null if the launching intent carried no such extra.
     */
    private String orderId;
    /**
     * Filled only by refreshView, so it stays null until the details response has arrived and been
     * parsed.
     */
    private String shopPhone;
    /**
     * "0" means nothing has been picked yet; the payment sheet overwrites it with "1" for WeChat
     * or "2" for Alipay, and the value persists between openings of the sheet.
     */
    private String payType = "0";
    /**
     * Values for Message.what that tell the handler which SDK produced the result; the pay thread
     * in alipay sends SDK_PAY_FLAG.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so results posted from the pay thread are handled where starting activities
     * and showing toasts is allowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Built before the switch so that both payment outcomes share one intent; for the auth
            // case or an unknown what value it is simply discarded.
            Intent intent = new Intent(OrderDetailsPayActivity.this, PayResultActivity.class);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // PayResultActivity gets 0 under "payResult" only for status "9000"; every
                        // other status, or a missing one, sends -1.
                        intent.putExtra("payResult", 0);
                        startActivity(intent);
                    } else {
                        intent.putExtra("payResult", -1);
                        startActivity(intent);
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
                        // The toast text comes from AuthResult's string form, concatenated after
                        // the label.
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

    @Override
    protected void initPlaceholders() {

    }

    /**
     * Called only from the failure paths of the details request, so the listed views are covered
     * with placeholder shapes instead of showing empty or stale text; it uses the inherited
     * mBroccoli field and creates a new Broccoli on each call.
     */
    private void initPlaceholder(){
        mBroccoli = new Broccoli();
        mBroccoli.addPlaceholders(this, R.id.tv_delivery_title, R.id.tv_delivery_text, R.id.tv_order_cancel,
                R.id.countdownView, R.id.iv_locate_icon, R.id.tv_user_name, R.id.tv_phone, R.id.tv_detailed_address,
                R.id.enter, R.id.tv_shop_name, R.id.iv_goods_img, R.id.tv_goods_name, R.id.tv_spec_name,
                R.id.tv_unit_price, R.id.tv_good_amount, R.id.tv_goods_unit_price, R.id.const_goods_info,
                R.id.tv_goods_price, R.id.tv_freight, R.id.tv_real_payment, R.id.tv_order_no, R.id.copy_order_no,
                R.id.tv_order_date, R.id.tv_pay_way, R.id.cancel_order, R.id.tv_continue_pay);
        mBroccoli.show();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_order_details_pay;
    }

    @Override
    protected void setUp() {
        tvTitle.setText("订单详情");
        ivShare.setImageResource(R.mipmap.tel_icon);
        // When the extra is absent this is null; Gson omits null fields by default, so the details
        // request would then carry no order_id at all.
        orderId = getIntent().getStringExtra("order_id");
        getOrderDetailsApi(orderId);
    }

    /**
     * @Description 获取订单详情
     * @param orderId 订单Id
     */
    private void getOrderDetailsApi(String orderId){
        OrderIdReq orderIdReq = new OrderIdReq();
        orderIdReq.setOrder_id(orderId);
        orderIdReq.setToken(Constants.TOKEN);
        String json = new Gson().toJson(orderIdReq);
        // The server receives only this encrypted string, never the plain JSON, under the form
        // field "data".
        String data = EasyAES.encryptString(json);
        OkHttpUtils.post().url("https://app.shop.example/api/User.Lists/order_detail")
                .addParams("data", data)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("getOrderDetailsApi", "error");
                // A transport failure leaves the page showing placeholders rather than the empty
                // layout.
                initPlaceholder();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("getOrderDetailsApi", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The JSONObject is used only to read "code"; on success the whole response is
                    // parsed a second time into the typed OrderDetailsResp.
                    if(jsonObject.getInt("code") == 1){
                        OrderDetailsResp resp = new Gson().fromJson(response, OrderDetailsResp.class);
                        refreshView(resp.getData());
                    }else if(jsonObject.getInt("code") == 2 || jsonObject.getInt("code") == 3){
                        // Codes 2 and 3 both go to the base class's token dialog with the current
                        // token, and placeholders are shown because no data will fill the page.
                        tokenInvalidDialog(Constants.TOKEN);
                        initPlaceholder();
                    }else{
                        initPlaceholder();
                        new QMUIDialog.MessageDialogBuilder(OrderDetailsPayActivity.this)
                                .setTitle(jsonObject.getString("message"))
                                .addAction("确定", (dialog, index) -> {
                                    dialog.dismiss();
                                })
                                .show();
                    }
                }catch (Exception e){
                    // Any exception here, including one thrown inside refreshView since it runs
                    // within this try, is only printed, and the views stay as they were.
                    e.printStackTrace();
                }
            }
        });
    }

    private void refreshView(OrderDetailsResp.DataBean dataBean){
        // The server value is multiplied by 1000 because CountdownView counts in milliseconds; for
        // example 900 becomes 900000 ms, a 15-minute countdown.
        countdownView.start(dataBean.getOrder().getOnly_time()*1000);
        countdownView.updateShow(1000);
        countdownView.setVisibility(View.VISIBLE);
        // The cancel label is made visible only for status 1; for any other status its visibility
        // is left at the layout default.
        if(dataBean.getOrder().getStatus() == 1){
            tvOrderCancel.setVisibility(View.VISIBLE);
        }
        // Drops the last four characters of the text, so "abcdefgh" is shown as "abcd".
        tvDeliveryText.setText(dataBean.getOrder().getWenben().substring(0, dataBean.getOrder().getWenben().length() - 4));
        tvDeliveryTitle.setText(dataBean.getOrder().getTitle());
        //收货地址信息
        tvDetailedAddress.setText(dataBean.getOrder().getAddress());
        tvUserName.setText(dataBean.getOrder().getReceiver());
        tvShopName.setText(dataBean.getOrder().getShop_name());
        tvGoodsName.setText(dataBean.getOrder().getGoods_name());
        tvPhone.setText(dataBean.getOrder().getPhone());
        // Cached so the phone icon's dialog can show and dial it later.
        shopPhone = dataBean.getOrder().getShop_phone();
        tvGoodAmount.setText("数量:" + dataBean.getOrder().getNumber());
        tvSpecName.setText("规格:" + dataBean.getOrder().getSpecs_name());
        tvOrderNo.setText("订单编号：" + dataBean.getOrder().getCode());
        tvOrderDate.setText("下单日期：" + dataBean.getOrder().getDate());
        tvPayWay.setText("支付方式：" + dataBean.getOrder().getPaymentmethod());
        //实付设置
        tvRealPayment.setText("实付：¥" + dataBean.getOrder().getTotalmoney());
        //运费
        tvFreight.setText("¥" + dataBean.getOrder().getCast());
        // The goods price line shows the order total, the same figure as the real-payment line,
        // while the unit price goes to its own view; a total of "25.00" appears as "实付：¥25.00"
        // above and "¥25.00" here.
        String payment = "¥" + dataBean.getOrder().getTotalmoney();
        tvGoodsPrice.setText(payment);
        String unitPrice = "¥" + dataBean.getOrder().getPrice();
        tvGoodsUnitPrice.setText(unitPrice);
        //取第一张图片
        String[] split = dataBean.getOrder().getPic().split("\\|");
        // The picture paths are relative, so the host is prefixed before Glide loads the first
        // one.
        Glide.with(this).load("https://app.shop.example" + split[0]).into(goodsImg);
    }

    /**
     * ButterKnife routes clicks on these five view ids to this single method.
     */
    @OnClick({R.id.tv_continue_pay, R.id.iv_share, R.id.iv_back, R.id.cancel_order, R.id.copy_order_no})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_continue_pay: {//继续支付
                new QMUIBottomSheet.BottomListSheetBuilder(OrderDetailsPayActivity.this)
                        .setTitle("选择支付方式")
                        .addItem(getResources().getDrawable(R.mipmap.wx_pay), "微信")
                        .addItem(getResources().getDrawable(R.mipmap.alipay), "支付宝")
                        .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                            @Override
                            public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                                // The sheet lists WeChat first and Alipay second, so position 0
                                // maps to "1" and position 1 maps to "2".
                                switch (position) {
                                    case 0: {//微信
                                        payType = "1";
                                        break;
                                    }
                                    case 1: {//支付宝
                                        payType = "2";
                                        break;
                                    }
                                    default:
                                        break;
                                }
                                if ("0".equals(payType)) {
                                    ToastUtils.showShort("请选择支付方式");
                                }
                                // The offline check returns before dismiss, so the sheet stays
                                // open and no request is sent.
                                if (!NetworkUtils.isConnected()) {
                                    ToastUtils.showShort("当前无网络连接");
                                    return;
                                }
                                // String.valueOf turns a null orderId into the literal text "null"
                                // instead of passing null on.
                                continueToPayApi(payType, String.valueOf(orderId));
                                // The sheet closes as soon as the request is queued, not when it
                                // completes.
                                dialog.dismiss();
                            }
                        }).build().show();
                break;
            }
            case R.id.iv_share: {//拨打商家电话
                new QMUIDialog.MessageDialogBuilder(this)
                        .setTitle("商家电话")
                        .setMessage(shopPhone)
                        .addAction("取消", (dialog, index) -> {
                            dialog.dismiss();
                        })
                        .addAction("拨打", (dialog, index) -> {
                            dialog.dismiss();
                            // ACTION_DIAL only opens the dialer with the number filled in, so the
                            // user still has to place the call and no call permission is needed.
                            Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shopPhone));
                            startActivity(call);
                            dialog.dismiss();
                        })
                        .show();
                break;
            }
            case R.id.iv_back: {//返回
                finish();
                break;
            }
            case R.id.cancel_order: {//取消订单
                new QMUIDialog.MessageDialogBuilder(this)
                        .setTitle("是否取消当前订单")
                        .addAction("否", (dialog, index) -> {
                            dialog.dismiss();
                        })
                        .addAction("是", (dialog, index) -> {
                            // The request is only queued here; the page closes later, in
                            // cancelOrderApi's success branch.
                            cancelOrderApi(orderId);
                            dialog.dismiss();
                        })
                        .show();
                break;
            }
            case R.id.copy_order_no: {//复制订单号到粘贴板
                ClipboardManager clipboardManager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                // The label prefix "订单编号：" is five characters (four characters plus a full-width
                // colon), so substring(5) leaves just the order code.
                String orderNo = tvOrderNo.getText().toString().substring(5);
                ClipData clip = ClipData.newPlainText("order_no", orderNo);
                clipboardManager.setPrimaryClip(clip);
                ToastUtils.showShort("已复制到粘贴板");
                break;
            }
        }
    }

    /**
     * @Description 取消当前订单
     * @param orderId 订单Id
     */
    private void cancelOrderApi(String orderId){
        // Unlike the details request, cancelling checks connectivity first and sends nothing when
        // offline.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort("当前无网络连接");
            return;
        }
        OrderIdReq orderIdReq = new OrderIdReq();
        orderIdReq.setOrder_id(orderId);
        orderIdReq.setToken(Constants.TOKEN);
        String json = new Gson().toJson(orderIdReq);
        String data = EasyAES.encryptString(json);
        OkHttpUtils.post().url("https://app.shop.example/api/User.Lists/out_order")
                .addParams("data", data)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("cancelOrderApi", "error");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("cancelOrderApi", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getInt("code") == 1){
                        ToastUtils.showShort(jsonObject.getString("message"));
                        // The page closes only after the server confirms the cancellation with
                        // code 1.
                        finish();
                    }else if(jsonObject.getInt("code") == 2 || jsonObject.getInt("code") == 3){
                        tokenInvalidDialog(Constants.TOKEN);
                    }else{
                        ToastUtils.showShort(jsonObject.getString("message"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @Description 继续支付
     * @param payType 支付方式
     * @param orderId 订单Id
     */
    private void continueToPayApi(String payType, String orderId){
        // The payType parameter shadows the field, so the callback below tests the value passed at
        // call time even if the field changes while the request is in flight.
        ContinueToPayReq continueToPayReq = new ContinueToPayReq();
        continueToPayReq.setType(payType);
        continueToPayReq.setOrder_id(orderId);
        continueToPayReq.setToken(Constants.TOKEN);
        String json = new Gson().toJson(continueToPayReq);
        String data = EasyAES.encryptString(json);
        OkHttpUtils.post().url("https://app.shop.example/api/Site/pay")
                .addParams("data", data)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("continueToPayApi", "error");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("continueToPayApi", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getInt("code") == 1){
                        // Only "1" takes the WeChat path; any other value with code 1 is treated
                        // as an Alipay response.
                        if(payType.equals("1")){
                            SendOrderResp resp = new Gson().fromJson(response, SendOrderResp.class);
                            Intent intent = new Intent(OrderDetailsPayActivity.this, WXPayEntryActivity.class);
                            intent.putExtra("nonceStr", resp.getData().getData().getNoncestr());
                            intent.putExtra("packageValue", resp.getData().getData().getPackageValue());
                            intent.putExtra("partnerId", resp.getData().getData().getPartnerid());
                            intent.putExtra("prepayId", resp.getData().getData().getPrepayid());
                            // The timestamp is passed on as a String rather than a number.
                            intent.putExtra("timeStamp", String.valueOf(resp.getData().getData().getTimestamp()));
                            intent.putExtra("paySign", resp.getData().getData().getPaySign());
                            startActivity(intent);
                        }else{
                            AlipayRootCertResp resp = new Gson().fromJson(response, AlipayRootCertResp.class);
                            // The signed order string sits three "data" levels deep in the
                            // response and is handed straight to the Alipay SDK.
                            String alipay_sign = resp.getData().getData().getData();
                            alipay(alipay_sign);
                        }
                    }else if(jsonObject.getInt("code") == 2 || jsonObject.getInt("code") == 3){
                        tokenInvalidDialog(Constants.TOKEN);
                    }else{
                        ToastUtils.showShort(jsonObject.getString("message"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @Description 支付宝支付
     * @param alipay_sign 订单签名
     */
    private void alipay(String alipay_sign){
        // PayTask.payV2 blocks until the payment flow ends, so it runs on its own thread rather
        // than on the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderDetailsPayActivity.this);
                Map<String, String> result = alipay.payV2(alipay_sign, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result map travels to the main thread inside the Message, where mHandler
                // turns it into a PayResultActivity launch.
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        // A fresh thread is started for each payment attempt and no reference to it is kept.
        payThread.start();
    }
}

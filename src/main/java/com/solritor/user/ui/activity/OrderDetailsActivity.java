/*
 * Shows one order's details. setUp reads order_id and type from the launching Intent and posts an
 * AES-encrypted JSON request. A code-1 reply is parsed with Gson and passed to refreshView, which
 * caches the order in mOrderResp and firstId, fills the views, and sets the pay-way row, bottom
 * bar, button text and countdown from the order status and type. Other replies show a token dialog
 * or a message dialog and cover the views with Broccoli placeholders. Clicks then use the cached
 * order to dial the shop, copy the order number, share the group through the WeChat SDK, or open
 * the group-details, reorder or refund screens.
 */
package com.solritor.user.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;

import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.entity.req.FirstIdReq;
import com.solritor.user.entity.req.OrderIdReq;
import com.solritor.user.entity.resp.OrderDetailsResp;
import com.solritor.user.entity.resp.PinFirstShareResp;
import com.solritor.user.utils.EasyAES;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import me.samlss.broccoli.Broccoli;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Views are bound by ButterKnife from the layout returned by getLayout. mBroccoli and
 * tokenInvalidDialog are not declared here, so they come from BaseActivity or one of its
 * ancestors.
 */
public class OrderDetailsActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_delivery_title)
    TextView tvDeliveryTitle;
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
    @BindView(R.id.tv_spec_name)
    TextView tvSpecName;
    @BindView(R.id.tv_order_date)
    TextView tvOrderDate;
    @BindView(R.id.tv_good_amount)
    TextView tvGoodAmount;
    @BindView(R.id.tv_freight)
    TextView tvFreight;
    @BindView(R.id.tv_pay_way)
    TextView tvPayWay;
    @BindView(R.id.tv_real_payment)
    TextView tvRealPayment;
    @BindView(R.id.tv_goods_unit_price)
    TextView tvGoodsUnitPrice;
    @BindView(R.id.tv_unit_price)
    TextView tvGoodPrice;
    @BindView(R.id.tv_goods_price)
    TextView tvGoodsPrice;
    @BindView(R.id.tv_share_pin)
    TextView tvSharePin;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.countdownView)
    CountdownView countdownView;
    @BindView(R.id.tv_delivery_text)
    TextView tvDeliveryText;
    @BindView(R.id.tv_order_no)
    TextView tvOrderNo;
    @BindView(R.id.copy_order_no)
    TextView copyOrderNo;
    @BindView(R.id.tv_goods_img)
    ImageView goodsImg;
    @BindView(R.id.tv_goods_name)
    TextView tvGoodsName;
    @BindView(R.id.const_bottom)
    ConstraintLayout constBottom;
    @BindView(R.id.const_goods_info)
    ConstraintLayout constGoodsInfo;
    @BindView(R.id.iv_share)
    ImageView ivShare;

    /**
     * orderId and type are read once in setUp. shopPhone stays null until refreshView copies it
     * from the order, so the phone dialog shows no number before the details load.
     */
    private String orderId, type, shopPhone;
    /**
     * Holds null until the first code-1 response arrives. The tv_submit branch checks for null,
     * but the tv_share_pin branch does not.
     */
    private OrderDetailsResp.DataBean mOrderResp;

    @Override
    public int getLayout() {
        return R.layout.activity_order_details;
    }

    @Override
    protected void setUp() {
        tvTitle.setText("订单详情");
        // The title-bar share slot is given a phone icon. Its click, handled as iv_share, opens
        // the shop-phone dialog rather than a share.
        ivShare.setImageResource(R.mipmap.tel_icon);
        orderId = getIntent().getStringExtra("order_id");
        // type drives the group-buy behaviour. The values "2" to "6" show the share button in
        // refreshView, and only "2", "3" and "5" open group details in onViewClicked.
        type = getIntent().getStringExtra("type");
        getOrderDetailsApi(orderId);
    }

    /**
     * Left empty, so nothing is covered while the first request is in flight. Placeholders appear
     * only through initPlaceholder on the failure branches of getOrderDetailsApi.
     */
    @Override
    protected void initPlaceholders() {
    }

    /**
     * Builds a new Broccoli each time it is called and covers every listed view, including the
     * bottom bar and buttons. It is called from the network-error, token-invalid and
     * server-message branches.
     */
    private void initPlaceholder() {
        mBroccoli = new Broccoli();
        mBroccoli
                .addPlaceholders(this, R.id.enter, R.id.countdownView,
                        R.id.iv_locate_icon, R.id.tv_user_name, R.id.tv_phone,
                        R.id.tv_detailed_address, R.id.tv_shop_name, R.id.tv_goods_img,
                        R.id.tv_goods_name, R.id.tv_unit_price, R.id.tv_good_amount,
                        R.id.tv_goods_unit_price, R.id.const_goods_info, R.id.tv_goods_price,
                        R.id.tv_freight, R.id.tv_real_payment, R.id.tv_order_no,
                        R.id.copy_order_no, R.id.tv_order_date, R.id.tv_pay_way,
                        R.id.tv_delivery_title, R.id.tv_delivery_text, R.id.tv_spec_name,
                        R.id.tv_share_pin, R.id.tv_submit,R.id.const_bottom);

        mBroccoli.show();
    }

    /**
     * Wraps the order id and the global token in OrderIdReq, serialises it with Gson, encrypts the
     * JSON with EasyAES, and posts it as the single form field "data".
     */
    private void getOrderDetailsApi(String orderId) {
        OrderIdReq orderIdReq = new OrderIdReq();
        orderIdReq.setOrder_id(orderId);
        orderIdReq.setToken(Constants.TOKEN);
        String json = new Gson().toJson(orderIdReq);
        String result = EasyAES.encryptString(json);
        OkHttpUtils.post()
                .url("https://app.shop.example/api/User.Lists/order_detail")
                .addParams("data", result)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure is only logged before the views are covered. No retry
                        // is made, and mOrderResp stays null, so tv_submit does nothing.
                        Log.d("getOrderDetailsApi", "error");
                        initPlaceholder();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("getOrderDetailsApi", response);
                        try {
                            // The reply is read twice. JSONObject first checks the "code"
                            // envelope: 1 means success, 2 or 3 triggers the token dialog, and any
                            // other code shows the server's "message" in a dialog.
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 1) {
                                // The whole response is then parsed again by Gson into the typed
                                // OrderDetailsResp, and only its data part reaches refreshView.
                                OrderDetailsResp resp = new Gson().fromJson(response, OrderDetailsResp.class);
                                refreshView(resp.getData());
                            } else if (jsonObject.getInt("code") == 2 || jsonObject.getInt("code") == 3) {
                                tokenInvalidDialog(Constants.TOKEN);
                                initPlaceholder();
                            } else {
                                new QMUIDialog.MessageDialogBuilder(OrderDetailsActivity.this)
                                        .setTitle(jsonObject.getString("message"))
                                        .addAction("确定", (dialog, index) -> dialog.dismiss())
                                        .show();
                                initPlaceholder();
                            }
                        } catch (Exception e) {
                            // A parse failure is only printed. No placeholder or dialog is shown,
                            // so the screen keeps its layout defaults.
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Set by shareToWechatApi on a code-1 reply. The share sheet's listener reads it and sends
     * nothing while it is null.
     */
    private PinFirstShareResp shareResp;
    /**
     * Written both by the return value of getHttpBitmap and by the download thread inside it.
     * wxShare attaches it as the thumbnail when it is non-empty, and the image-type share requires
     * it.
     */
    private Bitmap thumbBmp;

    private void refreshView(OrderDetailsResp.DataBean mOrderResp) {
        this.mOrderResp = mOrderResp;  // 缓存当前订单
        // The numeric first_id becomes a string through concatenation with "". wxShare builds its
        // mini program path and message extension from this field, not from the share response.
        firstId = mOrderResp.getOrder().getFirst_id() + "";  // 缓存当前订单的 firstId

        // 订单状态对应的一些操作
        switch (mOrderResp.getOrder().getStatus()) {
            case 1:
            case 5:
                tvPayWay.setVisibility(View.GONE);
                break;
            case 2:
                tvSubmit.setText("申请退款");
            case 3:
            case 4:
            case 6:
            case 8:
                tvPayWay.setVisibility(View.VISIBLE);
                tvPayWay.setText("支付方式：" + mOrderResp.getOrder().getPaymentmethod());
                constBottom.setVisibility(View.VISIBLE);
                break;
            default:
                tvPayWay.setVisibility(View.VISIBLE);
                tvPayWay.setText("支付方式：" + mOrderResp.getOrder().getPaymentmethod());
                constBottom.setVisibility(View.GONE);
                break;
        }

        // 拼团相关操作
        if (ObjectUtils.isNotEmpty(type)
                && (type.equals("2") || type.equals("3") || type.equals("4") || type.equals("5") || type.equals("6"))) {
            tvSharePin.setVisibility(View.VISIBLE);
            tvSubmit.setText("拼团详情");
            tvSubmit.setTextColor(getResources().getColor(R.color.green_light));
            tvSubmit.setBackground(getResources().getDrawable(R.drawable.continue_pay_shape));
        }

        // only_time is the seconds left, multiplied by 1000 for the countdown. For example,
        // only_time 60 counts down 60000 ms; endMillis, the end time, is only logged.
        long endMillis = TimeUtils.getNowMills() + mOrderResp.getOrder().getOnly_time() * 1000;
        // The countdown starts for every status. Status 5 then hides it, status 1 restarts it with
        // the same duration and shows it, and other statuses leave the visibility the layout gave
        // it.
        countdownView.start(mOrderResp.getOrder().getOnly_time() * 1000);
        countdownView.updateShow(1000);
        // These checks come last, so for status 5 or 1 the button reads "再来一单" even when a group
        // type set "拼团详情" just above.
        if (mOrderResp.getOrder().getStatus() == 5) {
            countdownView.setVisibility(View.GONE);
            tvSubmit.setText("再来一单");
        } else if (mOrderResp.getOrder().getStatus() == 1) {
            countdownView.start(mOrderResp.getOrder().getOnly_time() * 1000);
            countdownView.updateShow(1000);
            countdownView.setVisibility(View.VISIBLE);
            tvSubmit.setText("再来一单");
        }
        Log.e("timeUtils", "--------------");
        Log.e("timeUtils", String.valueOf(endMillis));
        tvDeliveryText.setText(mOrderResp.getOrder().getWenben());
        tvDeliveryTitle.setText(mOrderResp.getOrder().getTitle());
        tvDetailedAddress.setText(mOrderResp.getOrder().getAddress());
        tvUserName.setText(mOrderResp.getOrder().getReceiver());
        tvShopName.setText(mOrderResp.getOrder().getShop_name());
        tvGoodsName.setText(mOrderResp.getOrder().getGoods_name());
        tvPhone.setText(mOrderResp.getOrder().getPhone());
        // Cached for the iv_share dialog and its dial intent.
        shopPhone = mOrderResp.getOrder().getShop_phone();
        tvGoodAmount.setText("数量:" + mOrderResp.getOrder().getNumber());
        tvSpecName.setText("规格:" + mOrderResp.getOrder().getSpecs_name());
        tvGoodPrice.setText("单价:¥ " + mOrderResp.getOrder().getPrice());
        // The label "订单编号：" is five characters: four ideographs and a full-width colon. The copy
        // handler strips exactly these with substring(5), so "订单编号：A123" copies "A123".
        tvOrderNo.setText("订单编号：" + mOrderResp.getOrder().getCode());
        tvOrderDate.setText("下单日期：" + mOrderResp.getOrder().getDate());
        tvRealPayment.setText("实付：¥" + mOrderResp.getOrder().getTotalmoney());
        tvFreight.setText("¥" + mOrderResp.getOrder().getCast());
        // The goods-price line shows totalmoney, the same value as the real-payment line, not
        // price times number.
        tvGoodsPrice.setText("¥" + mOrderResp.getOrder().getTotalmoney());
        tvGoodsUnitPrice.setText("¥" + mOrderResp.getOrder().getPrice());

        // pic holds image paths joined by "|". The bar is escaped because split takes a regex,
        // where a bare "|" would mean alternation. Only the first path is loaded after the site
        // host, so "/a.jpg|/b.jpg" loads "/a.jpg". An empty pic still yields one empty element, so
        // split[0] exists.
        String[] split = mOrderResp.getOrder().getPic().split("\\|");
        Glide.with(this).load("https://app.shop.example" + split[0]).into(goodsImg);
    }

    /**
     * The tv_share_pin and tv_submit branches read mOrderResp: tv_share_pin shows only once the
     * detail response has arrived, and tv_submit does nothing until then.
     */
    @OnClick({R.id.iv_back, R.id.iv_share, R.id.copy_order_no, R.id.tv_share_pin, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                // ACTION_DIAL only opens the dialer with the number filled in. The user still
                // places the call, so no call permission is used here.
                new QMUIDialog.MessageDialogBuilder(this)
                        .setTitle("商家电话")
                        .setMessage(shopPhone)
                        .addAction("取消", (dialog, which) -> dialog.dismiss())
                        .addAction("拨打", (dialog, which) -> {
                            dialog.dismiss();
                            Intent intent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + shopPhone));
                            startActivity(intent);
                            dialog.dismiss();
                        }).show();
                break;
            case R.id.copy_order_no:
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("order_no", tvOrderNo.getText().toString().substring(5));
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                ToastUtils.showShort("已复制到粘贴板");
                break;
            case R.id.tv_share_pin:
                // The sheet opens at once while share_first is still in flight. Its items share
                // shareResp, which is set only after that request returns code 1.
                sharePinGroup();
                // The sheet opens and the share request starts in the same tap. The id is read
                // from the cached order, not from firstId.
                shareToWechatApi(String.valueOf(mOrderResp.getOrder().getFirst_id()));  // 分享至微信
                break;

            // 订单状态对应的一些操作
            case R.id.tv_submit:
                if (mOrderResp == null) {
                    break;
                }
                // Any non-empty type takes this branch, even when it starts nothing. Types "2",
                // "3" and "5" open group details, while "4", "6" or other values start no activity
                // and never reach the reorder or refund paths.
                if (ObjectUtils.isNotEmpty(type)) {
                    if (type.equals("2") || type.equals("3") || type.equals("5"))
                        startActivity(new Intent(OrderDetailsActivity.this,
                                PinGroupDetailsActivity.class).putExtra("first_id", String.valueOf(mOrderResp.getOrder().getFirst_id())));
                } else if (mOrderResp.getOrder().getStatus() == 5 || mOrderResp.getOrder().getStatus() == 1) {
                    startActivity(new Intent(OrderDetailsActivity.this, CreateOneMoreOrderActivity.class)
                            .putExtra("specs_id", String.valueOf(mOrderResp.getOrder().getSpecs_id()))
                            .putExtra("goods_id", String.valueOf(mOrderResp.getOrder().getGoods_id()))
                            .putExtra("order_id", String.valueOf(mOrderResp.getOrder().getOrder_id()))
                            .putExtra("shop_name", String.valueOf(mOrderResp.getOrder().getShop_name()))
                            .putExtra("goods_name", String.valueOf(mOrderResp.getOrder().getGoods_name()))
                            .putExtra("specs_name", String.valueOf(mOrderResp.getOrder().getSpecs_name()))
                            .putExtra("pic", String.valueOf(mOrderResp.getOrder().getPic()))
                            .putExtra("number", String.valueOf(mOrderResp.getOrder().getNumber()))
                            .putExtra("price", String.valueOf(mOrderResp.getOrder().getPrice()))
                            .putExtra("address", String.valueOf(mOrderResp.getOrder().getAddress()))
                            .putExtra("phone", String.valueOf(mOrderResp.getOrder().getPhone()))
                            .putExtra("nickname", String.valueOf(mOrderResp.getOrder().getReceiver()))
                            .putExtra("cast", String.valueOf(mOrderResp.getOrder().getCast())));

                } else {  // 申请退款
                    // Every other status, for example 2, 3 or 8, opens the refund screen with the
                    // status and the paid "money" passed along.
                    Intent intent = new Intent(OrderDetailsActivity.this, RefundActivity.class);
                    intent.putExtra("status", String.valueOf(mOrderResp.getOrder().getStatus()));
                    intent.putExtra("order_id", String.valueOf(mOrderResp.getOrder().getOrder_id()));
                    intent.putExtra("shop_name", String.valueOf(mOrderResp.getOrder().getShop_name()));
                    intent.putExtra("goods_name", String.valueOf(mOrderResp.getOrder().getGoods_name()));
                    intent.putExtra("specs_name", String.valueOf(mOrderResp.getOrder().getSpecs_name()));
                    intent.putExtra("pic", String.valueOf(mOrderResp.getOrder().getPic()));
                    intent.putExtra("number", String.valueOf(mOrderResp.getOrder().getNumber()));
                    intent.putExtra("price", String.valueOf(mOrderResp.getOrder().getPrice()));
                    intent.putExtra("money", String.valueOf(mOrderResp.getOrder().getMoney()));
                    startActivity(intent);
                }

                break;
        }
    }


    /**
     * Created again on each wxShare call, so this field only holds the most recently created
     * instance.
     */
    private IWXAPI api;            // 微信 Api
    /**
     * These tags are given to each sheet item by addItem, and the listener reads them back with
     * itemView.getTag(). wxShare's switch uses the same values to pick a chat or timeline scene.
     */
    final int TAG_SHARE_WECHAT_FRIEND = 0;   // 分享至好友
    final int TAG_SHARE_WECHAT_MOMENT = 1;   // 分享至朋友圈

    /**
     * Builds a two-item grid sheet, chat and timeline, plus a cancel button. The chosen tag and
     * the current shareResp data go to wxShare.
     */
    private void sharePinGroup() {
        // 利用QMUIBottomSheet的BottomGridSheetBuilder来快速构建一个gridSheet
        new QMUIBottomSheet.BottomGridSheetBuilder(this)
                .addItem(R.mipmap.share_wechat, "微信", TAG_SHARE_WECHAT_FRIEND, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.mipmap.share_wechat_friends, "朋友圈", TAG_SHARE_WECHAT_MOMENT, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .setAddCancelBtn(true)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        // The sheet is dismissed before the null check, so it closes even when the
                        // tap sends nothing.
                        dialog.dismiss();
                        // Nothing is shared until share_first has answered with a card.
                        if (shareResp == null) {
                            return;
                        }
                        // The tag comes back as an Object; the cast unboxes the Integer set
                        // through addItem.
                        int tag = (int) itemView.getTag();
                        switch (tag) {
                            case TAG_SHARE_WECHAT_FRIEND:
                                wxShare(TAG_SHARE_WECHAT_FRIEND, shareResp.getData());
                                break;

                            case TAG_SHARE_WECHAT_MOMENT:
                                wxShare(TAG_SHARE_WECHAT_MOMENT, shareResp.getData());
                                break;
                        }
                    }
                })
                .build().show();
    }

    /**
     * Fetches the share card data for a group and starts the thumbnail download. Shares picked
     * before the card arrives send nothing, and before the download finishes go without a
     * thumbnail.
     */
    private void shareToWechatApi(String first_id) {
        // Builds the request the same way as getOrderDetailsApi, with a first_id instead of an
        // order id, then encrypts it and posts it as "data".
        FirstIdReq firstIdReq = new FirstIdReq();
        firstIdReq.setFirst_id(first_id);
        firstIdReq.setToken(Constants.TOKEN);
        String json = new Gson().toJson(firstIdReq);
        String result = EasyAES.encryptString(json);
        OkHttpUtils.post()
                .url("https://app.shop.example/api/Site/share_first")
                .addParams("data", result)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failure is only logged. shareResp keeps its earlier value, which is
                        // null on the first attempt, so later sheet taps send nothing.
                        Log.d("shareToWechatApi", "error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("shareToWechatApi", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // On success, shareResp is replaced, so a second tap shares the latest
                            // card.
                            if (jsonObject.getInt("code") == 1) {
                                shareResp = new Gson().fromJson(response, PinFirstShareResp.class);
                                // The thumbnail is fetched only when the card has a picture path.
                                // The assignment receives the value thumbBmp held before this
                                // download, and the background thread writes the new bitmap later.
                                if (ObjectUtils.isNotEmpty(shareResp.getData().getPic()))
                                    thumbBmp = getHttpBitmap("https://app.shop.example" + shareResp.getData().getPic());
                            } else if (jsonObject.getInt("code") != 2 && jsonObject.getInt("code") != 3) {
                                // This branch covers codes other than 1, 2 and 3, and shows the
                                // server message as a toast rather than a dialog. No placeholders
                                // are shown on this request's failures.
                                ToastUtils.showShort(jsonObject.getString("message"));
                            } else {
                                tokenInvalidDialog(Constants.TOKEN);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Inside this method, type is the share tag parameter and hides the Intent-derived field of
     * the same name. The card's apply value picks the message kind: 0 sends a webpage to chat or
     * timeline, 1 sends a mini program to chat only, and 2 sends an image. Any other apply value
     * sends nothing.
     */
    private void wxShare(int type, PinFirstShareResp.DataBean dataBean) {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        switch (dataBean.getApply()) {
            case 0:
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = dataBean.getUrl();
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = dataBean.getTitle();
                msg.description = dataBean.getF_title();
                // The group path with firstId rides along in messageExt for the webpage card. The
                // mini program case puts the same path in its own path field.
                msg.messageExt = "/pages/group/group?group_id=" + firstId;
                // The thumbnail is attached only if the download has finished. Otherwise the card
                // goes out without one.
                if (ObjectUtils.isNotEmpty(thumbBmp))
                    msg.thumbData = bmpToByteArray(thumbBmp, false);

                SendMessageToWX.Req webReq = new SendMessageToWX.Req();
                // Each request gets a kind label plus the current time in milliseconds; see
                // buildTransaction.
                webReq.transaction = buildTransaction("webpage");
                webReq.message = msg;
                switch (type) {
                    case TAG_SHARE_WECHAT_FRIEND: // 好友
                        webReq.scene = SendMessageToWX.Req.WXSceneSession;
                        break;
                    case TAG_SHARE_WECHAT_MOMENT:
                        webReq.scene = SendMessageToWX.Req.WXSceneTimeline;
                        break;
                    default:
                        //采取默认发送给朋友
                        break;
                }
                api.sendReq(webReq);
                break;
            case 1:
                WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                miniProgramObj.webpageUrl = dataBean.getUrl(); // 兼容低版本的网页链接
                // The release flavour of the mini program is requested, and userName takes the
                // mini program id kept in Constants.
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
                miniProgramObj.userName = Constants.APPLETS_ID;     // 小程序原始ID
                miniProgramObj.path = "/pages/group/group?group_id="+firstId;            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"；
                WXMediaMessage mediaMessage = new WXMediaMessage(miniProgramObj);
                // 小程序消息title
                mediaMessage.title = dataBean.getF_title();
                if (ObjectUtils.isNotEmpty(thumbBmp))
                    mediaMessage.thumbData = bmpToByteArray(thumbBmp, false);

                SendMessageToWX.Req miniReq = new SendMessageToWX.Req();
                miniReq.transaction = buildTransaction("miniProgram");
                miniReq.message = mediaMessage;
                miniReq.scene = SendMessageToWX.Req.WXSceneSession;  // 目前只支持会话
                api.sendReq(miniReq);

                break;
            case 2:
                // An image share has nothing to send without the downloaded bitmap, so it returns
                // quietly before any request is built.
                if (ObjectUtils.isEmpty(thumbBmp)) {
                    return;
                }

                //初始化WXImageObject和WXMediaMessage对象
                WXImageObject imgObj = new WXImageObject(thumbBmp);
                WXMediaMessage wxMediaMessage = new WXMediaMessage();
                wxMediaMessage.mediaObject = imgObj;

                //设置缩略图
                if (ObjectUtils.isNotEmpty(thumbBmp))
                    wxMediaMessage.thumbData = bmpToByteArray(thumbBmp, false);

                //构造一个Req
                SendMessageToWX.Req imgReq = new SendMessageToWX.Req();
                // An SDK request carries a transaction string, so buildTransaction is used here as
                // for the other message kinds.
                imgReq.transaction = buildTransaction("img");  //transaction字段用于唯一标识一个请求
                imgReq.message = wxMediaMessage;
                switch (type) {
                    case TAG_SHARE_WECHAT_FRIEND: // 好友
                        imgReq.scene = SendMessageToWX.Req.WXSceneSession;
                        break;
                    case TAG_SHARE_WECHAT_MOMENT:
                        imgReq.scene = SendMessageToWX.Req.WXSceneTimeline;
                        break;
                    default:
                        //默认分享到朋友
                        break;
                }

                //调用api接口，发送数据到微信
                api.sendReq(imgReq);
                break;
        }
    }

    /**
     * @Description : 根据一个网络连接(URL)获取bitmap图像
     */
    private Bitmap getHttpBitmap(String url) {
        // Starts the download on a new thread and returns at once with whatever thumbBmp held
        // before. The thread later stores its result in the field itself, so callers that need the
        // new bitmap must read the field after the thread ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                URL fileUrl = null;
                try {
                    fileUrl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                try {
                    HttpURLConnection conn = (HttpURLConnection) fileUrl
                            .openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // decodeStream returns null when the bytes are not a decodable image. In that
                    // case nothing is assigned, and thumbBmp keeps its previous bitmap.
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // 缩放为 150x150 的缩略图，供微信分享使用
                if (bitmap != null) {
                    // Both sides are scaled to Constants.THUMB_SIZE with filtering on, ignoring
                    // the source aspect ratio.
                    thumbBmp = Bitmap.createScaledBitmap(bitmap, Constants.THUMB_SIZE, Constants.THUMB_SIZE, true);
                    // The full-size bitmap is freed once a scaled copy exists; a 150x150 one
                    // comes back itself and is kept.
                    if (thumbBmp != bitmap) {
                        bitmap.recycle();
                    }
                }
            }
        }).start();
        return thumbBmp;
    }


    /**
     * Tags a request with its kind followed by the current millisecond count: "img" gives "img"
     * plus the millis, and null gives the millis alone. Two calls for the same kind within one
     * millisecond return the same string.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * Encodes the bitmap as PNG. Android ignores the quality argument for PNG, so 100 has no
     * effect. wxShare passes false for needRecycle so thumbBmp stays usable for later shares.
     */
    private static byte[] bmpToByteArray(final Bitmap bmp,
                                         final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        // The bytes are copied out before closing. Closing a ByteArrayOutputStream has no effect,
        // so the catch only keeps the signature simple.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * The order's first_id as a string, set in refreshView. It stays null until the details load,
     * and both share paths in wxShare are built from it.
     */
    private String firstId;
}

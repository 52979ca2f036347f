/*
 * Shows one order's details. setUp takes the order id from the launching intent, sends an
 * AES-encrypted JSON request and covers the data views with shimmering Broccoli placeholders. A
 * successful reply is parsed with Gson, and refreshView fills the views and sets which buttons
 * show by order status. The loaded DataBean and the shop phone stay in fields for the click
 * handler, which copies the order number, offers to dial the shop, opens logistics, comment or
 * repeat-order screens, or confirms receipt through a second encrypted request. Both requests read
 * the reply code the same way: 1 succeeds, 2 or 3 goes to tokenInvalidDialog, and anything else
 * shows the server message.
 */
package com.solritor.user.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;

import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.entity.req.OrderIdReq;
import com.solritor.user.entity.resp.OrderDetailsResp;
import com.solritor.user.utils.EasyAES;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import me.samlss.broccoli.Broccoli;
import me.samlss.broccoli.BroccoliGradientDrawable;
import me.samlss.broccoli.PlaceholderParameter;

import okhttp3.Call;

import org.json.JSONObject;

public class OrderDetailsPostSaleActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.enter)
    ImageView enter;
    @BindView(R.id.countdownView)
    CountdownView countdownView;
    @BindView(R.id.iv_distribution_icon)
    ImageView ivDistributionIcon;
    @BindView(R.id.tv_distribution_info)
    TextView tvDistributionInfo;
    @BindView(R.id.tv_distribution_time)
    TextView tvDistributionTime;
    @BindView(R.id.iv_locate_icon)
    ImageView ivLocateIcon;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_detailed_address)
    TextView tvDetailedAddress;
    @BindView(R.id.divider_line)
    View dividerLine;
    @BindView(R.id.tv_shop_name)
    TextView tvShopName;
    @BindView(R.id.iv_goods_img)
    ImageView ivGoodsImg;
    @BindView(R.id.tv_goods_name)
    TextView tvGoodsName;
    /**
     * The field name differs from its id. It holds the "单价" unit-price line that refreshView
     * writes.
     */
    @BindView(R.id.tv_unit_price)
    TextView tvGoodPrice;
    @BindView(R.id.tv_good_amount)
    TextView tvGoodAmount;
    @BindView(R.id.tv_goods_unit_price)
    TextView tvGoodsUnitPrice;
    @BindView(R.id.const_goods_info)
    ConstraintLayout constGoodsInfo;
    @BindView(R.id.tv_goods_price)
    TextView tvGoodsPrice;
    @BindView(R.id.tv_freight)
    TextView tvFreight;
    @BindView(R.id.tv_real_payment)
    TextView tvRealPayment;
    @BindView(R.id.tv_order_no)
    TextView tvOrderNo;
    @BindView(R.id.copy_order_no)
    TextView copyOrderNo;
    @BindView(R.id.tv_order_date)
    TextView tvOrderDate;
    @BindView(R.id.tv_pay_way)
    TextView tvPayWay;
    @BindView(R.id.tv_payment_time)
    TextView tvPaymentTime;
    @BindView(R.id.tv_delivery_time)
    TextView tvDeliveryTime;
    @BindView(R.id.tv_evaluate)
    TextView tvEvaluate;
    @BindView(R.id.tv_one_more)
    TextView tvOneMore;
    @BindView(R.id.tv_delivery_title)
    TextView tvDeliveryTitle;
    @BindView(R.id.tv_delivery_text)
    TextView tvDeliveryText;
    @BindView(R.id.tv_spec_name)
    TextView tvSpecName;
    @BindView(R.id.tv_check_logistics)
    TextView tvCheckLogistics;
    @BindView(R.id.tv_confirm_delivery)
    TextView tvConfirmDelivery;

    /**
     * Set once in setUp from the "order_id" extra and reused by both requests and by every screen
     * this one opens.
     */
    private String orderId;
    /**
     * Holds the last loaded details. It stays null until a successful reply reaches refreshView,
     * and only the repeat-order action reads it.
     */
    private OrderDetailsResp.DataBean mDataBean;
    /**
     * The shop number taken from the loaded order, shown and dialled through the phone icon.
     * Before details load it is null, so the dialog message is null too.
     */
    private String shopPhone;

    @Override
    public int getLayout() {
        return R.layout.activity_order_details_delivery;
    }

    @Override
    protected void setUp() {
        tvTitle.setText("订单详情");
        // The share slot gets a phone icon, and its click opens the shop-call dialog rather than
        // sharing.
        ivShare.setImageResource(R.mipmap.tel_icon);
        orderId = getIntent().getStringExtra("order_id");
        // The request is sent before initPlaceholder runs, but its reply comes back through a
        // callback. By the time onResponse clears mBroccoli, the field has already been set.
        getOrderDetailsApi(orderId);
        initPlaceholder();
    }

    @Override
    protected void initPlaceholders() {
    }

    /**
     * Builds a new Broccoli each call and assigns it to mBroccoli. It masks the data views with a
     * two-tone grey gradient animated over 1000 ms. The failure paths call this again, so each one
     * starts a fresh placeholder set instead of reusing the cleared one.
     */
    private void initPlaceholder() {
        mBroccoli = new Broccoli();
        mBroccoli.addPlaceholder(new PlaceholderParameter.Builder()
                .setView(countdownView)
                .setView(ivDistributionIcon)
                .setView(tvDistributionTime)
                .setView(enter)
                .setView(dividerLine)
                .setView(ivLocateIcon)
                .setView(tvUserName)
                .setView(tvPhone)
                .setView(tvDetailedAddress)
                .setView(tvShopName)
                .setView(ivGoodsImg)
                .setView(tvGoodsName)
                .setView(tvGoodPrice)
                .setView(tvGoodAmount)
                .setView(tvGoodsUnitPrice)
                .setView(tvGoodsPrice)
                .setView(tvFreight)
                .setView(tvRealPayment)
                .setView(copyOrderNo)
                .setView(tvOrderDate)
                .setView(tvPayWay)
                .setView(tvPaymentTime)
                .setView(tvDeliveryTime)
                .setView(tvEvaluate)
                .setView(tvOneMore)
                .setView(tvSpecName)
                .setView(tvCheckLogistics)
                .setView(tvConfirmDelivery)
                .setView(tvDeliveryTitle)
                .setView(tvDeliveryText)
                .setView(tvDistributionInfo)
                .setView(tvOrderNo)
                .setDrawable(new BroccoliGradientDrawable(Color.parseColor("#DDDDDD"), Color.parseColor("#CCCCCC"),
                        0, 1000, new LinearInterpolator()))
                .build());
        //start to show placeholder，call in the end
        mBroccoli.show();
    }

    /**
     * Puts the order id and Constants.TOKEN into an OrderIdReq, serializes it with Gson and
     * encrypts it with EasyAES, then posts the result as the single form field "data". Every reply
     * clears the placeholders first. Only code 1 goes on to refreshView; the other codes put the
     * placeholders back, so the views stay masked instead of showing layout defaults.
     */
    private void getOrderDetailsApi(String orderId) {
        OrderIdReq req = new OrderIdReq();
        req.setOrder_id(orderId);
        req.setToken(Constants.TOKEN);
        // The same Gson instance is captured by onResponse to parse the reply into
        // OrderDetailsResp.
        Gson gson = new Gson();
        String gsonString = gson.toJson(req);
        String dataString = EasyAES.encryptString(gsonString);
        OkHttpUtils.post()
                .url("https://app.shop.example/api/User.Lists/order_detail")
                .addParams("data", dataString)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure is only logged and the placeholders rebuilt. The user
                        // gets no message and there is no retry.
                        Log.d("getOrderDetailsApi", "error");
                        initPlaceholder();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("getOrderDetailsApi", response);
                        // Placeholders are cleared before parsing. If parsing fails below, the
                        // views are left unmasked with whatever text they already held.
                        mBroccoli.clearAllPlaceholders();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getInt throws when "code" is missing or not a number. The catch
                            // below takes that case, as it does for a missing "message".
                            if (jsonObject.getInt("code") == 1) {
                                OrderDetailsResp resp = gson.fromJson(response, OrderDetailsResp.class);
                                refreshView(resp.getData());
                            } else if (jsonObject.getInt("code") == 2 || jsonObject.getInt("code") == 3) {
                                tokenInvalidDialog(Constants.TOKEN);
                                initPlaceholder();
                            } else {
                                initPlaceholder();
                                new QMUIDialog.MessageDialogBuilder(OrderDetailsPostSaleActivity.this)
                                        .setTitle(jsonObject.getString("message"))
                                        .addAction("确定", (dialog, index) -> {
                                            dialog.dismiss();
                                        }).show();
                            }
                        } catch (Exception e) {
                            // Malformed JSON, a missing key, or any exception thrown inside
                            // refreshView (such as a null order or express object) is only
                            // printed, and the screen stays as it was after clearing.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Stores the details, sets countdown and button visibility from the order status, then writes
     * every text field and loads the first goods image. Statuses other than 3, 4 and 5 keep the
     * layout's visibility. Example: status 4 hides the countdown, confirm and logistics buttons
     * and shows evaluate and buy-again; status 3 does the reverse for evaluate and buy-again and
     * leaves the countdown as laid out.
     */
    private void refreshView(OrderDetailsResp.DataBean dataBean) {
        mDataBean = dataBean;
        if (dataBean.getOrder().getStatus() == 5) {
            countdownView.setVisibility(View.GONE);
        } else if (dataBean.getOrder().getStatus() == 4) {
            countdownView.setVisibility(View.GONE);
            tvEvaluate.setVisibility(View.VISIBLE);
            tvOneMore.setVisibility(View.VISIBLE);
            tvConfirmDelivery.setVisibility(View.GONE);
            tvCheckLogistics.setVisibility(View.GONE);
        } else if (dataBean.getOrder().getStatus() == 3) {
            tvEvaluate.setVisibility(View.GONE);
            tvOneMore.setVisibility(View.GONE);
        }
        // only_time is treated as seconds remaining: for 600 the countdown runs 600000 ms and the
        // deadline is now plus that. The countdown is started for every status, including those
        // where it is hidden.
        long deadline = TimeUtils.getNowMills() + (dataBean.getOrder().getOnly_time() * 1000);
        countdownView.start(dataBean.getOrder().getOnly_time() * 1000);
        countdownView.updateShow(1000);

        // The absolute deadline is only logged. The countdown itself was started with the relative
        // duration.
        Log.e("timeUtils", "--------------");
        Log.e("timeUtils", String.valueOf(deadline));

        tvDeliveryText.setText(dataBean.getOrder().getWenben());
        tvDeliveryTitle.setText(dataBean.getOrder().getTitle());
        tvDetailedAddress.setText(dataBean.getOrder().getAddress());
        tvUserName.setText(dataBean.getOrder().getReceiver());
        tvShopName.setText(dataBean.getOrder().getShop_name());
        tvPhone.setText(dataBean.getOrder().getPhone());
        // Kept in a field because the phone dialog reads it after this method returns.
        shopPhone = dataBean.getOrder().getShop_phone();
        tvGoodsName.setText(dataBean.getOrder().getGoods_name());
        // Only the first trace entry is shown. With no traces the distribution texts keep their
        // layout values.
        if (ObjectUtils.isNotEmpty(dataBean.getExpress().getTraces())) {
            tvDistributionInfo.setText(dataBean.getExpress().getTraces().get(0).getAcceptStation());
            tvDistributionTime.setText(dataBean.getExpress().getTraces().get(0).getAcceptTime());
        }
        // Labels are prefixed here, so later code that reads a text back must skip its prefix.
        tvGoodAmount.setText("数量:" + dataBean.getOrder().getNumber());
        tvSpecName.setText("规格:" + dataBean.getOrder().getSpecs_name());
        tvGoodPrice.setText("单价:¥ " + dataBean.getOrder().getPrice());
        // The prefix "订单编号：" is exactly five characters. The copy action relies on that and strips
        // five characters to get the bare code.
        tvOrderNo.setText("订单编号：" + dataBean.getOrder().getCode());
        tvOrderDate.setText("下单日期：" + dataBean.getOrder().getDate());
        tvPayWay.setText("支付方式：" + dataBean.getOrder().getPaymentmethod());
        tvPaymentTime.setText("付款时间：" + dataBean.getOrder().getPay_date());
        tvDeliveryTime.setText("发货时间：" + dataBean.getOrder().getSend_date());
        // Both the real-payment line and the goods-price line show totalmoney. The freight line
        // shows cast.
        tvRealPayment.setText("实付：¥" + dataBean.getOrder().getTotalmoney());
        tvFreight.setText("¥" + dataBean.getOrder().getCast());
        tvGoodsPrice.setText("¥" + dataBean.getOrder().getTotalmoney());
        tvGoodsUnitPrice.setText("¥" + dataBean.getOrder().getPrice());
        String pic = dataBean.getOrder().getPic();
        // split takes a regex, so the pipe is escaped. For "/a.jpg|/b.jpg" the result is
        // ["/a.jpg", "/b.jpg"], and only "/a.jpg" is loaded, prefixed with the server host. A
        // value with no pipe gives a one-element array holding itself.
        String[] picPaths = pic.split("\\|");
        Glide.with(this).load("https://app.shop.example" + picPaths[0]).into(ivGoodsImg);
    }

    /**
     * A single handler for every clickable view, dispatched on view id. Ids without a case here do
     * nothing.
     */
    @OnClick({R.id.iv_back, R.id.iv_share, R.id.copy_order_no, R.id.tv_check_logistics, R.id.tv_confirm_delivery, R.id.tv_evaluate, R.id.tv_one_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.copy_order_no:
                ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // substring(5) drops the five-character "订单编号：" label that refreshView added,
                // leaving only the order code. Before details load, the text is the layout's, so
                // what gets cut depends on that value.
                ClipData mClipData = ClipData.newPlainText("order_no", tvOrderNo.getText().toString().substring(5));
                mClipboardManager.setPrimaryClip(mClipData);
                ToastUtils.showShort("已复制到粘贴板");
                break;
            case R.id.iv_share:
                // Shows the stored shop phone. Tapping "拨打" fires ACTION_DIAL, which opens the
                // dialer with the number filled in; the user still places the call.
                new QMUIDialog.MessageDialogBuilder(this)
                        .setTitle("商家电话")
                        .setMessage(shopPhone)
                        .addAction("取消", (dialog, index) -> {
                            dialog.dismiss();
                        })
                        .addAction("拨打", (dialog, index) -> {
                            dialog.dismiss();
                            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shopPhone)));
                            dialog.dismiss();
                        }).show();
                break;
            case R.id.tv_check_logistics:
                // String.valueOf turns a missing id into the text "null" here, while the evaluate
                // action passes the raw value.
                Intent intent = new Intent(OrderDetailsPostSaleActivity.this, LogisticsInfoActivity.class);
                intent.putExtra("order_id", String.valueOf(orderId));
                startActivity(intent);
                break;
            case R.id.tv_confirm_delivery:
                // Receipt is confirmed only after the user taps "是". "取消" just closes the dialog.
                new QMUIDialog.MessageDialogBuilder(this)
                        .setTitle("是否确认收货")
                        .addAction("取消", (dialog, index) -> {
                            dialog.dismiss();
                        })
                        .addAction("是", (dialog, index) -> {
                            confirmOrderApi(orderId);
                            dialog.dismiss();
                        }).show();
                break;
            case R.id.tv_evaluate:
                Intent commentIntent = new Intent(OrderDetailsPostSaleActivity.this, AddCommentActivity.class);
                commentIntent.putExtra("order_id", orderId);
                startActivity(commentIntent);
                break;
            case R.id.tv_one_more:
                // Needs loaded details, because mDataBean is null until refreshView runs.
                if (mDataBean == null) {
                    break;
                }
                Intent oneMoreIntent = new Intent(this, CreateOneMoreOrderActivity.class);
                oneMoreIntent.putExtra("order_id", String.valueOf(orderId));
                // Every value goes out as a string, and null fields become "null".
                oneMoreIntent.putExtra("shop_name", String.valueOf(mDataBean.getOrder().getShop_name()));
                oneMoreIntent.putExtra("goods_name", String.valueOf(mDataBean.getOrder().getGoods_name()));
                oneMoreIntent.putExtra("pic", String.valueOf(mDataBean.getOrder().getPic()));
                oneMoreIntent.putExtra("specs_name", String.valueOf(mDataBean.getOrder().getSpecs_name()));
                oneMoreIntent.putExtra("number", String.valueOf(mDataBean.getOrder().getNumber()));
                oneMoreIntent.putExtra("price", String.valueOf(mDataBean.getOrder().getPrice()));
                oneMoreIntent.putExtra("specs_id", String.valueOf(mDataBean.getOrder().getSpecs_id()));
                oneMoreIntent.putExtra("goods_id", String.valueOf(mDataBean.getOrder().getGoods_id()));
                oneMoreIntent.putExtra("address", String.valueOf(mDataBean.getOrder().getAddress()));
                oneMoreIntent.putExtra("phone", String.valueOf(mDataBean.getOrder().getPhone()));
                oneMoreIntent.putExtra("nickname", String.valueOf(mDataBean.getOrder().getReceiver()));
                oneMoreIntent.putExtra("cast", String.valueOf(mDataBean.getOrder().getCast()));

                startActivity(oneMoreIntent);
                break;
        }
    }

    /**
     * Sends the same encrypted order-id request as getOrderDetailsApi, but to the quren_order
     * endpoint. On code 1 it toasts the server message and finishes this screen. Other codes
     * behave like the details request, but leave the placeholders alone, and a network failure is
     * only logged.
     */
    private void confirmOrderApi(String orderId) {
        OrderIdReq req = new OrderIdReq();
        req.setOrder_id(orderId);
        req.setToken(Constants.TOKEN);
        Gson gson = new Gson();
        String gsonString = gson.toJson(req);
        String dataString = EasyAES.encryptString(gsonString);
        OkHttpUtils.post()
                .url("https://app.shop.example/api/User.Lists/quren_order")
                .addParams("data", dataString)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("confirmOrderApi", "error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("confirmOrderApi", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 1) {
                                ToastUtils.showShort(jsonObject.getString("message"));
                                finish();
                            } else if (jsonObject.getInt("code") == 2 || jsonObject.getInt("code") == 3) {
                                tokenInvalidDialog(Constants.TOKEN);
                            } else {
                                new QMUIDialog.MessageDialogBuilder(OrderDetailsPostSaleActivity.this)
                                        .setTitle(jsonObject.getString("message"))
                                        .addAction("确定", (dialog, index) -> {
                                            dialog.dismiss();
                                        }).show();
                            }
                        } catch (Exception e) {
                            // A reply that cannot be parsed is printed and dropped. The screen
                            // stays open and the user sees nothing.
                            e.printStackTrace();
                        }
                    }
                });
    }
}

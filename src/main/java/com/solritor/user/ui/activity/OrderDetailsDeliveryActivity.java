/*
 * Shows the details of one order and lets the user act on it. setUp reads the order id from the
 * launching intent, covers the bound views with animated placeholders and posts a details request
 * whose JSON body is encrypted by EasyAES. The reply callback clears the placeholders, and on
 * success refreshView fills the views, stores the data in mDataBean and picks which action buttons
 * show for the order status. onViewClicked then uses mDataBean and orderId to route taps to the
 * refund, comment, logistics or reorder screens. The confirm-receipt button goes through a dialog
 * to confirmOrderApi, which posts the same encrypted id to another endpoint and closes the screen
 * when the server accepts it.
 */
package com.solritor.user.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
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

import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.entity.req.OrderIdReq;
import com.solritor.user.entity.resp.OrderDetailsResp;
import com.solritor.user.utils.EasyAES;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import me.samlss.broccoli.Broccoli;
import me.samlss.broccoli.BroccoliGradientDrawable;
import me.samlss.broccoli.PlaceholderParameter;

import okhttp3.Call;

import org.json.JSONObject;

public class OrderDetailsDeliveryActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.divider_line)
    View dividerLine;
    @BindView(R.id.tv_delivery_title)
    TextView tvDeliveryTitle;
    @BindView(R.id.tv_delivery_text)
    TextView tvDeliveryText;
    @BindView(R.id.iv_distribution_icon)
    ImageView ivDistributionIcon;
    @BindView(R.id.tv_distribution_info)
    TextView tvDistributionInfo;
    @BindView(R.id.tv_distribution_time)
    TextView tvDistributionTime;
    /**
     * Hidden or not in the layout, this arrow is made visible in setUp and also receives a
     * placeholder.
     */
    @BindView(R.id.enter)
    ImageView enter;
    @BindView(R.id.const_distribution)
    ConstraintLayout constDistribution;
    @BindView(R.id.iv_locate_icon)
    ImageView ivLocateIcon;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_detailed_address)
    TextView tvDetailedAddress;
    @BindView(R.id.tv_shop_name)
    TextView tvShopName;
    @BindView(R.id.iv_goods_img)
    ImageView ivGoodsImg;
    @BindView(R.id.tv_goods_name)
    TextView tvGoodsName;
    @BindView(R.id.tv_spec_name)
    TextView tvSpecName;
    @BindView(R.id.tv_good_amount)
    TextView tvGoodAmount;
    /**
     * Bound to tv_unit_price; tvGoodsUnitPrice below shows the same price in a second view.
     */
    @BindView(R.id.tv_unit_price)
    TextView tvGoodPrice;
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
    @BindView(R.id.tv_goods_price)
    TextView tvGoodsPrice;
    @BindView(R.id.tv_evaluate)
    TextView tvEvaluate;
    @BindView(R.id.tv_one_more)
    TextView tvOneMore;
    @BindView(R.id.const_goods_info)
    ConstraintLayout constGoodsInfo;
    @BindView(R.id.tv_check_logistics)
    TextView tvCheckLogistics;
    @BindView(R.id.tv_confirm_delivery)
    TextView tvConfirmDelivery;
    @BindView(R.id.tv_goods_unit_price)
    TextView tvGoodsUnitPrice;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Read once from the "order_id" extra in setUp. Both requests and each in-app screen opened
     * from here reuse it. A missing extra leaves it null, and it is still sent.
     */
    private String orderId;
    /**
     * Null until refreshView copies it from the reply; only the phone dialog reads it.
     */
    private String shopPhone;

    /**
     * The views in the annotated fields above are bound from this layout.
     */
    @Override
    public int getLayout() {
        return R.layout.activity_order_details_delivery;
    }

    @Override
    protected void setUp() {
        tvTitle.setText("订单详情");
        enter.setVisibility(View.VISIBLE);
        // The top-right icon becomes a phone icon, so its iv_share click opens the shop-phone
        // dialog rather than sharing.
        ivShare.setImageResource(R.mipmap.tel_icon);
        orderId = getIntent().getStringExtra("order_id");
        // The request is asynchronous, and this library delivers callbacks on the main thread. The
        // callback therefore runs after setUp returns, when initPlaceholders below has already
        // created the mBroccoli that onResponse clears.
        getOrderDetailsApi(orderId);
        initPlaceholders();
    }

    @Override
    protected void initPlaceholders() {
        // A fresh Broccoli is made here, and the details callback depends on it.
        mBroccoli = new Broccoli();

        // All views that refreshView fills get the same gradient placeholder drawable, built once
        // and shared through a single parameter.
        mBroccoli.addPlaceholder(new PlaceholderParameter.Builder()
                .setView(tvDeliveryTitle)
                .setView(tvDeliveryText)
                .setView(ivDistributionIcon)
                .setView(tvDistributionInfo)
                .setView(tvDistributionTime)
                .setView(enter)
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
                .setView(tvOrderNo)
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
                .setDrawable(new BroccoliGradientDrawable(
                        Color.parseColor("#DDDDDD"),
                        Color.parseColor("#CCCCCC"),
                        0f,
                        1000,
                        new LinearInterpolator()
                ))
                .build());

        // Placeholders stay up until onResponse clears them.
        mBroccoli.show();
    }

    /**
     * This is null until the first successful details response. The status-dependent click cases
     * do nothing until then.
     */
    private OrderDetailsResp.DataBean mDataBean;

    /**
     * Sends the order id and the current Constants.TOKEN as one JSON object, encrypted as a whole
     * into a single form field named data. The reply is read twice: first as a bare JSONObject to
     * check code, then, only for code 1, parsed by Gson into OrderDetailsResp for refreshView.
     */
    private void getOrderDetailsApi(String orderId) {
        OrderIdReq orderIdReq = new OrderIdReq();
        orderIdReq.setOrder_id(orderId);
        orderIdReq.setToken(Constants.TOKEN);
        String data = new Gson().toJson(orderIdReq);
        String encryptData = EasyAES.encryptString(data);
        OkHttpUtils.post()
                .url("https://app.orderhub.example/api/User.Lists/order_detail")
                .addParams("data",encryptData)
                .build()
                .execute(new StringCallback() {
                    // Only logged, so the user sees no message and the placeholders remain.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("getOrderDetailsApi","error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("getOrderDetailsApi",response);
                        // Clearing happens before any parsing, so the placeholders go away for
                        // every reply: success, token codes, other codes and unparseable text
                        // alike.
                        mBroccoli.clearAllPlaceholders();
                        try {
                            JSONObject mObject = new JSONObject(response);
                            // Code 1 means success. Codes 2 and 3 go to the inherited
                            // tokenInvalidDialog. Any other code shows the server's message as the
                            // title of a one-button dialog.
                            if (mObject.getInt("code") == 1){
                                OrderDetailsResp orderDetailsResp = new Gson().fromJson(response,OrderDetailsResp.class);
                                refreshView(orderDetailsResp.getData());
                            }else if (mObject.getInt("code") == 2 || mObject.getInt("code") == 3){
                                tokenInvalidDialog(Constants.TOKEN);
                            }else {
                                new QMUIDialog.MessageDialogBuilder(OrderDetailsDeliveryActivity.this)
                                        .setTitle(mObject.getString("message"))
                                        .addAction("确定", (dialog, index) -> {
                                            dialog.dismiss();
                                        })
                                        .show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Keeps the data for onViewClicked, sets the action buttons by status, then fills the text
     * views and loads the goods image.
     */
    private void refreshView(OrderDetailsResp.DataBean dataBean) {
        mDataBean = dataBean;
        // Only statuses 5, 4, 3 and 8 change the buttons; any other status keeps the visibility
        // from the layout. Statuses 4, 3 and 8 each relabel a different button with the same
        // after-sales text. onViewClicked checks those same statuses to send that button to
        // RefundActivity.
        if (dataBean.getOrder().getStatus() == 5) {
            tvEvaluate.setVisibility(View.GONE);
            tvOneMore.setVisibility(View.VISIBLE);
            tvCheckLogistics.setVisibility(View.GONE);
            tvConfirmDelivery.setVisibility(View.GONE);
        } else if (dataBean.getOrder().getStatus() == 4) {
            tvEvaluate.setVisibility(View.VISIBLE);
            tvOneMore.setVisibility(View.VISIBLE);
            tvConfirmDelivery.setVisibility(View.GONE);
            tvCheckLogistics.setVisibility(View.GONE);
            tvOneMore.setText("申请售后");
        } else if (dataBean.getOrder().getStatus() == 3) {
            tvEvaluate.setVisibility(View.GONE);
            tvOneMore.setVisibility(View.GONE);
            tvCheckLogistics.setVisibility(View.VISIBLE);
            tvConfirmDelivery.setVisibility(View.VISIBLE);
            tvCheckLogistics.setText("申请售后");
        } else if (dataBean.getOrder().getStatus() == 8) {
            tvEvaluate.setVisibility(View.VISIBLE);
            tvOneMore.setVisibility(View.VISIBLE);
            tvCheckLogistics.setVisibility(View.GONE);
            tvConfirmDelivery.setVisibility(View.GONE);
            tvEvaluate.setText("申请售后");
        }
        // Remaining seconds split into whole days and hours, cut at the dot that the US symbols
        // give whatever the phone's language
        DecimalFormat decimalFormat = new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.US));
        // Example: getOnly_time 183600 divided by 86400 is 2.125, formatted as "2.1250". The
        // format rounds to four places, so 86399 seconds becomes "1.0000", which is one day and
        // zero hours.
        String day = decimalFormat.format((double) dataBean.getOrder().getOnly_time() / 86400);
        // Everything before the dot is the whole-day count, "2" in the example.
        String wholeDays = day.substring(0, day.lastIndexOf("."));
        // Prefixing "0" to the part from the dot, ".1250", gives a parseable "0.1250"; times 24
        // that is 3.0 hours.
        double hour = Double.valueOf("0" + day.substring(day.lastIndexOf("."))) * 24;
        // Hours are truncated, not rounded, by cutting String.valueOf at its dot. 3.0 gives "3",
        // so timeLeft is "2天3时". A fraction of 0.0417 gives 1.0008 and so "1".
        String wholeHours = String.valueOf(hour).substring(0, String.valueOf(hour).lastIndexOf("."));
        String timeLeft = wholeDays + "天" + wholeHours + "时";
        Log.e("day", day + "--------" + wholeDays + "------" + wholeHours);
        // The server text carries the literal 0000 where the remaining time belongs.
        // String.replace swaps every occurrence for timeLeft.
        tvDeliveryText.setText(dataBean.getOrder().getWenben().replace("0000", timeLeft));
        tvDeliveryTitle.setText(dataBean.getOrder().getTitle());
        tvDetailedAddress.setText(dataBean.getOrder().getAddress());
        tvUserName.setText(dataBean.getOrder().getReceiver());
        tvShopName.setText(dataBean.getOrder().getShop_name());
        tvPhone.setText(dataBean.getOrder().getPhone());
        // Stored for the phone dialog in onViewClicked.
        shopPhone = dataBean.getOrder().getShop_phone();
        tvGoodsName.setText(dataBean.getOrder().getGoods_name());
        // Only the first trace is shown. With a null or empty list, the distribution views keep
        // their layout text.
        if (ObjectUtils.isNotEmpty(dataBean.getExpress().getTraces()) && dataBean.getExpress().getTraces().size() > 0) {
            tvDistributionInfo.setText(dataBean.getExpress().getTraces().get(0).getAcceptStation());
            tvDistributionTime.setText(dataBean.getExpress().getTraces().get(0).getAcceptTime());
        }
        tvGoodAmount.setText("数量:" + dataBean.getOrder().getNumber());
        tvSpecName.setText("规格:" + dataBean.getOrder().getSpecs_name());

        // Price fills both unit-price views, totalmoney fills both tvRealPayment and tvGoodsPrice,
        // and cast is shown as freight.
        tvGoodPrice.setText("单价:¥ " + dataBean.getOrder().getPrice());
        // The label prefix is five characters (four characters and a full-width colon). The copy
        // handler strips it with substring(5), so changing this prefix means changing that offset.
        tvOrderNo.setText("订单编号：" + dataBean.getOrder().getCode());
        tvOrderDate.setText("下单日期：" + dataBean.getOrder().getDate());
        tvPayWay.setText("支付方式：" + dataBean.getOrder().getPaymentmethod());
        tvPaymentTime.setText("付款时间：" + dataBean.getOrder().getPay_date());
        tvDeliveryTime.setText("发货时间：" + dataBean.getOrder().getSend_date());
        tvRealPayment.setText("实付：¥" + dataBean.getOrder().getTotalmoney());
        tvFreight.setText("¥" + dataBean.getOrder().getCast());
        tvGoodsPrice.setText("¥" + dataBean.getOrder().getTotalmoney());
        tvGoodsUnitPrice.setText("¥" + dataBean.getOrder().getPrice());
        // pic holds paths separated by a bar, escaped because split takes a regex. Only the first
        // path is loaded, appended to the server host. An empty pic still splits into one empty
        // element, so split[0] exists.
        String[] split = dataBean.getOrder().getPic().split("\\|");
        Glide.with(this).load("https://app.orderhub.example" + split[0]).into(ivGoodsImg);
    }

    /**
     * One ButterKnife handler serves eight views and branches on view id.
     */
    @OnClick({R.id.iv_back, R.id.iv_share, R.id.copy_order_no, R.id.tv_check_logistics,
            R.id.tv_confirm_delivery, R.id.tv_one_more, R.id.tv_evaluate, R.id.const_distribution})
    public void onViewClicked(View view) {
        // Only the three cases that read mDataBean are guarded. Back, phone, copy, confirm receipt
        // and the distribution row all work before the details arrive.
        if (mDataBean == null && (view.getId() == R.id.tv_check_logistics
                || view.getId() == R.id.tv_evaluate || view.getId() == R.id.tv_one_more)) {
            return;
        }
        switch (view.getId()) {
            // The distribution row opens the logistics screen for this order, whatever its status.
            case R.id.const_distribution:
                startActivity(new Intent(this,LogisticsInfoActivity.class)
                        .putExtra("order_id",orderId));
                break;
            case R.id.iv_back:
                finish();
                break;
            // Shows shopPhone with cancel and dial actions. ACTION_DIAL only fills in the dialer
            // and the user still places the call, so no call permission is needed.
            case R.id.iv_share:
                new QMUIDialog.MessageDialogBuilder(this)
                        .setTitle("商家电话")
                        .setMessage(shopPhone)
                        .addAction("取消", (dialog, index) -> {
                            dialog.dismiss();
                        })
                        .addAction("拨打", (dialog, index) -> {
                            dialog.dismiss();
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shopPhone));
                            startActivity(intent);
                            dialog.dismiss();
                        })
                        .show();
                break;
            case R.id.copy_order_no:
                // The number is read back from tvOrderNo rather than mDataBean, which is why this
                // case needs no null guard. It copies whatever label the view holds, minus its
                // first five characters.
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("order_no", tvOrderNo.getText().toString().substring(5));
                cmb.setPrimaryClip(clipData);
                ToastUtils.showShort("已复制到粘贴板");
                break;
            case R.id.tv_check_logistics:
                // Status 3 is where refreshView labelled this button for after-sales, so that
                // status goes to RefundActivity and every other status opens logistics. Each extra
                // goes through String.valueOf, so a null field arrives as the string "null".
                if (mDataBean.getOrder().getStatus() != 3) {
                    startActivity(new Intent(this, LogisticsInfoActivity.class)
                            .putExtra("order_id", String.valueOf(orderId)));
                }else {
                    Intent intent = new Intent(this, RefundActivity.class);
                    intent.putExtra("status", String.valueOf(mDataBean.getOrder().getStatus()));
                    intent.putExtra("order_id", String.valueOf(orderId));
                    intent.putExtra("shop_name", String.valueOf(mDataBean.getOrder().getShop_name()));
                    intent.putExtra("goods_name", String.valueOf(mDataBean.getOrder().getGoods_name()));
                    intent.putExtra("pic", String.valueOf(mDataBean.getOrder().getPic()));
                    intent.putExtra("specs_name", String.valueOf(mDataBean.getOrder().getSpecs_name()));
                    intent.putExtra("number", String.valueOf(mDataBean.getOrder().getNumber()));
                    intent.putExtra("price", String.valueOf(mDataBean.getOrder().getPrice()));
                    startActivity(intent);
                }
                break;
            case R.id.tv_confirm_delivery:
                // Asks before confirming receipt; only the second action calls confirmOrderApi.
                new QMUIDialog.MessageDialogBuilder(this)
                        .setTitle("是否确认收货")
                        .addAction("取消", (dialog, index) -> {
                            dialog.dismiss();
                        })
                        .addAction("是", (dialog, index) -> {
                            confirmOrderApi(orderId);
                            dialog.dismiss();
                        })
                        .show();
                break;
            case R.id.tv_evaluate:
                // Status 8 is where this button was relabelled for after-sales; any other status
                // opens the comment screen. This refund launch also passes money, which the
                // tv_check_logistics one does not.
                if (mDataBean.getOrder().getStatus() == 8) {
                    Intent intent = new Intent(this, RefundActivity.class);
                    intent.putExtra("status", String.valueOf(mDataBean.getOrder().getStatus()));
                    intent.putExtra("order_id", String.valueOf(orderId));
                    intent.putExtra("shop_name", String.valueOf(mDataBean.getOrder().getShop_name()));
                    intent.putExtra("goods_name", String.valueOf(mDataBean.getOrder().getGoods_name()));
                    intent.putExtra("pic", String.valueOf(mDataBean.getOrder().getPic()));
                    intent.putExtra("specs_name", String.valueOf(mDataBean.getOrder().getSpecs_name()));
                    intent.putExtra("number", String.valueOf(mDataBean.getOrder().getNumber()));
                    intent.putExtra("price", String.valueOf(mDataBean.getOrder().getPrice()));
                    intent.putExtra("money", String.valueOf(mDataBean.getOrder().getMoney()));
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, AddCommentActivity.class).putExtra("order_id", orderId));
                }
                break;
            case R.id.tv_one_more:
                // Status 4 sends this button to RefundActivity with the same extras as the
                // tv_evaluate case. Any other status starts CreateOneMoreOrderActivity from this
                // order, passing the spec and goods ids, address, phone, the receiver as nickname,
                // and cast.
                if (mDataBean.getOrder().getStatus() == 4) {
                    Intent intent = new Intent(this, RefundActivity.class);
                    intent.putExtra("status", String.valueOf(mDataBean.getOrder().getStatus()));
                    intent.putExtra("order_id", String.valueOf(orderId));
                    intent.putExtra("shop_name", String.valueOf(mDataBean.getOrder().getShop_name()));
                    intent.putExtra("goods_name", String.valueOf(mDataBean.getOrder().getGoods_name()));
                    intent.putExtra("pic", String.valueOf(mDataBean.getOrder().getPic()));
                    intent.putExtra("specs_name", String.valueOf(mDataBean.getOrder().getSpecs_name()));
                    intent.putExtra("number", String.valueOf(mDataBean.getOrder().getNumber()));
                    intent.putExtra("price", String.valueOf(mDataBean.getOrder().getPrice()));
                    intent.putExtra("money", String.valueOf(mDataBean.getOrder().getMoney()));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, CreateOneMoreOrderActivity.class);
                    intent.putExtra("order_id", String.valueOf(orderId));
                    intent.putExtra("shop_name", String.valueOf(mDataBean.getOrder().getShop_name()));
                    intent.putExtra("goods_name", String.valueOf(mDataBean.getOrder().getGoods_name()));
                    intent.putExtra("pic", String.valueOf(mDataBean.getOrder().getPic()));
                    intent.putExtra("specs_name", String.valueOf(mDataBean.getOrder().getSpecs_name()));
                    intent.putExtra("number", String.valueOf(mDataBean.getOrder().getNumber()));
                    intent.putExtra("price", String.valueOf(mDataBean.getOrder().getPrice()));
                    intent.putExtra("money", String.valueOf(mDataBean.getOrder().getMoney()));
                    intent.putExtra("specs_id", String.valueOf(mDataBean.getOrder().getSpecs_id()));
                    intent.putExtra("goods_id", String.valueOf(mDataBean.getOrder().getGoods_id()));
                    intent.putExtra("address", String.valueOf(mDataBean.getOrder().getAddress()));
                    intent.putExtra("phone", String.valueOf(mDataBean.getOrder().getPhone()));
                    intent.putExtra("nickname", String.valueOf(mDataBean.getOrder().getReceiver()));
                    intent.putExtra("cast", String.valueOf(mDataBean.getOrder().getCast()));
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Checks connectivity first and returns with a toast when offline. The body is built exactly
     * as in getOrderDetailsApi but posted to the confirm endpoint. On code 1 it shows the server's
     * message and closes this screen instead of refreshing it; codes 2, 3 and others get the same
     * handling as the details reply.
     */
    private void confirmOrderApi(String orderId) {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort("当前无网络连接");
            return;
        }
        OrderIdReq orderIdReq = new OrderIdReq();
        orderIdReq.setOrder_id(orderId);
        orderIdReq.setToken(Constants.TOKEN);
        String data = new Gson().toJson(orderIdReq);
        String encryptData = EasyAES.encryptString(data);
        OkHttpUtils.post()
                .url("https://app.orderhub.example/api/User.Lists/quren_order")
                .addParams("data",encryptData)
                .build()
                .execute(new StringCallback() {
                    // Only logged. The confirm dialog has already been dismissed and this screen
                    // stays open.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("confirmOrderApi","error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("confirmOrderApi",response);
                        try {
                            JSONObject mObject = new JSONObject(response);
                            if (mObject.getInt("code") == 1){
                                ToastUtils.showShort(mObject.getString("message"));
                                // Closing returns to whichever screen started this one; nothing
                                // here reloads the order.
                                finish();
                            }else if (mObject.getInt("code") == 2 || mObject.getInt("code") == 3){
                                tokenInvalidDialog(Constants.TOKEN);
                            }else {
                                new QMUIDialog.MessageDialogBuilder(OrderDetailsDeliveryActivity.this)
                                        .setTitle(mObject.getString("message"))
                                        .addAction("确定", (dialog, index) -> {
                                            dialog.dismiss();
                                        })
                                        .show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}

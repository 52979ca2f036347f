/*
 * Shows the details of one sale order. setUp reads the order id from the launching intent and
 * posts an AES-encrypted JSON request holding that id and the session token. The response callback
 * then either fills every view through refreshView, calls tokenInvalidDialog for codes 2 and 3, or
 * shows the server's message. Clicks go through onViewClicked, which closes the screen, offers to
 * dial the shop, copies the order number, or opens CreateOneMoreOrderActivity with the order's
 * fields. refreshView stores the response in mDataBean and shopPhone, which the click handlers
 * read, so those actions depend on a successful load, and placeholders are shown only after a
 * failed one.
 */
package com.solritor.user.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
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
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import me.samlss.broccoli.Broccoli;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Each field marked with BindView is matched to the view with the given id in
 * activity_order_details_sale when the views are bound.
 */
public class OrderDetailsSaleActivity extends BaseActivity {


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
    @BindView(R.id.iv_locate_icon)
    ImageView ivLocateIcon;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.enter)
    ImageView enter;
    @BindView(R.id.tv_detailed_address)
    TextView tvDetailedAddress;
    @BindView(R.id.tv_shop_name)
    TextView tvShopName;
    @BindView(R.id.iv_goods_img)
    ImageView goodsImg;
    @BindView(R.id.tv_goods_name)
    TextView tvGoodsName;
    /**
     * tvGoodPrice sits on tv_unit_price and shows the unit price with a label, while
     * tvGoodsUnitPrice shows the same price with only the currency sign.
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
    @BindView(R.id.tv_spec_name)
    TextView tvSpecName;
    @BindView(R.id.tv_one_more)
    TextView tvOneMore;

    /**
     * shopPhone and mDataBean stay null until the first successful refreshView. The iv_share
     * handler reads shopPhone, and tv_one_more does nothing until then.
     */
    private String shopPhone;
    /**
     * Taken from the order_id intent extra, so it is null if the caller passed none; it is sent
     * as-is in the request and forwarded when reordering.
     */
    private String orderId;
    private OrderDetailsResp.DataBean mDataBean;

    /**
     * Left empty; placeholders here are created on demand by initPlaceholder after a failed load,
     * not before the first request.
     */
    @Override
    protected void initPlaceholders() {
    }

    //返回布局
    @Override
    public int getLayout() {
        return R.layout.activity_order_details_sale;
    }

    //业务逻辑
    @Override
    protected void setUp() {
        tvTitle.setText("订单详情");
        // The top-right icon becomes a phone icon, so iv_share acts as the call-the-shop button on
        // this screen.
        ivShare.setImageResource(R.mipmap.tel_icon);
        //获取订单 id
        orderId = getIntent().getStringExtra("order_id");
        // The request is asynchronous; until its callback runs, the bound views keep their layout
        // content and mDataBean stays null.
        getOrderDetailsApi(orderId);
    }

    /**
     * 页面占位图
     */
    private void initPlaceholder() {
        // A new Broccoli is built on each call, so each failure creates a fresh placeholder set
        // over the listed views; every id passed must be a view in this layout.
        mBroccoli = new Broccoli();
        mBroccoli.addPlaceholders(this,
                R.id.tv_delivery_title, R.id.tv_delivery_text, R.id.iv_locate_icon,
                R.id.tv_user_name, R.id.tv_phone,
                R.id.tv_detailed_address, R.id.enter, R.id.tv_shop_name,
                R.id.iv_goods_img, R.id.tv_goods_name, R.id.tv_spec_name,
                R.id.tv_unit_price, R.id.tv_good_amount, R.id.tv_goods_unit_price,
                R.id.const_goods_info, R.id.tv_goods_price, R.id.tv_freight,
                R.id.tv_real_payment, R.id.tv_order_no, R.id.copy_order_no, R.id.tv_order_date,
                R.id.tv_pay_way,  R.id.tv_one_more
        );
        mBroccoli.show();
    }


    /**
     * 获取订单详情数据
     */
    private void getOrderDetailsApi(String orderId) {
        String url = "https://app.mall.example/api/User.Lists/order_detail";

        // The body is a single form field named data holding the encrypted JSON of the order id
        // and token; cancelOrderApi wraps its request the same way.
        OrderIdReq req = new OrderIdReq();
        req.setOrder_id(orderId);
        req.setToken(Constants.TOKEN);
        String src = new Gson().toJson(req);

        String encryptString = EasyAES.encryptString(src);
        OkHttpUtils.post()
                .url(url)
                .addParams("data", encryptString)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("getOrderDetailsApi", "error");
                        initPlaceholder();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("getOrderDetailsApi", response);
                        // Any exception in this block is caught and only printed, including a
                        // missing code key, malformed JSON or a failure inside refreshView, so a
                        // bad response can leave the screen partly filled with no message shown.
                        try {
                            JSONObject object = new JSONObject(response);
                            // Code 1 is success, and the whole response is parsed again with Gson
                            // into OrderDetailsResp; code 2 or 3 goes to tokenInvalidDialog; any
                            // other code shows the server's message in a dialog with one confirm
                            // button.
                            if (object.getInt("code") == 1) {
                                OrderDetailsResp resp = new Gson().fromJson(response, OrderDetailsResp.class);
                                refreshView(resp.getData());
                            } else if (object.getInt("code") == 2 || object.getInt("code") == 3) {
                                tokenInvalidDialog(Constants.TOKEN);
                                initPlaceholder();
                            } else {
                                initPlaceholder();

                                new QMUIDialog.MessageDialogBuilder(OrderDetailsSaleActivity.this)
                                        .setTitle(object.getString("message"))
                                        .addAction("确定", (dialog, which) -> {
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
     * 添加订单数据到对应视图
     */
    private void refreshView(OrderDetailsResp.DataBean dataBean) {
        // mDataBean is stored first, so even if a later line throws, the reorder button already
        // has data to send.
        mDataBean = dataBean;
        //物流信息
        tvDeliveryText.setText(dataBean.getOrder().getWenben());
        tvDeliveryTitle.setText(dataBean.getOrder().getTitle());
        //用户信息
        tvDetailedAddress.setText(dataBean.getOrder().getAddress());
        tvUserName.setText(dataBean.getOrder().getReceiver());
        tvShopName.setText(dataBean.getOrder().getShop_name());
        tvGoodsName.setText(dataBean.getOrder().getGoods_name());
        tvPhone.setText(dataBean.getOrder().getPhone());
        shopPhone = dataBean.getOrder().getShop_phone();
        //商品信息
        tvGoodAmount.setText("数量:" + dataBean.getOrder().getNumber());
        tvSpecName.setText("规格:" + dataBean.getOrder().getSpecs_name());
        tvGoodPrice.setText("单价:¥ " + dataBean.getOrder().getPrice());
        //账单信息
        tvOrderNo.setText("订单编号：" + dataBean.getOrder().getCode());
        tvOrderDate.setText("下单日期：" + dataBean.getOrder().getDate());
        tvPayWay.setText("支付方式：" + dataBean.getOrder().getPaymentmethod());
        // The paid amount and the goods price both show getTotalmoney, while the freight line
        // shows getCast.
        tvRealPayment.setText("实付：¥" + dataBean.getOrder().getTotalmoney());
        tvFreight.setText("¥" + dataBean.getOrder().getCast());
        tvGoodsPrice.setText("¥" + dataBean.getOrder().getTotalmoney());
        tvGoodsUnitPrice.setText("¥" + dataBean.getOrder().getPrice());
        //商品图片
        String[] picString = dataBean.getOrder().getPic().split("\\|");
        Glide.with(this).load("https://app.mall.example" + picString[0]).into(goodsImg);

    }


    //点击事件
    @OnClick({R.id.iv_back, R.id.iv_share, R.id.copy_order_no, R.id.tv_one_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.iv_back:
                finish();
                break;
            // The dial action uses ACTION_DIAL, which opens the dialer with the number filled in
            // rather than placing the call, so no call permission is needed.
            case R.id.iv_share:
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
                        })
                        .show();
                break;
            // substring(5) strips the five-character label set in refreshView, so a label followed
            // by 12345 puts 12345 on the clipboard; before the first load the text is whatever the
            // layout holds, and text shorter than five characters makes substring throw.
            case R.id.copy_order_no:
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("order_no", tvOrderNo.getText().toString().substring(5));
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                ToastUtils.showShort("已复制到粘贴板");
                break;
            case R.id.tv_one_more:

                // Stops a tap that comes before the details have loaded, while mDataBean is still
                // null.
                if (mDataBean == null) {
                    break;
                }
                Intent intent = new Intent(this, CreateOneMoreOrderActivity.class);
                String shopName = mDataBean.getOrder().getShop_name();
                String specs_name = mDataBean.getOrder().getSpecs_name();
                String phone = mDataBean.getOrder().getPhone();
                String address = mDataBean.getOrder().getAddress();
                String number = mDataBean.getOrder().getNumber();
                String price = mDataBean.getOrder().getPrice();
                String nickname = mDataBean.getOrder().getReceiver();
                String pic = mDataBean.getOrder().getPic();
                String goods_name = mDataBean.getOrder().getGoods_name();
                String cast = mDataBean.getOrder().getCast();
                String specs_id = mDataBean.getOrder().getSpecs_id();
                String goods_id = mDataBean.getOrder().getGoods_id();

                // Each value goes through String.valueOf, so a null field is sent as the text null
                // rather than as a missing extra.
                intent.putExtra("order_id",String.valueOf(orderId));
                intent.putExtra("shop_name",String.valueOf(shopName));
                intent.putExtra("goods_name",String.valueOf(goods_name));
                intent.putExtra("pic",String.valueOf(pic));
                intent.putExtra("specs_name",String.valueOf(specs_name));
                intent.putExtra("number",String.valueOf(number));
                intent.putExtra("price",String.valueOf(price));
                intent.putExtra("specs_id",String.valueOf(specs_id));
                intent.putExtra("goods_id",String.valueOf(goods_id));
                intent.putExtra("address",String.valueOf(address));
                intent.putExtra("phone",String.valueOf(phone));
                intent.putExtra("nickname",String.valueOf(nickname));
                intent.putExtra("cast",String.valueOf(cast));

                startActivity(intent);

                break;
        }
    }

    /**
     * 取消订单
     */
    private void cancelOrderApi(String orderId) {
        // Posts the same encrypted order-id request to the cancel endpoint. On code 1 it shows the
        // server message and closes this screen, on code 2 or 3 it calls tokenInvalidDialog, and
        // on any other code it only shows the message; network errors are only logged.
        String url = "https://app.mall.example/api/User.Lists/out_order";

        OrderIdReq req = new OrderIdReq();
        req.setOrder_id(orderId);
        req.setToken(Constants.TOKEN);
        String src = new Gson().toJson(req);

        String encryptString = EasyAES.encryptString(src);
        OkHttpUtils.post()
                .url(url)
                .addParams("data", encryptString)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("cancelOrderApi", "error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("cancelOrderApi", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("code") == 1) {
                                ToastUtils.showShort(object.getString("message"));
                                finish();
                            } else if (object.getInt("code") == 2 || object.getInt("code") == 3) {
                                tokenInvalidDialog(Constants.TOKEN);
                            } else {

                                ToastUtils.showShort(object.getString("message"));

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}

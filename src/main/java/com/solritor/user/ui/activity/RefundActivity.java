/*
 * Collects a refund or return request for one order line and sends it. setUp turns the status
 * extra into a request type and fills the order summary from string extras. The reason comes from
 * a bottom sheet and the optional note from a text field. Submitting is blocked until a reason is
 * chosen, and on success the server message is shown and the screen closes.
 */
package com.solritor.user.ui.activity;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.solritor.user.ApiService;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.utils.EasyAES;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 申请退款/退货。extras(均为String)：status、order_id、shop_name、goods_name、pic、specs_name、number、price、money。
 * 待发货(status 2)只退款(type 1)，其余退货退款(type 2)。
 */
public class RefundActivity extends BaseActivity {
    /**
     * Sheet positions index straight into this array, so the order here is both the order shown
     * and the value sent.
     */
    private final String[] reasons = {"不想要了", "商品与描述不符", "质量问题", "少件/发错货", "其他"};
    private TextView tvReason;
    /**
     * Stays null until a reason is picked, which is exactly what the submit check tests.
     */
    private String reason;
    private String type;

    @Override
    public int getLayout() {
        return R.layout.activity_refund;
    }

    @Override
    protected void setUp() {
        // Only status "2" gives type "1"; any other value, including a missing status, gives type
        // "2". The type also picks the title and type label below.
        type = "2".equals(getIntent().getStringExtra("status")) ? "1" : "2";
        ((TextView) findViewById(R.id.tv_title)).setText("1".equals(type) ? "申请退款" : "申请退货");
        ((TextView) findViewById(R.id.tv_refund_type)).setText("退款类型：" + ("1".equals(type) ? "仅退款" : "退货退款"));
        ((TextView) findViewById(R.id.tv_shop_name)).setText(getIntent().getStringExtra("shop_name"));
        ((TextView) findViewById(R.id.tv_goods_name)).setText(getIntent().getStringExtra("goods_name"));
        ((TextView) findViewById(R.id.tv_specs_name)).setText("规格：" + getIntent().getStringExtra("specs_name"));
        ((TextView) findViewById(R.id.tv_price)).setText("￥" + getIntent().getStringExtra("price") + "  x" + getIntent().getStringExtra("number"));
        // 部分入口不传money，或传来"null"
        String money = getIntent().getStringExtra("money");
        TextView tvMoney = findViewById(R.id.tv_money);
        // Hidden rather than showing an empty amount or the literal "null".
        if (ObjectUtils.isEmpty(money) || "null".equals(money)) {
            tvMoney.setVisibility(View.GONE);
        } else {
            tvMoney.setText("实付金额：￥" + money);
        }
        String pic = getIntent().getStringExtra("pic");
        // pic may hold several paths joined by "|", and only the first is shown. For example,
        // "a.jpg|b.jpg" loads HTTP_HOST + "a.jpg".
        if (ObjectUtils.isNotEmpty(pic) && !"null".equals(pic)) {
            Glide.with(this)
                    .load(ApiService.HTTP_HOST + pic.split("\\|")[0])
                    .placeholder(R.mipmap.place_holder)
                    .into((ImageView) findViewById(R.id.iv_goods_img));
        }
        tvReason = findViewById(R.id.tv_reason);
        tvReason.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    protected void initPlaceholders() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_reason:
                QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
                builder.setTitle("退款原因");
                for (String r : reasons) {
                    builder.addItem(r);
                }
                // position indexes reasons because the items were added in the same order; the
                // chosen text is kept for the request.
                builder.setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                    reason = reasons[position];
                    tvReason.setText("退款原因：" + reason);
                    dialog.dismiss();
                }).build().show();
                break;
            case R.id.tv_submit:
                // Only the reason is required; the description may be left blank.
                if (reason == null) {
                    ToastUtils.showShort("请选择退款原因");
                } else {
                    // The note is trimmed, so a note of only spaces is sent as an empty string.
                    appealOrderApi(((EditText) findViewById(R.id.et_desc)).getText().toString().trim());
                }
                break;
        }
    }

    private void appealOrderApi(String message) {
        Map<String, String> req = new HashMap<>();
        // order_id is read from the intent at submit time rather than cached in setUp.
        req.put("order_id", getIntent().getStringExtra("order_id"));
        req.put("type", type);
        req.put("reason", reason);
        req.put("message", message);
        req.put("token", Constants.TOKEN);
        OkHttpUtils.post()
                .url(ApiService.APPEAL_ORDER_API)
                .addParams("data", EasyAES.encryptString(new Gson().toJson(req)))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("appealOrderApi", "error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("appealOrderApi", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("code") == 1) {
                                ToastUtils.showShort(obj.getString("message"));
                                // Closing here returns to the caller without setting a result.
                                finish();
                            } else if (obj.getInt("code") == 2 || obj.getInt("code") == 3) {
                                tokenInvalidDialog(Constants.TOKEN);
                            } else {
                                ToastUtils.showShort(obj.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}

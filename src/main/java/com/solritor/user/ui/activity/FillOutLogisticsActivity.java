/*
 * Lets the user pick a courier from a server-supplied list and enter a tracking number for the
 * order named by the "order_id" extra. setUp requests the courier list, and the reply is stored in
 * expressList. Tapping the courier field opens a bottom sheet built from that list, and the chosen
 * entry is kept in express. Submit requires a chosen courier and a non-blank number, then sends
 * the order id, courier code and name, the number and the token. Both requests go through post(),
 * which tells the two replies apart by their URL.
 */
package com.solritor.user.ui.activity;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.solritor.user.ApiService;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.entity.req.TokenReq;
import com.solritor.user.utils.EasyAES;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 填写退货物流：选择快递公司、输入单号后提交。extra "order_id"
 */
public class FillOutLogisticsActivity extends BaseActivity {
    private TextView tvExpress;
    private EditText etExpressNo;
    /**
     * Null until the list request succeeds. While it is null, taps on the courier field do
     * nothing.
     */
    private JSONArray expressList;
    /**
     * The selected entry from expressList. It stays null until the user picks one, and submit is
     * refused while it is null.
     */
    private JSONObject express;

    @Override
    public int getLayout() {
        return R.layout.activity_fill_out_logistics;
    }

    @Override
    protected void setUp() {
        ((TextView) findViewById(R.id.tv_title)).setText("填写退货物流");
        tvExpress = findViewById(R.id.tv_express);
        etExpressNo = findViewById(R.id.et_express_no);
        tvExpress.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        getExpressApi();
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
            case R.id.tv_express:
                if (expressList == null) {
                    break;
                }
                // Items are added in array order, so a sheet position equals the array index that
                // the listener reads back.
                QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
                builder.setTitle("选择快递公司");
                for (int i = 0; i < expressList.length(); i++) {
                    builder.addItem(expressList.optJSONObject(i).optString("express_name"));
                }
                builder.setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                    // For example, tapping the third item selects expressList index 2, and its
                    // express_name is shown in the field.
                    express = expressList.optJSONObject(position);
                    tvExpress.setText("快递公司：" + express.optString("express_name"));
                    dialog.dismiss();
                }).build().show();
                break;
            case R.id.tv_submit:
                // The courier is checked before the number, so only the first missing input is
                // reported.
                if (express == null) {
                    ToastUtils.showShort("请选择快递公司");
                } else if (etExpressNo.getText().toString().trim().isEmpty()) {
                    ToastUtils.showShort("请输入快递单号");
                } else {
                    Map<String, String> req = new HashMap<>();
                    // The order id is read from the intent at submit time and is null if the extra
                    // was not supplied.
                    req.put("order_id", getIntent().getStringExtra("order_id"));
                    req.put("express_code", express.optString("express_code"));
                    req.put("express_name", express.optString("express_name"));
                    req.put("express_no", etExpressNo.getText().toString().trim());
                    req.put("token", Constants.TOKEN);
                    // Any URL other than GET_EXPRESS_API is treated as a submit by post(), which
                    // closes the screen on success.
                    post(ApiService.EXPRESS_API, req);
                }
                break;
        }
    }

    /**
     * TokenReq carries only the token, so the courier list does not depend on the order.
     */
    private void getExpressApi() {
        TokenReq req = new TokenReq();
        req.setToken(Constants.TOKEN);
        post(ApiService.GET_EXPRESS_API, req);
    }

    /**
     * 快递公司列表的回复保存下来；提交的回复提示后关闭页面（售后页在onResume里刷新）
     */
    private void post(String url, Object req) {
        // req is typed Object so that both the Map and the TokenReq are serialized through the
        // same Gson call.
        OkHttpUtils.post()
                .url(url)
                .addParams("data", EasyAES.encryptString(new Gson().toJson(req)))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error nothing changes: the list stays null, or the submit
                        // can be tapped again.
                        Log.d("FillOutLogistics", "error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("FillOutLogistics", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("code") == 1) {
                                // Compares against the url parameter captured by this callback, so
                                // each reply is routed by the request that produced it.
                                if (url.equals(ApiService.GET_EXPRESS_API)) {
                                    expressList = obj.getJSONArray("data");
                                } else {
                                    // On a successful submit, the server's message is shown before
                                    // the screen closes.
                                    ToastUtils.showShort(obj.getString("message"));
                                    finish();
                                }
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

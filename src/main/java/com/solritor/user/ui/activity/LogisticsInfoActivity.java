/*
 * Shows the courier, the tracking number and the tracking trace for the order in the "order_id"
 * extra. setUp installs GeneralAdapter on the RecyclerView and sends one request with the order id
 * and token. On code 1 it fills the header texts from data and turns each element of data.traces
 * into a row. Codes 2 and 3 open the token-invalid dialog, and other codes toast the server
 * message. There is no paging or refresh, so the screen shows only that single reply.
 */
package com.solritor.user.ui.activity;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.solritor.user.ApiService;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.entity.req.OrderIdReq;
import com.solritor.user.utils.EasyAES;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 物流信息：快递公司、单号和物流轨迹。extra "order_id"
 */
public class LogisticsInfoActivity extends BaseActivity {
    /**
     * Shared by setUp and the response callback, which replaces its rows.
     */
    private GeneralAdapter adapter;

    @Override
    public int getLayout() {
        return R.layout.activity_logistics_info;
    }

    @Override
    protected void setUp() {
        ((TextView) findViewById(R.id.tv_title)).setText("物流信息");
        findViewById(R.id.iv_back).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GeneralAdapter(R.layout.item_logistics_trace);
        recyclerView.setAdapter(adapter);
        // If the extra is missing, a null order id is sent.
        queryExpressApi(getIntent().getStringExtra("order_id"));
    }

    @Override
    protected void initPlaceholders() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    private void queryExpressApi(String orderId) {
        OrderIdReq req = new OrderIdReq();
        req.setOrder_id(orderId);
        req.setToken(Constants.TOKEN);
        OkHttpUtils.post()
                .url(ApiService.QUERY_EXPRESS_API)
                .addParams("data", EasyAES.encryptString(new Gson().toJson(req)))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error nothing is shown: the list stays empty and no empty
                        // view is set.
                        Log.d("queryExpressApi", "error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("queryExpressApi", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("code") == 1) {
                                // getJSONObject throws if data is absent, which leaves the screen
                                // untouched through the catch below.
                                JSONObject data = obj.getJSONObject("data");
                                ((TextView) findViewById(R.id.tv_express_name)).setText("快递公司：" + data.optString("express_name"));
                                ((TextView) findViewById(R.id.tv_express_no)).setText("快递单号：" + data.optString("express_no"));
                                // The header texts are already set by this point, so a reply
                                // without traces shows the courier and number but no rows.
                                JSONArray traces = data.getJSONArray("traces");
                                List<JSONObject> list = new ArrayList<>();
                                for (int i = 0; i < traces.length(); i++) {
                                    list.add(traces.getJSONObject(i));
                                }
                                // setList replaces any previous rows with this reply's traces in
                                // server order.
                                adapter.setList(list);
                                // The empty view is attached only when the reply contains zero
                                // traces.
                                if (list.isEmpty()) {
                                    adapter.setEmptyView(emptyView);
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

    /**
     * 一条物流轨迹：AcceptStation、AcceptTime
     */
    class GeneralAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
        public GeneralAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder holder, JSONObject item) {
            // The keys are read with the capitalization the server sends. A missing key shows as
            // blank text.
            holder.setText(R.id.tv_station, item.optString("AcceptStation"));
            holder.setText(R.id.tv_time, item.optString("AcceptTime"));
        }
    }
}

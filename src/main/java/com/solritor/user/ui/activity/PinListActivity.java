/*
 * Shows every open group-buy for one goods item and lets the user open a group or join it. setUp
 * reads the goods details passed in, builds the list and sends a single request for the goods id.
 * The reply fills SiteAdapter, and those same rows feed both click handlers. The goods details
 * object is only needed for joining, because the spec popup is built from it.
 */
package com.solritor.user.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solritor.user.ApiService;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.adapter.SiteAdapter;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.entity.resp.GoodsDetailsResp;
import com.solritor.user.ui.widget.GoodsSpecPopup;
import com.solritor.user.utils.EasyAES;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 某商品正在进行的全部拼团：extras "goods_id"、"goods_details_resp"
 */
public class PinListActivity extends BaseActivity {
    private SiteAdapter adapter;
    private GoodsDetailsResp goodsDetailsResp;
    private RecyclerView recyclerView;

    @Override
    public int getLayout() {
        return R.layout.activity_pin_list;
    }

    @Override
    protected void setUp() {
        ((TextView) findViewById(R.id.tv_title)).setText("正在拼团");
        findViewById(R.id.iv_back).setOnClickListener(this);
        // May be null when the caller leaves the extra out; joining is then disabled below, while
        // opening a group still works.
        goodsDetailsResp = (GoodsDetailsResp) getIntent().getSerializableExtra("goods_details_resp");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; rows arrive only after getPinListApi answers.
        adapter = new SiteAdapter(R.layout.item_pin_group, null);
        recyclerView.setAdapter(adapter);
        // Opening a group needs only the row's first_id, which the details screen receives as its
        // extra.
        adapter.setOnItemClickListener((a, view, position) ->
                startActivity(new Intent(this, PinGroupDetailsActivity.class).putExtra("first_id", adapter.getItem(position).getFirst_id())));
        // 去参团：与商品详情页的拼团行相同，弹出规格选择（类型2）
        adapter.addChildClickViewIds(R.id.tv_buy_group);
        adapter.setOnItemChildClickListener((a, view, position) -> {
            // Without the goods details there is nothing to build the spec popup from, so the tap
            // is ignored.
            if (goodsDetailsResp != null) {
                // Type 2, plus the row's first_id and site_id, tells the popup which group the
                // purchase joins.
                GoodsSpecPopup.create(this, goodsDetailsResp, 2, adapter.getItem(position).getFirst_id(), adapter.getItem(position).getSite_id())
                        .showAtLocation(recyclerView, Gravity.BOTTOM, 4, 0);
            }
        });
        // Only the goods_id extra goes to the server; goods_details_resp is used only on this
        // screen.
        getPinListApi(getIntent().getStringExtra("goods_id"));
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

    private void getPinListApi(String goodsId) {
        Map<String, Object> req = new HashMap<>();
        req.put("goods_id", goodsId);
        // This is one fixed page of up to 50 groups with no load-more, so groups past the 50th are
        // never shown.
        req.put("page", 1);
        req.put("page_num", 50);
        req.put("token", Constants.TOKEN);
        // The parameters are turned into JSON, encrypted with EasyAES and sent as the single form
        // field "data".
        OkHttpUtils.post()
                .url(ApiService.PIN_LIST_API)
                .addParams("data", EasyAES.encryptString(new Gson().toJson(req)))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("getPinListApi", "error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("getPinListApi", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Code 1 is success and codes 2 or 3 mean the token is no longer
                            // valid; any other code carries a message for the user.
                            if (obj.getInt("code") == 1) {
                                // 每行与商品详情的site项相同
                                List<GoodsDetailsResp.DataBean.SiteBean> list = new Gson().fromJson(obj.getJSONArray("data").toString(),
                                        new TypeToken<List<GoodsDetailsResp.DataBean.SiteBean>>() {
                                        }.getType());
                                adapter.setList(list);
                                // The empty view is set only when no groups came back.
                                if (list.isEmpty()) {
                                    adapter.setEmptyView(emptyView);
                                }
                            } else if (obj.getInt("code") == 2 || obj.getInt("code") == 3) {
                                tokenInvalidDialog(Constants.TOKEN);
                            } else {
                                ToastUtils.showShort(obj.getString("message"));
                            }
                        } catch (Exception e) {
                            // A malformed reply or a missing field ends here and leaves the list
                            // as it was.
                            e.printStackTrace();
                        }
                    }
                });
    }
}

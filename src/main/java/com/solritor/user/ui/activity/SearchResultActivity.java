/*
 * Shows goods in a two-column grid, loaded ten at a time by keyword or by category. Both filters
 * come from extras and are sent together on every page request. The load-more listener advances
 * the page field, and each reply is handed to showPage with the page number it asked for.
 */
package com.solritor.user.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.solritor.user.ApiService;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.adapter.GoodsAdapter;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.entity.resp.GoodsListResp;
import com.solritor.user.utils.EasyAES;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 商品搜索结果：按extra "keyword" 或分类 "cate_id"
 */
public class SearchResultActivity extends BaseActivity {
    private GoodsAdapter adapter;
    /**
     * Null when the screen is opened for a category, in which case the title falls back to "商品列表".
     */
    private String keyword;
    private String cateId;
    private int page = 1;
    private final int limit = 10;

    @Override
    public int getLayout() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void setUp() {
        keyword = getIntent().getStringExtra("keyword");
        cateId = getIntent().getStringExtra("cate_id");
        ((TextView) findViewById(R.id.tv_title)).setText(keyword != null ? keyword : "商品列表");
        findViewById(R.id.iv_back).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new GoodsAdapter(R.layout.item_goods, null);
        recyclerView.setAdapter(adapter);
        // goods_id is converted to a String so the details screen receives it as a string extra.
        adapter.setOnItemClickListener((a, view, position) ->
                startActivity(new Intent(this, GoodsDetailsActivity.class).putExtra("goods_id", String.valueOf(adapter.getItem(position).getGoods_id()))));
        // Incremented before the call, so the first load-more asks for page 2.
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> goodsSearchApi(++page));
        goodsSearchApi(page);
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

    private void goodsSearchApi(int page) {
        Map<String, Object> req = new HashMap<>();
        // Both filter keys are always put, even when the matching extra was absent and the value
        // is null.
        req.put("keyword", keyword);
        req.put("cate_id", cateId);
        req.put("page", page);
        req.put("page_num", limit);
        req.put("latitude", String.valueOf(Constants.latitude));
        req.put("longitude", String.valueOf(Constants.longitude));
        req.put("token", Constants.TOKEN);
        OkHttpUtils.post()
                .url(ApiService.GOODS_SEARCH_API)
                .addParams("data", EasyAES.encryptString(new Gson().toJson(req)))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("goodsSearchApi", "error");
                        // Marks the load-more footer as failed instead of leaving it loading.
                        adapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("goodsSearchApi", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("code") == 1) {
                                // Uses the method's page argument, not the field, so each reply is
                                // paired with the page it requested.
                                List<GoodsListResp.DataBean> list = new Gson().fromJson(response, GoodsListResp.class).getData();
                                showPage(adapter, list, page, limit);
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

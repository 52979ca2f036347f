/*
 * Lists recommended shops ten at a time and opens a shop's home page on tap. setUp loads page 1
 * and registers a load-more listener that bumps the page field and requests the next page. Each
 * reply goes to showPage together with the page number it asked for. Requests carry the location
 * held in Constants at call time, and rows are drawn by the inner GeneralAdapter.
 */
package com.solritor.user.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.solritor.user.ApiService;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.entity.req.PageLimitReq;
import com.solritor.user.entity.resp.RecommendShopResp;
import com.solritor.user.ui.widget.NiceImageView;
import com.solritor.user.utils.EasyAES;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import java.util.List;

import okhttp3.Call;

/**
 * 推荐商家列表，点击进入店铺首页
 */
public class RecommendShopsActivity extends BaseActivity {
    /**
     * Page counter shared by the first load and the load-more listener.
     */
    private GeneralAdapter adapter;
    private int page = 1;
    /**
     * Page size, sent as page_num and passed to showPage to judge whether more pages remain.
     */
    private final int limit = 10;

    @Override
    public int getLayout() {
        return R.layout.activity_recommend_shops;
    }

    @Override
    protected void setUp() {
        ((TextView) findViewById(R.id.tv_title)).setText("推荐商家");
        findViewById(R.id.iv_back).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GeneralAdapter(R.layout.item_recommend_shop);
        recyclerView.setAdapter(adapter);
        // The shop home page receives only the tapped row's shop_id.
        adapter.setOnItemClickListener((a, view, position) ->
                startActivity(new Intent(this, ShopHomePageActivity.class).putExtra("shop_id", adapter.getItem(position).getShop_id())));
        // The field is incremented before the call, so page 2 is requested the first time the list
        // reaches its end.
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> getShopsListApi(++page));
        getShopsListApi(page);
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

    private void getShopsListApi(int page) {
        PageLimitReq req = new PageLimitReq();
        req.setPage(page);
        req.setPage_num(limit);
        // Coordinates go as strings and are read at request time, so a change made by
        // SelectAddressActivity applies to the next page requested.
        req.setLatitude(String.valueOf(Constants.latitude));
        req.setLongitude(String.valueOf(Constants.longitude));
        req.setToken(Constants.TOKEN);
        OkHttpUtils.post()
                .url(ApiService.SHOPS_LIST_API)
                .addParams("data", EasyAES.encryptString(new Gson().toJson(req)))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("getShopsListApi", "error");
                        // Marks the load-more footer as failed instead of leaving it loading.
                        adapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("getShopsListApi", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("code") == 1) {
                                // page here is the method parameter, not the field, so each reply
                                // is matched with the page it requested. RecommendShopResp is
                                // parsed from the whole reply, while the code check above read the
                                // raw JSON.
                                List<RecommendShopResp.DataBean> list = new Gson().fromJson(response, RecommendShopResp.class).getData();
                                // 第1页替换列表，之后的页追加；不满一页即到底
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

    /**
     * Implementing LoadMoreModule is what gives this BaseQuickAdapter the getLoadMoreModule() used
     * in setUp.
     */
    class GeneralAdapter extends BaseQuickAdapter<RecommendShopResp.DataBean, BaseViewHolder> implements LoadMoreModule {
        public GeneralAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder holder, RecommendShopResp.DataBean item) {
            holder.setText(R.id.tv_shop_name, item.getShop_name());
            holder.setText(R.id.tv_goods_collect, "关注数" + item.getCollect());
            holder.setText(R.id.tv_goods_sold, "卖出" + item.getOrder() + "件 | ");
            Glide.with(RecommendShopsActivity.this)
                    .load(item.getLogo())
                    .placeholder(R.mipmap.place_holder)
                    .into((NiceImageView) holder.getView(R.id.niv_shop_logo));
            // Only the exact text "0.00" counts as free shipping everywhere; a value such as "0"
            // takes the other branch.
            if ("0.00".equals(item.getCast())) {
                holder.setText(R.id.tv_goods_freight, "全场包邮");
                holder.setVisible(R.id.tv_goods_cast, false);
            } else {
                // For example, cast "8.00" and free "99" show "满99包邮" and "基础运费8.00元".
                holder.setText(R.id.tv_goods_freight, "满" + item.getFree() + "包邮");
                holder.setText(R.id.tv_goods_cast, "基础运费" + item.getCast() + "元");
                // Made visible again because a recycled row may have been hidden for a "0.00"
                // shop.
                holder.setVisible(R.id.tv_goods_cast, true);
            }
        }
    }
}

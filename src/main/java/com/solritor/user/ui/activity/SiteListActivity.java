/*
 * Paged list of pickup sites for one goods item that lets the user pick a site and hand it back to
 * the caller. setUp reads goods_id, builds the adapter with load-more and requests page 1, and
 * each load-more advances page and requests the next one. getSiteListApi posts the goods id,
 * stored coordinates, page and token as EasyAES-encrypted JSON and passes successful pages to
 * showPage. Tapping a row finishes with result code 15 and that row's item under siteItem.
 */
package com.solritor.user.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.solritor.user.ApiService;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.entity.req.SiteListReq;
import com.solritor.user.entity.resp.SiteListResp;
import com.solritor.user.utils.EasyAES;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import java.util.List;

import okhttp3.Call;

/**
 * 选择拼团自提点：extra "goods_id"，选中后以结果码15带回"siteItem"
 */
public class SiteListActivity extends BaseActivity {
    /**
     * Callers detect a chosen site by checking for this code, not RESULT_OK.
     */
    private static final int RESULT_CODE_SITE = 15;
    private GeneralAdapter adapter;
    private String goodsId;
    /**
     * Page index starting at 1, advanced before each load-more request.
     */
    private int page = 1;
    /**
     * Page size, sent as page_num and also passed to showPage.
     */
    private final int limit = 10;

    @Override
    public int getLayout() {
        return R.layout.activity_site_list;
    }

    @Override
    protected void setUp() {
        ((TextView) findViewById(R.id.tv_title)).setText("选择自提点");
        findViewById(R.id.iv_back).setOnClickListener(this);
        // Null if the caller left out the extra; Gson leaves null fields out by default, so the
        // request then carries no goods_id.
        goodsId = getIntent().getStringExtra("goods_id");
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GeneralAdapter(R.layout.item_site);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> {
            // putExtra accepts the item only because DataBean is Serializable or Parcelable; the
            // caller reads it back under siteItem.
            setResult(RESULT_CODE_SITE, new Intent().putExtra("siteItem", adapter.getItem(position)));
            finish();
        });
        // Pre-increment, so page holds the next index before the request is made, for example 1
        // becomes 2 on the first load-more.
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> getSiteListApi(++page));
        getSiteListApi(page);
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

    private void getSiteListApi(int page) {
        SiteListReq req = new SiteListReq();
        req.setGoods_id(goodsId);
        req.setLatitude(String.valueOf(Constants.latitude));
        req.setLongitude(String.valueOf(Constants.longitude));
        req.setPage(page);
        req.setPage_num(limit);
        req.setToken(Constants.TOKEN);
        OkHttpUtils.post()
                .url(ApiService.CHOOSE_SITE_API)
                .addParams("data", EasyAES.encryptString(new Gson().toJson(req)))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("getSiteListApi", "error");
                        // Marks the current load-more as failed in the adapter so its footer stops
                        // loading.
                        adapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("getSiteListApi", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Same code convention as the other requests: 1 is success, 2 or 3 is
                            // an invalid token, and anything else shows the message. On success
                            // the body is parsed a second time, by Gson into SiteListResp.
                            if (obj.getInt("code") == 1) {
                                List<SiteListResp.DataBean> list = new Gson().fromJson(response, SiteListResp.class).getData();
                                // page is the method parameter captured by the callback, not the
                                // field, so each response reports the page it asked for.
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

    class GeneralAdapter extends BaseQuickAdapter<SiteListResp.DataBean, BaseViewHolder> implements LoadMoreModule {
        public GeneralAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder holder, SiteListResp.DataBean item) {
            holder.setText(R.id.tv_site_name, item.getSite_name());
            // Area and address are joined with no separator between them.
            holder.setText(R.id.tv_site_address, item.getSite_area() + item.getSite_address());
        }
    }
}

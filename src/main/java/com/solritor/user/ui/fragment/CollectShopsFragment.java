/*
 * Shows the shops the user has collected as a pull-to-refresh list with paged loading, reusing the
 * collected goods layout. setUp builds the adapter over mList and requests page 1. onRefresh
 * restarts at page 1 and onLoadMore advances the page, both through getShopListApi. That method
 * posts an encrypted request and either replaces mList or appends the batch in mMoreList. Each row
 * shows the shop's stats and a freight line chosen from its base fee. Tapping a row opens that
 * shop's home page.
 */
package com.solritor.user.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.base.BaseFragment;
import com.solritor.user.entity.req.PageLimitReq;
import com.solritor.user.entity.resp.RecommendShopResp;
import com.solritor.user.ui.activity.ShopHomePageActivity;
import com.solritor.user.ui.widget.NiceImageView;
import com.solritor.user.utils.EasyAES;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class CollectShopsFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private LinearLayoutManager linearLayoutManager;
    private GeneralAdapter adapter;
    /**
     * The list the adapter renders. It is replaced on each page-1 response and grown by later
     * pages.
     */
    private List<RecommendShopResp.DataBean> mList;
    /**
     * Holds only the latest later page before it is appended to the adapter.
     */
    private List<RecommendShopResp.DataBean> mMoreList;

    /**
     * 1-based page counter. It is raised in onLoadMore and lowered again by onError when a later
     * page fails.
     */
    private int page = 1;
    /**
     * Page size sent as page_num. A full first page of this many rows is what enables load-more.
     */
    private int limit = 10;

    public CollectShopsFragment() {
        // Required empty public constructor
    }

    @Override
    protected int getFragmentLayout() {
        // Reuses the collected goods layout, which supplies the recyclerView and refreshLayout ids
        // bound here.
        return R.layout.fragment_collection_goods;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void setUp(View view) {
        refreshLayout.setEnableRefresh(true);
        // Only pull-down refresh belongs to the layout. Paging runs through the adapter's
        // load-more module instead.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);

        mList = new ArrayList<>();
        mMoreList = new ArrayList<>();

        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new GeneralAdapter(R.layout.item_recommend_shop, mList);
        recyclerView.setAdapter(adapter);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        // Kept off until a full first page arrives, so short or empty lists never trigger a page-2
        // request.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // shop_id is passed as getShop_id() returns it, without the String conversion the
                // goods list applies to its id.
                startActivity(new Intent(getActivity(), ShopHomePageActivity.class).putExtra("shop_id", mList.get(position).getShop_id()));
            }
        });

        // The initial request for page 1 with 10 rows.
        getShopListApi(page, limit);

    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Blocks footer loads while page 1 is refetched. The first-page branch turns load-more
        // back on when the new first page is full.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        page = 1;
        getShopListApi(page, limit);
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page before requesting it, e.g. 2 becomes 3. onError steps back on
        // failure, so a retry asks for 3 again.
        page++;
        getShopListApi(page, limit);
    }


    /**
     * 获取收藏的商家
     *
     * @param page
     * @param limit
     */
    private void getShopListApi(final int page, int limit) {
        // The token, page and page_num are serialized with Gson and passed through
        // EasyAES.encryptString. The result is sent as the form field "data".
        PageLimitReq req = new PageLimitReq();
        req.setPage(page);
        req.setPage_num(limit);
        req.setToken(Constants.TOKEN);

        String data = new Gson().toJson(req);
        String base64Data = EasyAES.encryptString(data);

        OkHttpUtils
                .post()
                .url("https://api.mall.example/api/User.Lists/collect_shops_list")
                .addParams("data", base64Data)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("getShopListApi", "error");
                        // Network failure marks the load-more footer as failed, so the user can
                        // retry; a later page is put back, so the retry asks for it again.
                        if (page > 1) CollectShopsFragment.this.page--;
                        adapter.getLoadMoreModule().loadMoreFail();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("getShopListApi", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // 1 is success. 2 or 3 shows the token-invalid dialog, and any other
                            // code toasts the server's message. Parse failures are caught and only
                            // printed.
                            if (jsonObject.getInt("code") == 1) {

                                // Parsed once, before the page split, so both branches work on the
                                // same typed response.
                                Gson gson = new Gson();
                                RecommendShopResp recommendShopResp = gson.fromJson(response, RecommendShopResp.class);

                                // This page is the request's final parameter, not the field, so
                                // the branch follows the page that was actually requested.
                                if (page == 1) {
                                    mList.clear();
                                    mList.addAll(recommendShopResp.getData());
                                    adapter.notifyDataSetChanged();

                                    // With limit 10, an empty result shows the empty view, 4 rows
                                    // leaves load-more off, and 10 or more rows turns load-more
                                    // on.
                                    if (recommendShopResp.getData().size() == 0) {
                                        adapter.setEmptyView(emptyView);
                                    } else if (recommendShopResp.getData().size() >= limit) {
                                        adapter.getLoadMoreModule().setEnableLoadMore(true);
                                    }

                                } else {

                                    mMoreList.clear();
                                    mMoreList.addAll(recommendShopResp.getData());

                                    // No rows on a later page ends paging: the footer shows its
                                    // end state and no longer calls onLoadMore.
                                    if (mMoreList.size() == 0) {
                                        adapter.getLoadMoreModule().loadMoreEnd();
                                    } else {
                                        if (ObjectUtils.isNotEmpty(mMoreList)) {
                                            // Appends after the current rows at index
                                            // mList.size(). loadMoreComplete resets the footer so
                                            // the next scroll can request another page.
                                            adapter.addData(mList.size(), mMoreList);
                                            adapter.notifyDataSetChanged();
                                            adapter.getLoadMoreModule().loadMoreComplete();
                                        }

                                    }
                                }

                            } else if (jsonObject.getInt("code") == 2 || jsonObject.getInt("code") == 3) {
                                tokenInvalidDialog(Constants.TOKEN);
                            } else {
                                ToastUtils.showShort(jsonObject.getString("message"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }


    /**
     * Binds each collected shop to an item_recommend_shop row. Implementing LoadMoreModule makes
     * getLoadMoreModule() usable from the fragment.
     */
    class GeneralAdapter extends BaseQuickAdapter<RecommendShopResp.DataBean, GeneralAdapter.GeneralHolder> implements LoadMoreModule {
        public GeneralAdapter(int layoutResId, List<RecommendShopResp.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NonNull GeneralHolder helper, RecommendShopResp.DataBean item) {
            helper.setText(R.id.tv_shop_name, item.getShop_name());
            helper.setText(R.id.tv_goods_collect, "关注数" + item.getCollect());
            helper.setText(R.id.tv_goods_sold, "卖出" + item.getOrder() + "件 | ");
            // The logo is loaded from the URL exactly as given, with no host prefix, unlike the
            // goods list's pic paths.
            Glide.with(getActivity())
                    .load(item.getLogo())
                    .placeholder(R.mipmap.place_holder)
                    .into((NiceImageView) helper.getView(R.id.niv_shop_logo));

            // A base fee of exactly the string "0.00" means free shipping everywhere, and the fee
            // line is hidden. Otherwise, cast "5.00" and free "99" show 满99包邮 and 基础运费5.00元.
            // Visibility is set in both branches because rows are recycled.
            if (item.getCast().equals("0.00")) {
                helper.setText(R.id.tv_goods_freight, "全场包邮");
                helper.setVisible(R.id.tv_goods_cast, false);
            } else {
                helper.setText(R.id.tv_goods_freight, "满" + item.getFree() + "包邮");
                helper.setText(R.id.tv_goods_cast, "基础运费" + item.getCast() + "元");
                helper.setVisible(R.id.tv_goods_cast, true);
            }

        }

        /**
         * The holder type named in the adapter's generics. It adds nothing to BaseViewHolder.
         */
        public class GeneralHolder extends BaseViewHolder {
            public GeneralHolder(View view) {
                super(view);


            }
        }
    }

}

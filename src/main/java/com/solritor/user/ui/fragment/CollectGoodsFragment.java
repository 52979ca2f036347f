/*
 * Shows the user's collected goods as a pull-to-refresh list that loads more pages as the user
 * scrolls. setUp builds the adapter over mList and requests page 1. onRefresh resets to page 1 and
 * onLoadMore moves to the next page, and both go through getGoodsListApi. That method posts an
 * encrypted page, limit and token request. On success it either replaces mList (page 1) or appends
 * the batch held in mMoreList (later pages), and it drives the adapter's load-more footer state.
 * Tapping a row opens the goods detail screen for that item.
 */
package com.solritor.user.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.base.BaseFragment;
import com.solritor.user.entity.req.PageLimitReq;
import com.solritor.user.entity.resp.GoodsCollectionResp;
import com.solritor.user.ui.activity.GoodsDetailsActivity;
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
 * 产品收藏
 * A simple {@link Fragment} subclass.
 */
public class CollectGoodsFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private LinearLayoutManager linearLayoutManager;
    private GeneralAdapter adapter;
    /**
     * Rows shown by the adapter. It is handed to the adapter in setUp, and it is cleared and
     * refilled whenever page 1 arrives.
     */
    private List<GoodsCollectionResp.DataBean> mList;
    /**
     * Scratch buffer for one later page's results. It is cleared before each fill, so only the
     * newest batch is appended.
     */
    private List<GoodsCollectionResp.DataBean> mMoreList;

    /**
     * 1-based number of the last requested page. onLoadMore raises it before the call, and onError
     * lowers it again if that call fails.
     */
    private int page = 1;
    /**
     * Rows asked for per request. Load-more is turned on only when the first page comes back with
     * at least this many.
     */
    private int limit = 10;

    public CollectGoodsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_collection_goods;
    }

    @Override
    protected void setUp(View view) {
        // Pull-down refresh is handled by the layout. Paging is left to the adapter's load-more
        // footer, so the layout's own load-more is turned off.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);

        mList = new ArrayList<>();
        mMoreList = new ArrayList<>();

        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        // mList must already exist here, because the adapter renders that list.
        adapter = new GeneralAdapter(R.layout.item_goods_like, mList);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        // Load-more stays off until the first page comes back full (see onResponse), so an empty
        // or short list never shows the footer.
        adapter.getLoadMoreModule().setEnableLoadMore(false);

        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
                // position indexes mList, and the goods id is sent as a String under the
                // "goods_id" key.
                intent.putExtra("goods_id", String.valueOf(mList.get(position).getGoods_id()));
                startActivity(intent);
            }
        });

        // The first load uses the field values, page 1 and limit 10.
        getGoodsListApi(page, limit);
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Load-more is switched off while page 1 is fetched again, so the footer cannot ask for a
        // later page while the list is being replaced. The first-page branch turns it back on if
        // the result is full.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        page = 1;
        getGoodsListApi(page, limit);
        // The spinner is closed as soon as the request is queued. The list itself changes later,
        // in onResponse.
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the call so the request asks for the next page, e.g. 1 becomes
        // 2. onError puts it back if the request fails.
        page++;
        getGoodsListApi(page, limit);
    }


    /**
     * 获取收藏的产品
     *
     * @param page
     * @param limit
     */
    private void getGoodsListApi(final int page, int limit) {
        // The request body holds the page number, the page size under page_num, and the stored
        // token. Gson serializes it, EasyAES.encryptString transforms it, and it is sent as the
        // single form field "data".
        PageLimitReq req = new PageLimitReq();
        req.setPage(page);
        req.setPage_num(limit);
        req.setToken(Constants.TOKEN);

        String data = new Gson().toJson(req);
        String base64Data = EasyAES.encryptString(data);

        OkHttpUtils
                .post()
                .url("https://api.mall.example/api/User.Lists/collect_goods_list")
                .addParams("data", base64Data)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("getGoodsListApi", "error");

                        // Network failure marks the load-more footer as failed, so the user can
                        // retry; a later page is put back, so the retry asks for it again.
                        if (page > 1) CollectGoodsFragment.this.page--;
                        adapter.getLoadMoreModule().loadMoreFail();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("getGoodsListApi", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // A code of 1 is success. A code of 2 or 3 opens the token-invalid
                            // dialog, and any other code shows the server's message as a toast.
                            // JSON or parse errors land in the catch and are only printed.
                            if (jsonObject.getInt("code") == 1) {

                                // Here page is the final parameter, not the field, so each
                                // response is handled as the page it was requested for.
                                if (page == 1){

                                    Gson gson = new Gson();
                                    GoodsCollectionResp resp = gson.fromJson(response, GoodsCollectionResp.class);

                                    mList.clear();
                                    mList.addAll(resp.getData());
                                    adapter.notifyDataSetChanged();

                                    // With limit 10, 0 items shows the empty view. 7 items leaves
                                    // load-more off, since that is the last page. 10 or more items
                                    // turns load-more on.
                                    if (resp.getData().size() ==0){
                                        adapter.setEmptyView(emptyView);
                                    } else if(resp.getData().size()>=limit){
                                        adapter.getLoadMoreModule().setEnableLoadMore(true);
                                    }

                                } else {

                                    Gson gson = new Gson();
                                    GoodsCollectionResp resp = gson.fromJson(response, GoodsCollectionResp.class);

                                    mMoreList.clear();
                                    mMoreList.addAll(resp.getData());

                                    // An empty later page means the server has nothing more, so
                                    // the footer switches to its end state and stops further
                                    // loads.
                                    if (mMoreList.size()==0){
                                        adapter.getLoadMoreModule().loadMoreEnd();
                                    } else {

                                        if (ObjectUtils.isNotEmpty(mMoreList)) {

                                            // The batch is inserted at index mList.size(), after
                                            // the rows already shown. loadMoreComplete then lets
                                            // the footer fire again for the next page.
                                            adapter.addData(mList.size(), mMoreList);
                                            adapter.notifyDataSetChanged();
                                            adapter.getLoadMoreModule().loadMoreComplete();
                                        }

                                    }
                                }

                            } else if(jsonObject.getInt("code") == 2 || jsonObject.getInt("code") == 3){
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
     * Binds each collected goods entry to an item_goods_like row. Implementing LoadMoreModule is
     * what makes getLoadMoreModule() usable from the fragment.
     */
    class GeneralAdapter extends BaseQuickAdapter<GoodsCollectionResp.DataBean, GeneralAdapter.GeneralHolder> implements LoadMoreModule {
        public GeneralAdapter(int layoutResId, List<GoodsCollectionResp.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NonNull GeneralHolder helper, GoodsCollectionResp.DataBean item) {
            helper.setText(R.id.tv_shop_name, item.getGoods_name());
            helper.setText(R.id.tv_goods_like, item.getCollect() + "人收藏");

            SpannableString price = new SpannableString("价格:¥" + item.getPrice());
            // Index 4 is the length of the "价格:¥" prefix, so only the amount is enlarged. For a
            // price of 12.50 the text is 价格:¥12.50 (9 chars), and the span covers indices 4 to 9.
            price.setSpan(new RelativeSizeSpan(1.5f), 4, price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //1.5f表示默认字体的1.5倍
            helper.setText(R.id.tv_goods_price, price);

            // pic may hold several paths joined by '|'. Only the first path is loaded, prefixed
            // with the API host, so "/a.jpg|/b.jpg" loads the host plus "/a.jpg". When pic is
            // empty, no image request is made.
            if (ObjectUtils.isNotEmpty(item.getPic())) {
                String[] str = item.getPic().split("\\|");
                Glide.with(getActivity())
                        .load("https://api.mall.example" + str[0])
                        .placeholder(R.mipmap.place_holder)
                        .into((ImageView) helper.getView(R.id.niv_goods_img));
            }


        }

        /**
         * The holder type the adapter is parameterized with. It adds nothing to BaseViewHolder.
         */
        public class GeneralHolder extends BaseViewHolder {
            public GeneralHolder(View view) {
                super(view);


            }
        }
    }

}

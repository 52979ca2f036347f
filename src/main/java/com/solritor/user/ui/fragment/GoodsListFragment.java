/*
 * Shows a two-column staggered grid of goods for the goods id passed in the fragment arguments,
 * fetched ten at a time. setUp builds the grid, adapter and pull-to-refresh layout, then asks for
 * page 1. The refresh delegate methods reset or advance the page, and every load goes through
 * getGoodsListApi. Its callback replaces the list on page 1 or appends to it on later pages, then
 * closes the matching refresh or load-more view. mList is shared with the adapter, so a tapped
 * item's goods id is read from that same list to open the details screen.
 */
package com.solritor.user.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGAStickinessRefreshViewHolder;

import com.solritor.user.BXApplication;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.adapter.GoodsAdapter;
import com.solritor.user.base.BaseFragment;
import com.solritor.user.entity.req.MineGoodsListReq;
import com.solritor.user.entity.resp.GoodsListResp;
import com.solritor.user.ui.activity.GoodsDetailsActivity;
import com.solritor.user.ui.widget.MyItemDecoration;
import com.solritor.user.utils.EasyAES;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Package: com.solritor.user.ui.fragment
 * ClassName: GoodsListFragment
 */
@SuppressWarnings("ALL")
public class GoodsListFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Number of the page last asked for, starting at 1; a refresh sets it back to 1, and onError
     * steps it back when a later page fails.
     */
    private int page = 1;
    /**
     * Page size, sent as page_num.
     */
    private int limit = 10;

    /**
     * 商品ID
     */
    private String goodsId = "";

    @BindView(R.id.rv_recyclerview_data)
    RecyclerView recyclerView;
    private GoodsAdapter adapter;
    @BindView(R.id.rl_recyclerview_refresh)
    BGARefreshLayout mRefreshLayout;

    /**
     * Given to the adapter in setUp and then cleared and refilled in place; the click handler
     * indexes it by adapter position.
     */
    private List<GoodsListResp.DataBean> mList;
    /**
     * Holds only the most recent later page, just before it is appended.
     */
    private List<GoodsListResp.DataBean> mMoreList;

    private StaggeredGridLayoutManager layoutManager;

    public GoodsListFragment() {
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_goods_list;
    }

    @Override
    protected void setUp(View v) {
        // getArguments() is null if the fragment was built without arguments, which makes this
        // line throw; a missing key leaves goodsId null.
        goodsId = getArguments().getString("goods_id");

        //XXX 初始化数据集
        mList = new ArrayList<>();
        mMoreList = new ArrayList<>();
        // Two columns laid out vertically, so items of different heights pack into staggered rows.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new MyItemDecoration(getActivity(), 5));
        recyclerView.setLayoutManager(layoutManager);
        //XXX 初始化适配器
        adapter = new GoodsAdapter(R.layout.item_goods, mList);
        recyclerView.setAdapter(adapter);


        //XXX 设置刷新控件代理
        mRefreshLayout.setDelegate(this);
        //XXX 设置下拉刷新和上拉加载更多的风格
        BGAStickinessRefreshViewHolder refreshViewHolder = new BGAStickinessRefreshViewHolder(BXApplication.getInstance(), true);
        refreshViewHolder.setStickinessColor(R.color.colorPrimary);
        refreshViewHolder.setRotateImage(R.mipmap.bga_refresh_stickiness);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mRefreshLayout.setIsShowLoadingMoreView(true);

        //XXX 动画设置 AlphaIn
        adapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.AlphaIn);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
                // The position indexes mList, so this only finds the tapped item while the adapter
                // shows mList in the same order.
                intent.putExtra("goods_id", String.valueOf(mList.get(position).getGoods_id()));
                startActivity(intent);
            }
        });


        page = 1;
        // The first load takes the same page-1 path as a pull-down refresh, so it replaces the
        // list and ends refreshing.
        getGoodsListApi(goodsId, page, limit);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        page = 1;
        getGoodsListApi(goodsId, page, limit);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Advanced before the request is sent; returning true tells the refresh layout that
        // loading has begun, so its load-more view stays until endLoadingMore.
        page++;
        getGoodsListApi(goodsId, page, limit);
        return true;
    }

    /**
     * 商品列表
     */
    private void getGoodsListApi(String id, int page, int limit) {
        // The parameters hide the fields of the same name, so the callbacks below test the page
        // this request was made for, even if the field has moved on since.
        MineGoodsListReq req = new MineGoodsListReq();
        req.setPage(page);
        req.setPage_num(limit);
        req.setGoods_id(id);
        req.setToken(Constants.TOKEN);
        Gson gson = new Gson();
        String jsonData = gson.toJson(req);
        // The whole request, token included, is turned into JSON by Gson, passed through
        // EasyAES.encryptString, and sent as the single form field data.
        String encryptString = EasyAES.encryptString(jsonData);
        OkHttpUtils
                .post()
                .url("https://app.mall.example/api/Shops/goods_list")
                .addParams("data", encryptString)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("getGoodsListApi", "error");
                        // The refresh or load-more view is closed as on a reply, and a failed
                        // later page is put back, so the next load-more asks for it again.
                        if (page == 1) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            // The class qualifier reaches the field, because a bare page here
                            // means the parameter.
                            GoodsListFragment.this.page--;
                            mRefreshLayout.endLoadingMore();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("getGoodsListApi", "page " + page + " " + response);
                        try {
                            JSONObject json = new JSONObject(response);

                            // Code 1 is success, 2 and 3 go to tokenInvalidDialog, and any other
                            // shows the server's message; bad JSON or a missing code lands in the
                            // catch below.
                            int code = json.getInt("code");

                            if (code == 1) {
                                // Reuses the Gson instance from the enclosing method to map the
                                // reply into GoodsListResp.
                                GoodsListResp resp = gson.fromJson(response, GoodsListResp.class);


                                // Page 1 replaces the whole list, both on first load and after a
                                // pull-down refresh.
                                if (page == 1) {
                                    mList.clear();
                                    mList.addAll(resp.getData());
                                    adapter.notifyDataSetChanged();
                                    mRefreshLayout.endRefreshing();

                                    // An empty first page puts emptyView in place of the grid.
                                    if (resp.getData().size() == 0) {
                                        adapter.setEmptyView(emptyView);
                                        return;
                                    }

                                    int size = resp.getData().size();
                                } else {
                                    mMoreList.clear();
                                    mMoreList.addAll(resp.getData());

                                    // An empty later page adds nothing and only closes the
                                    // load-more view.
                                    if (mMoreList.size() == 0) {
                                        mRefreshLayout.endLoadingMore();
                                        return;
                                    }
                                    if (ObjectUtils.isNotEmpty(mMoreList)) {
                                        // New items go in at the current end, for example with 10
                                        // items shown the new page starts at index 10.
                                        adapter.addData(mList.size(), mMoreList);
                                        adapter.notifyItemRangeChanged(mList.size(), mList.size() + mMoreList.size());
                                    }
                                    mRefreshLayout.endLoadingMore();
                                }

                            } else if (json.getInt("code") == 2 || json.getInt("code") == 3) {
                                tokenInvalidDialog(Constants.TOKEN);
                            } else {
                                ToastUtils.showShort(json.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}

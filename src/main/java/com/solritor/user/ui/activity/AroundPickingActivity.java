/*
 * Shows a paged list of nearby picking shops; tapping a row opens that shop's home page, and
 * tapping its phone icon offers to dial the shop. setUp, pull-to-refresh and load-more feed
 * getPickingShopsApi, which posts an encrypted page request. On success it replaces the list for
 * page 1 or appends later pages. The page field is moved by load-more, stepped back by the error
 * callback and reset by refresh; load-more turns on only after a full first page.
 */
package com.solritor.user.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.entity.req.PageLimitReq;
import com.solritor.user.entity.resp.PickingShopResp;
import com.solritor.user.utils.EasyAES;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class AroundPickingActivity extends BaseActivity implements OnRefreshListener, View.OnClickListener, OnLoadMoreListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Backing list of the adapter, so a row position from a click indexes straight into it.
     */
    private List<PickingShopResp.DataBean> mList;
    /**
     * Buffer for one later page, emptied and refilled per response.
     */
    private List<PickingShopResp.DataBean> mMoreList;
    private GeneralAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private int page = 1;
    /**
     * Sent as page_num and used as the full-page threshold that enables load-more.
     */
    private int limit = 10;

    @Override
    public int getLayout() {
        return R.layout.activity_around_picking;
    }

    @Override
    protected void initPlaceholders() {

    }

    @Override
    protected void setUp() {
        tvTitle.setText("周边采摘");
        refreshLayout.setEnableRefresh(true);
        // Paging runs through the adapter's load-more module, so the layout's own load-more stays
        // off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        mList = new ArrayList<>();
        mMoreList = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new GeneralAdapter(R.layout.item_around_picking, mList);
        recyclerView.setAdapter(adapter);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        // Off until a first page returns at least limit rows.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Passes the tapped row's shop id under the extra key shop_id.
                startActivity(new Intent(AroundPickingActivity.this, ShopHomePageActivity.class)
                        .putExtra("shop_id", mList.get(position).getShop_id()));
            }
        });
        // Registering the id is what makes taps on iv_tel reach the child-click listener below.
        adapter.addChildClickViewIds(R.id.iv_tel);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_tel:
                        qmuiTelDialog(mList.get(position).getPhone());
                        break;
                }
            }
        });
        getPickingShopsApi(page, limit);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Disabled while page 1 reloads; the page-1 response turns it back on when that page is
        // full.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        page = 1;
        getPickingShopsApi(page, limit);
        // Ends the refresh animation at once, before the response arrives.
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore() {
        // Moved forward first so the request asks for the next page; onError undoes it.
        page++;
        getPickingShopsApi(page, limit);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reload:
                break;
        }
    }

    /**
     * Here too the page parameter shadows the field, so callbacks test the page that was
     * requested, while the field is written through AroundPickingActivity.this.page.
     */
    private void getPickingShopsApi(int page, int limit) {
        PageLimitReq req = new PageLimitReq();
        req.setPage(page);
        req.setPage_num(limit);
        req.setToken(Constants.TOKEN);
        // Only page, page size and token are sent, as encrypted JSON in the form field data.
        Gson gson = new Gson();
        String jsonData = gson.toJson(req);
        String encrypted = EasyAES.encryptString(jsonData);
        OkHttpUtils
                .post()
                .url("https://app.market.example/api/Shops/pick")
                .addParams("data", encrypted)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("getPickingShopsApi", "error");
                        // Called on any failure, including page 1, so the list keeps its previous
                        // rows. A failed later page is asked for again on the next load-more.
                        if (page > 1) AroundPickingActivity.this.page--;
                        // Puts the load-more footer into its failed state.
                        adapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("getPickingShopsApi", response);
                        try {
                            // Unparsable JSON or a missing code lands in the catch, which only
                            // prints the trace.
                            JSONObject jsObj = new JSONObject(response);
                            // 1 is success, 2 or 3 opens the token-invalid dialog, and anything
                            // else toasts the server message.
                            if (jsObj.getInt("code") == 1 /*SUCCESS*/) {
                                if (page == 1) {
                                    PickingShopResp resp = gson.fromJson(response, PickingShopResp.class);
                                    // Page 1 replaces the whole list.
                                    mList.clear();
                                    mList.addAll(resp.getData());
                                    adapter.notifyDataSetChanged();

                                    if (resp.getData().size() == 0) {
                                        adapter.setEmptyView(emptyView);
                                        return;
                                    } else {
                                        // Example with limit 10: 10 shops turn load-more on, while
                                        // 4 shops leave it off as the last page.
                                        if (resp.getData().size() >= limit) {
                                            adapter.getLoadMoreModule().setEnableLoadMore(true);
                                        }
                                    }
                                } else {
                                    PickingShopResp resp = gson.fromJson(response, PickingShopResp.class);
                                    mMoreList.clear();
                                    mMoreList.addAll(resp.getData());
                                    // An empty later page puts the footer into its end state and
                                    // stops paging.
                                    if (mMoreList.size() == 0) {
                                        adapter.getLoadMoreModule().loadMoreEnd();
                                        return;
                                    } else {
                                        if (ObjectUtils.isNotEmpty(mMoreList)) {
                                            // Appends after the current rows, into mList, which
                                            // backs the adapter.
                                            adapter.addData(mList.size(), mMoreList);
                                            adapter.notifyDataSetChanged();
                                            adapter.getLoadMoreModule().loadMoreComplete();
                                        }
                                    }
                                }
                            } else if (jsObj.getInt("code") == 2 || jsObj.getInt("code") == 3) {
                                tokenInvalidDialog(Constants.TOKEN);
                            } else {
                                ToastUtils.showShort(jsObj.getString("message"));
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Cancel only closes the dialog; the dial action opens the dialer with the number filled in,
     * leaving the call to the user, then closes the dialog.
     */
    private void qmuiTelDialog(String phone) {
        new QMUIDialog.MessageDialogBuilder(AroundPickingActivity.this)
                .setTitle("商家电话")
                .setMessage(phone)
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("拨打", (dialog, index) -> {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Binds one shop per row; implementing LoadMoreModule gives it the load-more module used for
     * paging.
     */
    class GeneralAdapter extends BaseQuickAdapter<PickingShopResp.DataBean, GeneralAdapter.GeneralHolder> implements LoadMoreModule {
        public GeneralAdapter(int layoutId, List<PickingShopResp.DataBean> data) {
            super(layoutId, data);
        }

        @Override
        protected void convert(@NonNull GeneralHolder helper, PickingShopResp.DataBean item) {
            helper.setText(R.id.tv_shop_name, item.getShop_name());
            helper.setText(R.id.goods_address, item.getAddress());
            // The logo is loaded as the server sent it, with no host prefix.
            Glide.with(AroundPickingActivity.this)
                    .load(item.getLogo())
                    .placeholder(R.mipmap.place_holder)
                    .into((ImageView) helper.getView(R.id.shop_logo));
        }

        public class GeneralHolder extends BaseViewHolder {
            public GeneralHolder(View itemView) {
                super(itemView);
            }
        }
    }
}

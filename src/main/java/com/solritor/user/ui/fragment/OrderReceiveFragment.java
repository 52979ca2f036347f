/*
 * Shows the user's orders requested with the fixed type value as a paged list with
 * pull-to-refresh, load-more and a confirm-receipt action on each row. setUp wires the list,
 * adapter and row clicks, then requests page 1. Refresh, becoming visible and the reload views
 * reset the shared page field to 1, while load-more advances it. getOrderListApi turns a request
 * object into JSON, encrypts it and posts it; a page-1 reply replaces mList, and a later page is
 * appended through mMoreList. Confirming receipt asks in a dialog, posts the order id, removes the
 * row, reloads page 1 and shows a one-second success tip.
 */
package com.solritor.user.ui.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.base.BaseFragment;
import com.solritor.user.entity.req.OrderIdReq;
import com.solritor.user.entity.req.OrderPageLimitReq;
import com.solritor.user.entity.resp.OrderListResp;
import com.solritor.user.ui.activity.LogisticsInfoActivity;
import com.solritor.user.ui.activity.OrderDetailsDeliveryActivity;
import com.solritor.user.ui.activity.ShopHomePageActivity;
import com.solritor.user.utils.EasyAES;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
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
 * description ：待收货
 */
public class OrderReceiveFragment extends BaseFragment implements OnRefreshListener, View.OnClickListener, OnLoadMoreListener {
    private LinearLayoutManager linearLayoutManager;
    private GeneralAdapter adapter;
    /**
     * Backing list of the adapter; a page-1 reply replaces its contents, and row clicks and
     * removals index into it by adapter position.
     */
    private List<OrderListResp.DataBean> mList;
    /**
     * Holds only the rows of the latest reply for a page above 1, before they are added to the
     * adapter.
     */
    private List<OrderListResp.DataBean> mMoreList;
    /**
     * One-based page of the latest list request; load-more raises it, refresh, visibility and the
     * reload views reset it to 1, and a failed request for a later page steps it back.
     */
    private int page = 1;
    /**
     * Page size, sent as page_num; a first page with at least this many rows turns load-more on.
     */
    private int limit = 10;
    /**
     * Sent unchanged with every list request.
     */
    private String type = "3";
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_order_list;
    }

    @Override
    protected void setUp(View view) {
        refreshLayout.setEnableRefresh(true);
        // The layout's own pull-up loading stays off; paging runs through the adapter's load-more
        // module instead.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        mList = new ArrayList<>();
        mMoreList = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new GeneralAdapter(R.layout.item_order_receive, mList);
        recyclerView.setAdapter(adapter);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        // Load-more starts off and is enabled only by a full first page, so a short list never
        // asks for page 2.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        // Only taps on these four child ids reach the child click listener below.
        adapter.addChildClickViewIds(R.id.tv_shop_name, R.id.const_goods_info, R.id.tv_confirm_delivery, R.id.tv_check_logistics);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes mList, which the adapter shows in the same order, so each
                // case reads the tapped order from it.
                switch (view.getId()) {
                    case R.id.tv_shop_name:
                        startActivity(new Intent(getActivity(), ShopHomePageActivity.class)
                                .putExtra("shop_id", mList.get(position).getShop_id()));
                        break;
                    case R.id.const_goods_info:
                        startActivity(new Intent(getActivity(), OrderDetailsDeliveryActivity.class)
                                .putExtra("order_id", String.valueOf(mList.get(position).getOrder_id())));
                        break;
                    // The request is sent only from the second action; the first action only
                    // closes the dialog.
                    case R.id.tv_confirm_delivery: {
                        new QMUIDialog.MessageDialogBuilder(getActivity())
                                .setTitle("是否确认收货")
                                .addAction("否", (dialog, index) -> dialog.dismiss())
                                .addAction("是", (dialog, index) -> {
                                    // The position captured at tap time is also the index the
                                    // success callback removes.
                                    confirmOrderApi(String.valueOf(mList.get(position).getOrder_id()),position);
                                    dialog.dismiss();
                                })
                                .show();
                        break;
                    }
                    case R.id.tv_check_logistics:
                        startActivity(new Intent(getActivity(), LogisticsInfoActivity.class)
                                .putExtra("order_id", String.valueOf(mList.get(position).getOrder_id())));
                        break;
                }
            }
        });
        // First load, always page 1 since the field starts at 1.
        getOrderListApi(page, limit, type);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, the list is fetched again from page 1.
        if (getUserVisibleHint()) {
            page = 1;
            getOrderListApi(page, limit, type);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Load-more is switched off before the reload; the page-1 reply turns it back on only if
        // the page is full.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        page = 1;
        getOrderListApi(page, limit, type);
        // finishRefresh is called at once, not when the reply arrives, so the spinner stops before
        // the list changes.
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request; onError steps it back so the next load-more asks
        // for the same page.
        page++;
        getOrderListApi(page, limit, type);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both reload views do the same thing: fetch page 1 again.
            case R.id.reload:
                page = 1;
                getOrderListApi(page, limit, type);
                break;
            case R.id.reloadNet:
                page = 1;
                getOrderListApi(page, limit, type);
                break;
        }
    }

    /**
     * The parameters share the field names, so the callbacks read the page captured for this
     * request; a page-3 request still takes the append branch even if the field was reset
     * meanwhile.
     */
    private void getOrderListApi(int page, int limit, String type) {
        OrderPageLimitReq req = new OrderPageLimitReq();
        req.setPage(page);
        req.setPage_num(limit);
        req.setType(type);
        req.setToken(Constants.TOKEN);
        // The request JSON is encrypted with EasyAES and sent as the single form field data.
        String encryptedData = EasyAES.encryptString(new Gson().toJson(req));
        OkHttpUtils.post().url("https://shop.example/api/Site/order_all")
                .addParams("data", encryptedData)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("getOrderListApi", "error");
                // The test reads the requested page, the decrement changes the field: a failed
                // page 3 leaves the field at 2, and a failed page 1 leaves it at 1.
                if (page > 1) OrderReceiveFragment.this.page--;
                adapter.getLoadMoreModule().loadMoreFail();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("getOrderListApi", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // Code 1 is success; codes 2 and 3 open the token dialog; any other code shows
                    // the reply's message.
                    if (object.getInt("code") == 1) {
                        if (page == 1) {
                            OrderListResp resp = new Gson().fromJson(response, OrderListResp.class);
                            mList.clear();
                            mList.addAll(resp.getData());
                            adapter.notifyDataSetChanged();
                            // With limit 10, an empty first page shows emptyView, 4 rows leave
                            // load-more off, and 10 rows turn it on.
                            if (resp.getData().size() == 0) {
                                adapter.setEmptyView(emptyView);
                            } else if (resp.getData().size() >= limit) {
                                adapter.getLoadMoreModule().setEnableLoadMore(true);
                            }
                        } else {
                            OrderListResp resp = new Gson().fromJson(response, OrderListResp.class);
                            mMoreList.clear();
                            mMoreList.addAll(resp.getData());
                            // Only an empty later page ends load-more; a short non-empty later
                            // page keeps it on, so one more page is requested.
                            if (mMoreList.size() == 0) {
                                adapter.getLoadMoreModule().loadMoreEnd();
                            } else {
                                if (ObjectUtils.isNotEmpty(mMoreList)) {
                                    // The new rows go in at index mList.size(), after every row
                                    // already shown.
                                    adapter.addData(mList.size(), mMoreList);
                                    adapter.notifyDataSetChanged();
                                    adapter.getLoadMoreModule().loadMoreComplete();
                                }
                            }
                        }
                    } else {
                        if (object.getInt("code") == 2 || object.getInt("code") == 3)
                            tokenInvalidDialog(Constants.TOKEN);
                        else
                            ToastUtils.showShort(object.getString("message"));
                    }
                } catch (Exception e) {
                    // Bad JSON or a missing field is only printed; the list stays as it was.
                    e.printStackTrace();
                }
            }
        });
    }

    private void confirmOrderApi(String order_id,int position) {
        // With no network, a toast is shown and nothing is sent or shown as loading.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort("当前无网络连接");
            return;
        }
        // The loading dialog stays up until either callback dismisses it.
        mDialog.show();
        OrderIdReq req = new OrderIdReq();
        req.setOrder_id(order_id);
        req.setToken(Constants.TOKEN);
        String encryptedData = EasyAES.encryptString(new Gson().toJson(req));
        OkHttpUtils.post().url("https://shop.example/api/User.Lists/quren_order")
                .addParams("data", encryptedData)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("confirmOrderApi", "error");
                mDialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("confirmOrderApi", response);
                mDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 1) {
                        // The row is removed at once so the user sees the change before the page-1
                        // reply replaces the list.
                        mList.remove(position);
                        adapter.notifyItemRemoved(position);
                        // After a confirmation succeeds, the list is requested again from page 1.
                        page = 1;
                        getOrderListApi(page,limit,type);
                        // The code is always 1 here, so the success tip is shown.
                        confirmOrderResult(object.getInt("code"), "您已确认收货");
                    } else {
                        // Same code handling as the list request, but an error message is shown in
                        // a dialog, not a toast.
                        if (object.getInt("code") == 2 || object.getInt("code") == 3)
                            tokenInvalidDialog(Constants.TOKEN);
                        else
                            new QMUIDialog.MessageDialogBuilder(getActivity())
                                    .setTitle(object.getString("message"))
                                    .addAction("确定", (dialog, index) -> {
                                        dialog.dismiss();
                                    })
                                    .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Code 1 builds a success-icon tip, any other code a failure-icon tip; either one replaces
     * mDialog before it is shown.
     */
    private void confirmOrderResult(int code, String tipWord) {
        if (code == 1) {
            mDialog = new QMUITipDialog.Builder(getActivity())
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                    .setTipWord(tipWord)
                    .create();
        } else {
            mDialog = new QMUITipDialog.Builder(getActivity())
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                    .setTipWord(tipWord)
                    .create();
        }
        mDialog.show();
        // A plain thread waits 1000 ms, then dismisses the tip, so it stays for about one second;
        // an interrupt cuts the wait short.
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mDialog.dismiss();
            }
        };
        thread.start();
    }

    /**
     * Binds each order to a row; implementing LoadMoreModule is what gives getLoadMoreModule, used
     * above for paging.
     */
    class GeneralAdapter extends BaseQuickAdapter<OrderListResp.DataBean, GeneralAdapter.GeneralHolder>
            implements LoadMoreModule {
        /**
         * Overwritten for every row bound; it only holds the split picture paths of the latest
         * row.
         */
        private String[] picGallery;

        public GeneralAdapter(int layoutResId, List<OrderListResp.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(GeneralHolder holder, OrderListResp.DataBean bean) {
            holder.setText(R.id.tv_shop_name, bean.getShop_name());
            holder.setText(R.id.tv_goods_name, bean.getGoods_name());
            holder.setText(R.id.tv_goods_price, "￥" + bean.getMoney());
            holder.setText(R.id.tv_unit_price, "单价:¥ " + bean.getPrice());
            holder.setText(R.id.tv_goods_spec, "规格:" + bean.getSpecs_name());
            holder.setText(R.id.tv_good_amount, "数量:" + bean.getNumber());
            // Total paid, followed by the freight amount in brackets.
            holder.setText(R.id.tv_real_payment, bean.getTotalmoney() + "(含运费￥:" + bean.getCast() + ")");
            holder.setText(R.id.tv_order_type, "待收货");

            // pic holds paths separated by '|'; only the first is loaded, prefixed with the site
            // root, e.g. "/a.jpg|/b.jpg" loads "/a.jpg" from that root.
            if (ObjectUtils.isNotEmpty(bean.getPic())) {
                picGallery = bean.getPic().split("\\|");
                Glide.with(getActivity())
                        .load("https://shop.example" + picGallery[0]).placeholder(R.mipmap.place_holder)
                        .into(((ImageView) holder.getView(R.id.iv_goods_img)));
            }
        }

        public class GeneralHolder extends BaseViewHolder {
            public GeneralHolder(View view) {
                super(view);
            }
        }
    }
}

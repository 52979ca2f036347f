/*
 * Shows a paged list of orders requested with a fixed type "4", with pull-to-refresh and
 * load-more. setUp() wires the refresh layout, the adapter and its child-click routing, then
 * requests page 1. Refresh, becoming visible and the reload button also restart from page 1, while
 * load-more advances page. Every request goes through getOrderListApi, which encrypts the query
 * and posts it. The response either replaces mList (page 1) or appends a later page, and it drives
 * the adapter's load-more state. All these paths share the page field, which is stepped back when
 * a later-page request fails.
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
import com.solritor.user.entity.req.OrderPageLimitReq;
import com.solritor.user.entity.resp.OrderListResp;
import com.solritor.user.ui.activity.AddCommentActivity;
import com.solritor.user.ui.activity.OrderDetailsDeliveryActivity;
import com.solritor.user.ui.activity.RefundActivity;
import com.solritor.user.ui.activity.ShopHomePageActivity;
import com.solritor.user.utils.EasyAES;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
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
 * 待评价
 */

public class OrderEvaluateFragment extends BaseFragment
        implements OnRefreshListener, View.OnClickListener, OnLoadMoreListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private GeneralAdapter adapter;
    /**
     * mList is the list handed to the adapter, so page-1 results are written into it directly;
     * mMoreList only holds the latest later page before it is appended.
     */
    private List<OrderListResp.DataBean> mList, mMoreList;
    private LinearLayoutManager linearLayoutManager;
    /**
     * page is the next page to request and starts at 1; limit is both the page size sent to the
     * server and the threshold for turning on load-more.
     */
    private int page = 1, limit = 10;
    private String type = "4";

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_order_list;
    }

    @Override
    protected void setUp(View view) {

        refreshLayout.setEnableRefresh(true); //是否开启下拉刷新功能
        refreshLayout.setEnableLoadMore(false); //是否开启上拉加载功能
        refreshLayout.setOnRefreshListener(this);
        mList = new ArrayList<>();
        mMoreList = new ArrayList<>();

        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new GeneralAdapter(R.layout.item_order_evaluate, mList);
        recyclerView.setAdapter(adapter);
        // Paging uses the adapter's load-more footer rather than the refresh layout's, and the
        // footer stays off until a first page fills limit rows.
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        // Only these four child ids are routed to the listener below; each case reads the tapped
        // row from mList by position.
        adapter.addChildClickViewIds(R.id.tv_shop_name, R.id.const_goods_info, R.id.tv_one_more, R.id.tv_evaluate);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_shop_name: //店铺
                        // shop_id is put with its own type, while the other screens receive
                        // order_id as a String.
                        startActivity(new Intent(getActivity(), ShopHomePageActivity.class)
                                .putExtra("shop_id", mList.get(position).getShop_id()));

                        break;
                    case R.id.const_goods_info: //商品详情
                        startActivity(new Intent(getActivity(), OrderDetailsDeliveryActivity.class)
                                .putExtra("order_id", String.valueOf(mList.get(position).getOrder_id())));
                        break;
                    case R.id.tv_one_more: //再来一单
                    {
                        // Opens RefundActivity with the row's order fields, each converted with
                        // String.valueOf, so a null field arrives as the text "null".
                        Intent intent = new Intent(getActivity(), RefundActivity.class);
                        intent.putExtra("status", String.valueOf(mList.get(position).getStatus()));
                        intent.putExtra("order_id", String.valueOf(mList.get(position).getOrder_id()));
                        intent.putExtra("shop_name", String.valueOf(mList.get(position).getShop_name()));
                        intent.putExtra("goods_name", String.valueOf(mList.get(position).getGoods_name()));
                        intent.putExtra("pic", String.valueOf(mList.get(position).getPic()));
                        intent.putExtra("specs_name", String.valueOf(mList.get(position).getSpecs_name()));
                        intent.putExtra("number", String.valueOf(mList.get(position).getNumber()));
                        intent.putExtra("price", String.valueOf(mList.get(position).getPrice()));
                        intent.putExtra("money", String.valueOf(mList.get(position).getMoney()));
                        startActivity(intent);

                        break;
                    }
                    case R.id.tv_evaluate: //评价
                    {
                        startActivity(new Intent(getActivity(), AddCommentActivity.class)
                                .putExtra("order_id", String.valueOf(mList.get(position).getOrder_id())));

                        break;
                    }
                    default:
                        break;
                }
            }

        });
        // Requests the first page once the views and the adapter exist.
        getOrderListApi(page, limit, type);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible the list is reloaded from page 1; the null check
        // covers calls made before setUp() has created the adapter.
        if (this.getUserVisibleHint()) {
            if (adapter != null) adapter.getLoadMoreModule().setEnableLoadMore(false);
            page = 1;
            getOrderListApi(page, limit, type);

        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Load-more stays off until the new first page shows whether more rows may follow.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        page = 1;
        getOrderListApi(page, limit, type);
        // The spinner is finished right away, without waiting for the request's callback.
        refreshlayout.finishRefresh();

    }

    @Override
    public void onLoadMore() {
        // page moves forward before the request is sent and is moved back if the request fails.
        page += 1;
        getOrderListApi(page, limit, type);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The reload view restarts paging at page 1 without disabling load-more first.
            case R.id.reload: {
                page = 1;
                getOrderListApi(page, limit, type);
                break;
            }
        }
    }

    class GeneralAdapter extends BaseQuickAdapter<OrderListResp.DataBean, GeneralAdapter.GeneralHolder>
            implements LoadMoreModule {

        /**
         * Scratch array reused by every bind; only its first entry is read.
         */
        private String[] picGallery;

        //构造函数
        public GeneralAdapter(int layoutResId, List<OrderListResp.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(GeneralHolder holder, OrderListResp.DataBean bean) {
            // Empty rows are skipped and leave the holder's views as they were.
            if (ObjectUtils.isEmpty(bean)) {
                return;
            }
            holder.setText(R.id.tv_shop_name, bean.getShop_name());
            holder.setText(R.id.tv_goods_name, bean.getGoods_name());
            holder.setText(R.id.tv_goods_price, "￥" + bean.getMoney());
            holder.setText(R.id.tv_unit_price, "单价:\u00a5 " + bean.getPrice());
            holder.setText(R.id.tv_goods_spec, "规格:" + bean.getSpecs_name());
            holder.setText(R.id.tv_order_type, "待评价");
            holder.setText(R.id.tv_good_amount, "数量:" + bean.getNumber());
            // Shows the total followed by the cast value in parentheses.
            holder.setText(R.id.tv_real_payment, bean.getTotalmoney() + "(含运费￥:" + bean.getCast() + ")"); // 实付款

            if (ObjectUtils.isNotEmpty(bean.getPic())) {
                // pic may hold several paths separated by |, and only the first is loaded; for
                // example "a.jpg|b.jpg" loads a.jpg, with the placeholder shown while it loads.
                picGallery = bean.getPic().split("\\|");
                Glide.with(getActivity())
                        .load("https://app.example" + picGallery[0])
                        .placeholder(R.mipmap.place_holder)
                        .into((ImageView) holder.getView(R.id.iv_goods_img));// 商品图片
            }
        }

        //自定义的ViewHolder，持有每个Item的的所有界面元素
        public class GeneralHolder extends BaseViewHolder {

            public GeneralHolder(View view) {
                super(view);
            }

        }

    }

    private void getOrderListApi(int page, int limit, String orderType) {
        String url = "https://app.example/api/Site/order_all";

        // The query carries the page, the page size, the order type and the token, and Gson
        // serializes it to JSON.
        OrderPageLimitReq orderPageLimitReq = new OrderPageLimitReq();
        orderPageLimitReq.setPage(page);
        orderPageLimitReq.setPage_num(limit);
        orderPageLimitReq.setType(orderType);
        orderPageLimitReq.setToken(Constants.TOKEN);
        String jsonString = new Gson().toJson(orderPageLimitReq);

        // The JSON is encrypted with EasyAES and sent as the single form field data.
        final String encrypDataString = EasyAES.encryptString(jsonString);
        OkHttpUtils.post().url(url)
                .addParams("data", encrypDataString)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("getOrderListApi", "error");
                // A failed request marks the load-more footer as failed and, for a later page,
                // moves page back so that a retry asks for it again; the list is left unchanged.
                if (page > 1) OrderEvaluateFragment.this.page--;
                adapter.getLoadMoreModule().loadMoreFail();

            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("getOrderListApi", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Code 1 means success, 2 or 3 opens the token-invalid dialog, and any other
                    // code shows the server's message.
                    if (jsonObject.getInt("code") == 1) {
                        // Here page is the requested page passed in, not the field, so each
                        // response is handled as the page it asked for even if the field has moved
                        // on since.
                        if (page == 1) {
                            OrderListResp orderListResp = new Gson().fromJson(response, OrderListResp.class);
                            mList.clear();
                            mList.addAll(orderListResp.getData());
                            adapter.notifyDataSetChanged();
                            // An empty first page shows the empty view. A full first page (for
                            // example 10 rows with limit 10) enables load-more, and a shorter one
                            // leaves it off.
                            if (orderListResp.getData().size() == 0) {
                                //没有数据就显示空页面
                                adapter.setEmptyView(emptyView);
                            } else if (orderListResp.getData().size() >= limit) {
                                adapter.getLoadMoreModule().setEnableLoadMore(true);

                            }

                        } else {
                            OrderListResp orderListResp = new Gson().fromJson(response, OrderListResp.class);
                            mMoreList.clear();
                            mMoreList.addAll(orderListResp.getData());
                            // An empty later page ends load-more. Otherwise the rows are added
                            // after the current mList size and the footer is reset for the next
                            // load, so loading continues until a page comes back empty.
                            if (mMoreList.size() == 0) {
                                adapter.getLoadMoreModule().loadMoreEnd();
                            } else {
                                if (ObjectUtils.isNotEmpty(mMoreList)) {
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

}

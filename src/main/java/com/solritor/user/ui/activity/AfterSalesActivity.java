/*
 * Shows the user's refund and after-sales orders as a paged list. setUp wires the pull-to-refresh
 * layout, the adapter and its child-click routing, and onResume, onRefresh, onLoadMore and the
 * retry clicks all go through getOrderListApi. That method serializes a request with Gson,
 * encrypts it with EasyAES and posts it as a single data parameter. Its callback either replaces
 * mList with page 1 or appends a later page gathered in mMoreList. The field page is shared state:
 * it is reset to 1 before every first-page request and incremented before each load-more, and
 * load-more is only switched on once a first page comes back full.
 */
package com.solritor.user.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.entity.req.OrderPageLimitReq;
import com.solritor.user.entity.resp.OrderListResp;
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
 * 退款/售后
 */
public class AfterSalesActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_text)
    TextView tvText;

    private LinearLayoutManager linearLayoutManager;
    private GeneralAdapter adapter;
    /**
     * Passed to GeneralAdapter as its data list; the item-click handler reads orders from it by
     * adapter position, so it must stay in step with the rows shown.
     */
    private List<OrderListResp.DataBean> mList;
    /**
     * Scratch list for one later page, cleared and refilled on each response before its items are
     * appended to the adapter.
     */
    private List<OrderListResp.DataBean> mMoreList;
    /**
     * Next page number to request, starting at 1; onLoadMore increments it, and first-page paths
     * and failed later pages bring it back.
     */
    private int page = 1;
    /**
     * Page size sent as page_num; a first page holding at least this many items is taken to mean
     * more may follow.
     */
    private int limit = 6;
    /**
     * Order type sent unchanged with every request, for first and later pages alike.
     */
    private String type = "5";

    @Override
    protected void setUp() {
        tvTitle.setText("退款/售后");
        refreshLayout.setEnableRefresh(true);
        // Load-more starts off both on the refresh layout and on the adapter's module; only the
        // adapter's module is switched on later, after a full first page arrives.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        mList = new ArrayList<>();
        mMoreList = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new GeneralAdapter(R.layout.item_order_refund, mList);
        recyclerView.setAdapter(adapter);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        // Only these child views deliver clicks to the listener below; a view id left out of this
        // list never reaches it.
        adapter.addChildClickViewIds(R.id.tv_shop_name, R.id.const_goods_info, R.id.tv_order_details, R.id.tv_logistics_no);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The goods block and the details button open the same detail screen; order_id is
                // passed through String.valueOf, while shop_id is passed as getShop_id returns it.
                switch (view.getId()) {
                    case R.id.const_goods_info:
                    case R.id.tv_order_details:
                        startActivity(new Intent(AfterSalesActivity.this, OrderDetailsSaleActivity.class)
                                .putExtra("order_id", String.valueOf(mList.get(position).getOrder_id())));
                        break;
                    case R.id.tv_shop_name:
                        startActivity(new Intent(AfterSalesActivity.this, ShopHomePageActivity.class)
                                .putExtra("shop_id", mList.get(position).getShop_id()));
                        break;
                    case R.id.tv_logistics_no:
                        startActivity(new Intent(AfterSalesActivity.this, FillOutLogisticsActivity.class)
                                .putExtra("order_id", String.valueOf(mList.get(position).getOrder_id())));
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 every time the screen comes back into view, for example after
        // returning from the logistics screen.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        page = 1;
        getOrderListApi(page, limit, type);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        page = 1;
        getOrderListApi(page, limit, type);
        refreshLayout.finishRefresh();

    }

    @Override
    public void onLoadMore() {
        page++;
        getOrderListApi(page, limit, type);
    }


    @Override
    public int getLayout() {
        return R.layout.activity_after_sales;
    }

    @Override
    protected void initPlaceholders() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //重试网络\数据重新加载
            case R.id.reloadNet:
            case R.id.reload:
                page = 1;
                getOrderListApi(page, limit, type);
                break;
            default:
                break;
        }
    }

    /**
     * The page parameter shadows the field, so both callbacks see the value this request was made
     * with, while AfterSalesActivity.this.page in onError reaches the field. The request,
     * including the token from Constants.TOKEN, is turned into JSON, encrypted and sent as the
     * form field data.
     */
    private void getOrderListApi(int page, int limit, String type) {
        OrderPageLimitReq orderPageLimitReq = new OrderPageLimitReq();
        orderPageLimitReq.setPage(page);
        orderPageLimitReq.setPage_num(limit);
        orderPageLimitReq.setType(type);
        orderPageLimitReq.setToken(Constants.TOKEN);
        Gson gson = new Gson();
        String json = gson.toJson(orderPageLimitReq);
        String encryptedString = EasyAES.encryptString(json);
        OkHttpUtils
                .post()
                .url("https://app.example/api/Site/order_all")
                .addParams("data", encryptedString)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("getOrderListApi", "error");
                        // Puts the load-more footer into its failed state and steps back a later
                        // page, so a retry asks for it again. The list itself is left unchanged.
                        if (page > 1) AfterSalesActivity.this.page--;
                        adapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("getOrderListApi", "page:" + page + "  "+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Code 1 is success; codes 2 and 3 open the token-invalid dialog with
                            // the current token; any other code shows the server's message as a
                            // toast. A parse failure is only printed, leaving the list unchanged.
                            if (jsonObject.getInt("code") == 1) {
                                // A first page replaces the whole list. With limit 6: six items
                                // switch load-more on, four leave it off, and zero show the empty
                                // view and return.
                                if (page == 1) {
                                    Gson gson = new Gson();
                                    OrderListResp orderListResp = gson.fromJson(response, OrderListResp.class);
                                    mList.clear();
                                    mList.addAll(orderListResp.getData());
                                    adapter.notifyDataSetChanged();
                                    if (orderListResp.getData().size() == 0) {
                                        adapter.setEmptyView(emptyView);
                                        return;
                                    } else if (orderListResp.getData().size() >= limit) {
                                        adapter.getLoadMoreModule().setEnableLoadMore(true);
                                    }
                                } else {
                                    Gson gson = new Gson();
                                    OrderListResp orderListResp = gson.fromJson(response, OrderListResp.class);
                                    mMoreList.clear();
                                    mMoreList.addAll(orderListResp.getData());
                                    if (mMoreList.size() == 0) {
                                        // An empty later page marks the end, so the footer stops
                                        // asking for more.
                                        adapter.getLoadMoreModule().loadMoreEnd();
                                    } else {
                                        if (ObjectUtils.isNotEmpty(mMoreList)) {
                                            // New items go after the current ones. Load-more stays
                                            // on even when fewer than limit items come back, so
                                            // the next scroll asks for another page and only an
                                            // empty page ends loading.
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


    //订单适配器
    class GeneralAdapter extends BaseQuickAdapter<OrderListResp.DataBean, GeneralAdapter.GeneralHolder> implements LoadMoreModule {

        /**
         * Reused across bindings; holds the image paths of the order being bound, split on '|'.
         */
        private String[] picGallery;

        public class GeneralHolder extends BaseViewHolder {
            public GeneralHolder(View view) {
                super(view);
            }
        }


        public GeneralAdapter(int layoutResId, @Nullable List<OrderListResp.DataBean> data) {
            super(layoutResId, data);
        }


        @Override
        protected void convert(GeneralHolder holder, OrderListResp.DataBean dataBean) {
            switch (dataBean.getStatus()) {
                case 6:
                    holder.setText(R.id.tv_order_type, "申请退货");
                    holder.setGone(R.id.tv_logistics_no, true);
                    holder.setGone(R.id.tv_refund_text, true);
                    break;
                case 7:
                    holder.setText(R.id.tv_order_type, "已退款");
                    holder.setText(R.id.tv_refund_text, "退款成功 ¥" + dataBean.getRefund());
                    holder.setVisible(R.id.tv_refund_text, true);
                    holder.setGone(R.id.tv_logistics_no, true);
                    break;
                case 9:
                    // Only this status shows the logistics-number button, whose click opens
                    // FillOutLogisticsActivity.
                    holder.setText(R.id.tv_order_type, "输入退货单号");
                    holder.setGone(R.id.tv_refund_text, true);
                    holder.setVisible(R.id.tv_logistics_no, true);
                    break;
                case 10:
                    holder.setText(R.id.tv_order_type, "退货中");
                    holder.setGone(R.id.tv_logistics_no, true);
                    holder.setGone(R.id.tv_refund_text, true);
                    break;
                case 11:
                    holder.setText(R.id.tv_order_type, "退货完成");
                    holder.setText(R.id.tv_refund_text, "退款成功 ¥" + dataBean.getRefund());
                    holder.setVisible(R.id.tv_refund_text, true);
                    holder.setGone(R.id.tv_logistics_no, true);
                    break;
                case 12:
                    holder.setText(R.id.tv_order_type, "申请退款中");
                    holder.setGone(R.id.tv_logistics_no, true);
                    holder.setGone(R.id.tv_refund_text, true);
                    break;
                case 13:
                    holder.setText(R.id.tv_order_type, "拒绝退款");
                    holder.setGone(R.id.tv_logistics_no, true);
                    holder.setGone(R.id.tv_refund_text, true);
                    break;
                case 14:
                    holder.setText(R.id.tv_order_type, "拒绝退货");
                    holder.setGone(R.id.tv_logistics_no, true);
                    holder.setGone(R.id.tv_refund_text, true);
                    break;

            }
            holder.setText(R.id.tv_shop_name, dataBean.getShop_name());
            holder.setText(R.id.tv_goods_name, dataBean.getGoods_name());
            holder.setText(R.id.tv_goods_price, "￥" + dataBean.getMoney());
            holder.setText(R.id.tv_unit_price, "单价:¥ " + dataBean.getPrice());
            holder.setText(R.id.tv_goods_spec, "规格:" + dataBean.getSpecs_name());
            holder.setText(R.id.tv_good_amount, "数量:" + dataBean.getNumber());
            // pic may hold several paths joined by '|'; only the first is loaded, prefixed with
            // the server's base address, with a placeholder shown while it loads.
            if (ObjectUtils.isNotEmpty(dataBean.getPic())) {
                picGallery = dataBean.getPic().split("\\|");
                Glide.with(AfterSalesActivity.this)
                        .load("https://app.example" + picGallery[0])
                        .placeholder(R.mipmap.place_holder)
                        .into((ImageView) holder.getView(R.id.iv_goods_img));
            }
        }
    }

    /**
     * Back arrow closes the screen; the generated binding routes its click here through a
     * debounced listener.
     */
    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        this.finish();
    }
}

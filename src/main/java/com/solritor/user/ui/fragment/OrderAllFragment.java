/*
 * Shows the user's orders as a paged, pull-to-refresh list and handles the buttons on each row.
 * getOrderListApi is the one loader: becoming visible, pull-to-refresh, the reload view, a
 * successful cancel or confirm, and an Alipay success all set page back to 1 and call it, while
 * onLoadMore moves page forward, so page, mList and the load-more module's enabled flag are the
 * state they share. Every request turns a request object into JSON with Gson, encrypts it with
 * EasyAES, posts it as the form field "data", and reads "code" from the JSON reply: 1 is success,
 * and 2 or 3 open the token-invalid dialog. GeneralAdapter picks a layout per row and reuses two
 * buttons on group-buy rows, and onItemChildClick sends each tap to a screen, a payment, a share
 * or an order API. Paying goes either to a WeChat pay activity or to an Alipay PayTask on a worker
 * thread that reports back through mHandler; sharing fetches share data, downloads a thumbnail,
 * then opens a sheet that calls wxShare.
 */
package com.solritor.user.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.iwgang.countdownview.CountdownView;

import com.alipay.sdk.app.PayTask;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.alipay.AuthResult;
import com.solritor.user.alipay.PayResult;
import com.solritor.user.base.BaseFragment;
import com.solritor.user.entity.req.ContinueToPayReq;
import com.solritor.user.entity.req.FirstIdReq;
import com.solritor.user.entity.req.OrderIdReq;
import com.solritor.user.entity.req.OrderPageLimitReq;
import com.solritor.user.entity.resp.AlipayRootCertResp;
import com.solritor.user.entity.resp.OrderListMultiResp;
import com.solritor.user.entity.resp.PinFirstShareResp;
import com.solritor.user.entity.resp.SendOrderResp;
import com.solritor.user.ui.activity.AddCommentActivity;
import com.solritor.user.ui.activity.CreateOneMoreOrderActivity;
import com.solritor.user.ui.activity.FillOutLogisticsActivity;
import com.solritor.user.ui.activity.LogisticsInfoActivity;
import com.solritor.user.ui.activity.OrderDetailsActivity;
import com.solritor.user.ui.activity.OrderDetailsDeliveryActivity;
import com.solritor.user.ui.activity.OrderDetailsPayActivity;
import com.solritor.user.ui.activity.PinGroupDetailsActivity;
import com.solritor.user.ui.activity.RefundActivity;
import com.solritor.user.ui.activity.ShopHomePageActivity;
import com.solritor.user.utils.EasyAES;
import com.solritor.user.wxapi.WXPayEntryActivity;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * setUp registers this instance as the refresh, load-more and row-child-click listener; onClick
 * handles only the view whose id is reload.
 */
public class OrderAllFragment extends BaseFragment implements OnRefreshListener, View.OnClickListener, OnLoadMoreListener, OnItemChildClickListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * GeneralAdapter is built over mList, and the click handlers read rows from mList by adapter
     * position.
     */
    private GeneralAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Rows currently shown: cleared and refilled when page 1 arrives, and extended when a later
     * page arrives.
     */
    private List<OrderListMultiResp.DataBean> mList;
    /**
     * Scratch buffer for one later page. It is cleared before each use, then its items are handed
     * to the adapter.
     */
    private List<OrderListMultiResp.DataBean> mMoreList;

    /**
     * 1-based number of the page last asked for. Each full reload sets it to 1, onLoadMore raises
     * it, and a failed later page lowers it again.
     */
    private int page = 1;
    /**
     * Page size sent as page_num. A first page holding at least this many orders turns load-more
     * on.
     */
    private int limit = 6;

    /**
     * Order filter sent with every list request; nothing in this class assigns it again, so it
     * stays "0".
     */
    private String type = "0";
    /**
     * Last parsed first page of the list.
     */
    private OrderListMultiResp resp;
    /**
     * Pay channel for continueToPayApi: "1" means WeChat, "2" means Alipay, and "0" means no
     * choice has been made yet. The value is kept from one pay sheet to the next.
     */
    private String payType = "0";

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_order_list;
    }

    @Override
    protected void setUp(View view) {

        // Pull-to-refresh is on. The refresh layout's own load-more is off because paging goes
        // through the adapter's load-more module.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);

        mList = new ArrayList<>();
        mMoreList = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new GeneralAdapter(mList);
        // The load-more listener is registered but starts disabled; only a full first page turns
        // it on, in getOrderListApi.
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        adapter.setOnItemChildClickListener(this);


        recyclerView.setAdapter(adapter);
        // Only child views with these ids send taps to onItemChildClick. A button whose id is left
        // out here never reaches its case.
        adapter.addChildClickViewIds(R.id.tv_shop_name, R.id.const_goods_info, R.id.tv_one_more, R.id.tv_continue_pay, R.id.cancel_order, R.id.tv_remind_delivery, R.id.tv_refund,
                R.id.tv_confirm_delivery, R.id.tv_check_logistics, R.id.tv_logistics_no, R.id.tv_evaluate);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            // Load-more is switched off before the reload so that only the page 1 result can turn
            // it on again; the null check covers calls made before setUp has built the adapter.
            if (adapter != null) adapter.getLoadMoreModule().setEnableLoadMore(false);
            page = 1;
            getOrderListApi(page, limit, type);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        page = 1;
        getOrderListApi(page, limit, type);
        refreshLayout.finishRefresh();
    }

    /**
     * The counter moves forward before the request is sent; a failed page puts it back.
     */
    @Override
    public void onLoadMore() {
        // Example: with page at 3, load-more asks for page 4. An error or a code other than 1 sets
        // page back to 3, so the next attempt asks for page 4 again.
        page++;
        getOrderListApi(page, limit, type);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reload:
                page = 1;
                getOrderListApi(page, limit, type);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches one page and merges it into mList. The parameters hide the fields of the same name,
     * so inside the callbacks page is the page this request asked for, while
     * OrderAllFragment.this.page is the field, which may have moved since.
     */
    private void getOrderListApi(int page, int limit, String orderType) {
        OrderPageLimitReq req = new OrderPageLimitReq();
        req.setPage(page);
        req.setPage_num(limit);
        req.setType(orderType);
        req.setToken(Constants.TOKEN);
        String json = new Gson().toJson(req);
        // The JSON is encrypted before it is posted as the single form field "data"; the reply is
        // parsed as plain JSON.
        String data = EasyAES.encryptString(json);
        OkHttpUtils
                .post()
                .url("https://app.order-demo.example/api/Site/order_all")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("getAllOrderListApi", "error");
                        // Only a later page rolls the counter back, since page 1 has nothing to
                        // undo. loadMoreFail puts the footer into its retry state.
                        if (page > 1) OrderAllFragment.this.page--;
                        adapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("getAllOrderListApi", "page=" + page + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("code") == 1) {
                                // Page 1 replaces the whole list; any other page is appended.
                                if (page == 1) {
                                    resp = new Gson().fromJson(response, OrderListMultiResp.class);
                                    mList.clear();
                                    mList.addAll(resp.getData());
                                    adapter.notifyDataSetChanged();
                                    // An empty first page shows emptyView. Example: with limit 6,
                                    // a first page of 6 turns load-more on, while a first page of
                                    // 4 leaves it off because nothing follows.
                                    if (resp.getData().size() == 0) {
                                        adapter.setEmptyView(emptyView);
                                    } else if (resp.getData().size() >= limit) {
                                        adapter.getLoadMoreModule().setEnableLoadMore(true);
                                    }
                                } else {
                                    OrderListMultiResp moreResp = new Gson().fromJson(response, OrderListMultiResp.class);
                                    mMoreList.clear();
                                    mMoreList.addAll(moreResp.getData());
                                    // A later page with no orders calls loadMoreEnd, so the footer
                                    // stops asking for more.
                                    if (mMoreList.size() == 0) {
                                        adapter.getLoadMoreModule().loadMoreEnd();
                                    } else {
                                        if (ObjectUtils.isNotEmpty(mMoreList)) {
                                            // New rows are inserted at mList.size(), after the
                                            // rows already shown. Example: with 6 rows on screen,
                                            // 6 more from page 2 fill positions 6 to 11.
                                            adapter.addData(mList.size(), mMoreList);
                                            adapter.notifyDataSetChanged();
                                            // Any non-empty later page re-arms the footer, even a
                                            // short one. Example: with limit 6, page 2 returns 3
                                            // orders and the footer completes; the next scroll
                                            // asks for page 3, which comes back empty and ends
                                            // load-more.
                                            adapter.getLoadMoreModule().loadMoreComplete();
                                        }
                                    }
                                }
                            } else
                                if (object.getInt("code") == 2 || object.getInt("code") == 3) {
                                    // Codes 2 and 3 both mean the token is no longer accepted. The
                                    // counter is rolled back before the dialog opens.
                                    if (page > 1) OrderAllFragment.this.page--;
                                    tokenInvalidDialog(Constants.TOKEN);
                                } else {
                                    // Any other code shows the server's message and rolls a later
                                    // page back.
                                    if (page > 1) OrderAllFragment.this.page--;
                                    ToastUtils.showShort(object.getString("message"));
                                }

                        } catch (Exception e) {
                            // Parsing errors are only printed, and the rows on screen stay as they
                            // were.
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Multi-type adapter: the item type carried by each DataBean picks one of the layouts
     * registered in the constructor. Implementing LoadMoreModule supplies the getLoadMoreModule
     * footer used for paging.
     */
    class GeneralAdapter extends BaseMultiItemQuickAdapter<OrderListMultiResp.DataBean, GeneralAdapter.GeneralHolder> implements LoadMoreModule {
        /**
         * Holds the last bound row's pic value split on "|"; only its first entry is loaded.
         */
        private String[] picGallery;

        /**
         * Maps item types 1 to 14 to layouts. Several types share item_order_one_more, so those
         * rows differ only in the status text set in convert. No layout is registered here for
         * types outside 1 to 14.
         */
        public GeneralAdapter(List<OrderListMultiResp.DataBean> data) {
            super(data);
            addItemType(1, R.layout.item_order_pay);//待付款
            addItemType(2, R.layout.item_order_shipment);//待发货
            addItemType(3, R.layout.item_order_receive);//待收货
            addItemType(4, R.layout.item_order_evaluate);//待评价
            addItemType(5, R.layout.item_order_one_more);//订单已取消
            addItemType(6, R.layout.item_order_one_more);//申请退货
            addItemType(7, R.layout.item_order_one_more);//已退款
            addItemType(8, R.layout.item_order_sh_om);//订单完成
            addItemType(9, R.layout.item_order_refund);//输入退货单号
            addItemType(10, R.layout.item_order_one_more);//退货中
            addItemType(11, R.layout.item_order_one_more);//完成退货
            addItemType(12, R.layout.item_order_one_more);//申请退款中
            addItemType(13, R.layout.item_order_one_more);//拒绝退款
            addItemType(14, R.layout.item_order_one_more);//拒绝退货

        }

        @Override
        protected void convert(@NonNull GeneralHolder holder, OrderListMultiResp.DataBean data) {
            holder.setText(R.id.tv_shop_name, data.getShop_name());
            holder.setText(R.id.tv_goods_name, data.getGoods_name());
            holder.setText(R.id.tv_goods_price, "￥" + data.getMoney());
            holder.setText(R.id.tv_unit_price, "单价:¥ " + data.getPrice());
            holder.setText(R.id.tv_goods_spec, "规格:" + data.getSpecs_name());
            holder.setText(R.id.tv_good_amount, "数量:" + data.getNumber());
            // Rows of view type 9, the return-number rows, get no real-payment line.
            if (holder.getItemViewType() != 9) {
                holder.setText(R.id.tv_real_payment, data.getTotalmoney() + "(含运费￥:" + data.getCast() + ")");
            }
            if (ObjectUtils.isNotEmpty(data.getPic())) {
                // pic holds one or more paths joined by "|". split takes a regular expression, so
                // the bar is escaped. Example: "/a.jpg|/b.jpg" gives two entries, and only
                // "/a.jpg", prefixed with the host, is loaded.
                picGallery = data.getPic().split("\\|");
                Glide.with(getActivity())
                        .load("https://app.order-demo.example" + picGallery[0]).placeholder(R.mipmap.place_holder)
                        .into((ImageView) holder.getView(R.id.iv_goods_img));
            }
            switch (holder.getItemViewType()) {
                case 1: {
                    //待付款
                    holder.setText(R.id.tv_order_type,"待付款");
                    CountdownView countdownView = holder.getView(R.id.countdownView);
                    // getDate() is read as seconds left and multiplied into the milliseconds
                    // CountdownView.start expects. Example: 900 becomes 900000 ms, a 15-minute
                    // countdown.
                    countdownView.start(data.getDate() * 1000);
                    countdownView.updateShow(1 * 1000);
                    break;
                }
                case 2: {
                    //待发货
                    holder.setText(R.id.tv_order_type,"待发货");
                    break;
                }
                case 3: {
                    //待收货
                    holder.setText(R.id.tv_order_type,"待收货");
                    break;
                }
                case 4: {
                    //待评价
                    holder.setText(R.id.tv_order_type,"待评价");
                    break;
                }
                case 5: {
                    //订单已取消
                    holder.setText(R.id.tv_order_type,"订单已取消");
                    break;
                }
                case 6: {
                    //申请退货
                    holder.setText(R.id.tv_order_type,"申请退货");
                    break;
                }
                case 7: {
                    //已退款
                    holder.setText(R.id.tv_order_type,"已退款");
                    break;
                }
                case 8: {
                    //订单完成
                    holder.setText(R.id.tv_order_type,"订单完成");
                    break;
                }
                case 9: {
                    //退货
                    holder.setText(R.id.tv_order_type,"输入退货单号");
                    // On view type 9, setGone(false) keeps the refund text and order-details views
                    // visible, and the return-number button is shown; tapping it opens
                    // FillOutLogisticsActivity.
                    holder.setGone(R.id.tv_refund_text,false);
                    holder.setGone(R.id.tv_order_details,false);
                    holder.setVisible(R.id.tv_logistics_no,true);
                    break;
                }
                case 10: {
                    //退货中
                    holder.setText(R.id.tv_order_type,"退货中");
                    break;
                }
                case 11: {
                    //完成退货
                    holder.setText(R.id.tv_order_type,"完成退货");
                    break;
                }
                case 12: {
                    //申请退款中
                    holder.setText(R.id.tv_order_type,"申请退款中");
                    break;
                }
                case 13: {
                    //拒绝退款
                    holder.setText(R.id.tv_order_type,"拒绝退款");
                    break;
                }
                case 14: {
                    //拒绝退货
                    holder.setText(R.id.tv_order_type,"拒绝退货");
                    break;
                }
            }

            // For group-buy types 2 to 6, tv_refund is reused as a share button and
            // tv_remind_delivery as a group-details button. onItemChildClick decides what a tap
            // does from getType(), not from the text set here. A holder recycled from a group row
            // first gets the layout's own buttons back: shown as 申请退款 and 提醒发货 on 待发货 rows only.
            holder.setText(R.id.tv_refund, "申请退款").setText(R.id.tv_remind_delivery, "提醒发货");
            // Example: a view type 2 row with no group type keeps both buttons with their usual
            // labels; a view type 3 row has both hidden unless getType() is between 2 and 6.
            holder.setGone(R.id.tv_refund, holder.getItemViewType() != 2).setGone(R.id.tv_remind_delivery, holder.getItemViewType() != 2);
            // getType() can be null (onItemChildClick checks for null), so only rows that carry a
            // group type enter this switch, and type 1 only changes the label.
            if (ObjectUtils.isNotEmpty(data.getType())){
                switch (data.getType()) {
                    case 1:
                        //待支付
                        holder.setText(R.id.tv_order_type, "待付款");
                        break;
                    case 2:
                        //拼团中
                        holder.setText(R.id.tv_order_type, "拼团中");
                        holder.setText(R.id.tv_refund, "分享拼团");
                        // setVisible(true) undoes the GONE set a few lines up, so group rows show
                        // both buttons whatever their view type.
                        holder.setVisible(R.id.tv_refund, true);
                        holder.setText(R.id.tv_remind_delivery, "拼团详情");
                        holder.setVisible(R.id.tv_remind_delivery, true);
                        break;
                    case 3:
                        //拼团成功
                        holder.setText(R.id.tv_order_type, "拼团成功");
                        holder.setText(R.id.tv_refund, "分享拼团");
                        holder.setVisible(R.id.tv_refund, true);
                        holder.setText(R.id.tv_remind_delivery, "拼团详情");
                        holder.setVisible(R.id.tv_remind_delivery, true);
                        break;
                    case 4:
                        //待发货
                        holder.setText(R.id.tv_order_type, "待发货");
                        holder.setText(R.id.tv_refund, "分享拼团");
                        holder.setVisible(R.id.tv_refund, true);
                        holder.setText(R.id.tv_remind_delivery, "拼团详情");
                        holder.setVisible(R.id.tv_remind_delivery, true);
                        break;
                    case 5:
                        //拼团失败
                        holder.setText(R.id.tv_order_type, "拼团失败");
                        holder.setText(R.id.tv_refund, "分享拼团");
                        holder.setVisible(R.id.tv_refund, true);
                        holder.setText(R.id.tv_remind_delivery, "拼团详情");
                        holder.setVisible(R.id.tv_remind_delivery, true);
                        break;
                    case 6:
                        //完成
                        holder.setText(R.id.tv_order_type, "配送完成");
                        holder.setText(R.id.tv_refund, "分享拼团");
                        holder.setVisible(R.id.tv_refund, true);
                        holder.setText(R.id.tv_remind_delivery, "拼团详情");
                        holder.setVisible(R.id.tv_remind_delivery, true);
                        break;
                    default:
                        break;
                }
            }

        }


        /**
         * Holder type named by the adapter's generic parameter; it adds nothing to BaseViewHolder.
         */
        public class GeneralHolder extends BaseViewHolder {
            public GeneralHolder(@NonNull View view) {
                super(view);
            }
        }
    }

    /**
     * On success the row is removed, then the list is requested again from page 1.
     */
    private void cancelOrderApi(String order_id, final int position) {
        OrderIdReq req = new OrderIdReq();
        req.setOrder_id(order_id);
        req.setToken(Constants.TOKEN);
        String json = new Gson().toJson(req);
        String data = EasyAES.encryptString(json);
        OkHttpUtils
                .post()
                .url("https://app.order-demo.example/api/User.Lists/out_order")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("getOrderListApi", "error");
                        // A network error only puts the load-more footer into its failed state; no
                        // message is shown.
                        adapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("getOrderListApi", response);
                        try {
                            JSONObject object = new JSONObject(response);

                            if (object.getInt("code") == 1) {
                                // The row disappears at once, and the reload that follows rebuilds
                                // mList from page 1 anyway. position is the adapter position
                                // captured when the cancel button was tapped.
                                adapter.removeAt(position);
                                adapter.getLoadMoreModule().setEnableLoadMore(false);
                                page = 1;
                                getOrderListApi(page, limit, type);
                            } else
                                if (object.getInt("code") == 2 || object.getInt("code") == 3) {
                                    tokenInvalidDialog(Constants.TOKEN);
                                } else {
                                    ToastUtils.showShort(object.getString("message"));
                                }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * On code 1 it reloads from page 1 and shows a tip that closes itself. Any other code except 2
     * and 3 shows the server's message in a dialog that needs a tap, not in a toast.
     */
    private void confirmOrderApi(String order_id, final int position) {
        OrderIdReq req = new OrderIdReq();
        req.setOrder_id(order_id);
        req.setToken(Constants.TOKEN);
        String json = new Gson().toJson(req);
        String data = EasyAES.encryptString(json);
        OkHttpUtils
                .post()
                .url("https://app.order-demo.example/api/User.Lists/quren_order")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("confirmOrderApi", "error");
                        adapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("confirmOrderApi", response);
                        try {
                            JSONObject object = new JSONObject(response);

                            if (object.getInt("code") == 1) {
                                adapter.getLoadMoreModule().setEnableLoadMore(false);
                                page = 1;
                                getOrderListApi(page, limit, type);
                                // The tip is shown while the reload is still in flight.
                                remindDialog("您已确认收货");
                            } else
                                if (object.getInt("code") == 2 || object.getInt("code") == 3) {
                                    tokenInvalidDialog(Constants.TOKEN);
                                } else {
                                    new QMUIDialog.MessageDialogBuilder(getActivity())
                                            .setTitle(object.getString("message"))
                                            .addAction("确定", (dialog, index) -> dialog.dismiss())
                                            .show();

                                }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Only notifies the server; the list is not changed. On success a self-closing tip confirms
     * it.
     */
    private void remindDeliveryApi(String order_id, final int position) {
        OrderIdReq req = new OrderIdReq();
        req.setOrder_id(order_id);
        req.setToken(Constants.TOKEN);
        String json = new Gson().toJson(req);
        String data = EasyAES.encryptString(json);
        OkHttpUtils
                .post()
                .url("https://app.order-demo.example/api/User.Lists/warn")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("remindDeliveryApi", "error");
                        adapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("remindDeliveryApi", response);
                        try {
                            JSONObject object = new JSONObject(response);

                            if (object.getInt("code") == 1) {
                                remindDialog("商家已收到发货提现,尽快安排发货");
                            } else
                            if (object.getInt("code") == 2 || object.getInt("code") == 3) {
                                tokenInvalidDialog(Constants.TOKEN);
                            } else {
                                ToastUtils.showShort(object.getString("message"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * type "1" means WeChat and any other value means Alipay. The parameter hides the fragment's
     * type field. Each channel's reply has its own shape, so it is parsed into its own class.
     */
    private void continueToPayApi(String type, String order_id) {
        ContinueToPayReq req = new ContinueToPayReq();
        req.setType(type);
        req.setOrder_id(order_id);
        req.setToken(Constants.TOKEN);
        String json = new Gson().toJson(req);
        String data = EasyAES.encryptString(json);
        OkHttpUtils
                .post()
                .url("https://app.order-demo.example/api/Site/pay")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network errors are only logged; the user sees nothing.
                        Log.d("continueToPayApi", "error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("continueToPayApi", response);
                        try {
                            JSONObject object = new JSONObject(response);

                            if (object.getInt("code") == 1) {
                                if (type.equals("1")) {
                                    SendOrderResp resp = new Gson().fromJson(response, SendOrderResp.class);

                                    // The pay fields from the nested data object are copied into
                                    // extras. timeStamp goes through String.valueOf, so every
                                    // extra is a String.
                                    Intent intent = new Intent(getActivity(), WXPayEntryActivity.class);
                                    intent.putExtra("nonceStr", resp.getData().getData().getNoncestr());
                                    intent.putExtra("packageValue", resp.getData().getData().getPackageValue());
                                    intent.putExtra("partnerId", resp.getData().getData().getPartnerid());
                                    intent.putExtra("prepayId", resp.getData().getData().getPrepayid());
                                    intent.putExtra("timeStamp", String.valueOf(resp.getData().getData().getTimestamp()));
                                    intent.putExtra("paySign", resp.getData().getData().getPaySign());

                                    startActivity(intent);
                                } else {
                                    AlipayRootCertResp aliResp = new Gson().fromJson(response, AlipayRootCertResp.class);
                                    // The Alipay order string sits three data levels deep and is
                                    // passed unchanged to alipay().
                                    String pay_sign = aliResp.getData().getData().getData();
                                    alipay(pay_sign);
                                }
                            } else
                                if (object.getInt("code") == 2 || object.getInt("code") == 3) {
                                    tokenInvalidDialog(Constants.TOKEN);
                                } else {
                                    ToastUtils.showShort(object.getString("message"));
                                }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        switch (view.getId()) {
            case R.id.cancel_order:
                new QMUIDialog.MessageDialogBuilder(getActivity())
                        .setTitle("是否取消当前订单")
                        .addAction("否", (dialog, index) -> dialog.dismiss())
                        .addAction("是", (dialog, index) -> {
                            // Connectivity is checked when the user confirms; with no connection
                            // the toast shows and the dialog stays open.
                            if (!NetworkUtils.isConnected()) {
                                ToastUtils.showShort("当前无网络连接");
                                return;
                            }
                            cancelOrderApi(String.valueOf(mList.get(position).getOrder_id()), position);
                            dialog.dismiss();
                        })
                        .show();
                break;
            case R.id.const_goods_info:
                // Status picks the detail screen: 3 or 8 open the delivery view, 1 the pay view,
                // anything else the general one. Example: status 8 opens
                // OrderDetailsDeliveryActivity.
                if (mList.get(position).getStatus() == 3 || mList.get(position).getStatus() == 8) {
                    startActivity(new Intent(getActivity(), OrderDetailsDeliveryActivity.class).putExtra("order_id",String.valueOf(mList.get(position).getOrder_id())));
                } else if (mList.get(position).getStatus() == 1) {
                    startActivity(new Intent(getActivity(), OrderDetailsPayActivity.class).putExtra("order_id",String.valueOf(mList.get(position).getOrder_id())));
                } else {
                    Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                    intent.putExtra("order_id", String.valueOf(mList.get(position).getOrder_id()));
                    // Only group types 2, 3 and 5 add the "type" extra. Type 4, type 6 and rows
                    // without a group type open the general screen without it.
                    if (mList.get(position).getType() != null && (mList.get(position).getType() == 2 || mList.get(position).getType() == 3 || mList.get(position).getType() == 5)) {
                        intent.putExtra("type", String.valueOf(mList.get(position).getType()));
                    }
                    startActivity(intent);
                }
                break;

            case R.id.tv_shop_name:
                startActivity(new Intent(getActivity(), ShopHomePageActivity.class).putExtra("shop_id", mList.get(position).getShop_id()));
                break;
            case R.id.tv_one_more:
                // Status 4 opens the refund screen. Any other status starts a repeat order,
                // carrying the goods, spec, receiver and shipping cost. String.valueOf turns a
                // null field into the text "null" rather than leaving the extra out.
                if (mList.get(position).getStatus() == 4){
                    Intent intent = new Intent(getActivity(), RefundActivity.class);
                    intent.putExtra("status", String.valueOf(mList.get(position).getStatus()));
                    intent.putExtra("order_id",String.valueOf(mList.get(position).getOrder_id()));
                    intent.putExtra("shop_name", String.valueOf(mList.get(position).getShop_name()));
                    intent.putExtra("goods_name", String.valueOf(mList.get(position).getGoods_name()));
                    intent.putExtra("pic", String.valueOf(mList.get(position).getPic()));
                    intent.putExtra("specs_name", String.valueOf(mList.get(position).getSpecs_name()));
                    intent.putExtra("number", String.valueOf(mList.get(position).getNumber()));
                    intent.putExtra("price", String.valueOf(mList.get(position).getPrice()));
                    intent.putExtra("money", String.valueOf(mList.get(position).getMoney()));

                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), CreateOneMoreOrderActivity.class);
                    intent.putExtra("specs_id", String.valueOf(mList.get(position).getSpecs_id()));
                    intent.putExtra("goods_id", String.valueOf(mList.get(position).getGoods_id()));
                    intent.putExtra("order_id", String.valueOf(mList.get(position).getOrder_id()));

                    intent.putExtra("shop_name", String.valueOf(mList.get(position).getShop_name()));
                    intent.putExtra("goods_name", String.valueOf(mList.get(position).getGoods_name()));
                    intent.putExtra("specs_name", String.valueOf(mList.get(position).getSpecs_name()));
                    intent.putExtra("pic", String.valueOf(mList.get(position).getPic()));
                    intent.putExtra("number", String.valueOf(mList.get(position).getNumber()));
                    intent.putExtra("price", String.valueOf(mList.get(position).getPrice()));
                    intent.putExtra("address", String.valueOf(mList.get(position).getAddress()));
                    intent.putExtra("phone", String.valueOf(mList.get(position).getPhone()));
                    intent.putExtra("nickname", String.valueOf(mList.get(position).getReceiver()));
                    intent.putExtra("cast", String.valueOf(mList.get(position).getCast()));
                    startActivity(intent);
                }


                break;
            case R.id.tv_continue_pay:

                // Sheet index 0 is WeChat and index 1 is Alipay; the index sets payType in the
                // click handler.
                new QMUIBottomSheet.BottomListSheetBuilder(getActivity())
                        .setTitle("选择支付方式")
                        .addItem(getResources().getDrawable(R.mipmap.wx_pay),"微信")
                        .addItem(getResources().getDrawable(R.mipmap.alipay),"支付宝")
                        .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                            @Override
                            public void onClick(QMUIBottomSheet dialog, View itemView, int index, String tag) {

                                switch (index){
                                    case 0:
                                        payType = "1";
                                        break;
                                    case 1:
                                        payType = "2";
                                        break;
                                    default:
                                        break;
                                }

                                // payType keeps its value between sheets, so it is still "0" only
                                // if no channel has been picked since the fragment was created.
                                if ("0".equals(payType)){
                                    ToastUtils.showShort("请选择支付方式");
                                }

                                // With no connection the toast shows and the sheet stays open.
                                if (!NetworkUtils.isConnected()){
                                    ToastUtils.showShort("当前无网络连接");
                                    return;
                                }

                                continueToPayApi(payType,String.valueOf(mList.get(position).getOrder_id()));
                                dialog.dismiss();
                            }
                        }).build().show();

                break;
            case R.id.tv_confirm_delivery:
                new QMUIDialog.MessageDialogBuilder(getActivity())
                        .setTitle("是否确认收货")
                        .addAction("否", (dialog, index) -> dialog.dismiss())
                        .addAction("是", (dialog, index) -> {
                            if (!NetworkUtils.isConnected()) {
                                ToastUtils.showShort("当前无网络连接");
                                return;
                            }
                            confirmOrderApi(String.valueOf(mList.get(position).getOrder_id()), position);
                            dialog.dismiss();
                        })
                        .show();

                break;
            case R.id.tv_remind_delivery:
                // Group-buy types 2 to 6, labelled 拼团详情, open the group details by first_id. Every
                // other row sends a delivery reminder, which needs a connection.
                if (mList.get(position).getType() != null && mList.get(position).getType() >= 2) {
                    startActivity(new Intent(getActivity(), PinGroupDetailsActivity.class).putExtra("first_id", String.valueOf(mList.get(position).getFirst_id())));
                } else {
                    if (!NetworkUtils.isConnected()){
                        ToastUtils.showShort("当前无网络连接");
                        return;
                    }
                    remindDeliveryApi(String.valueOf(mList.get(position).getOrder_id()),position);
                }

                break;
            case R.id.tv_refund:
                // Group-buy types 2 to 6, labelled 分享拼团, start a share. Every other row opens the
                // refund screen with this order's goods and amounts.
                if (mList.get(position).getType() != null && mList.get(position).getType() >= 2) {
                    shareToWechatApi(String.valueOf(mList.get(position).getFirst_id()));
                } else {
                    Intent intent = new Intent(getActivity(), RefundActivity.class);
                    intent.putExtra("status", String.valueOf(mList.get(position).getStatus()));
                    intent.putExtra("order_id",String.valueOf(mList.get(position).getOrder_id()));
                    intent.putExtra("shop_name", String.valueOf(mList.get(position).getShop_name()));
                    intent.putExtra("goods_name", String.valueOf(mList.get(position).getGoods_name()));
                    intent.putExtra("pic", String.valueOf(mList.get(position).getPic()));
                    intent.putExtra("specs_name", String.valueOf(mList.get(position).getSpecs_name()));
                    intent.putExtra("number", String.valueOf(mList.get(position).getNumber()));
                    intent.putExtra("price", String.valueOf(mList.get(position).getPrice()));
                    intent.putExtra("money", String.valueOf(mList.get(position).getMoney()));

                    startActivity(intent);
                }
                break;
            // The remaining buttons each open a screen keyed by order_id alone.
            case R.id.tv_check_logistics:
                startActivity(new Intent(getActivity(), LogisticsInfoActivity.class).putExtra("order_id",String.valueOf(mList.get(position).getOrder_id())));
                break;
            case R.id.tv_logistics_no:
                startActivity(new Intent(getActivity(),FillOutLogisticsActivity.class).putExtra("order_id",String.valueOf(mList.get(position).getOrder_id())));
                break;
            case R.id.tv_evaluate:
                startActivity(new Intent(getActivity(), AddCommentActivity.class).putExtra("order_id",String.valueOf(mList.get(position).getOrder_id())));
                break;
            default:
                break;
        }
    }

    /**
     * Message.what values that tell pay results and auth results apart in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map is then
     * posted to mHandler for the main thread; true asks the SDK to show its loading view.
     */
    private void alipay(final String pay_sign) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(pay_sign, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Only resultStatus "9000" does anything. Other statuses, such as a cancelled
                    // payment, leave the list unchanged.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //支付成功
                        adapter.getLoadMoreModule().setEnableLoadMore(false);
                        page = 1;
                        getOrderListApi(page, limit, type);
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtils.showShort("授权成功:" + authResult);
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtils.showShort("授权失败:" + authResult);

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Shows a success tip and dismisses it from a background thread after 1500 ms. The thread
     * reads mDialog after sleeping, so it dismisses whatever tip the field holds at that moment.
     */
    private void remindDialog(String msg) {
        mDialog = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord(msg)
                .create();
        mDialog.show();
        Thread thread = new Thread() {
            public void run() {
                super.run();
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mDialog.dismiss();
            }
        };
        thread.start();
    }

    /**
     * Tags stored on the share-sheet items and read back from itemView.getTag() to choose the chat
     * or moments scene.
     */
    final int TAG_SHARE_WECHAT_FRIEND = 0;
    final int TAG_SHARE_WECHAT_MOMENT = 1;
    /**
     * Last downloaded share thumbnail. getHttpBitmap sets it on the main thread, and it is null
     * when the download failed.
     */
    private Bitmap thumbBmp;
    /**
     * Share data from the latest share_first reply; sheet taps read it when the user picks a
     * target.
     */
    private PinFirstShareResp pinFirstShareResp;

    /**
     * Two-item grid sheet with a cancel button. The tapped item's tag picks the target, and
     * first_id is passed through for the mini program path.
     */
    private void sharePinGroup(String first_id) {
        new QMUIBottomSheet.BottomGridSheetBuilder(getActivity())
                .addItem(R.mipmap.share_wechat, "微信", TAG_SHARE_WECHAT_FRIEND, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.mipmap.share_wechat_friends, "朋友圈", TAG_SHARE_WECHAT_MOMENT, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .setAddCancelBtn(true)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        dialog.dismiss();
                        // The tag given to addItem comes back on the item view, so the switch
                        // below matches the two TAG_ constants.
                        int tag = (int) itemView.getTag();
                        switch (tag) {
                            case TAG_SHARE_WECHAT_FRIEND:
                                wxShare(TAG_SHARE_WECHAT_FRIEND, pinFirstShareResp.getData(),first_id);
                                break;
                            case TAG_SHARE_WECHAT_MOMENT:
                                wxShare(TAG_SHARE_WECHAT_MOMENT, pinFirstShareResp.getData(),first_id);
                                break;
                            default:
                                break;
                        }
                    }
                }).build().show();

    }

    /**
     * Created again on every wxShare call.
     */
    private IWXAPI api;

    /**
     * The share sheet opens only when the share data has a picture, once its thumbnail download
     * has ended (see getHttpBitmap).
     */
    private void shareToWechatApi(String first_id) {
        FirstIdReq req = new FirstIdReq();
        req.setFirst_id(first_id);
        req.setToken(Constants.TOKEN);
        String json = new Gson().toJson(req);
        String data = EasyAES.encryptString(json);
        OkHttpUtils
                .post()
                .url("https://app.order-demo.example/api/Site/share_first")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("shareToWechatApi", "error");
                        adapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("shareToWechatApi", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("code") == 1) {
                                pinFirstShareResp = new Gson().fromJson(response, PinFirstShareResp.class);
                                if (ObjectUtils.isNotEmpty(pinFirstShareResp.getData().getPic())) {
                                    getHttpBitmap("https://app.order-demo.example" + pinFirstShareResp.getData().getPic(), first_id);
                                }

                            } else
                                if (object.getInt("code") == 2 || object.getInt("code") == 3) {
                                    tokenInvalidDialog(Constants.TOKEN);
                                } else {
                                    ToastUtils.showShort(object.getString("message"));
                                }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * getApply() picks what is sent: 0 sends a web page with title and subtitle, 1 sends a mini
     * program card, and 2 sends the thumbnail itself as an image. Any other value sends nothing.
     */
    private void wxShare(int flag, PinFirstShareResp.DataBean dataBean, String group_id) {
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);

        switch (dataBean.getApply()) {
            case 0: {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = dataBean.getUrl();
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = dataBean.getTitle();
                msg.description = dataBean.getF_title();

                // The thumbnail is attached only when the download worked; the web page share goes
                // out without one otherwise.
                if (ObjectUtils.isNotEmpty(thumbBmp)) {
                    msg.thumbData = bmpToByteArray(thumbBmp, false);
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction string is "webpage" followed by the current milliseconds, so
                // each request gets its own id.
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                switch (flag) {
                    case TAG_SHARE_WECHAT_FRIEND:
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        break;
                    case TAG_SHARE_WECHAT_MOMENT:
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        break;

                }
                api.sendReq(req);
                break;
            }
            case 1: {
                //小程序分享
                WXMiniProgramObject miniprogram = new WXMiniProgramObject();
                miniprogram.webpageUrl = dataBean.getUrl();
                miniprogram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
                miniprogram.userName = Constants.APPLETS_ID;     // 小程序原始id
                // The row's first_id travels as the group_id query parameter of the mini program
                // page.
                miniprogram.path = "/pages/group/group?group_id=" + group_id;            //小程序页面路径
                WXMediaMessage msg = new WXMediaMessage(miniprogram);
                msg.title = dataBean.getF_title();                    // 小程序消息title
                if (ObjectUtils.isNotEmpty(thumbBmp)) {
                    msg.thumbData = bmpToByteArray(thumbBmp, false);
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("miniProgram");
                req.message = msg;
                // Mini program cards always go to a chat session; the flag chosen in the sheet is
                // not read in this case.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
                break;
            }
            case 2: {
                //海报分享
                if (ObjectUtils.isEmpty(thumbBmp)) return;
                // The image sent is the scaled thumbnail, not the full download.
                WXImageObject imgObj = new WXImageObject(thumbBmp);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                if (ObjectUtils.isNotEmpty(thumbBmp)) {
                    msg.thumbData = bmpToByteArray(thumbBmp, false);
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;
                switch (flag) {
                    case TAG_SHARE_WECHAT_FRIEND:
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        break;
                    case TAG_SHARE_WECHAT_MOMENT:
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        break;
                }

                api.sendReq(req);
                break;
            }
            default:
                break;
        }
    }

    // Downloads on a background thread; at its end the main thread sets thumbBmp (null when the
    // download failed) and opens the share sheet. The returned value is whatever thumbBmp holds at
    // call time.
    private Bitmap getHttpBitmap(final String url, final String first_id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                URL myFileUrl;
                try {
                    myFileUrl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    myFileUrl = null;
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // decodeStream returns null when the data is not a decodable image, which
                    // leaves thumb null as well.
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Scaled to 150 by 150 so thumbData stays small. The full-size decode is recycled
                // once a scaled copy exists (a 150 by 150 decode comes back as itself), and only the
                // copy is kept.
                Bitmap thumb = bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, Constants.THUMB_SIZE, Constants.THUMB_SIZE, true);
                if (thumb != bitmap) {
                    bitmap.recycle();
                }
                // Posting to the main Looper sets thumbBmp and opens the sheet on the UI thread,
                // in that order, so wxShare sees the new thumbnail.
                new Handler(Looper.getMainLooper()).post(() -> {
                    thumbBmp = thumb;
                    sharePinGroup(first_id);
                });
            }
        }).start();
        return thumbBmp;
    }

    /**
     * Appends the current time in milliseconds to type, or uses the time alone when type is null,
     * giving each request its own transaction string.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Encodes the bitmap as PNG; PNG is lossless, so the quality of 100 has no effect. Every
     * caller here passes false for needRecycle, so thumbBmp stays usable after it is encoded.
     */
    private static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect, and the bytes were already copied out
            // by toByteArray.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}

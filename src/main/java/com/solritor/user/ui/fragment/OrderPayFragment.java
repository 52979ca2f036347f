/*
 * Shows the user's unpaid orders in a paged list and lets each row open its shop, open the order
 * details, cancel the order or restart payment. setUp wires the refresh layout, the adapter and
 * the row click handler, then loads page 1. Pull-to-refresh, becoming visible, the reload click, a
 * confirmed cancel and a successful Alipay payment all reset page to 1 and refetch; load-more
 * moves page forward. Each request turns a request object into JSON with Gson, encrypts it with
 * EasyAES and posts it as the single "data" parameter. A reply with code 1 goes ahead, code 2 or 3
 * opens the token-invalid dialog, and any other code toasts the server's message. Payment either
 * starts the WeChat pay activity with the returned fields, or runs the Alipay SDK on a worker
 * thread and hands its result back to mHandler.
 */
package com.solritor.user.ui.fragment;

import android.content.Intent;
import android.os.Handler;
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
import com.solritor.user.entity.req.OrderIdReq;
import com.solritor.user.entity.req.OrderPageLimitReq;
import com.solritor.user.entity.resp.AlipayRootCertResp;
import com.solritor.user.entity.resp.OrderListResp;
import com.solritor.user.entity.resp.SendOrderResp;
import com.solritor.user.ui.activity.OrderDetailsPayActivity;
import com.solritor.user.ui.activity.PayResultActivity;
import com.solritor.user.ui.activity.ShopHomePageActivity;
import com.solritor.user.utils.EasyAES;
import com.solritor.user.wxapi.WXPayEntryActivity;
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
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * @Desc: 待付款
 */
public class OrderPayFragment extends BaseFragment implements OnRefreshListener,
        View.OnClickListener, OnLoadMoreListener {
    /**
     * Message.what values that mHandler switches on; alipay() posts its result under SDK_PAY_FLAG.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * page is the 1-based page currently loaded. limit is the page size sent as page_num, and a
     * first page with at least limit rows turns load-more on.
     */
    private int page = 1;
    private int limit = 6;
    /**
     * Sent unchanged as the order filter on every list request.
     */
    private String type = "1";//1,待付款
    /**
     * Set from the chosen sheet item just before continueToPayApi, which branches on "1" against
     * any other value.
     */
    private String payType = "0";//1,微信支付,2,支付宝支付,0默认
    /**
     * mList is the adapter's backing list, passed to its constructor, so clearing or filling it
     * changes the rows shown and click positions index it directly. mMoreList only holds the rows
     * of the latest load-more page.
     */
    private List<OrderListResp.DataBean> mList;
    private List<OrderListResp.DataBean> mMoreList;
    private LinearLayoutManager linearLayoutManager;
    private GeneralAdapter adapter;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_order_list;
    }


    @Override
    protected void setUp(View rootView) {
        // The layout handles only pull-to-refresh; paging goes through the adapter's load-more
        // module, so the layout's own load-more stays off.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        mList = new ArrayList<>();
        mMoreList = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new GeneralAdapter(R.layout.item_order_pay, mList);
        recyclerView.setAdapter(adapter);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        // Load-more starts off and is turned on only after a full first page arrives.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        // Only taps on these child views reach the listener below; the switch tells them apart by
        // view id.
        adapter.addChildClickViewIds(R.id.tv_shop_name, R.id.const_goods_info,
                R.id.tv_continue_pay, R.id.cancel_order);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {

            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_shop_name:
                        startActivity(new Intent(getActivity(), ShopHomePageActivity.class)
                                .putExtra("shop_id", mList.get(position).getShop_id()));
                        break;
                    case R.id.const_goods_info:
                        startActivity(new Intent(getActivity(), OrderDetailsPayActivity.class)
                                .putExtra("order_id", String.valueOf(mList.get(position).getOrder_id())));
                        break;
                    // Sheet item 0 (WeChat) maps to payType "1" and item 1 (Alipay) to "2". With
                    // no network the sheet stays open and no request is sent; otherwise the
                    // request starts and then the sheet closes.
                    case R.id.tv_continue_pay:
                        new QMUIBottomSheet.BottomListSheetBuilder(getActivity())
                                .setTitle("选择支付方式")
                                .addItem(getResources().getDrawable(R.mipmap.wx_pay), "微信")
                                .addItem(getResources().getDrawable(R.mipmap.alipay), "支付宝")
                                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(QMUIBottomSheet dialog, View itemView, int which, String tag) {
                                        switch (which) {
                                            case 0:
                                                payType = "1";
                                                break;
                                            case 1:
                                                payType = "2";
                                                break;
                                        }
                                        if ("0".equals(payType)) {
                                            ToastUtils.showShort("请选择支付方式");
                                        }
                                        if (!NetworkUtils.isConnected()) {
                                            ToastUtils.showShort("当前无网络连接");
                                            return;
                                        }
                                        continueToPayApi(payType, String.valueOf(mList.get(position).getOrder_id()));
                                        dialog.dismiss();
                                    }
                                })
                                .build()
                                .show();
                        break;
                    case R.id.cancel_order:
                        // "否" only closes the dialog. "是" checks the network, then cancels the
                        // order at the tapped row's position.
                        QMUIDialog.MessageDialogBuilder messageDialogBuilder = new QMUIDialog.MessageDialogBuilder(getActivity()).setTitle("是否取消当前订单");
                        messageDialogBuilder.addAction("否", (dialog, index) -> {
                            dialog.dismiss();
                        }).addAction("是", (dialog, index) -> {

                            if (!NetworkUtils.isConnected()) {
                                ToastUtils.showShort("当前无网络连接");
                                return;
                            }
                            cancelOrderApi(String.valueOf(mList.get(position).getOrder_id()), position);
                            dialog.dismiss();
                        }).show();
                        break;
                }
            }
        });
        // First load of page 1 once the views and listeners are ready.
        getOrderListApi(page, limit, type);
    }

    /**
     * Refetches page 1 each time the fragment becomes visible to the user, on top of the load
     * started in setUp.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            page = 1;
            getOrderListApi(page, limit, type);
        }
    }


    /**
     * Load-more is turned off until the new first page shows that another full page may exist.
     * finishRefresh runs at once and does not wait for the response.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        page = 1;
        getOrderListApi(page, limit, type);
        refreshLayout.finishRefresh();
    }

    /**
     * page moves forward before the request; onError in getOrderListApi moves it back.
     */
    @Override
    public void onLoadMore() {
        page++;
        getOrderListApi(page, limit, type);
    }

    /**
     * The reload view restarts from page 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload:
                page = 1;
                getOrderListApi(page, limit, type);
                break;
        }
    }

    /**
     * The parameters shadow the fields of the same names, so the callbacks branch on the page that
     * was requested while the rollback changes the field. A page 1 reply replaces the whole list,
     * a later page is appended, and an empty later page ends load-more.
     */
    private void getOrderListApi(int page, int limit, String type) {
        OrderPageLimitReq orderPageLimitReq = new OrderPageLimitReq();
        orderPageLimitReq.setPage(page);
        orderPageLimitReq.setPage_num(limit);
        orderPageLimitReq.setType(type);
        orderPageLimitReq.setToken(Constants.TOKEN);
        String aesData = EasyAES.encryptString(new Gson().toJson(orderPageLimitReq));
        OkHttpUtils.post().url("https://app.shop.example/api/Site/order_all").addParams("data", aesData)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("getOrderListPayApi", "error");
                // Undoes the increment from onLoadMore. For example, if loading page 3 fails, the
                // field drops back to 2, so the next load-more asks for page 3 again.
                if (page > 1) OrderPayFragment.this.page--;
                adapter.getLoadMoreModule().loadMoreFail();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("getOrderListPayApi", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 1) {
                        // Example with limit 6: a first page of 6 rows turns load-more on, while 4
                        // rows leave it off because no further page is expected.
                        if (page == 1) {
                            OrderListResp orderListResp = new Gson().fromJson(response, OrderListResp.class);
                            mList.clear();
                            mList.addAll(orderListResp.getData());
                            adapter.notifyDataSetChanged();
                            if (orderListResp.getData().size() == 0) {
                                adapter.setEmptyView(emptyView);
                            } else if (orderListResp.getData().size() >= limit) {
                                adapter.getLoadMoreModule().setEnableLoadMore(true);
                            }
                        } else {
                            // A later page is parsed into mMoreList before it is appended to
                            // mList.
                            OrderListResp orderListResp = new Gson().fromJson(response, OrderListResp.class);
                            mMoreList.clear();
                            mMoreList.addAll(orderListResp.getData());
                            if (mMoreList.size() == 0) {
                                adapter.getLoadMoreModule().loadMoreEnd();
                            } else if (ObjectUtils.isNotEmpty(mMoreList)) {
                                // Inserts at the end of the current rows, so the new page follows
                                // the rows already shown.
                                adapter.addData(mList.size(), mMoreList);
                                adapter.notifyDataSetChanged();
                                adapter.getLoadMoreModule().loadMoreComplete();
                            }
                        }
                    } else if (jsonObject.getInt("code") == 2 || jsonObject.getInt("code") == 3) {
                        // Codes 2 and 3 are handled the same way in all three request methods.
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
     * Position is the adapter index at click time; once the server confirms the cancel, that row is
     * removed and the list is refetched from page 1.
     */
    private void cancelOrderApi(String order_id, int position) {
        OrderIdReq orderIdReq = new OrderIdReq();
        orderIdReq.setOrder_id(order_id);
        orderIdReq.setToken(Constants.TOKEN);
        String aesData = EasyAES.encryptString(new Gson().toJson(orderIdReq));
        OkHttpUtils.post().url("https://app.shop.example/api/User.Lists/out_order").addParams("data", aesData)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("cancelOrderApi", "error");
                adapter.getLoadMoreModule().loadMoreFail();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("cancelOrderApi", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 1) {
                        // Removing the row and notifying only that position updates the view
                        // before the page-1 refetch replaces the list.
                        mList.remove(position);
                        adapter.notifyItemRemoved(position);
                        page = 1;
                        getOrderListApi(page, limit, type);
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
     * The payType parameter shadows the field. On code 1, a "1" reply is parsed as SendOrderResp
     * and its WeChat fields go as extras to WXPayEntryActivity. Any other type is parsed as
     * AlipayRootCertResp, and its nested order string goes to alipay(). A network error is only
     * logged.
     */
    private void continueToPayApi(String payType, String orderId) {
        ContinueToPayReq req = new ContinueToPayReq();
        req.setType(payType);
        req.setOrder_id(orderId);
        req.setToken(Constants.TOKEN);
        String aesData = EasyAES.encryptString(new Gson().toJson(req));
        OkHttpUtils.post().url("https://app.shop.example/api/Site/pay").addParams("data", aesData).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("continueToPayApi", "error");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("continueToPayApi", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 1) {
                        if (payType.equals("1")) {
                            SendOrderResp bean = new Gson().fromJson(response, SendOrderResp.class);
                            //调起微信支付
                            Intent intent = new Intent(getActivity(), WXPayEntryActivity.class);
                            intent.putExtra("nonceStr", bean.getData().getData().getNoncestr());
                            intent.putExtra("packageValue", bean.getData().getData().getPackageValue());
                            intent.putExtra("partnerId", bean.getData().getData().getPartnerid());
                            intent.putExtra("prepayId", bean.getData().getData().getPrepayid());
                            // The timestamp is put in as a String extra, unlike the number it is
                            // parsed from.
                            intent.putExtra("timeStamp", String.valueOf(bean.getData().getData().getTimestamp()));
                            intent.putExtra("paySign", bean.getData().getData().getPaySign());
                            startActivity(intent);
                        } else {
                            AlipayRootCertResp rootCertResp = new Gson().fromJson(response, AlipayRootCertResp.class);
                            // The pay string sits three "data" levels deep in the reply and is
                            // passed to the SDK unchanged.
                            String pay_sign = rootCertResp.getData().getData().getData();
                            //调起支付宝支付
                            alipay(pay_sign);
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
     * Binds one unpaid order per row of item_order_pay. It implements LoadMoreModule so that the
     * library creates the load-more module that getLoadMoreModule() returns.
     */
    class GeneralAdapter extends BaseQuickAdapter<OrderListResp.DataBean, GeneralAdapter.GeneralHolder>
            implements LoadMoreModule {
        /**
         * Reused across binds; it holds the split pic field of the row bound most recently.
         */
        private String[] picGallery;

        public GeneralAdapter(int layoutResId, List<OrderListResp.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(GeneralHolder helper, OrderListResp.DataBean item) {
            helper.setText(R.id.tv_shop_name, item.getShop_name());
            helper.setText(R.id.tv_goods_name, item.getGoods_name());
            helper.setText(R.id.tv_goods_price, "￥" + item.getMoney());
            helper.setText(R.id.tv_unit_price, "单价:¥ " + item.getPrice());
            helper.setText(R.id.tv_goods_spec, "规格:" + item.getSpecs_name());
            helper.setText(R.id.tv_good_amount, "数量:" + item.getNumber());
            helper.setText(R.id.tv_real_payment, item.getTotalmoney()
                    + "(含运费￥:" + item.getCast() + ")");
            helper.setText(R.id.tv_order_type, "待付款");
            if (ObjectUtils.isNotEmpty(item.getPic())) {
                // pic holds "|"-separated paths, and split takes a regex, so the bar is escaped.
                // For example, "a.jpg|b.jpg" loads only "a.jpg", prefixed with the site's base
                // address.
                picGallery = item.getPic().split("\\|");
                Glide.with(getActivity()).load("https://app.shop.example" + picGallery[0])
                        .placeholder(R.mipmap.place_holder)
                        .into((ImageView) (helper.getView(R.id.iv_goods_img)));
            }
            CountdownView countdownView = helper.getView(R.id.countdownView);
            // getDate() is taken as seconds and multiplied by 1000 for the countdown's millisecond
            // length; for example, 900 starts a 15-minute countdown.
            countdownView.start(item.getDate() * 1000);
            countdownView.updateShow(1000);
        }

        /**
         * Adds nothing to BaseViewHolder; it only serves as the adapter's holder type.
         */
        public class GeneralHolder extends BaseViewHolder {

            public GeneralHolder(View view) {
                super(view);
            }


        }
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread; its second argument
     * asks the SDK to show its loading view. The result map goes to mHandler, so the result
     * activity and the refetch are handled back on mHandler's thread.
     */
    private void alipay(String pay_sign) {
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
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, which
     * is where the payment and authorization results are handled.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // Both pay branches start PayResultActivity, with payResult 0 on success and -1
            // otherwise; only success also refetches page 1.
            Intent intent = new Intent(getActivity(), PayResultActivity.class);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        intent.putExtra("payResult", 0);
                        startActivity(intent);
                        page = 1;
                        getOrderListApi(page, limit, type);
                    } else {
                        intent.putExtra("payResult", -1);
                        startActivity(intent);
                    }
                    break;
                }
                // The authorization result is only shown as a toast; the list is not changed.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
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
}

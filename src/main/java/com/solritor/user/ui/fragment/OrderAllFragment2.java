/*
 * Shows the signed-in user's orders as a paged list and runs the actions offered on each row.
 * Pull-down, becoming visible and the reload view all fetch page 1, which replaces the rows;
 * load-more fetches the next page and appends it. Every server call sends a token-bearing request
 * object as AES-encrypted JSON in one form field and splits the reply by its "code". Payment goes
 * either to the WeChat pay activity or to the Alipay SDK on a worker thread, whose result returns
 * through mHandler. Group sharing is a chain: shareToWechatApi stores the share data,
 * getHttpBitmap downloads a thumbnail, sharePinGroup asks where to share, and wxShare sends it.
 */
package com.solritor.user.ui.fragment;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGAStickinessRefreshViewHolder;
import cn.iwgang.countdownview.CountdownView;

import com.alipay.sdk.app.PayTask;
import com.solritor.user.BXApplication;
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
import com.solritor.user.ui.activity.PinGroupDetailsActivity;
import com.solritor.user.utils.EasyAES;
import com.solritor.user.wxapi.WXPayEntryActivity;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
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
 * A simple {@link BaseFragment} subclass.
 */
public class OrderAllFragment2 extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Pull-refresh container whose delegate is this fragment, so its refresh and load-more
     * gestures land in the two onBGARefreshLayout callbacks below.
     */
    @BindView(R.id.rl_recyclerview_refresh)
    BGARefreshLayout mRefreshLayout;
    @BindView(R.id.rv_recyclerview_data)
    RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * mList is the very list handed to GeneralAdapter, so it is only ever cleared and refilled,
     * never reassigned, and click positions index it directly. mMoreList is a scratch buffer
     * holding one later page before it is appended.
     */
    private List<OrderListMultiResp.DataBean> mList, mMoreList;
    /**
     * Parsed reply of the most recent successful page-1 request; later pages parse into their own
     * object and leave this alone.
     */
    private OrderListMultiResp resp;
    private GeneralAdapter adapter;
    /**
     * One-based page number sent to order_all. Refresh, reload, becoming visible and a successful
     * cancel, confirm or Alipay payment reset it to 1; load-more increments it and a failed later
     * page steps it back.
     */
    private int page = 1;
    /**
     * Rows requested per page, sent as page_num.
     */
    private int limit = 6;
    /**
     * List filter sent with every order_all request. continueToPayApi and wxShare each declare
     * their own type that hides this field.
     */
    private String type = "0";
    /**
     * Overwritten before each payment: the payment sheet stores "1" for its first item and "2" for
     * its second, and continueToPayApi treats only "1" as WeChat.
     */
    private String payType = "0";// 支付宝支付
    /**
     * Set by a successful shareToWechatApi and read later by the share sheet's click handler.
     */
    private PinFirstShareResp pinFirstShareResp;
    /**
     * Scaled thumbnail from the last share download, or null when that download failed; wxShare
     * uses it as the message thumbnail and, for image shares, as the image itself.
     */
    private Bitmap thumbBmp;
    /**
     * These two values are both the sheet item tags and the scene argument of wxShare, so their
     * numbers must match the checks there.
     */
    final int TAG_SHARE_WECHAT_FRIEND = 0;
    final int TAG_SHARE_WECHAT_MOMENT = 1;
    /**
     * Replaced with a new instance on every wxShare call.
     */
    private IWXAPI api;

    /**
     * 选择分享到微信好友或朋友圈
     */
    private void sharePinGroup(String group_id) {
        // The click handler reads pinFirstShareResp when an item is tapped, not when the sheet is
        // built. It must already be filled in, which shareToWechatApi does before the thumbnail
        // download that calls this.
        new QMUIBottomSheet.BottomGridSheetBuilder(getActivity())
                .addItem(R.mipmap.share_wechat, "微信", TAG_SHARE_WECHAT_FRIEND, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.mipmap.share_wechat_friends, "朋友圈", TAG_SHARE_WECHAT_MOMENT, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .setAddCancelBtn(true)
                .setOnSheetItemClickListener((dialog, itemView) -> {
                    dialog.dismiss();
                    // The tag given to addItem comes back through the item view and is unboxed
                    // here, so it is 0 for the chat item and 1 for the moments item.
                    int tag = (int) itemView.getTag();
                    // Both branches pass their own tag as the scene, so wxShare receives 0 or 1
                    // and picks the matching WeChat scene.
                    switch (tag) {
                        case TAG_SHARE_WECHAT_FRIEND:
                            wxShare(TAG_SHARE_WECHAT_FRIEND, pinFirstShareResp.getData(), group_id);
                            break;
                        case TAG_SHARE_WECHAT_MOMENT:
                            wxShare(TAG_SHARE_WECHAT_MOMENT, pinFirstShareResp.getData(), group_id);
                            break;
                    }
                })
                .build()
                .show();
    }

    /**
     * Builds the list, the adapter and the refresh header, and wires row button clicks; the
     * adapter and refresh layout it sets up are what every API callback below touches.
     */
    @Override
    protected void setUp(View v) {
        // The list object created here is passed into the adapter two lines down, which is why the
        // rest of the class mutates it instead of assigning a new one.
        mList = new ArrayList<>();
        mMoreList = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new GeneralAdapter(mList);
        // The adapter's own load-more is switched off; paging is driven by the refresh layout's
        // load-more callback instead.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        recyclerView.setAdapter(adapter);

        // Routes pull-down and load-more gestures to onBGARefreshLayoutBeginRefreshing and
        // onBGARefreshLayoutBeginLoadingMore.
        mRefreshLayout.setDelegate(this);
        // Stickiness header built with the application context, tinted with colorPrimary and using
        // the rotating refresh image.
        BGAStickinessRefreshViewHolder refreshViewHolder = new BGAStickinessRefreshViewHolder(BXApplication.getInstance(), true);
        refreshViewHolder.setStickinessColor(R.color.colorPrimary);
        refreshViewHolder.setRotateImage(R.mipmap.bga_refresh_stickiness);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        // Lets the layout show its loading-more view while a later page is being fetched.
        mRefreshLayout.setIsShowLoadingMoreView(true);

        // A child view only has its clicks delivered to the listener below when its ID is
        // registered here.
        adapter.addChildClickViewIds(R.id.tv_shop_name, R.id.const_goods_info, R.id.tv_one_more
                , R.id.tv_continue_pay, R.id.cancel_order, R.id.tv_remind_delivery, R.id.tv_refund, R.id.tv_confirm_delivery
                , R.id.tv_check_logistics, R.id.tv_evaluate);
        // The row buttons that have a call here: group rows (types 2 to 6) show 拼团详情 on
        // tv_remind_delivery and 分享拼团 on tv_refund.
        adapter.setOnItemChildClickListener((a, view, position) -> {
            // The position indexes mList directly because the adapter shows mList with no header
            // rows before it.
            OrderListMultiResp.DataBean item = mList.get(position);
            // Order IDs travel to the server as strings.
            String orderId = String.valueOf(item.getOrder_id());
            // A null type marks a plain order; any type of 2 or more counts as a group order, e.g.
            // type 4 gives true and type 1 gives false.
            boolean group = item.getType() != null && item.getType() >= 2;
            switch (view.getId()) {
                case R.id.cancel_order:
                case R.id.tv_confirm_delivery:
                    // Cancel and confirm share one confirmation dialog; cancel is captured so the
                    // 是 action calls the matching API.
                    boolean cancel = view.getId() == R.id.cancel_order;
                    new QMUIDialog.MessageDialogBuilder(getActivity())
                            .setTitle(cancel ? "是否取消当前订单" : "是否确认收货")
                            .addAction("否", (dialog, index) -> dialog.dismiss())
                            .addAction("是", (dialog, index) -> {
                                dialog.dismiss();
                                // The API call happens only after the user taps 是; 否 just closes
                                // the dialog.
                                if (cancel) cancelOrderApi(orderId, position);
                                else confirmOrderApi(orderId, position);
                            })
                            .show();
                    break;
                case R.id.tv_continue_pay:
                    // Sheet items are indexed in the order added: 微信 is index 0 and 支付宝 is index
                    // 1.
                    new QMUIBottomSheet.BottomListSheetBuilder(getActivity()).setTitle("选择支付方式")
                            .addItem(getResources().getDrawable(R.mipmap.wx_pay), "微信")
                            .addItem(getResources().getDrawable(R.mipmap.alipay), "支付宝")
                            .setOnSheetItemClickListener((dialog, itemView, index, tag) -> {
                                dialog.dismiss();
                                // Index 0 maps to "1" and any other index to "2"; the value is
                                // kept in payType and passed straight to the pay request.
                                payType = index == 0 ? "1" : "2";
                                continueToPayApi(payType, orderId);
                            })
                            .build()
                            .show();
                    break;
                case R.id.tv_remind_delivery:
                    // Group rows open the group details screen keyed by first_id; plain rows send
                    // a delivery reminder for the order.
                    if (group) {
                        startActivity(new Intent(getActivity(), PinGroupDetailsActivity.class).putExtra("first_id", String.valueOf(item.getFirst_id())));
                    } else {
                        remindDeliveryApi(orderId, position);
                    }
                    break;
                case R.id.tv_refund:
                    // Only group rows react to this button, by starting the share chain with the
                    // row's first_id.
                    if (group) {
                        shareToWechatApi(String.valueOf(item.getFirst_id()));
                    }
                    break;
            }
        });

    }

    @Override
    protected int getFragmentLayout() {
        // Layout that holds the refresh layout and recycler view bound by the two @BindView
        // fields.
        return R.layout.fragment_order_list2;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            page = 1;
            getOrderListApi(page, limit, type);
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        page = 1;
        getOrderListApi(page, limit, type);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        page++;
        getOrderListApi(page, limit, type);
        // Returning true lets the layout enter its loading-more state, which getOrderListApi ends
        // through endLoadingMore.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the reload view is handled, and it restarts the list at page 1.
        switch (v.getId()) {
            case R.id.reload:
                page = 1;
                getOrderListApi(page, limit, type);
                break;
        }
    }

    /*
     * 订单列表
     * */
    private void getOrderListApi(final int page, final int limit, final String type) {
        // Every request in this class follows the same steps: fill a request object with the
        // token, turn it into JSON with Gson, encrypt it with EasyAES and post it as the form
        // field "data".
        OrderPageLimitReq req = new OrderPageLimitReq();
        req.setPage(page);
        req.setPage_num(limit);
        req.setType(type);
        req.setToken(Constants.TOKEN);

        Gson gson = new Gson();
        String json = gson.toJson(req);
        String par = EasyAES.encryptString(json);
        OkHttpUtils.post().url("https://api.shop.example/api/Site/order_all")
                .addParams("data", par)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("getAllOrderListApi", "error");
                        // Decides with the requested page but corrects the field: e.g. load-more
                        // raised the field to 3, the request fails, the field goes back to 2 and
                        // the next load-more asks for 3 again. A failed page 1 leaves it at 1.
                        if (page > 1) OrderAllFragment2.this.page--;
                        adapter.getLoadMoreModule().loadMoreFail();
                        // Both indicators are ended because the failed request may have come from
                        // either a pull-down or a load-more.
                        mRefreshLayout.endRefreshing();
                        mRefreshLayout.endLoadingMore();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("getAllOrderListApi", "page=" + page + response);
                        JSONObject json = null;
                        try {
                            json = new JSONObject(response);
                            // Code 1 means success, 2 or 3 goes to tokenInvalidDialog with the
                            // current token, and any other code shows the server's message; every
                            // API here branches this way.
                            if (json.getInt("code") == 1) {
                                // A first page replaces the whole list instead of appending to it.
                                if (page == 1) {
                                    resp = new Gson().fromJson(response, OrderListMultiResp.class);
                                    mList.clear();
                                    mList.addAll(resp.getData());
                                    // A full refresh is used because every row may have changed.
                                    adapter.notifyDataSetChanged();
                                    mRefreshLayout.endRefreshing();

                                    // With no rows the adapter shows emptyView in place of the
                                    // list.
                                    if (resp.getData().size() == 0) {
                                        adapter.setEmptyView(emptyView);
                                    } else if (resp.getData().size() < limit) {
                                    } else {
                                    }
                                } else {
                                    // Later pages parse into their own object so that resp keeps
                                    // the first page.
                                    OrderListMultiResp moreResp = new Gson().fromJson(response, OrderListMultiResp.class);
                                    mMoreList.clear();
                                    mMoreList.addAll(moreResp.getData());
                                    // An empty later page only ends load-more; the page field
                                    // keeps its increased value.
                                    if (mMoreList.size() == 0) {
                                        mRefreshLayout.endLoadingMore();
                                        return;
                                    }
                                    if (ObjectUtils.isNotEmpty(mMoreList)) {
                                        // Inserting at mList.size() appends the new rows after the
                                        // existing ones in the adapter's own data list.
                                        adapter.addData(mList.size(), mMoreList);
                                        adapter.notifyDataSetChanged();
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

    /*
    取消订单
     */
    private void cancelOrderApi(final String order_id, final int position) {

        // On success the row is removed and the list reloads from page 1.
        OrderIdReq req = new OrderIdReq();
        // The cancel request carries just the order ID and the token.
        req.setOrder_id(order_id);
        req.setToken(Constants.TOKEN);

        Gson gson = new Gson();
        String json = gson.toJson(req);
        String par = EasyAES.encryptString(json);
        OkHttpUtils.post().url("https://api.shop.example/api/User.Lists/out_order")
                .addParams("data", par)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("cancelOrderApi", "error");
                        // A failed request logs and reports load-more failure to the adapter's
                        // module; the row is left in place.
                        adapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("cancelOrderApi", response);
                        JSONObject json = null;
                        try {
                            json = new JSONObject(response);
                            if (json.getInt("code") == 1) {
                                // Drops the row at the position captured when the button was
                                // tapped, so it disappears before the page-1 reload replaces the
                                // list.
                                adapter.removeAt(position);
                                page = 1;
                                getOrderListApi(page, limit, type);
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

    /*
        确认收货
     */
    private void confirmOrderApi(final String order_id, final int position) {

        OrderIdReq req = new OrderIdReq();
        // Confirming receipt sends the same order-ID request shape as cancel, to a different
        // endpoint.
        req.setOrder_id(order_id);
        req.setToken(Constants.TOKEN);

        Gson gson = new Gson();
        String json = gson.toJson(req);
        String par = EasyAES.encryptString(json);
        OkHttpUtils.post().url("https://api.shop.example/api/User.Lists/quren_order")
                .addParams("data", par)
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
                        JSONObject json = null;
                        try {
                            json = new JSONObject(response);
                            // Success reloads the list from page 1 and says so. Non-token failures
                            // show a dialog instead of a toast.
                            if (json.getInt("code") == 1) {
                                // The reload and the success tip start together; the tip closes by
                                // itself after 1.5 seconds.
                                page = 1;
                                getOrderListApi(page, limit, type);
                                remindDialog("您已确认收货");
                            } else if (json.getInt("code") == 2 || json.getInt("code") == 3) {
                                tokenInvalidDialog(Constants.TOKEN);
                            } else {
                                new QMUIDialog.MessageDialogBuilder(getActivity())
                                        .setTitle(json.getString("message"))
                                        .addAction("确定", (dialog, index) -> dialog.dismiss())
                                        .show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /*
        提醒发货
     */
    private void remindDeliveryApi(final String order_id, final int position) {

        OrderIdReq req = new OrderIdReq();
        // The reminder uses the same order-ID request shape; the row position passed in is not
        // needed for the request.
        req.setOrder_id(order_id);
        req.setToken(Constants.TOKEN);

        Gson gson = new Gson();
        String json = gson.toJson(req);
        String par = EasyAES.encryptString(json);
        OkHttpUtils.post().url("https://api.shop.example/api/User.Lists/warn")
                .addParams("data", par)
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
                        JSONObject json = null;
                        try {
                            json = new JSONObject(response);
                            if (json.getInt("code") == 1) {
                                // Success only shows the tip dialog; the list is not reloaded.
                                remindDialog("商家已收到发货提现,尽快安排发货");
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

    /*
        继续支付
     */
    private void continueToPayApi(String type, String order_id) {
        // Here type is the pay method from the payment sheet ("1" or "2"), not the list filter
        // field.
        ContinueToPayReq req = new ContinueToPayReq();
        req.setType(type);
        req.setOrder_id(order_id);
        req.setToken(Constants.TOKEN);

        Gson gson = new Gson();
        String json = gson.toJson(req);
        String par = EasyAES.encryptString(json);
        OkHttpUtils.post().url("https://api.shop.example/api/Site/pay")
                .addParams("data", par)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("continueToPayApi", "error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("continueToPayApi", response);
                        JSONObject json = null;
                        try {
                            json = new JSONObject(response);
                            if (json.getInt("code") == 1) {
                                // Only "1" takes the WeChat branch; any other value goes to
                                // Alipay.
                                if (type.equals("1")) {//微信支付
                                    // The WeChat prepay fields sit two levels down, under
                                    // data.data, in the reply.
                                    SendOrderResp sendOrderResp = new Gson().fromJson(response, SendOrderResp.class);
                                    Intent intent = new Intent(getActivity(), WXPayEntryActivity.class);
                                    intent.putExtra("nonceStr", sendOrderResp.getData().getData().getNoncestr());
                                    intent.putExtra("packageValue", sendOrderResp.getData().getData().getPackageValue());
                                    intent.putExtra("partnerId", sendOrderResp.getData().getData().getPartnerid());
                                    intent.putExtra("prepayId", sendOrderResp.getData().getData().getPrepayid());
                                    // The timestamp is turned into a string so that all six values
                                    // travel as string extras to WXPayEntryActivity.
                                    intent.putExtra("timeStamp", String.valueOf(sendOrderResp.getData().getData().getTimestamp()));
                                    intent.putExtra("paySign", sendOrderResp.getData().getData().getPaySign());
                                    startActivity(intent);
                                } else {//支付宝支付
                                    // For Alipay the signed order string is three levels down, at
                                    // data.data.data, and is handed to alipay.
                                    AlipayRootCertResp aliResp = new Gson().fromJson(response, AlipayRootCertResp.class);
                                    String pay_data = aliResp.getData().getData().getData();
                                    alipay(pay_data);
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

    /**
     * Message codes that tell mHandler whether msg.obj holds a pay result map or an auth result
     * map.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * PayTask.payV2 blocks until the user leaves the Alipay flow, so it runs on a new thread and
     * hands its result map to mHandler with SDK_PAY_FLAG.
     */
    private void alipay(final String pay_sign) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                // The second argument asks the SDK to show its own loading view while the payment
                // starts.
                Map<String, String> result = alipay.payV2(pay_sign, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Posting through mHandler moves the result back to the thread that owns the
                // handler before any list reload.
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this fragment,
     * because it is created in a field initializer.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The raw map is wrapped in PayResult; only its status string decides whether
                    // the list reloads from page 1.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为9000时刷新订单列表
                    if (TextUtils.equals(resultStatus, "9000")) {
                        page = 1;
                        getOrderListApi(page, limit, type);
                    }
                    break;
                }
                // Authorisation counts as successful only when the status is "9000" and the result
                // code is "200"; either way the toast includes the AuthResult's string.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // resultStatus 为“9000”且result_code 为“200”时提示授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtils.showShort("授权成功:" + authResult);
                    } else {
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
     * Picks a row layout from each item's type: types 5 to 7 and 10 to 14 share
     * item_order_one_more, while 1 to 4, 8 and 9 each have their own. Implementing LoadMoreModule
     * is what gives the adapter the load-more module used by setUp and the error callbacks.
     */
    class GeneralAdapter extends BaseMultiItemQuickAdapter<OrderListMultiResp.DataBean, GeneralAdapter.GeneralHolder> implements LoadMoreModule {

        /**
         * Holds the split picture paths of whichever row was bound last; only its first entry is
         * used.
         */
        private String[] picGallery;

        public GeneralAdapter(List<OrderListMultiResp.DataBean> data) {
            super(data);
            addItemType(1, R.layout.item_order_pay);
            addItemType(2, R.layout.item_order_shipment);
            addItemType(3, R.layout.item_order_receive);
            addItemType(4, R.layout.item_order_evaluate);
            addItemType(5, R.layout.item_order_one_more);
            addItemType(6, R.layout.item_order_one_more);
            addItemType(7, R.layout.item_order_one_more);
            addItemType(8, R.layout.item_order_sh_om);
            addItemType(9, R.layout.item_order_refund);
            addItemType(10, R.layout.item_order_one_more);
            addItemType(11, R.layout.item_order_one_more);
            addItemType(12, R.layout.item_order_one_more);
            addItemType(13, R.layout.item_order_one_more);
            addItemType(14, R.layout.item_order_one_more);
        }

        /**
         * Runs on every bind, including holders recycled from other rows, so any view changed only
         * for some rows has to be reset here each time.
         */
        @Override
        protected void convert(GeneralHolder helper, OrderListMultiResp.DataBean item) {
            //各类型共用的商品信息
            helper.setText(R.id.tv_shop_name, item.getShop_name())
                    .setText(R.id.tv_goods_name, item.getGoods_name())
                    .setText(R.id.tv_goods_price, "￥" + item.getMoney())
                    .setText(R.id.tv_unit_price, "单价:¥ " + item.getPrice())
                    .setText(R.id.tv_goods_spec, "规格:" + item.getSpecs_name())
                    .setText(R.id.tv_good_amount, "数量:" + item.getNumber());
            // Rows of view type 9 skip the paid-total line; the others show total and freight,
            // e.g. totalmoney 59 and cast 6 give "59(含运费￥:6)".
            if (helper.getItemViewType() != 9) {
                helper.setText(R.id.tv_real_payment, item.getTotalmoney() + "(含运费￥:" + item.getCast() + ")");
            }
            // pic holds paths separated by "|", and only the first is loaded after the host
            // prefix, e.g. "/a.jpg|/b.jpg" loads host + "/a.jpg".
            if (ObjectUtils.isNotEmpty(item.getPic())) {
                picGallery = item.getPic().split("\\|");
                Glide.with(getActivity())
                        .load("https://api.shop.example" + picGallery[0])
                        .placeholder(R.mipmap.place_holder)
                        .into((ImageView) helper.getView(R.id.iv_goods_img));
            }

            switch (helper.getItemViewType()) {
                case 1:
                    helper.setText(R.id.tv_order_type, "待付款");
                    // The countdown's start takes milliseconds, so getDate is multiplied by 1000,
                    // e.g. 900 becomes 900000 ms, which is 15 minutes.
                    CountdownView countdownView = helper.getView(R.id.countdownView);
                    countdownView.start(item.getDate() * 1000);
                    countdownView.updateShow(1000);

                    break;
                case 2:
                    helper.setText(R.id.tv_order_type, "待发货");
                    break;
                case 3:
                    helper.setText(R.id.tv_order_type, "待收货");
                    break;
                case 4:
                    helper.setText(R.id.tv_order_type, "待评价");
                    break;
                case 5:
                    helper.setText(R.id.tv_order_type, "订单已取消");
                    break;
                case 6:
                    helper.setText(R.id.tv_order_type, "申请退货");
                    break;
                case 7:
                    helper.setText(R.id.tv_order_type, "已退款");
                    break;
                case 8:
                    helper.setText(R.id.tv_order_type, "订单完成");
                    break;
                case 9:
                    helper.setText(R.id.tv_order_type, "输入退货单号");
                    // In this adapter API setGone with false makes a view visible, so return rows
                    // show the refund text, the order details and the logistics number field.
                    helper.setGone(R.id.tv_refund_text, false);
                    helper.setGone(R.id.tv_order_details, false);
                    helper.setVisible(R.id.tv_logistics_no, true);
                    break;
                case 10:
                    helper.setText(R.id.tv_order_type, "退货中");
                    break;
                case 11:
                    helper.setText(R.id.tv_order_type, "完成退货");
                    break;
                case 12:
                    helper.setText(R.id.tv_order_type, "申请退款中");
                    break;
                case 13:
                    helper.setText(R.id.tv_order_type, "拒绝退款");
                    break;
                case 14:
                    helper.setText(R.id.tv_order_type, "拒绝退货");
                    break;

            }


            // This switch runs after the view-type switch, so for these statuses it overwrites the
            // label set above. It also turns tv_refund and tv_remind_delivery into the share and
            // detail buttons; a holder recycled from a group row first gets the layout's own back
            // (shown as 申请退款 and 提醒发货 on 待发货 rows only).
            helper.setText(R.id.tv_refund, "申请退款").setText(R.id.tv_remind_delivery, "提醒发货");
            // setGone with true hides a view, so both buttons stay visible only on view type 2
            // until the group switch below shows them again.
            helper.setGone(R.id.tv_refund, helper.getItemViewType() != 2).setGone(R.id.tv_remind_delivery, helper.getItemViewType() != 2);
            Integer groupType = item.getType();
            // The group status comes from the item's type, which is separate from its view type; a
            // null value skips the switch and keeps the label set above.
            if (ObjectUtils.isNotEmpty(groupType)) {
                switch (item.getType()) {
                    // A group type of 1 only changes the label; the two buttons keep their reset
                    // state.
                    case 1:
                        helper.setText(R.id.tv_order_type, "待付款");
                        break;
                    case 2:
                        // Group types 2 to 6 all show both buttons and relabel them; e.g. a 待收货
                        // row (view type 3) with group type 2 ends up labelled 拼团中 and shows 分享拼团
                        // and 拼团详情.
                        helper.setText(R.id.tv_order_type, "拼团中");
                        helper.setText(R.id.tv_refund, "分享拼团");
                        helper.setVisible(R.id.tv_refund, true);
                        helper.setText(R.id.tv_remind_delivery, "拼团详情");
                        helper.setVisible(R.id.tv_remind_delivery, true);
                        break;
                    case 3:
                        helper.setText(R.id.tv_order_type, "拼团成功");
                        helper.setText(R.id.tv_refund, "分享拼团");
                        helper.setVisible(R.id.tv_refund, true);
                        helper.setText(R.id.tv_remind_delivery, "拼团详情");
                        helper.setVisible(R.id.tv_remind_delivery, true);
                        break;
                    case 4:
                        helper.setText(R.id.tv_order_type, "待发货");
                        helper.setText(R.id.tv_refund, "分享拼团");
                        helper.setVisible(R.id.tv_refund, true);
                        helper.setText(R.id.tv_remind_delivery, "拼团详情");
                        helper.setVisible(R.id.tv_remind_delivery, true);
                        break;
                    case 5:
                        helper.setText(R.id.tv_order_type, "拼团失败");
                        helper.setText(R.id.tv_refund, "分享拼团");
                        helper.setVisible(R.id.tv_refund, true);
                        helper.setText(R.id.tv_remind_delivery, "拼团详情");
                        helper.setVisible(R.id.tv_remind_delivery, true);
                        break;
                    case 6:
                        helper.setText(R.id.tv_order_type, "配送完成");
                        helper.setText(R.id.tv_refund, "分享拼团");
                        helper.setVisible(R.id.tv_refund, true);
                        helper.setText(R.id.tv_remind_delivery, "拼团详情");
                        helper.setVisible(R.id.tv_remind_delivery, true);
                        break;
                }
            }

        }

        /**
         * Plain holder type that fills the adapter's second type parameter; it adds nothing to
         * BaseViewHolder.
         */
        public class GeneralHolder extends BaseViewHolder {
            public GeneralHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Shows a success tip in mDialog, then a background thread waits 1500 ms and dismisses the
     * same dialog, so the caller never has to close it.
     */
    private void remindDialog(String message) {
        mDialog = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord(message)
                .create();
        mDialog.show();

        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // The 1.5 second pause is how long the tip stays on screen.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mDialog.dismiss();
            }
        }.start();
    }

    /** 拼团分享接口 */
    private void shareToWechatApi(String group_id) {
        // The group's first_id is sent as the share request's first_id.
        FirstIdReq req = new FirstIdReq();
        req.setFirst_id(group_id);
        req.setToken(Constants.TOKEN);

        Gson gson = new Gson();
        String json = gson.toJson(req);
        String par = EasyAES.encryptString(json);
        OkHttpUtils.post().url("https://api.shop.example/api/Site/share_first")
                .addParams("data", par)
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
                        JSONObject json = null;
                        try {
                            json = new JSONObject(response);
                            if (json.getInt("code") == 1) {
                                // The share data is stored before the download starts, because the
                                // sheet opened after the download reads it from this field.
                                pinFirstShareResp = new Gson().fromJson(response, PinFirstShareResp.class);
                                // Without a picture path the chain stops here: nothing is
                                // downloaded and no share sheet opens.
                                if (ObjectUtils.isNotEmpty(pinFirstShareResp.getData().getPic())) {
                                    // The picture path is relative, so the host is put in front
                                    // before downloading.
                                    getHttpBitmap("https://api.shop.example" + pinFirstShareResp.getData().getPic(), group_id);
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

    /**
     * 分享类型 0为链接分享,1为小程序分享,2为图片分享
     * scene  分享场景 0分享到微信好友，1为分享到微信朋友圈
     */
    private void wxShare(int scene, PinFirstShareResp.DataBean shareData, String group_id) {
        // A new WeChat API instance is created for each share; the third argument asks the SDK to
        // check the app signature.
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);

        // The apply value chooses the message kind; any value other than 0, 1 or 2 sends nothing.
        int type = shareData.getApply();

        if (type == 0) {//链接分享
            //初始化一个WXWebpageObject，填写url
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareData.getUrl();

            //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareData.getTitle();
            msg.description = shareData.getF_title();
            // The thumbnail is attached only when the download succeeded; false keeps thumbBmp
            // alive for later shares.
            if (ObjectUtils.isNotEmpty(thumbBmp)) {
                msg.thumbData = bmpToByteArray(thumbBmp, false);
            }

            //构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");//transaction字段用于唯一标识一个请求
            req.message = msg;
            // Scene 0 goes to a chat and scene 1 to moments.
            if (scene == TAG_SHARE_WECHAT_FRIEND) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else if (scene == TAG_SHARE_WECHAT_MOMENT) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            //调用api接口发送数据到微信
            api.sendReq(req);

        } else if (type == 1) { //小程序分享
            WXMiniProgramObject webMiniProgram = new WXMiniProgramObject();
            webMiniProgram.webpageUrl = shareData.getUrl();//兼容低版本
            webMiniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
            // The mini program is named by Constants.APPLETS_ID and opened at a path carrying the
            // group, e.g. group_id 57 gives "/pages/group/group?group_id=57".
            webMiniProgram.userName = Constants.APPLETS_ID;     // 小程序原始id
            webMiniProgram.path = "/pages/group/group?group_id=" + group_id;            //小程序页面路径
            WXMediaMessage msg = new WXMediaMessage(webMiniProgram);
            // Mini program messages use f_title as their title, while link shares use title as the
            // title and f_title as the description.
            msg.title = shareData.getF_title();                    // 小程序消息title
            if (ObjectUtils.isNotEmpty(thumbBmp)) {
                msg.thumbData = bmpToByteArray(thumbBmp, false);
            }
            //构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("miniProgram");//transaction字段用于唯一标示一个请求
            req.message = msg;
            // Mini program shares are always sent to a chat, whichever sheet item was picked.
            req.scene = SendMessageToWX.Req.WXSceneSession;       // 会话
            //调用api接口，发送数据到微信
            api.sendReq(req);
        } else if (type == 2) { //图片分享
            //初始化WXImageObject和WXMediaMessage对象
            if (ObjectUtils.isEmpty(thumbBmp)) {
                return;
            }
            // The scaled thumbnail is itself the shared image, and its PNG bytes are also the
            // preview.
            WXImageObject imgObj = new WXImageObject(thumbBmp);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            if (ObjectUtils.isNotEmpty(thumbBmp)) {
                msg.thumbData = bmpToByteArray(thumbBmp, false);
            }
            //构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            if (scene == TAG_SHARE_WECHAT_FRIEND) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else if (scene == TAG_SHARE_WECHAT_MOMENT) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            api.sendReq(req);
        }


    }

    /**
     * 根据url下载bitmap. At the download's end the main thread sets thumbBmp (null when it failed)
     * and opens the share sheet.
     */
    private Bitmap getHttpBitmap(String url, String group_id) {

//      网络图片，开线程下载
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL myFileUrl = null;
                Bitmap bitmap = null;
                try {
                    myFileUrl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                try {
                    // The stream is decoded straight into a Bitmap; an IOException leaves bitmap
                    // null.
                    HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The image is scaled to exactly 150×150, whatever its aspect ratio. The
                // full-size original is recycled because only the scaled copy is kept (a 150×150
                // original comes back as itself).
                Bitmap thumb = bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, Constants.THUMB_SIZE, Constants.THUMB_SIZE, true);
                // When the download failed, thumb and bitmap are both null and equal, so nothing
                // is recycled.
                if (thumb != bitmap) {
                    bitmap.recycle();
                }
                // Posting to the main looper means thumbBmp is set and the sheet is built on the
                // UI thread, always in that order.
                new Handler(Looper.getMainLooper()).post(() -> {
                    thumbBmp = thumb;
                    sharePinGroup(group_id);
                });
            }
        }).start();

        return thumbBmp;


    }

    private String buildTransaction(final String type) {
        // Adds the current time in milliseconds to the prefix, e.g. "img" at 1234 ms gives
        // "img1234"; a null prefix gives the number alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /** Bitmap转为PNG字节数组 */
    private static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        // PNG is lossless, so the quality value of 100 has no effect on the bytes produced.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // The bitmap is recycled only when the caller asks; wxShare passes false so thumbBmp stays
        // usable.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream does nothing to the bytes already copied into
            // result.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}

/*
 * Shows the user's pending-shipment orders as a paged, pull-to-refresh list, and turns each row's
 * buttons into shop or order navigation, refunds, delivery reminders or group-buy sharing. Every
 * request serialises a request object with Gson, encrypts it with EasyAES and posts it as one form
 * field. Page 1 replaces mList and later pages append to it; load-more is enabled only after a
 * full first page. The adapter's convert resets each row to defaults and then overrides labels by
 * order type, and the child-click handler branches on those same type values. Sharing runs as a
 * chain: shareToWechatApi stores resp, getHttpBitmap downloads and scales the picture off the main
 * thread and posts back to set thumbBmp and open the share sheet, and the sheet's choice calls
 * wxShare with the stored data.
 */
package com.solritor.user.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.base.BaseFragment;
import com.solritor.user.entity.req.FirstIdReq;
import com.solritor.user.entity.req.OrderIdReq;
import com.solritor.user.entity.req.OrderPageLimitReq;
import com.solritor.user.entity.resp.OrderListResp;
import com.solritor.user.entity.resp.PinFirstShareResp;
import com.solritor.user.ui.activity.OrderDetailsActivity;
import com.solritor.user.ui.activity.PinGroupDetailsActivity;
import com.solritor.user.ui.activity.RefundActivity;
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
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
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

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 订单-待发货
 */
public class OrderShipmentFragment extends BaseFragment implements OnRefreshListener, View.OnClickListener, OnLoadMoreListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Row data passed to the adapter. Page 1 replaces its contents, later pages are inserted into
     * it, and the click handler reads the tapped row from it by adapter position.
     */
    private List<OrderListResp.DataBean> mList;
    /**
     * Scratch list for one later page's rows. It is cleared before each fill, so only the latest
     * response's rows are appended.
     */
    private List<OrderListResp.DataBean> mMoreList;
    private GeneralAdapter adapter;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Next page to request, starting at 1. onLoadMore increments it before the call, and a failed
     * request for a page above 1 steps it back.
     */
    private int page = 1;
    /**
     * Page size, sent as page_num. A first page with at least this many rows switches load-more
     * on: 10 rows back enables it, 7 rows do not.
     */
    private int limit = 10;
    /**
     * Fixed order type value sent with every list request from this fragment.
     */
    private String type = "2";

    /**
     * WeChat API handle, created anew in each wxShare call.
     */
    private IWXAPI api;
    /**
     * Scaled picture for the group share. getHttpBitmap's posted task sets it on the main thread,
     * and wxShare reads it for thumbnails and image shares. It keeps the previous share's picture
     * until the next download replaces it.
     */
    private Bitmap thumbBmp;
    /**
     * Full URL of the share picture, used as the image path when sharing with apply 2.
     */
    private String thumbBmpPath;
    /**
     * Last parsed share response. The sheet reads resp.getData() when an item is tapped, so resp
     * must be set before the sheet opens; shareToWechatApi assigns it before starting the download
     * that leads to the sheet.
     */
    private PinFirstShareResp resp;

    /**
     * 标识分享的一些参数
     */
    final int TAG_SHARE_WECHAT_FRIEND = 0;   // 分享到微信好友
    /**
     * Both tag values are also attached to the bottom-sheet items and passed to wxShare as its
     * flag, which picks chat or timeline from them.
     */
    final int TAG_SHARE_WECHAT_MOMENT = 1;   // 分享到微信朋友圈

    /**
     * Wires the refresh layout and the list, registers the row button clicks and loads page 1.
     * Pull-down refresh is on, and the layout's own load-more stays off. Paging goes through the
     * adapter's load-more module instead, which is switched on only after a full first page.
     */
    @Override
    protected void setUp(View view) {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);


        mList = new ArrayList<>();
        mMoreList = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is given mList itself, so clearing and refilling mList and then calling
        // notifyDataSetChanged redraws the rows.
        adapter = new GeneralAdapter(R.layout.item_order_shipment, mList);
        recyclerView.setAdapter(adapter);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        // Disabled until getOrderListApi sees a full first page, so a short list never asks for
        // page 2.
        adapter.getLoadMoreModule().setEnableLoadMore(false);

        //设置点击单体跳转事件
        adapter.addChildClickViewIds(
                R.id.tv_shop_name,
                R.id.const_goods_info,
                R.id.tv_remind_delivery,
                R.id.tv_refund);

        // Every branch reads mList at the tapped position, so mList must hold the same rows in the
        // same order as the adapter.
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    //去店铺主页
                    case R.id.tv_shop_name:
                        startActivity(new Intent(getActivity(), ShopHomePageActivity.class)
                                .putExtra("shop_id",mList.get(position).getShop_id())
                        );
                        break;
                    case R.id.const_goods_info:
                        // The type extra is added only for types 2, 3 and 5. Other orders open the
                        // detail screen with just order_id.
                        Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                        intent.putExtra("order_id", String.valueOf(mList.get(position).getOrder_id()));
                        //跳转拼团订单详情时包含type
                        if(mList.get(position).getType() != null && (mList.get(position).getType() == 2 || mList.get(position).getType() == 3 || mList.get(position).getType() == 5)){
                            intent.putExtra("type", String.valueOf(mList.get(position).getType()));
                        }
                        startActivity(intent);
                        break;
                    //右侧按钮
                    case R.id.tv_refund:
                        // On types 2 and 3, convert labels this button as a group share, so the
                        // tap fetches share data instead of opening a refund. All other rows, null
                        // type included, open RefundActivity with the row's fields as strings; a
                        // null field arrives as the text null because of String.valueOf.
                        if(mList.get(position).getType() != null && (mList.get(position).getType() == 2 || mList.get(position).getType() == 3)){
                            shareToWechatApi(String.valueOf(mList.get(position).getFirst_id()));
                        }else{
                            Intent refundIntent = new Intent(getActivity(), RefundActivity.class);
                            refundIntent.putExtra("status", String.valueOf(mList.get(position).getStatus()));
                            refundIntent.putExtra("order_id", String.valueOf(mList.get(position).getOrder_id()));
                            refundIntent.putExtra("shop_name", String.valueOf(mList.get(position).getShop_name()));
                            refundIntent.putExtra("goods_name", String.valueOf(mList.get(position).getGoods_name()));
                            refundIntent.putExtra("pic", String.valueOf(mList.get(position).getPic()));
                            refundIntent.putExtra("specs_name", String.valueOf(mList.get(position).getSpecs_name()));
                            refundIntent.putExtra("number", String.valueOf(mList.get(position).getNumber()));
                            refundIntent.putExtra("price", String.valueOf(mList.get(position).getPrice()));
                            refundIntent.putExtra("money", String.valueOf(mList.get(position).getMoney()));
                            startActivity(refundIntent);
                        }

                        break;
                    // A row that has a type opens group details for types 2 to 6 and does nothing
                    // for any other value, such as type 1, whose button convert hides. Only rows
                    // with no type send the delivery reminder, and only after a connectivity
                    // check.
                    case R.id.tv_remind_delivery:
                        //判断跳转
                        if (ObjectUtils.isNotEmpty(mList.get(position).getType())) {
                            if (mList.get(position).getType() == 2 || mList.get(position).getType() == 3 || mList.get(position).getType() == 4 || mList.get(position).getType() == 5 || mList.get(position).getType() == 6) {
                                // 拼团
                                startActivity(new Intent(getActivity(), PinGroupDetailsActivity.class).putExtra("first_id", String.valueOf(mList.get(position).getFirst_id())));
                            }
                        } else {
                            //提醒发货
                            if (!NetworkUtils.isConnected()) {
                                ToastUtils.showShort("当前无网络连接");
                            } else {
                                remindDeliveryApi(String.valueOf(mList.get(position).getOrder_id()), position);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        //默认调用网络请求
        getOrderListApi(page, limit, type);
    }

    /**
     * Reloads page 1 each time the fragment becomes visible to the user, in addition to the load
     * in setUp.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            page = 1;
            getOrderListApi(page, limit, type);
        }
    }


    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_order_list;
    }

    //下拉刷新
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Load-more is switched off before reloading, so it comes back on only if the new first
        // page is full.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        page = 1;
        getOrderListApi(page, limit, type);
        // The spinner closes right away while the request is still running. Its result arrives
        // later through getOrderListApi's callback.
        refreshLayout.finishRefresh();
    }

    //上拉加载
    @Override
    public void onLoadMore() {
        // The page is advanced before the request. onError steps it back if this page fails, so
        // the next scroll retries the same page.
        page++;
        getOrderListApi(page, limit, type);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both reload views restart from page 1 without clearing the current list; the
            // response replaces it.
            case R.id.reload:
                page = 1;
                getOrderListApi(page, limit, type);
                break;
            case R.id.reloadNet:
                page = 1;
                getOrderListApi(page, limit, type);
                break;
            default:
                break;
        }
    }

    //接口返回数据源适配器
    class GeneralAdapter extends BaseQuickAdapter<OrderListResp.DataBean, GeneralAdapter.GeneralHolder> implements LoadMoreModule {
        public GeneralAdapter(int layoutResId, List<OrderListResp.DataBean> data) {
            super(layoutResId, data);
        }

        /**
         * Runs for each bound row, including recycled ones, so every field that a type case
         * changes is first reset to the pending-shipment defaults. Without that reset, a recycled
         * row could keep another row's labels or hidden buttons.
         */
        @Override
        protected void convert(GeneralHolder holder, OrderListResp.DataBean item) {
            holder.setText(R.id.tv_shop_name, item.getShop_name());
            holder.setText(R.id.tv_goods_name, item.getGoods_name());
            holder.setText(R.id.tv_goods_price, "￥" + item.getMoney());
            holder.setText(R.id.tv_unit_price, "单价:¥ " + item.getPrice());
            holder.setText(R.id.tv_goods_spec, "规格: " + item.getSpecs_name());
            holder.setText(R.id.tv_good_amount, "数量: " + item.getNumber());
            // Shows the total, with the freight amount from getCast in brackets.
            holder.setText(R.id.tv_real_payment, item.getTotalmoney() + "(含运费￥:" + item.getCast() + ")");
            //默认状态
            holder.setText(R.id.tv_order_type, "待发货");
            holder.setText(R.id.tv_refund, "申请退款");
            // setGone with false makes the button visible again after an earlier type-1 row hid it
            // in this recycled holder.
            holder.setGone(R.id.tv_refund, false);
            holder.setText(R.id.tv_remind_delivery, "提醒发货");
            holder.setGone(R.id.tv_remind_delivery, false);

            //单体图片
            if (ObjectUtils.isNotEmpty(item.getPic())) {
                // pic may hold several paths joined by a vertical bar. Only the first path is
                // loaded, appended to the app host.
                picGallery = item.getPic().split("\\|");
                Glide.with(getActivity())
                        .load("https://app.shopmall.example" + picGallery[0])
                        .placeholder(R.mipmap.place_holder)
                        .into((ImageView) holder.getView(R.id.iv_goods_img));
            } else {
                // clearing the load of the row bound before shows the placeholder again
                Glide.with(getActivity()).clear((ImageView) holder.getView(R.id.iv_goods_img));
            }

            //拼团订单
            if (ObjectUtils.isNotEmpty(item.getType())) {
                // Type values without a case, such as 0 or 7, keep the defaults set above.
                switch (item.getType()) {
                    // Type 1 shows as awaiting payment and hides both buttons, so the click
                    // handler never receives taps on them for such rows.
                    case 1:
                        holder.setText(R.id.tv_order_type, "待付款");
                        holder.setGone(R.id.tv_remind_delivery, true);
                        holder.setGone(R.id.tv_refund, true);
                        break;
                    // Types 2 and 3 relabel the right button as share and the left as group
                    // details, matching the click handler's share and group-detail branches.
                    case 2:
                        holder.setText(R.id.tv_order_type, "拼团中");
                        holder.setText(R.id.tv_refund, "分享拼团");
                        holder.setVisible(R.id.tv_refund, true);
                        holder.setText(R.id.tv_remind_delivery, "拼团详情");
                        holder.setVisible(R.id.tv_remind_delivery, true);
                        break;
                    case 3:
                        holder.setText(R.id.tv_order_type, "拼团成功");
                        holder.setText(R.id.tv_refund, "分享拼团");
                        holder.setVisible(R.id.tv_refund, true);
                        holder.setText(R.id.tv_remind_delivery, "拼团详情");
                        holder.setVisible(R.id.tv_remind_delivery, true);
                        break;
                    // Types 4, 5 and 6 hide the right button and leave only group details, each
                    // with its own status text.
                    case 4:
                        holder.setText(R.id.tv_order_type, "待发货");
                        holder.setGone(R.id.tv_refund, true);
                        holder.setText(R.id.tv_remind_delivery, "拼团详情");
                        holder.setVisible(R.id.tv_remind_delivery, true);
                        break;
                    case 5:
                        holder.setText(R.id.tv_order_type, "拼团失败");
                        holder.setGone(R.id.tv_refund, true);
                        holder.setText(R.id.tv_remind_delivery, "拼团详情");
                        holder.setVisible(R.id.tv_remind_delivery, true);
                        break;
                    case 6:
                        holder.setText(R.id.tv_order_type, "配送完成");
                        holder.setGone(R.id.tv_refund, true);
                        holder.setText(R.id.tv_remind_delivery, "拼团详情");
                        holder.setVisible(R.id.tv_remind_delivery, true);
                        break;
                    default:
                        break;
                }
            }

        }

        /**
         * Holds the split picture paths of the row being bound. Each convert call overwrites it,
         * and it is read only right after the split.
         */
        private String[] picGallery;

        /**
         * Holder type required as the adapter's second type parameter; it adds nothing to
         * BaseViewHolder.
         */
        public class GeneralHolder extends BaseViewHolder {
            public GeneralHolder(View view) {
                super(view);
            }
        }

    }

    //请求订单列表  type 2
    private void getOrderListApi(final int page, final int limit, final String type) {
        // Requests one page of orders and merges it into mList. The callback captures the page
        // parameter, so a response is handled as a first or later page according to the page that
        // was asked for, even if the field has moved on since.
        OrderPageLimitReq orderPageLimitReq = new OrderPageLimitReq();
        orderPageLimitReq.setPage(page);
        orderPageLimitReq.setPage_num(limit);
        orderPageLimitReq.setType(type);
        orderPageLimitReq.setToken(Constants.TOKEN);

        // The whole request, token included, is sent as one encrypted JSON string in the data
        // field; the response is parsed as plain JSON.
        String encryptedData = EasyAES.encryptString(new Gson().toJson(orderPageLimitReq));

        OkHttpUtils.post().url("https://app.shopmall.example/api/Site/order_all")
                .addParams("data", encryptedData)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("getOrderListShipmentApi", "error");
                // The check uses the requested page, but the decrement acts on the field. A failed
                // first page leaves the field at 1, while a failed page 3 sets it back to 2.
                if (page > 1) OrderShipmentFragment.this.page--;
                adapter.getLoadMoreModule().loadMoreFail();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("getOrderListShipmentApi", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 1) {
                        // Page 1 replaces the rows and later pages append. For example, 10 rows on
                        // page 1, then 4 rows on page 2, then 0 rows on page 3 end load-more with
                        // 14 rows shown.
                        if (page == 1) {
                            OrderListResp orderListResp;
                            orderListResp = new Gson().fromJson(response, OrderListResp.class);

                            mList.clear();
                            mList.addAll(orderListResp.getData());
                            adapter.notifyDataSetChanged();

                            // An empty first page shows the empty view and returns before
                            // load-more can be enabled.
                            if (orderListResp.getData().size() == 0) {
                                //emptyView
                                adapter.setEmptyView(emptyView);
                                return;
                            }

                            //满一页时开启加载更多
                            if (orderListResp.getData().size() >= limit) {
                                adapter.getLoadMoreModule().setEnableLoadMore(true);
                            }
                        } else {
                            OrderListResp orderListResp;
                            orderListResp = new Gson().fromJson(response, OrderListResp.class);

                            // mMoreList is cleared first, so only this page's rows are appended.
                            mMoreList.clear();
                            mMoreList.addAll(orderListResp.getData());
                            // Zero rows on a later page ends paging. No further page is requested
                            // until a reload resets page to 1.
                            if (mMoreList.size() == 0) {
                                adapter.getLoadMoreModule().loadMoreEnd();
                                return;
                            }

                            if (ObjectUtils.isNotEmpty(mMoreList)) {
                                // Inserting at mList.size() appends the new rows after those
                                // already shown.
                                adapter.addData(mList.size(), mMoreList);
                                adapter.notifyDataSetChanged();
                                adapter.getLoadMoreModule().loadMoreComplete();
                            }
                        }
                    } else if (jsonObject.getInt("code") == 2 || jsonObject.getInt("code") == 3) {
                        //Token失效
                        tokenInvalidDialog(Constants.TOKEN);
                    } else {
                        // Any other code shows the server's message. A response whose code or
                        // message is missing throws inside the try and is only logged.
                        ToastUtils.showShort(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }



    //订单提醒发货
    private void remindDeliveryApi(String orderId,int position) {
        // Sends one reminder for the order and shows the success tip when code is 1. Codes 2 and 3
        // go to the token dialog, as in the list request.
        OrderIdReq orderIdReq = new OrderIdReq();
        orderIdReq.setOrder_id(orderId);
        orderIdReq.setToken(Constants.TOKEN);

        String encryptedData = EasyAES.encryptString(new Gson().toJson(orderIdReq));

        OkHttpUtils.post().url("https://app.shopmall.example/api/User.Lists/warn")
                .addParams("data", encryptedData)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("remindDeliveryApi", "error");
                adapter.getLoadMoreModule().loadMoreFail();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("remindDeliveryApi", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 1) {
                        remindDialog("商家已收到发货提现,尽快安排发货");
                    } else if (jsonObject.getInt("code") == 2 || jsonObject.getInt("code") == 3) {
                        //Token失效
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

    //"已提醒"提示框，1.5秒后关闭
    private void remindDialog(String msg) {
        // Shows a success tip with the given text and closes it after 1500 ms counted on a
        // separate thread, so the wait does not block the main thread.
        mDialog = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord(msg)
                .create();
        mDialog.show();

        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // An interrupted sleep is logged and the dismiss still runs, just earlier.
                mDialog.dismiss();
            }
        }.start();
    }



    /**
     * 拼团信息分享
     */
    private void sharePinGroup(String firstId) {
        // Opens a bottom sheet with chat and timeline items, each tagged with its TAG_SHARE value.
        // The tap handler reads the tag back to pick the scene.
        new QMUIBottomSheet.BottomGridSheetBuilder(getActivity())
                .addItem(R.mipmap.share_wechat, "微信",
                        TAG_SHARE_WECHAT_FRIEND, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.mipmap.share_wechat_friends, "朋友圈",
                        TAG_SHARE_WECHAT_MOMENT, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .setAddCancelBtn(true)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        // The sheet closes before sharing. resp.getData() is read at tap time, so
                        // the share uses whichever response was stored last.
                        dialog.dismiss();
                        int tag = (int) itemView.getTag();
                        switch (tag) {
                            case TAG_SHARE_WECHAT_FRIEND:
                                wxShare(TAG_SHARE_WECHAT_FRIEND, resp.getData(), firstId);
                                break;
                            case TAG_SHARE_WECHAT_MOMENT:
                                wxShare(TAG_SHARE_WECHAT_MOMENT, resp.getData(), firstId);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .build()
                .show();
    }

    //请求   share_first
    private void shareToWechatApi(String firstId) {
        // Fetches share data for the group first_id and stores it in resp. Opening the sheet is
        // left to getHttpBitmap's posted task rather than done here.
        FirstIdReq firstIdReq = new FirstIdReq();
        firstIdReq.setFirst_id(firstId);
        firstIdReq.setToken(Constants.TOKEN);

        String encryptedData = EasyAES.encryptString(new Gson().toJson(firstIdReq));

        OkHttpUtils.post().url("https://app.shopmall.example/api/Site/share_first")
                .addParams("data", encryptedData)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("shareToWechatApi", "error");
                adapter.getLoadMoreModule().loadMoreFail();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("shareToWechatApi", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 1) {
                        resp = new Gson().fromJson(response, PinFirstShareResp.class);
                        // The share sheet opens only when the response carries a picture, once
                        // getHttpBitmap has downloaded it. Without one, tapping share shows nothing.
                        if (ObjectUtils.isNotEmpty(resp.getData().getPic())) {
                            // The return value is the thumbnail held before this call; the newly
                            // scaled one replaces it later, when the posted task runs.
                            thumbBmp = getHttpBitmap("https://app.shopmall.example" + resp.getData().getPic(), firstId);
                            thumbBmpPath = "https://app.shopmall.example" + resp.getData().getPic();
                        }

                    } else if (jsonObject.getInt("code") == 2 || jsonObject.getInt("code") == 3) {
                        //Token失效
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
     * 微信分享：apply 0 网页，1 小程序，2 图片
     *
     * @param flag   0分享给聊天，1， 分享到朋友圈
     * @param groupId 拼团id
     */
    private void wxShare(int flag, PinFirstShareResp.DataBean dataBean, String groupId) {
        // Builds one of three message kinds from dataBean.getApply(); any other apply value sends
        // nothing. For webpage and image shares, flag picks the chat or timeline scene, while
        // mini-program shares always go to chat.
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
        switch (dataBean.getApply()) {
            case 0:
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = dataBean.getUrl();

                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = dataBean.getTitle();//分享标题
                msg.description = dataBean.getF_title();//分享描述


                //sdk 需要一个 byte[] 数组作为缩略图的内容，这个数组长度必须小于 32kb。
                if (ObjectUtils.isNotEmpty(thumbBmp)) { //如果有缩略图，则设置 msg 的 thumbData 为缩略图的 byte[] 数据
                    // needRecycle is false so thumbBmp stays usable for later shares of the same
                    // group.
                    msg.thumbData = bmpToByteArray(thumbBmp, false);  //设置缩略图
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // A flag that matches neither tag leaves scene unset on the request.
                switch (flag) {
                    case TAG_SHARE_WECHAT_FRIEND:
                        req.scene = SendMessageToWX.Req.WXSceneSession;//分享到聊天界面
                        break;
                    case TAG_SHARE_WECHAT_MOMENT:
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;//分享到朋友圈
                        break;
                    default:
                        break;
                }
                api.sendReq(req); //向微信发送消息
                break;
            case 1:
                WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
                miniProgramObject.webpageUrl = dataBean.getUrl();// 兼容低版本的网页链接
                miniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
                miniProgramObject.userName = Constants.APPLETS_ID; // 小程序原始ID
                // The group id is the firstId passed from the tapped row, placed into the
                // mini-program page's query.
                miniProgramObject.path = "/pages/group/group?group_id=" + groupId; //小程序页面路径

                WXMediaMessage miniProgramMsg = new WXMediaMessage(miniProgramObject);
                miniProgramMsg.title = dataBean.getF_title();                    // 小程序消息title

                if (ObjectUtils.isNotEmpty(thumbBmp)) {                                          // 小程序消息封面图片，小于128k
                    miniProgramMsg.thumbData = bmpToByteArray(thumbBmp, false);           // 设置缩略图
                }

                SendMessageToWX.Req miniProgramReq = new SendMessageToWX.Req();
                miniProgramReq.transaction = buildTransaction("miniProgram");
                miniProgramReq.message = miniProgramMsg;
                //小程序默认好友分享，无朋友圈
                miniProgramReq.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(miniProgramReq);
                break;
            case 2:
                // Image shares need the downloaded picture, so without one the method returns
                // without sending anything.
                if (ObjectUtils.isEmpty(thumbBmp)) {
                    return;
                }
                //初始化一个 WXImageObject 对象
                WXImageObject imgObj = new WXImageObject(thumbBmp);
                // thumbBmpPath is the same URL the thumbnail was downloaded from, set in
                // shareToWechatApi.
                imgObj.imagePath = thumbBmpPath;

                //初始化一个 WXMediaMessage 对象,并将创建的 WXImageObject 对象作为 mediaObject
                WXMediaMessage imageMsg = new WXMediaMessage();
                imageMsg.mediaObject = imgObj;

                if (ObjectUtils.isNotEmpty(thumbBmp)) {
                    imageMsg.thumbData = bmpToByteArray(thumbBmp, false);  //设置缩略图
                }

                //构造一个请求 SendMessageToWX.Req 对象:
                //将用于分享的 WXMediaMessage 对象设置为其成员变量.
                //设置请求的 scene 属性为分享类型.
                //使用IWXAPI的 sendReq 方法将分享信息发送到微信

                SendMessageToWX.Req imageReq = new SendMessageToWX.Req();

                // Each kind gets its own transaction prefix, so requests of different kinds carry
                // distinct strings.
                imageReq.transaction = buildTransaction("img");
                imageReq.message = imageMsg;
                switch (flag) {
                    case TAG_SHARE_WECHAT_FRIEND:
                        imageReq.scene = SendMessageToWX.Req.WXSceneSession;
                        break;
                    case TAG_SHARE_WECHAT_MOMENT:
                        imageReq.scene = SendMessageToWX.Req.WXSceneTimeline;
                        break;
                    default:
                        break;
                }
                // 调用api接口，发送数据到微信
                api.sendReq(imageReq);
                break;
            default:
                break;
        }
    }

    /**
     * 从网络获取图片; once the download has ended, thumbBmp is set on the main thread (null if no
     * picture came) and the share sheet for firstId opens, so the share uses this group's thumbnail.
     *
     * @param path 图片路径
     * @return the thumbnail held until then
     */
    private Bitmap getHttpBitmap(final String path, final String firstId) {
        // Download and scaling run on a new thread. Only the field write and the sheet opening are
        // posted to the main looper, so the UI work and the assignment happen there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                URL url = null;
                try {
                    url = new URL(path);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // decodeStream returns null for data it cannot decode. That skips scaling and
                    // leaves thumbBmp null after the post, so an image share then returns early.
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //sdk要求bitmap小于32k; a picture already 150x150 comes back as it is and stays unrecycled
                Bitmap scaled = bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, Constants.THUMB_SIZE, Constants.THUMB_SIZE, true);
                // The original is recycled only when scaling made a new bitmap. When both are null
                // they compare equal, and nothing is recycled.
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                // The sheet opens after thumbBmp is set in the same task, so a share started from
                // it sees this group's picture.
                new Handler(Looper.getMainLooper()).post(() -> {
                    thumbBmp = scaled;
                    sharePinGroup(firstId);
                });
            }
        }).start();
        // Returns whatever thumbBmp holds when the thread starts. The new picture arrives only
        // through the posted task.
        return thumbBmp;
    }

    private String buildTransaction(final String type) {
        // Appends System.currentTimeMillis to the kind name, giving img followed by the
        // millisecond count; a null type yields the count alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Bitmap 转为 JPEG 字节数组
     *
     * @param bmp         图片
     * @param needRecycle 转换后是否回收 bmp
     * @return 字节数组
     */
    private static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        // Compresses at JPEG quality 100 without resizing, so the byte size depends on the bitmap
        // passed in. Every call here passes thumbBmp, which is already scaled.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        // Recycling happens only after compression, because the bytes are already in output by
        // then.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect, so the array taken before stays valid
            // either way.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}

/*
 * Shows the user's bargain screen: a paged list of goods that can be bargained, a section of
 * bargains in progress, and a dialog for a finished bargain, all filled from one list request.
 * Each of the three requests serializes a small object with Gson, encrypts it with EasyAES and
 * posts it as the single form field "data". A reply code of 1 is success, 2 or 3 leads to
 * tokenInvalidDialog, and any other code is shown as a toast. When started with type "1" or "11",
 * from a URI query or from intent extras, setUp also sends a cut request, then shows the amount
 * cut and, after confirmation, a cash envelope. The finished-bargain dialog starts a share-data
 * request and a thumbnail download, and both results are stored in fields that the WeChat share
 * sheet reads later.
 */
package com.solritor.user.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;

import com.solritor.user.Constants;
import com.solritor.user.MainActivity;
import com.solritor.user.R;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.entity.req.CutIdReq;
import com.solritor.user.entity.req.GoodsIdPageLimitReq;
import com.solritor.user.entity.req.PageLimitReq;
import com.solritor.user.entity.resp.BargainListResp;
import com.solritor.user.entity.resp.CutResp;
import com.solritor.user.entity.resp.GoodsShareResp;
import com.solritor.user.ui.widget.BargainListPopup;
import com.solritor.user.ui.widget.NiceImageView;
import com.solritor.user.utils.EasyAES;
import com.solritor.user.utils.Rotate3dAnimation;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet.BottomGridSheetBuilder;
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
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Acts as the load-more listener of the main list's adapter. onRefresh resets to page 1 the same
 * way onResume does.
 */
public class BargainListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_text)
    TextView tvText;
    @BindView(R.id.rv_ongoing)
    RecyclerView rvOngoing;
    @BindView(R.id.iv_header_bargain_for_free)
    ImageView ivHeaderBargainForFree;
    @BindView(R.id.iv_ongoing)
    ImageView ivOngoing;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    /**
     * Drives the bargains-in-progress list, whose rows are the arr part of the list response.
     */
    private BargainOngoingAdapter ongoingAdapter;
    /**
     * Cleared and refilled on each successful list response that has rows in arr, and left as it
     * was when arr is empty.
     */
    private List<BargainListResp.DataBean.ArrBean> mOngoingList;
    /**
     * mList backs the main adapter and is replaced whenever page 1 loads; mMoreList holds only the
     * latest later page until it is appended after the current rows.
     */
    private List<BargainListResp.DataBean.ListBean> mList, mMoreList;
    private LinearLayoutManager linearLayoutManager, layoutManager;
    private GeneralAdapter adapter;
    private View headerView;
    private Dialog bargainDialog, bargainSuccessDialog, cashEnvelopeDialog;
    /**
     * One-based page counter shared by onResume, onRefresh, onLoadMore, the cut dialog's confirm
     * button and the list request's error callback.
     */
    private int page = 1;
    /**
     * Sent as page_num. A first page with at least this many rows turns load-more on.
     */
    private int limit = 50;
    /**
     * cut_id and type come from the launch URI's id and type query parameters, or else from intent
     * extras; only type "1" or "11" uses cut_id.
     */
    private String cut_id = "";
    private String type = "";

    /**
     * Back closes the screen; the rules text opens the activity-rules web page in
     * WebViewTitleActivity with a title.
     */
    @OnClick({R.id.iv_back, R.id.tv_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_text:
                startActivity(new Intent(this, WebViewTitleActivity.class).putExtra("web_url", "http://app.shop.example/api/shops/kan").putExtra("title", "砍价规则"));
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_bargain_ongoing;
    }

    @Override
    protected void initPlaceholders() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, refetching the list from page 1, the ongoing
        // section and any finished bargain.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        page = 1;
        getBargainListApi(page, limit);
    }

    @Override
    protected void setUp() {
        tvTitle.setText("我的砍价");
        tvText.setText("活动规则");
        tvText.setTextColor(getResources().getColor(R.color.colorTextG3));

        // Copies the saved token into the global Constants.TOKEN. An empty token is how both click
        // handlers below decide to send the user to login instead.
        Constants.TOKEN=SPUtils.getInstance("BXUserInfo").getString("token");


        mOngoingList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvOngoing.setLayoutManager(layoutManager);
        //实例化BargainOngoingAdapter
        ongoingAdapter = new BargainOngoingAdapter(R.layout.item_bargain_ongoing, mOngoingList);
        rvOngoing.setAdapter(ongoingAdapter);
        ongoingAdapter.addChildClickViewIds(R.id.tv_continue_bargain);
        // The continue button opens the login screen when no token is saved, and otherwise opens
        // BargainRecordActivity for that row's cut id, passed as a string.
        ongoingAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_continue_bargain) {
                if (Constants.TOKEN.equals("")){
                    startActivity(new Intent(BargainListActivity.this, LoginActivity.class));
                }else {
                    Intent intent = new Intent(BargainListActivity.this, BargainRecordActivity.class);
                    intent.putExtra("cut_id",String.valueOf(mOngoingList.get(position).getCut_id()));
                    startActivity(intent);
                }

            }
        });
        // A tap elsewhere on an in-progress row opens BargainActivity with that row's goods, spec,
        // address, picture, name, cut amount and price. Here cut_id is put as whatever type
        // getCut_id returns, not converted to a string.
        ongoingAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(BargainListActivity.this, BargainActivity.class);
                intent.putExtra("specs_id", mOngoingList.get(position).getSpecs_id());
                intent.putExtra("goods_id", mOngoingList.get(position).getGoods_id());
                intent.putExtra("address_id", mOngoingList.get(position).getAddress_id());
                intent.putExtra("goods_pic", mOngoingList.get(position).getPic());
                intent.putExtra("goods_name", mOngoingList.get(position).getGoods_name());
                intent.putExtra("cut_id", mOngoingList.get(position).getCut_id());
                intent.putExtra("cut_price", mOngoingList.get(position).getKan());
                intent.putExtra("goods_price", mOngoingList.get(position).getPrice());
                startActivity(intent);
            }
        });
        //实例化adapter
        mList = new ArrayList<>();
        mMoreList = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(BargainListActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new GeneralAdapter(R.layout.item_bargain, mList);
        recyclerView.setAdapter(adapter);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        adapter.addChildClickViewIds(R.id.tv_bargain);
        // The bargain button needs a saved token; with one, it opens a BargainListPopup for the
        // row at the bottom of the list, offset by 4.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_bargain) {
                //砍价
                if (Constants.TOKEN.equals("")){
                    startActivity(new Intent(BargainListActivity.this, LoginActivity.class));
                }else {
                    BargainListPopup popupWindow = BargainListPopup.create(BargainListActivity.this, mList.get(position));
                    popupWindow.showAtLocation(recyclerView, Gravity.BOTTOM, 4, 0);
                }

            }
        });
        // A deep link supplies type and id as query parameters, for example type=1 and id=7 lead
        // to bargainApi("7").
        Uri intentUri = getIntent().getData();
        if (ObjectUtils.isNotEmpty(intentUri)) {
            type = intentUri.getQueryParameter("type");
            cut_id = intentUri.getQueryParameter("id");
        }


        // When the URI gave no type, both values are taken from the extras instead, and this also
        // replaces any cut_id read from the URI.
        if (ObjectUtils.isEmpty(type)) {
            cut_id = getIntent().getStringExtra("cut_id");
            type = getIntent().getStringExtra("type");
        }

        // Types "1" and "11" both send the same cut request; any other or missing type sends
        // nothing.
        if (ObjectUtils.isNotEmpty(type)) {
            if (type.equals("1")) {
                bargainApi(cut_id);
            } else if (type.equals("11")) {
                bargainApi(cut_id);
            }
        }

    }

    /**
     * Load-more stays off until the page-1 response turns it back on, which it does only when that
     * page is full.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        page = 1;
        getBargainListApi(page, limit);
    }

    /**
     * The page number moves forward before the request; the request's error callback moves it back
     * when it fails.
     */
    @Override
    public void onLoadMore() {
        page++;
        getBargainListApi(page, limit);
    }

    /**
     * 未砍价、砍价中、砍价失败：各个砍价列表
     */
    private void getBargainListApi(int page, int limit) {
        // Fetches one page of the list for the saved token. In the response, list fills the main
        // rows, arr fills the in-progress section, and the first entry of over, if any, opens the
        // finished-bargain dialog.
        PageLimitReq req = new PageLimitReq();
        req.setPage(page);
        req.setPage_num(limit);
        req.setToken(Constants.TOKEN);
        String jsonStr = new Gson().toJson(req);
        String data = EasyAES.encryptString(jsonStr);
        OkHttpUtils.post().url("https://app.shop.example/api/User.Lists/get_join")
                .addParams("data", data).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("getBargainListApi", "error");
                // A later page's number is put back, so that the retry asks for it again.
                if (page > 1) BargainListActivity.this.page--;
                adapter.getLoadMoreModule().loadMoreFail();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("getBargainListApi", response);
                JSONObject resp;
                try {
                    resp = new JSONObject(response);
                    // Only a code of 1 is parsed into BargainListResp; the raw JSONObject is used
                    // just to read the code and message.
                    if (resp.getInt("code") == 1) {
                        BargainListResp bargainListResp = new Gson().fromJson(response, BargainListResp.class);
                        // Page 1 replaces all rows rather than appending, so refresh, resume and
                        // confirm never duplicate rows.
                        if (page == 1) {
                            mList.clear();
                            mList.addAll(bargainListResp.getData().getList());
                            adapter.notifyDataSetChanged();
                            // An empty first page shows the empty view and returns early, so the
                            // in-progress section and the finished-bargain check below are skipped
                            // for that response.
                            if (bargainListResp.getData().getList().size() == 0) {
                                adapter.setEmptyView(emptyView);
                                return;
                            } else {
                                // Example with limit 50: a first page of 50 rows turns load-more
                                // on, while 49 rows leave it off from the reset.
                                if (bargainListResp.getData().getList().size() >= limit) {
                                    adapter.getLoadMoreModule().setEnableLoadMore(true);
                                }
                            }
                        } else {
                            // On a later page, a short but non-empty page still leaves load-more
                            // on; the end is marked only when a later page comes back empty, and
                            // that return also skips the sections below.
                            mMoreList.clear();
                            mMoreList.addAll(bargainListResp.getData().getList());
                            if (mMoreList.size() == 0) {
                                adapter.getLoadMoreModule().loadMoreEnd();
                                return;
                            } else {
                                if (ObjectUtils.isNotEmpty(mMoreList)) {
                                    // The new page is inserted at index mList.size(), after the
                                    // rows already shown.
                                    adapter.addData(mList.size(), mMoreList);
                                    adapter.notifyDataSetChanged();
                                    adapter.getLoadMoreModule().loadMoreComplete();
                                }
                            }
                        }

                        // With no bargains in progress, the heading and list for them are hidden
                        // and the free-bargain header is shown in their place; otherwise the
                        // reverse, with the list refilled.
                        if (bargainListResp.getData().getArr().size() == 0) {
                            ivOngoing.setVisibility(View.GONE);
                            rvOngoing.setVisibility(View.GONE);
                            ivHeaderBargainForFree.setVisibility(View.VISIBLE);
                        } else {
                            ivOngoing.setVisibility(View.VISIBLE);
                            rvOngoing.setVisibility(View.VISIBLE);
                            ivHeaderBargainForFree.setVisibility(View.GONE);
                            mOngoingList.clear();
                            mOngoingList.addAll(bargainListResp.getData().getArr());
                            ongoingAdapter.notifyDataSetChanged();
                        }
                        // Runs on every successful load that reaches this point, so each refresh
                        // or resume that still returns a finished bargain opens the dialog again.
                        if (bargainListResp.getData().getOver().size() != 0) {
                            bargainSuccessDialog(bargainListResp.getData().getOver().get(0));
                        }

                    } else if (resp.getInt("code") == 2 || resp.getInt("code") == 3) {
                        // The current token is passed to tokenInvalidDialog for codes 2 and 3.
                        tokenInvalidDialog(Constants.TOKEN);
                    } else {
                        ToastUtils.showShort(resp.getString("message"));
                    }
                } catch (Exception e) {
                    // Malformed JSON and any exception thrown while updating the views are only
                    // printed, leaving the screen as it was.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows how much this cut took off, and on confirmation reloads the list from page 1 and may
     * open the cash envelope for the money returned by the cut.
     */
    private void bargainDialog(String cut_price, String money) {
        bargainDialog = new Dialog(BargainListActivity.this, R.style.QrCodeDialogStyle);
        bargainDialog.setContentView(R.layout.bargain_dialog);
        TextView tv_cut_price = bargainDialog.findViewById(R.id.tv_cut_price);
        TextView tv_confirm = bargainDialog.findViewById(R.id.tv_confirm);
        // With an empty cut_price the layout's own text stays.
        if (ObjectUtils.isNotEmpty(cut_price)) {
            SpannableString spannableString = new SpannableString(cut_price + "元");
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_orange));
            // The spans end one character before the end, so only the number is enlarged 1.5 times
            // and coloured orange. For example "3.5" gives "3.5元" of length 4, and the spans cover
            // indices 0 to 3, leaving the unit plain.
            spannableString.setSpan(sizeSpan, 0, spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(colorSpan, 0, spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_cut_price.setText(spannableString);
        }

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bargainDialog.dismiss();
                adapter.getLoadMoreModule().setEnableLoadMore(false);
                page = 1;
                getBargainListApi(page, limit);
                // The check is textual: only an empty value or the exact string "0.00" skips the
                // envelope, so a value such as "0" still opens it.
                if (ObjectUtils.isNotEmpty(money) && !ObjectUtils.equals(money, "0.00")) {
                    cashEnvelopeDialog(money);
                }
            }
        });
        // Dismissing by an outside tap skips the confirm listener, so neither the reload nor the
        // envelope happens.
        bargainDialog.setCanceledOnTouchOutside(true);
        bargainDialog.show();

    }


    /**
     * Fills the dialog from a finished bargain and starts the share-data request for its goods, so
     * that resp and thumbBmp may be ready by the time the user taps share.
     */
    private void bargainSuccessDialog(BargainListResp.DataBean.OverBean overBean) {
        bargainSuccessDialog = new Dialog(this, R.style.QrCodeDialogStyle);
        bargainSuccessDialog.setContentView(R.layout.bargain_success_dialog);
        TextView tvGoodsName = bargainSuccessDialog.findViewById(R.id.tv_goods_name);
        TextView tvSpecName = bargainSuccessDialog.findViewById(R.id.tv_spec_name);
        TextView tvPrice = bargainSuccessDialog.findViewById(R.id.tv_price);
        TextView tvShare = bargainSuccessDialog.findViewById(R.id.tv_share);
        TextView tvCheckOrder = bargainSuccessDialog.findViewById(R.id.tv_check_order);
        NiceImageView ivGoodsImg = bargainSuccessDialog.findViewById(R.id.iv_goods_img);
        ImageView ivAvatar = bargainSuccessDialog.findViewById(R.id.iv_avatar);


        // The avatar URL is read from the same preferences file as the token.
        String avatar_url = SPUtils.getInstance("BXUserInfo").getString("avatar_url");
        tvGoodsName.setText(overBean.getGoods_name());
        tvSpecName.setText("规格：" + overBean.getSpecs_name());
        tvPrice.setText("价格:" + "¥" + overBean.getPrice());
        // pic holds several paths separated by '|', and only the first is loaded after the host
        // prefix, for example "a.jpg|b.jpg" loads "a.jpg".
        String[] picUrls = overBean.getPic().split("\\|");
        Glide.with(this).load("https://app.shop.example" + picUrls[0]).into(ivGoodsImg);
        Glide.with(this).load(avatar_url).into(ivAvatar);
        // Share closes the dialog and opens the share sheet with this bargain's cut id, which the
        // mini-program path uses.
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bargainSuccessDialog.dismiss();
                share2Wechat(overBean.getCut_id());
            }
        });
        tvCheckOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bargainSuccessDialog.dismiss();
                // Opens MainActivity on tab index 2.
                startActivity(new Intent(BargainListActivity.this, MainActivity.class).putExtra("tabIndex",2));
            }
        });

        bargainSuccessDialog.setCanceledOnTouchOutside(true);
        bargainSuccessDialog.show();

        // The share data is requested only when the finished bargain has a goods id.
        if (ObjectUtils.isNotEmpty(overBean.getGoods_id())) {
            shareToWechatApi(String.valueOf(overBean.getGoods_id()));
        }
    }

    /**
     * 砍价
     */
    private void bargainApi(String cut_id) {
        // Sends one cut for the given cut id with the saved token. On code 1 it opens
        // bargainDialog with the cut price as a string and the money value.
        CutIdReq req = new CutIdReq();
        req.setCut_id(cut_id);
        req.setToken(Constants.TOKEN);
        String jsonStr = new Gson().toJson(req);
        String data = EasyAES.encryptString(jsonStr);
        OkHttpUtils.post().url("https://app.shop.example/api/User.Lists/cat").addParams("data", data).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed cut request is only logged, and no dialog is shown.
                Log.d("bargainApi", "error");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("bargainApi", response);
                JSONObject resp;
                try {
                    resp = new JSONObject(response);
                    if (resp.getInt("code") == 1) {
                        CutResp cutResp = new Gson().fromJson(response, CutResp.class);
                        bargainDialog(String.valueOf(cutResp.getData().getCut_price()), cutResp.getData().getMoney());
                    } else if (resp.getInt("code") == 2 || resp.getInt("code") == 3) {
                        tokenInvalidDialog(Constants.TOKEN);
                    } else {
                        ToastUtils.showShort(resp.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Offers chat and moments as two grid items whose tags, 0 and 1, pick the WeChat scene in
     * wxShare.
     */
    private void share2Wechat(int cut_id) {
        BottomGridSheetBuilder builder = new BottomGridSheetBuilder(BargainListActivity.this);
        builder.addItem(R.mipmap.share_wechat, "微信", TAG_SHARE_WECHAT_FRIEND, BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.mipmap.share_wechat_friends, "朋友圈", TAG_SHARE_WECHAT_MOMENT, BottomGridSheetBuilder.FIRST_LINE)
                .setAddCancelBtn(true)
                .setOnSheetItemClickListener(new BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        dialog.dismiss();
                        // 分享数据尚未加载成功
                        if (resp == null) {
                            return;
                        }
                        // The tag read here is the value given as the third argument to addItem
                        // above.
                        int tag = (int) itemView.getTag();
                        switch (tag) {
                            case TAG_SHARE_WECHAT_FRIEND:
                                wxShare(TAG_SHARE_WECHAT_FRIEND, resp.getData(), cut_id);
                                break;
                            case TAG_SHARE_WECHAT_MOMENT:
                                wxShare(TAG_SHARE_WECHAT_MOMENT, resp.getData(), cut_id);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .build()
                .show();
    }


    /**
     * Fetches the share content for a goods id and stores it in resp. When it has a picture, the
     * same host-prefixed path is downloaded as the thumbnail.
     */
    private void shareToWechatApi(String goods_id) {
        //分享
        GoodsIdPageLimitReq req = new GoodsIdPageLimitReq();
        req.setGoods_id(goods_id);
        req.setToken(Constants.TOKEN);
        String jsonStr = new Gson().toJson(req);
        String data = EasyAES.encryptString(jsonStr);
        OkHttpUtils.post()
                .url("https://app.shop.example/api/Shops/share")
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
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 1) {
                                //给全局变量赋值
                                resp = new Gson().fromJson(response, GoodsShareResp.class);
                                // resp is replaced on every successful reply, so the share sheet
                                // always uses the latest goods requested.
                                if (ObjectUtils.isNotEmpty(resp.getData().getPic()))
                                    thumbBmp = getHttpBitmap("https://app.shop.example" + resp.getData().getPic());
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
     * Created again on each share rather than kept between shares.
     */
    private IWXAPI api;
    final int TAG_SHARE_WECHAT_FRIEND = 0;
    final int TAG_SHARE_WECHAT_MOMENT = 1;
    /**
     * Written by the download thread in getHttpBitmap and read by wxShare. It keeps its old value,
     * possibly null, until that thread finishes.
     */
    private Bitmap thumbBmp;
    /**
     * Null until the first successful share-data reply; while null, the share sheet only closes.
     */
    private GoodsShareResp resp;
    private String shareType = "";

    //apply: 0 网页分享，1 小程序分享，2 图片分享
    private void wxShare(int shareWay, GoodsShareResp.DataBean shareBean, int cut_id) {
        // Builds one WeChat request from the share data, choosing its kind by apply and its scene
        // by shareWay. An apply value other than 0, 1 or 2 sends nothing.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        switch (shareBean.getApply()) {
            case 0: //0非小程序分享
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = shareBean.getUrl();
                WXMediaMessage webpageMsg = new WXMediaMessage(webpageObject);
                webpageMsg.title = shareBean.getTitle();
                webpageMsg.description = shareBean.getF_title();   //描述
                if (ObjectUtils.isNotEmpty(thumbBmp)) {
                    webpageMsg.thumbData = bmpToByteArray(thumbBmp, false);
                }
                SendMessageToWX.Req webpageReq = new SendMessageToWX.Req();
                webpageReq.transaction = buildTransaction("webpage");
                webpageReq.message = webpageMsg;
                // shareWay 0 targets a chat and 1 targets moments.
                switch (shareWay) {
                    case TAG_SHARE_WECHAT_FRIEND:
                        webpageReq.scene = SendMessageToWX.Req.WXSceneSession;
                        break;
                    case TAG_SHARE_WECHAT_MOMENT:
                        webpageReq.scene = SendMessageToWX.Req.WXSceneTimeline;
                        break;
                    default:
                        break;
                }
                api.sendReq(webpageReq);
                break;
            case 1: //1小程序分享
                WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                miniProgramObj.webpageUrl = shareBean.getUrl(); // 兼容低版本的网页链接
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
                miniProgramObj.userName = Constants.APPLETS_ID;     // 小程序原始id
                // The cut id becomes a query parameter of the mini-program page, for example cut
                // id 42 gives "/pages/bargain/bargain?cut_id=42".
                miniProgramObj.path = "/pages/bargain/bargain?cut_id=" + cut_id;            //小程序路径
                WXMediaMessage miniProgramMsg = new WXMediaMessage(miniProgramObj);
                miniProgramMsg.title = shareBean.getF_title();                    // 小程序消息title
                if (ObjectUtils.isNotEmpty(thumbBmp)) {
                    miniProgramMsg.thumbData = bmpToByteArray(thumbBmp, false);
                }
                SendMessageToWX.Req miniProgramReq = new SendMessageToWX.Req();
                miniProgramReq.transaction = buildTransaction("miniProgram");
                miniProgramReq.message = miniProgramMsg;
                // A mini-program card always goes to a chat, even when moments was picked.
                miniProgramReq.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(miniProgramReq);
                break;
            case 2: //2图片分享
                // An image share cannot be sent without the downloaded thumbnail, so it returns
                // quietly when there is none.
                if (ObjectUtils.isEmpty(thumbBmp)) return;
                WXImageObject imgObj = new WXImageObject(thumbBmp);
                WXMediaMessage wxMediaMessage = new WXMediaMessage();
                wxMediaMessage.mediaObject = imgObj;
                if (ObjectUtils.isNotEmpty(thumbBmp)) {
                    wxMediaMessage.thumbData = bmpToByteArray(thumbBmp, false);
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = wxMediaMessage;
                switch (shareWay) {
                    case TAG_SHARE_WECHAT_FRIEND:
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        break;
                    case TAG_SHARE_WECHAT_MOMENT:
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        break;
                    default:
                        break;
                }
                api.sendReq(req);
                break;
        }
    }

    /**
     * Appends the current time in milliseconds to the type, for example "img" gives "img" followed
     * by the digits, and only the digits when type is null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 将bitmap 转换按字节数组输出
     */
    private static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        // Encodes the bitmap as PNG into a byte array for WeChat's thumbData field.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Every caller here passes false, so thumbBmp stays usable for later shares.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据url获取bitmap
     * url 要下载的文件url
     *
     * @return bitmap
     */
    private Bitmap getHttpBitmap(String url) {
        // Starts a background thread that downloads and decodes the image and stores a scaled copy
        // in thumbBmp. It returns whatever thumbBmp holds when the thread starts; the new
        // thumbnail reaches thumbBmp only when the thread assigns it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL myFileUrl = null;
                try {
                    myFileUrl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                try {
                    Bitmap bitmap;
                    HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    // decodeStream gives null when the bytes are not an image, and then thumbBmp
                    // is left unchanged.
                    if (bitmap != null) {
                        // The thumbnail is scaled to 150 by 150 with filtering. The full-size
                        // bitmap is recycled only when the scaled copy is a new one: a 150 by 150
                        // image comes back as itself.
                        thumbBmp = Bitmap.createScaledBitmap(bitmap, Constants.THUMB_SIZE, Constants.THUMB_SIZE, true);
                        if (thumbBmp != bitmap) {
                            bitmap.recycle();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        return thumbBmp;
    }

    /**
     * Shows the cash envelope, which cannot be closed by an outside tap. The open button plays the
     * flip animation that reveals the amount.
     */
    private void cashEnvelopeDialog(String money) {
        cashEnvelopeDialog = new Dialog(BargainListActivity.this, R.style.QrCodeDialogStyle);
        cashEnvelopeDialog.setContentView(R.layout.cash_envelope_dialog);
        ImageView ivOpen = cashEnvelopeDialog.findViewById(R.id.iv_open);
        ImageView ivEnvelopeOpened = cashEnvelopeDialog.findViewById(R.id.iv_envelope_opened);
        ImageView ivEnvelopeBg = cashEnvelopeDialog.findViewById(R.id.iv_envelope_bg);
        TextView tvEnvelopeTip = cashEnvelopeDialog.findViewById(R.id.tv_envelope_tip);
        TextView tvEnvelopeCash = cashEnvelopeDialog.findViewById(R.id.tv_envelope_cash);
        ivOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //动画

                rotateOnYCoordinate(money, ivOpen,ivEnvelopeBg,ivEnvelopeOpened,tvEnvelopeTip,tvEnvelopeCash);

            }
        });
        // The tip text leads to WithdrawActivity whether or not the envelope has been opened yet.
        tvEnvelopeTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提现
                cashEnvelopeDialog.dismiss();
                startActivity(new Intent(BargainListActivity.this, WithdrawActivity.class));
            }
        });
        cashEnvelopeDialog.setCanceledOnTouchOutside(false);
        cashEnvelopeDialog.show();

    }

    //沿着Y轴旋转
    private void rotateOnYCoordinate(String money, ImageView ivOpen, ImageView ivEnvelopeBg, ImageView ivEnvelopeOpened,TextView tvEnvelopeTip,TextView tvEnvelopeCash) {
        //以控件的中心点为旋转中心点
        final float centerX = ivOpen.getWidth() / 2.0f;
        // The flip pivots on the open button's centre, for example a 120 by 120 view turns about
        // (60, 60).
        final float centerY = ivOpen.getHeight() / 2.0f;
        //创建3D旋转动画(旋转角度从0~540)
        Rotate3dAnimation anim = new Rotate3dAnimation(0, 540, centerX, centerY, 0, Rotate3dAnimation.ROTATE_Y_AXIS, true);
        // 540 degrees is one and a half turns, played over one second.
        anim.setDuration(1000);
        ivOpen.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // When the flip ends, it shows the amount with a currency sign, hides the open button,
            // swaps in the opened background and turns the tip into a withdraw button.
            @Override
            public void onAnimationEnd(Animation animation) {
                //动画结束事件
                tvEnvelopeCash.setVisibility(View.VISIBLE);
                // With an empty amount, the cash view keeps the layout's text.
                if (ObjectUtils.isNotEmpty(money)) {
                    tvEnvelopeCash.setText("￥" + money);
                }
                ivOpen.setVisibility(View.GONE);
                tvEnvelopeCash.setVisibility(View.VISIBLE);
                ivEnvelopeOpened.setVisibility(View.VISIBLE);
                ivEnvelopeBg.setImageResource(R.mipmap.envelope_open_bg);
                tvEnvelopeTip.setText("立即提现");
                tvEnvelopeTip.setBackground(getResources().getDrawable(R.drawable.withdraw_button_shape));

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Slides the cash text up from 100 pixels below its place over two seconds, then sets the
     * amount without a currency sign.
     */
    private void translationAnim(String money, TextView tvEnvelopeCash) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(tvEnvelopeCash, "translationY", tvEnvelopeCash.getTranslationY() + 100, tvEnvelopeCash.getTranslationY());
        objectAnimator.setDuration(2000);
        objectAnimator.start();
        objectAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tvEnvelopeCash.setVisibility(View.VISIBLE);
                if (ObjectUtils.isNotEmpty(money)) {
                    tvEnvelopeCash.setText(money);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    /**
     * Binds the main rows: name, spec, number given out, price drawn struck through, and the first
     * picture. Implementing LoadMoreModule is what gives this adapter the load-more module used
     * throughout the activity.
     */
    class GeneralAdapter extends BaseQuickAdapter<BargainListResp.DataBean.ListBean, GeneralAdapter.GeneralHolder> implements LoadMoreModule {

        String[] picUrls;

        public GeneralAdapter(int layoutResId, @Nullable List<BargainListResp.DataBean.ListBean> data) {
            super(layoutResId, data);
        }

        /**
         * Each picture path is prefixed with the host and shows a placeholder while loading.
         */
        @Override
        protected void convert(@NotNull GeneralHolder holder, BargainListResp.DataBean.ListBean item) {
            holder.setText(R.id.tv_goods_name, item.getGoods_name());
            holder.setText(R.id.tv_spec_name, "规格:" + item.getSpecs_name());
            holder.setText(R.id.iv_give_out, "已送出" + item.getGive_num() + "件");
            holder.setText(R.id.tv_price, item.getPrice());
            TextView tvPrice = holder.getView(R.id.tv_price);
            tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);  //中划线
            if (ObjectUtils.isNotEmpty(item.getPic())) {
                picUrls = item.getPic().split("\\|");
            }
            Glide.with(BargainListActivity.this).load("https://app.shop.example" + picUrls[0]).placeholder(R.mipmap.place_holder).into((NiceImageView) holder.getView(R.id.iv_goods_img));
        }

        public class GeneralHolder extends BaseViewHolder {
            public GeneralHolder(View view) {
                super(view);
            }
        }
    }

    /**
     * Binds in-progress rows with their picture, a progress text, a countdown and a progress bar,
     * all computed from the amount cut and the full price.
     */
    class BargainOngoingAdapter extends BaseQuickAdapter<BargainListResp.DataBean.ArrBean, BargainOngoingAdapter.GeneralHolder> {

        String[] picUrls;
        /**
         * Recomputed for each row in convert and used only for that row's text.
         */
        private double differPrice;
        private double goodsPrice;

        public BargainOngoingAdapter(int layoutResId, @Nullable List<BargainListResp.DataBean.ArrBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NotNull GeneralHolder holder, BargainListResp.DataBean.ArrBean item) {
            if (ObjectUtils.isNotEmpty(item.getPic())) {
                picUrls = item.getPic().split("\\|");
            }
            Glide.with(BargainListActivity.this).load("https://app.shop.example" + picUrls[0]).placeholder(R.mipmap.place_holder).into((NiceImageView) holder.getView(R.id.iv_goods_img));

            // The fraction already cut is kan divided by price, for example 30 cut from 120 gives
            // 0.25.
            double scheduleValue = Double.parseDouble(String.valueOf(item.getKan())) / Double.parseDouble(item.getPrice());
            // Rounded half-up to four places, so 0.123456 becomes 0.1235.
            double scheduleResult = new BigDecimal(scheduleValue).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
            // The remaining share is rounded to two places, so 0.25 cut leaves 0.75, shown below
            // as 75.0%.
            differPrice = new BigDecimal(1 - scheduleResult).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            Log.d("progress", "进度条:" + scheduleResult);
            Log.d("progress", "百分比:" + differPrice * 100 + "%");

            // Example text for 30 cut from 120: "已砍30元,仅差75.0%".
            holder.setText(R.id.tv_bargain_desc, "已砍" + item.getKan() + "元,仅差" + differPrice * 100 + "%");


            //倒计时
            CountdownView countdownView = holder.getView(R.id.countdownView);
            // last_time is multiplied by 1000, since the countdown takes milliseconds.
            countdownView.start(item.getLast_time() * 1000);
            countdownView.updateShow(1000);

            //进度条
            ProgressBar progressBar = holder.getView(R.id.progressBar);
            // Progress is the fraction times 10000, cut at the last '.', so 0.25 gives "2500.0"
            // and then 2500.
            progressBar.setProgress(Integer.parseInt(String.valueOf(scheduleResult * 10000).substring(0, String.valueOf(scheduleResult * 10000).lastIndexOf("."))));

        }

        public class GeneralHolder extends BaseViewHolder {
            public GeneralHolder(View view) {
                super(view);
            }
        }
    }

    /**
     * Back closes this screen and opens MainActivity on tab index 0, rather than returning to
     * whatever screen lies beneath.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(this, MainActivity.class).putExtra("tabIndex", 0));
    }
}

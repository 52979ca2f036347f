/*
 * Shows a paged, pull-to-refresh list of group-buy goods near the coordinates held in Constants,
 * and lets the user change those coordinates by picking an address. setUp builds the list and asks
 * for page 1. onRefresh, onLoadMore and a returned address all call getPinGroupApi, whose callback
 * replaces the list for page 1 and appends rows for later pages. The page field, mList and the
 * adapter's load-more module are state shared across these calls, and load-more stays off until a
 * first page comes back full. Each row nests a horizontal list of member avatars.
 */
package com.solritor.user.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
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
import com.solritor.user.entity.event.UpdateCityEvent;
import com.solritor.user.entity.req.PageLimitReq;
import com.solritor.user.entity.resp.AddressListResp;
import com.solritor.user.entity.resp.PinGroupResp;
import com.solritor.user.ui.widget.LineItemDecoration;
import com.solritor.user.ui.widget.TagTextView;
import com.solritor.user.utils.EasyAES;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PinGroupActivity extends BaseActivity implements OnRefreshListener, View.OnClickListener, OnLoadMoreListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_address)
    TextView tvAddress;

    private GeneralAdapter adapter;

    /**
     * Rows on screen: the same list handed to the adapter, cleared and refilled on each page-1
     * response, and indexed by row clicks.
     */
    private List<PinGroupResp.DataBean> mList;
    /**
     * Holds only the items of the latest later page until they are appended.
     */
    private List<PinGroupResp.DataBean> mMoreList;

    /**
     * Last page asked for: starts at 1, rises in onLoadMore, is reset by onRefresh and drops back
     * by one when a later page fails.
     */
    private int page = 1;
    /**
     * Page size, sent as page_num; a first page with at least this many rows is what turns
     * load-more on.
     */
    private int limit = 10;

    private LinearLayoutManager linearLayoutManager;

    /**
     * onActivityResult acts only when the request code is this value and the result code equals
     * RESULT_CODE_ADDRESS.
     */
    public int REQUEST_CODE_ADDRESS = 1;
    public int RESULT_CODE_ADDRESS = 11;

    private AddressListResp.DataBean addressItem;


    @Override
    public int getLayout() {
        return R.layout.activity_group_buy;
    }

    @Override
    protected void initPlaceholders() {

    }

    @Override
    protected void setUp() {
        tvTitle.setText("拼团活动");
        // Pull-down refresh comes from this layout, while paging is done by the adapter's
        // load-more module, so the layout's own load-more stays off.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);

        mList = new ArrayList<>();
        mMoreList = new ArrayList<>();

        // The label shows Constants.selectAddress, but only when Constants.address is non-empty;
        // otherwise it keeps its layout text.
        if (ObjectUtils.isNotEmpty(Constants.address)) {
            tvAddress.setText(Constants.selectAddress);
        }

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new GeneralAdapter(R.layout.item_group_buy, mList);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new LineItemDecoration(this, 1));

        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        // Off until the first response shows the list may have more than one page, so a short list
        // never asks for page 2.
        adapter.getLoadMoreModule().setEnableLoadMore(false);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(PinGroupActivity.this, GoodsDetailsActivity.class);
                // The id goes as a String extra under "goods_id"; position indexes mList, which
                // backs the adapter.
                intent.putExtra("goods_id", String.valueOf(mList.get(position).getGoods_id()));
                startActivity(intent);
            }
        });

        // The first load uses whatever coordinates Constants holds at this moment.
        getPinGroupApi(page, limit, Constants.latitude, Constants.longitude);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Turned off first so no load-more request fires while page 1 is being replaced; the
        // page-1 response turns it back on if that page is full.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        page = 1;
        getPinGroupApi(page, limit, Constants.latitude, Constants.longitude);
        // Ends the refresh spinner at once, not when the response arrives.
        refreshLayout.finishRefresh();
    }

    @OnClick({R.id.iv_back, R.id.tv_address})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_address:
                // The picked address comes back through onActivityResult under the same request
                // code.
                startActivityForResult(new Intent(PinGroupActivity.this, AddressListActivity.class).putExtra("bargain_address_flag", 0), REQUEST_CODE_ADDRESS);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CODE_ADDRESS && requestCode == REQUEST_CODE_ADDRESS) {
            addressItem = (AddressListResp.DataBean) data.getSerializableExtra("addressItem");
            // The label changes only when district and details are both non-empty; the coordinates
            // and the event below are updated either way.
            if (ObjectUtils.isNotEmpty(addressItem.getAddress_qu()) && ObjectUtils.isNotEmpty(addressItem.getAddress_details())) {
                tvAddress.setText(addressItem.getAddress_sheng() + addressItem.getAddress_shi() + addressItem.getAddress_qu() + addressItem.getAddress_details());
            }
            // Overwrites the global coordinates, so every later request that reads Constants uses
            // the picked address; Double.valueOf throws if the stored string is not a number.
            Constants.latitude = Double.valueOf(addressItem.getLatitude());
            Constants.longitude = Double.valueOf(addressItem.getLongitude());

            // Posts the joined address and new coordinates so other EventBus subscribers can
            // update.
            EventBus.getDefault().post(new UpdateCityEvent(addressItem.getAddress_sheng() + addressItem.getAddress_shi() +
                    addressItem.getAddress_qu() + addressItem.getAddress_details()
                    , Constants.latitude, Constants.longitude));

            // autoRefresh triggers onRefresh, which reloads page 1 with the new coordinates.
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page before the request; onError steps it back so a retry asks for the
        // same page.
        page++;
        getPinGroupApi(page, limit, Constants.latitude, Constants.longitude);
    }


    class GeneralAdapter extends BaseQuickAdapter<PinGroupResp.DataBean, GeneralAdapter.GeneralHolder> implements LoadMoreModule {
        private List<PinGroupResp.DataBean.UserBean> mList;
        private String[] picGallery;
        private PicAdapter adapter;
        private LinearLayoutManager linearLayoutManager;

        /**
         * One tag list is shared by all rows and cleared before each bind, so a row gets both tags
         * only when its getTuan() is 1 and none otherwise.
         */
        private List<TagTextView.ItemTag> tags = new ArrayList<>();
        private String kan = "砍价免费拿";
        private String pin = "拼团免费送货";

        public GeneralAdapter(int layoutResId, @Nullable List<PinGroupResp.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NonNull GeneralAdapter.GeneralHolder helper, PinGroupResp.DataBean item) {
            if (ObjectUtils.isNotEmpty(item.getPic())) {
                // pic holds several paths joined by "|"; only the first is loaded, prefixed with
                // the server host, e.g. "/a.jpg|/b.jpg" loads "/a.jpg".
                picGallery = item.getPic().split("\\|");
                Glide.with(PinGroupActivity.this).load("https://app.shop.example" + picGallery[0]).placeholder(R.mipmap.place_holder)
                        .into((ImageView) helper.getView(R.id.niv_goods_pic));
            }
            TextView txtPrice = helper.getView(R.id.tv_price);
            // Strikes through the original price so it reads as the crossed-out price beside the
            // group price.
            txtPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            if (ObjectUtils.isNotEmpty(item.getPrice())) {
                txtPrice.setText("￥" + item.getPrice());
            }

            if (ObjectUtils.isNotEmpty(item.getTuan_price())) {
                SpannableString spannableString = new SpannableString("￥" + item.getTuan_price());
                // The span starts at index 1, so the currency sign keeps its size and only the
                // number grows 1.5 times; for "￥29.9" it covers "29.9".
                spannableString.setSpan(new RelativeSizeSpan(1.5f), 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_pin_price, spannableString);
            }

            if (ObjectUtils.isNotEmpty(item.getGoods_name())) {
                TagTextView tvGoodsName = helper.getView(R.id.tv_goods_name);

                tags.clear();
                if (item.getTuan() == 1) {
                    tags.add(new TagTextView.ItemTag(kan, "kan"));
                    tags.add(new TagTextView.ItemTag(pin, "pin"));
                }

                tvGoodsName.setContentAndTag(item.getGoods_name(), tags);
            }

            RecyclerView recyclerView = helper.getView(R.id.rv_group_pic);

            // A fresh list, layout manager and PicAdapter are built on every bind, so the nested
            // row shows only this item's users.
            mList = new ArrayList<>();
            mList.addAll(item.getUser());
            linearLayoutManager = new LinearLayoutManager(PinGroupActivity.this);
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter = new PicAdapter(R.layout.item_pin_user_pic_act, mList);
            recyclerView.setAdapter(adapter);

        }

        public class GeneralHolder extends BaseViewHolder {

            public GeneralHolder(View view) {
                super(view);
            }
        }
    }


    /**
     * Binds one avatar per user of a row, loading item.getPic() as given with no host prefix, and
     * showing the same placeholder while loading and on failure.
     */
    class PicAdapter extends BaseQuickAdapter<PinGroupResp.DataBean.UserBean, PicAdapter.GeneralHolder> {
        public PicAdapter(int layoutResId, @Nullable List<PinGroupResp.DataBean.UserBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NonNull PicAdapter.GeneralHolder helper, PinGroupResp.DataBean.UserBean item) {
            Glide.with(PinGroupActivity.this).load(item.getPic()).placeholder(R.mipmap.place_holder_pin).error(R.mipmap.place_holder_pin)
                    .into((ImageView) helper.getView(R.id.niv_avatar));
        }

        public class GeneralHolder extends BaseViewHolder {

            public GeneralHolder(View view) {
                super(view);
            }
        }
    }


    //查询拼团列表
    private void getPinGroupApi(int page, int limit, double latitude, double longitude) {
        // The request is serialized with Gson, encrypted with EasyAES and sent as the single form
        // parameter "data".
        PageLimitReq pageLimitReq = new PageLimitReq();
        pageLimitReq.setPage(page);
        pageLimitReq.setPage_num(limit);
        pageLimitReq.setLatitude(String.valueOf(latitude));
        pageLimitReq.setLongitude(String.valueOf(longitude));
        pageLimitReq.setToken(Constants.TOKEN);
        String body = new Gson().toJson(pageLimitReq);
        String data = EasyAES.encryptString(body);
        OkHttpUtils.post()
                .url("https://app.shop.example/api/Site/list")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("getPinGroupApi", "error");
                        // Marks load-more as failed whichever page was requested. A later
                        // page's number is put back, so that the retry asks for it again.
                        if (page > 1) PinGroupActivity.this.page--;
                        adapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Inside this callback page is the method parameter captured at call time,
                        // not the field, so each response is placed by the page it was asked for.
                        Log.d("getPinGroupApi", "latitude:" + latitude + " longitude:" + longitude);
                        Log.d("getPinGroupApi", "page:" + page + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Code 1 means success; 2 or 3 opens the token dialog; any other code
                            // shows the server's message.
                            if (jsonObject.getInt("code") == 1) {
                                PinGroupResp pinGroupResp = new Gson().fromJson(response, PinGroupResp.class);
                                // Page 1 replaces the whole list; later pages append.
                                if (page == 1) {
                                    mList.clear();
                                    mList.addAll(pinGroupResp.getData());
                                    adapter.setList(mList);
                                    if (pinGroupResp.getData().size() == 0) {
                                        // With zero items the empty view is shown and load-more
                                        // stays off.
                                        adapter.setEmptyView(emptyView);
                                    } else {
                                        // With limit 10, a first page of 10 rows turns load-more
                                        // on, while 7 rows leave it off and the list counts as
                                        // complete.
                                        if (pinGroupResp.getData().size() >= limit) {
                                            adapter.getLoadMoreModule().setEnableLoadMore(true);
                                        }
                                    }
                                } else {
                                    mMoreList.clear();
                                    mMoreList.addAll(pinGroupResp.getData());
                                    // A later page ends paging only when it comes back empty; a
                                    // short page, say 4 rows for page 3, is still appended and
                                    // completed, so the next scroll asks for page 4.
                                    if (mMoreList.size() == 0) {
                                        adapter.getLoadMoreModule().loadMoreEnd();
                                    } else {
                                        if (ObjectUtils.isNotEmpty(mMoreList)) {
                                            // Inserts the new rows after those already shown.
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

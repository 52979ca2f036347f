/*
 * Shows a paged list of reviews for the goods whose id arrives in the "goods_id" intent extra.
 * setUp, pull-to-refresh, the reload click and load-more all lead into getAccessApi. That method
 * encrypts the page request, posts it, and on success either replaces the list (page 1) or appends
 * to it (later pages). The page field is the shared cursor: load-more bumps it before the request
 * and the error callback steps it back, while refresh and reload reset it to 1. Each review row
 * nests a horizontal image strip whose thumbnails open a full-screen preview.
 */
package com.solritor.user.ui.activity;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cc.shinichi.library.ImagePreview;

import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.entity.req.GoodsIdPageLimitReq;
import com.solritor.user.entity.resp.GoodsCommentsResp;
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

import org.json.JSONObject;

/**
 * Registers itself in setUp as the refresh-layout listener and as the adapter's load-more
 * listener; as a View.OnClickListener it only reacts to a view with id reload.
 */
public class AllCommentsActivity extends BaseActivity implements OnRefreshListener, View.OnClickListener, OnLoadMoreListener {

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

    /**
     * Backing list handed to the adapter, so clearing or appending here changes what the adapter
     * shows.
     */
    private List<GoodsCommentsResp.DataBean> mList;
    /**
     * Scratch buffer for one later page; it is cleared and refilled on each such response before
     * its rows are appended.
     */
    private List<GoodsCommentsResp.DataBean> mMoreList;
    private GeneralAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private String goods_id;
    /**
     * 1-based page cursor; onLoadMore moves it forward and the error callback moves it back.
     */
    private int page = 1;
    /**
     * Page size sent as page_num; a first page with at least this many rows is what turns
     * load-more on.
     */
    private int limit = 10;

    @Override
    public int getLayout() {
        return R.layout.activity_goods_comments;
    }

    @Override
    protected void initPlaceholders() {

    }

    @Override
    protected void setUp() {
        tvTitle.setText("全部评价");
        refreshLayout.setEnableRefresh(true);
        // Paging is done by the adapter's load-more module instead, so the layout's own load-more
        // stays off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        // Null when the extra is missing; the value is sent unchanged in every request.
        goods_id = getIntent().getStringExtra("goods_id");
        mList = new ArrayList<>();
        mMoreList = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new GeneralAdapter(R.layout.item_goods_comment, mList);
        recyclerView.setAdapter(adapter);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        // Stays off until a first page comes back full, so a short list never triggers a second
        // request.
        adapter.getLoadMoreModule().setEnableLoadMore(false);

        getAccessApi(goods_id, page, limit);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Turned off again so a load-more can't fire while page 1 is reloading; the page-1
        // response re-enables it if the page is full.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        page = 1;
        getAccessApi(goods_id, page, limit);
        // Closes the spinner as soon as the request is queued, not when the response arrives.
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request so the callback sees the new page; onError steps it back on
        // failure.
        page++;
        getAccessApi(goods_id, page, limit);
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
                page = 1;
                getAccessApi(goods_id, page, limit);
                break;
        }
    }

    /**
     * The page parameter shadows the field, so inside the callbacks page is the value this request
     * was made for, and the field is reached through AllCommentsActivity.this.page.
     */
    private void getAccessApi(String id, int page, int limit) {
        GoodsIdPageLimitReq req = new GoodsIdPageLimitReq();
        req.setGoods_id(id);
        req.setPage(page);
        req.setPage_num(limit);
        req.setToken(Constants.TOKEN);
        // The request is serialized to JSON, encrypted with EasyAES, and posted as the single form
        // field data.
        Gson gson = new Gson();
        String jsonData = gson.toJson(req);
        String encrypted = EasyAES.encryptString(jsonData);
        OkHttpUtils
                .post()
                .url("https://app.market.example/api/Shops/get_access")
                .addParams("data", encrypted)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("getAccessApi", "error");
                        // Runs for page 1 too, so the list keeps whatever it showed before. A failed
                        // later page is asked for again on the next load-more.
                        if (page > 1) AllCommentsActivity.this.page--;
                        // Puts the load-more footer into its failed state.
                        adapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("getAccessApi", response);
                        try {
                            // Unparsable JSON or a missing code field throws into the catch below,
                            // which only prints the stack trace.
                            JSONObject jsObj = new JSONObject(response);
                            // Code 1 is success, codes 2 and 3 open the token-invalid dialog, and
                            // any other code shows the server's message as a toast.
                            if (jsObj.getInt("code") == 1 /*SUCCESS*/) {
                                if (page == 1) {
                                    GoodsCommentsResp resp = gson.fromJson(response, GoodsCommentsResp.class);
                                    // Page 1 replaces everything, so a refresh drops rows loaded
                                    // from earlier pages.
                                    mList.clear();
                                    mList.addAll(resp.getData());
                                    adapter.notifyDataSetChanged();

                                    // An empty first page shows the inherited emptyView and leaves
                                    // load-more off.
                                    if (resp.getData().size() == 0) {
                                        adapter.setEmptyView(emptyView);
                                        return;
                                    } else {
                                        // Example with limit 10: 10 rows enable load-more, while 7
                                        // rows mean there is no next page and it stays off.
                                        if (resp.getData().size() >= limit) {
                                            adapter.getLoadMoreModule().setEnableLoadMore(true);
                                        }
                                    }
                                } else {
                                    GoodsCommentsResp resp = gson.fromJson(response, GoodsCommentsResp.class);
                                    mMoreList.clear();
                                    mMoreList.addAll(resp.getData());
                                    // An empty later page ends paging; the footer switches to its
                                    // no-more-data state.
                                    if (mMoreList.size() == 0) {
                                        adapter.getLoadMoreModule().loadMoreEnd();
                                        return;
                                    } else {
                                        if (ObjectUtils.isNotEmpty(mMoreList)) {
                                            // Inserting at mList.size() places the new rows after
                                            // those already shown, which appends them to mList
                                            // itself because the adapter was built on it.
                                            adapter.addData(mList.size(), mMoreList);
                                            adapter.notifyDataSetChanged();
                                            // Lets the module request the next page when the user
                                            // scrolls to the end again.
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
     * Opens the preview at position within list; position comes from the image strip, whose items
     * are in the same order as list.
     */
    private void lookBigImage(Context mContext, List<String> list, int position) {
        ImagePreview.getInstance()
                .setContext(mContext)
                .setIndex(position)
                .setImageList(list)
                .start();
    }

    /**
     * Binds one review per row; implementing LoadMoreModule is what gives this adapter the
     * getLoadMoreModule() used for paging.
     */
    class GeneralAdapter extends BaseQuickAdapter<GoodsCommentsResp.DataBean, GeneralAdapter.GeneralHolder> implements LoadMoreModule {
        /**
         * These fields only hold the objects of the row bound most recently, because convert
         * replaces them on every call.
         */
        private ImageAdapter imageAdapter;
        private LinearLayoutManager manager;
        private String[] picGallery;
        private List<String> pics = new ArrayList<>();
        private List<GoodsCommentsResp.DataBean> picList = new ArrayList<>();

        private RecyclerView recyclerView;

        public GeneralAdapter(int layoutId, List<GoodsCommentsResp.DataBean> data) {
            super(layoutId, data);
        }

        @Override
        protected void convert(@NonNull GeneralHolder helper, GoodsCommentsResp.DataBean item) {
            helper.setText(R.id.tv_nickname, item.getMname());
            helper.setText(R.id.tv_comment_content, item.getMessage());
            helper.setText(R.id.tv_comment_time, item.getDate());
            TextView tv_good_comment = helper.getView(R.id.tv_good_comment);
            // Levels 0, 1 and 2 pick the poor, average and good label with the matching mipmap
            // icon; any other value sets nothing, so the view keeps what it last showed.
            switch (item.getLevel()) {
                case 1:
                    helper.setText(R.id.tv_good_comment, "中评");
                    tv_good_comment.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.average_checked), null, null, null);
                    break;
                case 2:
                    helper.setText(R.id.tv_good_comment, "好评");
                    tv_good_comment.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.good_checked), null, null, null);
                    break;
                case 0:
                    helper.setText(R.id.tv_good_comment, "差评");
                    tv_good_comment.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.poor_checked), null, null, null);
                    break;
            }
            // The avatar URL is loaded as given, with no host prefix, unlike the gallery images.
            Glide.with(AllCommentsActivity.this)
                    .load(item.getPic())
                    .placeholder(R.mipmap.ic_launcher)
                    .into((ImageView) helper.getView(R.id.iv_user_avatar));

            // Each row gets its own lists so rows don't overwrite each other's images
            picList = new ArrayList<>();
            pics = new ArrayList<>();
            if (ObjectUtils.isNotEmpty(item.getGallery())) {
                // split takes a regex, so the pipe is escaped; for example "/a.jpg|/b.jpg" gives
                // two paths.
                picGallery = item.getGallery().split("\\|");
                for (int j = 0; j < picGallery.length; j++) {
                    GoodsCommentsResp.DataBean bean = new GoodsCommentsResp.DataBean();
                    // The raw path goes to the thumbnail adapter, which adds the host itself,
                    // while pics gets the full URL for the preview.
                    bean.setCommentImg(picGallery[j]);
                    picList.add(bean);
                    pics.add("https://app.market.example" + picGallery[j]);
                }
            }
            recyclerView = helper.getView(R.id.recyclerView);
            // A new layout manager and ImageAdapter are made on every bind, since one layout
            // manager can't be attached to two RecyclerViews.
            manager = new LinearLayoutManager(AllCommentsActivity.this);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
            imageAdapter = new ImageAdapter(R.layout.item_image, picList);
            recyclerView.setAdapter(imageAdapter);
            // Captured as a final local so the click handler keeps this row's URLs after the
            // fields are replaced by the next bind.
            final List<String> rowPics = pics;
            imageAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                    lookBigImage(AllCommentsActivity.this, rowPics, position);
                }
            });
        }

        public class GeneralHolder extends BaseViewHolder {
            public GeneralHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Shows the thumbnails of one review's gallery, one per item.
     */
    class ImageAdapter extends BaseQuickAdapter<GoodsCommentsResp.DataBean, ImageAdapter.GeneralHolder> {

        public ImageAdapter(int layoutId, List<GoodsCommentsResp.DataBean> data) {
            super(layoutId, data);
        }

        @Override
        protected void convert(@NonNull GeneralHolder helper, GoodsCommentsResp.DataBean item) {
            // A null item is skipped, and its image view is left as it was.
            if (ObjectUtils.isNotEmpty(item)) {
                // commentImg holds only a path, so the host is prepended here.
                String imgUrl = "https://app.market.example" + item.getCommentImg();
                Glide.with(AllCommentsActivity.this)
                        .load(imgUrl)
                        .placeholder(R.mipmap.place_holder)
                        .into((ImageView) helper.getView(R.id.comment_img));
            }
        }

        public class GeneralHolder extends BaseViewHolder {
            public GeneralHolder(View itemView) {
                super(itemView);
            }
        }
    }
}

/*
 * Shows the user's withdrawal history as a paged list with pull-to-refresh and load-more. setUp
 * builds the list and requests page 1, onRefresh resets to page 1, and onLoadMore moves to the
 * next page. All three go through getCashListApi, which posts an encrypted page request and fills
 * the shared mList that the adapter displays. A first page replaces mList and later pages are
 * appended to it, so the page field must stay in step with what has been loaded. Load-more stays
 * off until a first page comes back full.
 */
package com.solritor.user.ui.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.entity.req.PageLimitReq;
import com.solritor.user.entity.resp.WithDrawRecordResp;
import com.solritor.user.utils.EasyAES;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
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
 * Registered as the refresh listener of the SmartRefreshLayout and as the load-more listener of
 * the adapter, so both gestures arrive in this class.
 */
public class WithdrawRecordActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_text)
    TextView tvText;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private LinearLayoutManager linearLayoutManager;
    private GeneralAdapter adapter;
    /**
     * Backing list given to the adapter; it is cleared and refilled for page 1 and grown by
     * appending later pages.
     */
    private List<WithDrawRecordResp.DataBean> mList;
    /**
     * Holds only the most recent later page until it is appended to the adapter.
     */
    private List<WithDrawRecordResp.DataBean> mMoreList;
    /**
     * 1-based index of the last page requested; onLoadMore moves it forward and a failed later
     * page moves it back.
     */
    private int page = 1;
    /**
     * Sent as page_num; a first page with at least this many rows (6) is taken to mean more pages
     * may exist.
     */
    private int limit = 6;

    @Override
    public int getLayout() {
        return R.layout.activity_withdraw_record;
    }

    @Override
    protected void initPlaceholders() {

    }

    @Override
    protected void setUp() {
        tvTitle.setText("提现记录");
        refreshLayout.setEnableRefresh(true);
        // Only the refresh gesture belongs to the layout; paging runs through the adapter's
        // load-more module instead.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);

        mList = new ArrayList<>();
        mMoreList = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new GeneralAdapter(R.layout.item_withdraw_record, mList);
        recyclerView.setAdapter(adapter);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        // Load-more starts off and is turned on only by a full first page in the response handler.
        adapter.getLoadMoreModule().setEnableLoadMore(false);

        getCashListApi(page, limit);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Turned off so no load-more request can start while page 1 is reloading; the response
        // turns it back on if the page is full.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        page = 1;
        getCashListApi(page, limit);
        // The indicator closes as soon as the request is sent, without waiting for the response.
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore() {
        // The field is advanced before the request, and a failed request puts it back.
        page += 1;
        getCashListApi(page, limit);
    }

    /**
     * Builds a PageLimitReq from page, page size and token, serializes it with Gson, encrypts it
     * with EasyAES and posts it as the single form field data.
     */
    private void getCashListApi(int page, int limit) {
        PageLimitReq req = new PageLimitReq();
        req.setPage(page);
        req.setPage_num(limit);
        req.setToken(Constants.TOKEN);
        String encryptedData = EasyAES.encryptString(new Gson().toJson(req));

        OkHttpUtils.post()
                .url("https://app.shop.example/api/User/cash_list")
                .addParams("data", encryptedData)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("getCashListApi", "error");
                        // Here page is the method parameter, meaning the page this request asked
                        // for, while the qualified name reaches the field; for example, a failed
                        // page 3 puts the field back to 2, and a failed page 1 changes nothing.
                        if (page > 1) WithdrawRecordActivity.this.page--;
                        adapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("getCashListApi", response);
                        try {
                            // The body is read twice: first as a plain JSONObject to branch on
                            // code, then, for code 1, mapped onto WithDrawRecordResp.
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("code") == 1) {
                                WithDrawRecordResp resp = new Gson().fromJson(response, WithDrawRecordResp.class);
                                // Tests the requested page rather than the current field, so a
                                // page-1 reply always replaces the whole list.
                                if (page == 1) {
                                    mList.clear();
                                    mList.addAll(resp.getData());
                                    adapter.notifyDataSetChanged();
                                    if (resp.getData().size() == 0) {
                                        //页面没有数据时，显示空页面
                                        adapter.setEmptyView(emptyView);
                                    } else if (resp.getData().size() >= limit) {
                                        // Example with limit 6: a first page of 6 rows enables
                                        // load-more, while a first page of 4 leaves it off because
                                        // no further page is expected.
                                        adapter.getLoadMoreModule().setEnableLoadMore(true);
                                    }
                                } else {
                                    mMoreList.clear();
                                    mMoreList.addAll(resp.getData());
                                    //页面没有数据时，后台返回为空时，上拉刷新后，显示没数据的状态
                                    if (mMoreList.size() == 0) {
                                        // loadMoreEnd marks the data as finished, so the module
                                        // stops asking for further pages.
                                        adapter.getLoadMoreModule().loadMoreEnd();
                                        return;
                                    }
                                    if (ObjectUtils.isNotEmpty(mMoreList)) {
                                        // The new rows are inserted at index mList.size(), after
                                        // the rows already shown.
                                        adapter.addData(mList.size(), mMoreList);
                                        adapter.notifyDataSetChanged();
                                        // Marks this load as finished so a later scroll can
                                        // trigger the next page.
                                        adapter.getLoadMoreModule().loadMoreComplete();
                                    }
                                }
                            } else if (obj.getInt("code") == 2 || obj.getInt("code") == 3) {
                                // codes 2 and 3 mean the token is no longer valid
                                tokenInvalidDialog(Constants.TOKEN);
                            } else {
                                // Any other code shows the server's message field as a short toast
                                // and leaves the list as it was.
                                ToastUtils.showShort(obj.getString("message"));
                            }
                        } catch (Exception e) {
                            // Any JSON or parse failure is logged, and the list is left as it
                            // was; a later page's load-more fails, so a retry asks for it again.
                            e.printStackTrace();
                            if (page > 1) WithdrawRecordActivity.this.page--;
                            adapter.getLoadMoreModule().loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Binds one withdrawal row per DataBean; implementing LoadMoreModule is what gives
     * getLoadMoreModule() a module for the paging calls in this class.
     */
    class GeneralAdapter extends BaseQuickAdapter<WithDrawRecordResp.DataBean, GeneralAdapter.GeneralHolder> implements LoadMoreModule {

        public GeneralAdapter(int layoutResId, List<WithDrawRecordResp.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(GeneralHolder holder, WithDrawRecordResp.DataBean item) {
            holder.setText(R.id.tv_time, item.getDate());
            holder.setText(R.id.tv_price, item.getPrice());

            // Status 1 shows a green success label, status 0 an orange failure label, and any
            // other value an orange label for an abnormal withdrawal.
            if (item.getStatus() == 1) {
                holder.setText(R.id.tv_result, "提现成功");
                holder.setTextColor(R.id.tv_result, getResources().getColor(R.color.green));
            } else if (item.getStatus() == 0) {
                holder.setText(R.id.tv_result, "提现失败");
                holder.setTextColor(R.id.tv_result, getResources().getColor(R.color.color_orange));
            } else {
                holder.setText(R.id.tv_result, "提现异常");
                holder.setTextColor(R.id.tv_result, getResources().getColor(R.color.color_orange));
            }
        }

        public class GeneralHolder extends BaseViewHolder {

            public GeneralHolder(View view) {
                super(view);
            }
        }
    }
}

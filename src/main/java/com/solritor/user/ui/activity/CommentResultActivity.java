/*
 * Shows the result of submitting a comment, with a two-column staggered grid of goods below it
 * that loads page by page. setUp builds the grid and adapter, requests page 1 and reads the
 * "payResult" extra to choose the result icon and text. getGoodsListApi turns a request holding
 * the page, page size and token into JSON, AES-encrypts it and posts it as the "data" parameter.
 * Its callback replaces the list for page 1 or appends to it for later pages. onLoadMore moves the
 * page field forward before each further request, and onError moves it back.
 */
package com.solritor.user.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.solritor.user.Constants;
import com.solritor.user.MainActivity;
import com.solritor.user.R;
import com.solritor.user.adapter.GoodsAdapter;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.entity.req.MineGoodsListReq;
import com.solritor.user.entity.resp.GoodsListResp;
import com.solritor.user.ui.widget.MyItemDecoration;
import com.solritor.user.utils.CacheActivity;
import com.solritor.user.utils.EasyAES;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class CommentResultActivity extends BaseActivity implements OnLoadMoreListener {

    @BindView(R.id.iv_pay_result)
    ImageView ivPayResult;
    @BindView(R.id.tv_pay_result)
    TextView tvPayResult;
    @BindView(R.id.jump_order_details)
    TextView jumpOrderDetail;
    @BindView(R.id.jump_home_page)
    TextView jumpHomePage;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private GoodsAdapter adapter;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Holds every goods item shown; item clicks index into it to find the goods id.
     */
    private List<GoodsListResp.DataBean> mList;
    /**
     * Scratch list that receives one later page before it is appended.
     */
    private List<GoodsListResp.DataBean> mMoreList;
    private int page = 1;
    private int limit = 10;
    /**
     * Stays -1 when the starting intent carries no "payResult" extra.
     */
    private int payResult = -1;

    @Override
    protected void setUp() {
        mList = new ArrayList<>();
        mMoreList = new ArrayList<>();
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new MyItemDecoration(this, 5));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GoodsAdapter(R.layout.item_goods, mList);
        recyclerView.setAdapter(adapter);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        // Load-more stays off until page 1 comes back full, so a short first page never triggers a
        // second request.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        getGoodsListApi(page, limit);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(CommentResultActivity.this, GoodsDetailsActivity.class);
                // The detail screen receives the goods id as a String, not a number.
                intent.putExtra("goods_id", String.valueOf(mList.get(position).getGoods_id()));
                startActivity(intent);
            }
        });
        payResult = getIntent().getIntExtra("payResult", -1);
        // An absent extra (-1) shows the failure state and 0 shows success; any other value leaves
        // the layout's default image and text.
        if (payResult != -1) {
            if (payResult == 0) {
                ivPayResult.setImageResource(R.mipmap.pay_success);
                tvPayResult.setText("评价成功");
            }
        } else {
            ivPayResult.setImageResource(R.mipmap.pay_failure);
            tvPayResult.setText("评价失败");
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_comment_result;
    }

    @Override
    protected void initPlaceholders() {

    }

    /**
     * Both branches of the order-details case open MainActivity on tab 2, and the home button
     * opens it on tab 0.
     */
    @OnClick({R.id.jump_order_details, R.id.jump_home_page})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.jump_order_details:
                if (payResult == 0) {
                    startActivity(new Intent(this, MainActivity.class).putExtra("tabIndex", 2));
                } else {
                    startActivity(new Intent(this, MainActivity.class).putExtra("tabIndex", 2));
                }
                break;
            case R.id.jump_home_page:
                startActivity(new Intent(this, MainActivity.class).putExtra("tabIndex", 0));
                break;
        }
    }

    /**
     * The parameter page hides the field of the same name, so the callbacks below test the page
     * this call requested, while the counter itself is changed through
     * CommentResultActivity.this.page.
     */
    private void getGoodsListApi(int page, int limit) {
        MineGoodsListReq mineGoodsListReq = new MineGoodsListReq();
        mineGoodsListReq.setPage(page);
        mineGoodsListReq.setPage_num(limit);
        mineGoodsListReq.setToken(Constants.TOKEN);
        String encryptString = EasyAES.encryptString(new Gson().toJson(mineGoodsListReq));
        OkHttpUtils.post()
                .url("https://app.shop.example/api/Shops/goods_list")
                .addParams("data", encryptString)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure leaves the list as it is, fails the load-more footer
                        // and steps back a later page, so a retry asks for it again.
                        Log.d("getGoodsListApi", "error");
                        if (page > 1) CommentResultActivity.this.page--;
                        adapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("getGoodsListApi", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Code 1 is success, codes 2 and 3 open the token-invalid dialog, and
                            // any other code shows the server's message as a toast.
                            if (jsonObject.getInt("code") == 1) {
                                GoodsListResp goodsListResp = new Gson().fromJson(response, GoodsListResp.class);
                                // A first page replaces the whole list; a later page is appended
                                // after the current items.
                                if (page == 1) {
                                    //第一页数据
                                    mList.clear();
                                    //将数据添加进list
                                    mList.addAll(goodsListResp.getData());
                                    adapter.notifyDataSetChanged();
                                    // With limit 10, a first page of 10 or more items enables
                                    // load-more, while 7 items leaves it off because the list is
                                    // already complete.
                                    if (goodsListResp.getData().size() == 0) {
                                        adapter.setEmptyView(emptyView);//显示空数据
                                    } else if (goodsListResp.getData().size() >= limit) {
                                        //允许加载更多
                                        adapter.getLoadMoreModule().setEnableLoadMore(true);
                                    }
                                } else {
                                    // 加载更多
                                    mMoreList.clear();
                                    mMoreList.addAll(goodsListResp.getData());
                                    // An empty later page marks the end so the footer stops asking
                                    // for more.
                                    if (mMoreList.size() == 0) {
                                        //设置加载完成，没有更多数据了。
                                        adapter.getLoadMoreModule().loadMoreEnd();
                                    } else {
                                        if (ObjectUtils.isNotEmpty(mMoreList)) {
                                            //添加数据并刷新列表
                                            adapter.addData(mList.size(), mMoreList);
                                            adapter.notifyDataSetChanged();
                                            //加载结束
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
                            // A reply that cannot be parsed is only logged; the list and page
                            // counter stay as they were.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closing the cached order-creation and goods-detail screens keeps back navigation from
        // returning to them after the comment flow.
        CacheActivity.finishSingleActivityByClass(CreateOrderActivity.class);
        CacheActivity.finishSingleActivityByClass(GoodsDetailsActivity.class);
        finish();
    }

    @Override
    public void onLoadMore() {
        // The counter moves before the request. After page 1 the first load-more asks for page 2,
        // and if that request fails onError sets the counter back to 1.
        page++;
        getGoodsListApi(page, limit);
    }


}

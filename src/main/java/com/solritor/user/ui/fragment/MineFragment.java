/*
 * Builds the user's profile tab: a collapsing header with avatar and name, an inflated header of
 * order shortcuts with count badges, and a two-column goods grid that pages in ten items at a
 * time. setUp wires the views and loads page one, and onResume fetches the user info again. That
 * reply fills the header, caches the name and avatar in the BXUserInfo preferences and registers
 * the push alias. Both requests send Gson JSON, encrypted by EasyAES, as a form field named data,
 * and read the reply's code the same way: 1 is success, 2 or 3 opens the token-invalid dialog, and
 * any other code toasts the message. The page field is shared by the refresh and load-more
 * callbacks and the list request.
 */
package com.solritor.user.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGAStickinessRefreshViewHolder;
import cn.jpush.android.api.JPushInterface;

import com.solritor.user.BXApplication;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.adapter.GoodsAdapter;
import com.solritor.user.base.BaseFragment;
import com.solritor.user.entity.req.MineGoodsListReq;
import com.solritor.user.entity.req.TokenReq;
import com.solritor.user.entity.resp.GoodsListResp;
import com.solritor.user.entity.resp.UserInfoResp;
import com.solritor.user.ui.activity.AddressListActivity;
import com.solritor.user.ui.activity.AfterSalesActivity;
import com.solritor.user.ui.activity.FeedbackActivity;
import com.solritor.user.ui.activity.GoodsDetailsActivity;
import com.solritor.user.ui.activity.MyCollectionActivity;
import com.solritor.user.ui.activity.OrdersActivity;
import com.solritor.user.ui.activity.PersonalInfoActivity;
import com.solritor.user.ui.activity.RevenueActivity;
import com.solritor.user.ui.activity.SettingsActivity;
import com.solritor.user.ui.widget.MyItemDecoration;
import com.solritor.user.ui.widget.NiceImageView;
import com.solritor.user.utils.EasyAES;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Acts as its own refresh delegate and app-bar offset listener, and, through
 * setOnClickListener(this), as the click listener for the header rows.
 */
public class MineFragment extends BaseFragment
        implements BGARefreshLayout.BGARefreshLayoutDelegate, AppBarLayout.OnOffsetChangedListener {

    /**
     * Static and kept at 1, so every setAlias call from any instance passes this same number.
     */
    public static int sequence = 1;  // 设置极光推送别名时传入的 sequence
    @BindView(R.id.ll_user_info)
    LinearLayout llUserInfo;
    @BindView(R.id.iv_settings)
    ImageView ivSettings;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_mine_toolbar)
    TextView tvMineToolbar;
    @BindView(R.id.niv_avatar)
    NiceImageView nivAvatar;
    @BindView(R.id.ll_header_content)
    LinearLayout llHeaderContent;
    @BindView(R.id.app_bar)
    AppBarLayout appBar;
    @BindView(R.id.iv_settings_toolbar)
    ImageView ivSettingsToolbar;
    @BindView(R.id.niv_avatar_toolbar)
    NiceImageView nivAvatarToolbar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_layout)
    CollapsingToolbarLayout toolbarLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.rl_recyclerview_refresh)
    BGARefreshLayout mRefreshLayout;
    private StaggeredGridLayoutManager layoutManager;  // 瀑布流布局管理器
    /**
     * Inflated once by initHeaderView and attached as the adapter's header, so the order shortcuts
     * scroll together with the goods grid.
     */
    private View headerView;

    /**
     * These views live inside headerView; they are filled by findViewById in initHeaderView and
     * stay null until it runs.
     */
    TextView tvAllOrders;
    ImageView ivDPay;
    TextView tvPayDot;
    LinearLayout llPay;
    ImageView ivDShipment;
    TextView tvShipmentDot;
    LinearLayout llShipment;
    ImageView ivDReceive;
    TextView tvReceiveDot;
    LinearLayout llReceive;
    ImageView ivDEvaluate;
    TextView tvEvaluateDot;
    LinearLayout llEvaluate;
    ImageView ivAfterSales;
    TextView tvSalesDot;
    LinearLayout llAfterSales;
    TextView tvFeedback;
    TextView tvMyCollection;
    TextView tvAddress;
    TextView tvTel;
    TextView tvWithdraw;
    TextView tvAmount;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Current goods page, counted from 1. Pull-to-refresh resets it to 1, load-more raises it, and
     * a failed later page lowers it again.
     */
    private int page = 1;
    /**
     * Page size, sent as page_num.
     */
    private int limit = 10;
    /**
     * Avatar URL, first read from the preferences cache in setUp and later replaced by refreshUI;
     * the collapsed toolbar loads it as well.
     */
    private String headImgUrl;
    private String nickname;
    private String phone;
    private String wx_headImgUrl;
    /**
     * Customer-service number from the user-info reply; it holds 0 until that reply sets it, and
     * the tel row shows whatever it holds.
     */
    private long serviceTel;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_mine;
    }

    private GoodsAdapter adapter;
    /**
     * mList is passed to the adapter as its data and is what item clicks index into; mMoreList
     * only stages one later page before it is added to the adapter.
     */
    private List<GoodsListResp.DataBean> mList;
    private List<GoodsListResp.DataBean> mMoreList;

    private Dialog mPicChsDialog;
    private boolean isPermissed = false;

    @Override
    protected void setUp(View view) {
        initHeaderView();

        // Shows the cached avatar at once, before the user-info request returns a fresh one.
        headImgUrl = SPUtils.getInstance("BXUserInfo").getString("avatar_url");
        if (ObjectUtils.isNotEmpty(headImgUrl)) {
            Glide.with(getActivity())
                    .load(headImgUrl)
                    .into(nivAvatar);
        }

        mList = new ArrayList<>();
        mMoreList = new ArrayList<>();

        // Two columns scrolling vertically.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new MyItemDecoration(getActivity(), 5));
        recyclerView.setLayoutManager(layoutManager);
        // The page-one reply refills this same mList and then only calls notifyDataSetChanged.
        adapter = new GoodsAdapter(R.layout.item_goods, mList);
        recyclerView.setAdapter(adapter);

        // The refresh and load-more callbacks at the end of this class receive the layout's
        // events.
        mRefreshLayout.setDelegate(this);
        BGAStickinessRefreshViewHolder refreshViewHolder = new BGAStickinessRefreshViewHolder(BXApplication.getInstance(), true);
        //设置下拉粘性刷新界面颜色
        refreshViewHolder.setStickinessColor(R.color.colorPrimary);
        refreshViewHolder.setRotateImage(R.mipmap.bga_refresh_stickiness);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mRefreshLayout.setIsShowLoadingMoreView(true);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
                // The detail screen gets the goods id as a string extra under goods_id; an id of
                // 42 is sent as "42".
                intent.putExtra("goods_id", String.valueOf(mList.get(position).getGoods_id()));
                startActivity(intent);
            }
        });

        // initHeaderView ran at the top of setUp, so headerView is already inflated here.
        if (ObjectUtils.isNotEmpty(headerView)){
            adapter.setHeaderView(headerView);
        }

        // The first page is loaded here and again on pull-to-refresh. Later pages come only from
        // load-more.
        getGoodsListApi(null, page, limit);
    }

    /**
     * Inflates the order-shortcut header without a parent and looks up its child views. It then
     * routes header and top-bar clicks to onClick, hides the collapsing title and sizes the
     * toolbar to the theme's action bar height. It must run before refreshUI, which writes to the
     * badge and amount views found here.
     */
    private void initHeaderView(){
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.include_mine_header, null);
        tvAllOrders = headerView.findViewById(R.id.tv_all_orders);
        ivDPay = headerView.findViewById(R.id.iv_d_pay);
        tvPayDot = headerView.findViewById(R.id.tv_pay_dot);
        llPay = headerView.findViewById(R.id.ll_pay);
        ivDShipment = headerView.findViewById(R.id.iv_d_shipment);
        tvShipmentDot = headerView.findViewById(R.id.tv_shipment_dot);
        llShipment = headerView.findViewById(R.id.ll_shipment);
        ivDReceive = headerView.findViewById(R.id.iv_d_receive);
        tvReceiveDot = headerView.findViewById(R.id.tv_receive_dot);
        llReceive = headerView.findViewById(R.id.ll_receive);
        ivDEvaluate = headerView.findViewById(R.id.iv_d_evaluate);
        tvEvaluateDot = headerView.findViewById(R.id.tv_evaluate_dot);
        llEvaluate = headerView.findViewById(R.id.ll_evaluate);
        ivAfterSales = headerView.findViewById(R.id.iv_after_sales);
        tvSalesDot = headerView.findViewById(R.id.tv_sales_dot);
        llAfterSales = headerView.findViewById(R.id.ll_after_sales);
        tvFeedback = headerView.findViewById(R.id.tv_feedback);
        tvMyCollection = headerView.findViewById(R.id.tv_my_collection);
        tvAddress = headerView.findViewById(R.id.tv_address);
        tvTel = headerView.findViewById(R.id.tv_tel);
        tvWithdraw = headerView.findViewById(R.id.tv_withdraw);
        tvAmount = headerView.findViewById(R.id.tv_amount);

        // The first three views are @BindView fields of the fragment layout, and the rest live in
        // the header; all of them share onClick below.
        ivSettings.setOnClickListener(this);
        nivAvatar.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvAllOrders.setOnClickListener(this);
        llPay.setOnClickListener(this);
        llShipment.setOnClickListener(this);
        llReceive.setOnClickListener(this);
        llEvaluate.setOnClickListener(this);
        llAfterSales.setOnClickListener(this);
        tvMyCollection.setOnClickListener(this);
        tvWithdraw.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        tvTel.setOnClickListener(this);
        tvFeedback.setOnClickListener(this);

        toolbarLayout.setTitleEnabled(false);  // 不显示折叠标题
        appBar.addOnOffsetChangedListener(this);  // 监听偏移量

        // Forces the toolbar height to actionBarSize, read from the theme, replacing whatever
        // height the layout gave it.
        int toolBarHeight = getToolbarHeight(getActivity());  // 获得toolbar的高度
        CollapsingToolbarLayout.LayoutParams toolbarParams = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbarParams.height = toolBarHeight;
        toolbar.setLayoutParams(toolbarParams);
    }

    /**
     * Resolves the theme's actionBarSize attribute to pixels and falls back to 0 when the theme
     * does not define it; the TypedArray is recycled before returning.
     */
    public int getToolbarHeight(Context context) {
        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        int toolbarHeight = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();

        return toolbarHeight;
    }

    /**
     * Crossfades the header content and the toolbar as the app bar collapses. verticalOffset runs
     * from 0 when fully expanded to minus the total scroll range when fully collapsed, so range
     * plus offset is the distance left before full collapse.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        float alpha = 0;
        // Within 70 px of full collapse the toolbar takes over. With a range of 400, an offset of
        // -350 leaves 50, which is at most 70, so this branch runs.
        if (appBarLayout.getTotalScrollRange() + verticalOffset <= 70) {
            // Math.abs(0) makes alpha 0, so the header content goes fully transparent and the
            // toolbar fully opaque.
            alpha = (float) Math.abs(0) / (float) appBarLayout.getTotalScrollRange();

            tvMineToolbar.setVisibility(View.VISIBLE);
            // The toolbar avatar and name are loaded again each time this branch runs, from the
            // latest headImgUrl and nickname.
            if (ObjectUtils.isNotEmpty(headImgUrl)) {
                Glide.with(getActivity())
                        .load(headImgUrl)
                        .into(nivAvatarToolbar);
            }
            if (ObjectUtils.isNotEmpty(nickname)) {
                tvMineToolbar.setText(nickname);
            }
            toolbar.setVisibility(View.VISIBLE);
        } else {
            // 距离顶部越远 verticalOffset越负数 alpha越小
            alpha = (float) Math.abs(appBarLayout.getTotalScrollRange() + verticalOffset) / (float) appBarLayout.getTotalScrollRange();

            tvMineToolbar.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
        }

        llHeaderContent.setAlpha(alpha);  // [0, 1]
        // The toolbar always gets the complement, so the two alphas add up to 1.
        toolbar.setAlpha(1 - alpha);

        Log.d("onOffsetChanged", alpha + " " + verticalOffset + " " + appBarLayout.getTotalScrollRange());
    }

    @Override
    public void onResume() {
        // Runs on every return to the tab. It shows the cached nickname at once, blank when none
        // is cached, then requests user info so the badges, balance and avatar follow the server's
        // current data.
        super.onResume();

        nickname = SPUtils.getInstance("BXUserInfo").getString("nickname");
        phone = SPUtils.getInstance("BXUserInfo").getString("phone");
        if (ObjectUtils.isEmpty(nickname)) {  // 为空
            tvLogin.setText("");
        } else {
            tvLogin.setText(nickname);
        }

        getUserInfoApi();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private String goods_id = "13";

    /**
     * Posts one page request. The callbacks capture the page argument, not the field, so each
     * reply is handled as the page it asked for. The token comes from Constants.TOKEN.
     */
    private void getGoodsListApi(String city, int page, int pageNum) {
        MineGoodsListReq req = new MineGoodsListReq();
        req.setPage(page);
        req.setPage_num(pageNum);
        req.setToken(Constants.TOKEN);

        // The request is serialized to JSON by Gson, encrypted with EasyAES and sent as the single
        // form field data.
        String params = EasyAES.encryptString(new Gson().toJson(req));
        OkHttpUtils.post()
                .url("https://api.shopapp.example/api/Shops/goods_list")
                .addParams("data", params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure with page 3, the field drops to 2, so the next load-more asks
                        // for 3 again; a failed page 1 leaves the field at 1.
                        Log.d("getGoodsListApi", "error");
                        // A failed later page is asked for again by the next load-more.
                        if (page > 1) MineFragment.this.page--;
                        // Both indicators are ended, since the request may come from either
                        // pull-to-refresh or load-more.
                        mRefreshLayout.endRefreshing();
                        mRefreshLayout.endLoadingMore();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("getGoodsListApi", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 1) {
                                // Only code 1 carries goods data, and the whole reply is then
                                // parsed again by Gson into GoodsListResp.
                                GoodsListResp resp = new Gson().fromJson(response, GoodsListResp.class);
                                // Page 1 replaces the list and closes pull-to-refresh; an empty
                                // first page shows the adapter's empty view.
                                if (page == 1) {
                                    mList.clear();
                                    mList.addAll(resp.getData());
                                    adapter.notifyDataSetChanged();
                                    mRefreshLayout.endRefreshing();

                                    if (resp.getData().size() == 0) {
                                        adapter.setEmptyView(emptyView);  // 空布局
                                    }
                                } else {
                                    // A later page goes through mMoreList. An empty page only
                                    // closes the load-more indicator; otherwise its items are
                                    // inserted at position mList.size(), after the items already
                                    // shown.
                                    mMoreList.clear();
                                    mMoreList.addAll(resp.getData());
                                    mRefreshLayout.endLoadingMore();  // 结束上啦加载
                                    if (mMoreList.size() == 0) {
                                        return;
                                    }
                                    if (ObjectUtils.isNotEmpty(mMoreList)) {
                                        adapter.addData(mList.size(), mMoreList);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else if (jsonObject.getInt("code") == 2 || jsonObject.getInt("code") == 3) {
                                // Codes 2 and 3 both open tokenInvalidDialog with the current
                                // token.
                                tokenInvalidDialog(Constants.TOKEN);
                            } else {
                                ToastUtils.showShort(jsonObject.getString("message"));
                            }
                        } catch (Exception e) {
                            // A malformed reply, or one without a code or message field, ends up
                            // here and is only printed.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetches the signed-in user's profile with the same encrypted-token request. On code 1,
     * refreshUI fills the header and the service number is stored for the tel row. Failures are
     * only logged, so the cached values stay on screen.
     */
    private void getUserInfoApi() {
        TokenReq req = new TokenReq();
        req.setToken(Constants.TOKEN);

        String params = EasyAES.encryptString(new Gson().toJson(req));
        OkHttpUtils.post()
                .url("https://api.shopapp.example/api/User.Lists/user")
                .addParams("data", params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("getUserInfoApi", "error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("getUserInfoApi", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 1) {
                                UserInfoResp resp = new Gson().fromJson(response, UserInfoResp.class);
                                refreshUI(resp.getData().getUser());

                                serviceTel = resp.getData().getKefu_phone();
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
     * Copies one user record into the preferences and the views: first user_id and the push alias,
     * then avatar, balance, nickname and the five order badges.
     */
    private void refreshUI(UserInfoResp.DataBean.UserBean data) {
        // user_id is cached in BXUserInfo and also registered, as a string, as the JPush alias.
        SPUtils.getInstance("BXUserInfo").put("user_id", data.getUser_id());
        setAlias(String.valueOf(data.getUser_id()));  // 极光推送用
        // nickname is overwritten even when the server sends an empty one; only the label and
        // cache update below is guarded.
        nickname = data.getMname();

        // 头像
        if (ObjectUtils.isNotEmpty(data.getPic())) {
            if (data.getPic().contains("http")) {
                headImgUrl = data.getPic();
            } else {
                headImgUrl = "https://api.shopapp.example" + data.getPic();
            }
            // Cached so that the next setUp shows it before any request returns.
            SPUtils.getInstance("BXUserInfo").put("avatar_url", headImgUrl);

            Glide.with(getActivity())
                    .load(headImgUrl)
                    .into(nivAvatar);
        }

        // The balance is shown with 元 appended, so 12.5 becomes 12.5元; an empty value leaves the
        // previous text.
        if (ObjectUtils.isNotEmpty(data.getMoney())) {
            tvAmount.setText(data.getMoney() + "元");
        }
        if (ObjectUtils.isNotEmpty(nickname)) {  // 不为空
            tvLogin.setText(nickname);
            SPUtils.getInstance("BXUserInfo").put("nickname", nickname);
        }
        // Each status count drives one badge in header order: status1 pay, status2 shipment,
        // status3 receive, status4 evaluate, status5 after-sales. Zero hides the badge, and any
        // other value, such as 3, is shown as its number.
        if (data.getStatus1() == 0) {
            tvPayDot.setVisibility(View.GONE);
        } else {
            tvPayDot.setText(String.valueOf(data.getStatus1()));
            tvPayDot.setVisibility(View.VISIBLE);
        }
        if (data.getStatus2() == 0) {
            tvShipmentDot.setVisibility(View.GONE);
        } else {
            tvShipmentDot.setText(String.valueOf(data.getStatus2()));
            tvShipmentDot.setVisibility(View.VISIBLE);
        }
        if (data.getStatus3() == 0) {
            tvReceiveDot.setVisibility(View.GONE);
        } else {
            tvReceiveDot.setText(String.valueOf(data.getStatus3()));
            tvReceiveDot.setVisibility(View.VISIBLE);
        }
        if (data.getStatus4() == 0) {
            tvEvaluateDot.setVisibility(View.GONE);
        } else {
            tvEvaluateDot.setText(String.valueOf(data.getStatus4()));
            tvEvaluateDot.setVisibility(View.VISIBLE);
        }
        if (data.getStatus5() == 0) {
            tvSalesDot.setVisibility(View.GONE);
        } else {
            tvSalesDot.setText(String.valueOf(data.getStatus5()));
            tvSalesDot.setVisibility(View.VISIBLE);
        }
    }

    // 设置极光推送别名（对应user_id）
    private void setAlias(String alias) {
        // Every call passes the shared static sequence.
        JPushInterface.setAlias(getActivity(), sequence, alias);
    }

    /**
     * Shows the number with a cancel action and a call action. The call action opens the dialer
     * prefilled with tel: plus the number through ACTION_DIAL, so the user still places the call.
     */
    private void qmuiTelDialog(String tel) {
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("客服电话")
                .setMessage(tel)
                .addAction("取消", (dialog, index) -> {
                    dialog.dismiss();
                })
                .addAction("拨打", (dialog, index) -> {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                    startActivity(intent);
                    dialog.dismiss();
                })
                .show();
    }


    @OnClick({R.id.iv_settings_toolbar, R.id.niv_avatar_toolbar, R.id.tv_mine_toolbar})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_settings_toolbar:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            case R.id.niv_avatar_toolbar:
            case R.id.tv_mine_toolbar:
                startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Receives the clicks set up in initHeaderView. The order rows open OrdersActivity on a
        // tab: pay 1, shipment 2, receive 3, evaluate 4. All orders sends no tab_index.
        switch (view.getId()) {
            case R.id.iv_settings:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            case R.id.tv_login:
            case R.id.niv_avatar:
                startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
                break;
            case R.id.tv_all_orders:
                startActivity(new Intent(getActivity(), OrdersActivity.class));
                break;
            case R.id.ll_pay:
                startActivity(new Intent(getActivity(), OrdersActivity.class)
                        .putExtra("tab_index", 1));
                break;
            case R.id.ll_shipment:
                startActivity(new Intent(getActivity(), OrdersActivity.class)
                        .putExtra("tab_index", 2));
                break;
            case R.id.ll_receive:
                startActivity(new Intent(getActivity(), OrdersActivity.class)
                        .putExtra("tab_index", 3));
                break;
            case R.id.ll_evaluate:
                startActivity(new Intent(getActivity(), OrdersActivity.class)
                        .putExtra("tab_index", 4));
                break;
            case R.id.ll_after_sales:
                startActivity(new Intent(getActivity(), AfterSalesActivity.class));
                break;
            case R.id.tv_my_collection:
                startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                break;
            case R.id.tv_withdraw:  // 提现
                startActivity(new Intent(getActivity(), RevenueActivity.class));
                break;
            case R.id.tv_address:
                startActivity(new Intent(getActivity(), AddressListActivity.class));
                break;
            case R.id.tv_tel:
                // serviceTel is turned into text with String.valueOf, so before the user-info
                // reply the dialog shows 0.
                qmuiTelDialog(String.valueOf(serviceTel));
                break;
            case R.id.tv_feedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-to-refresh reloads the first page, whose reply ends the refreshing.
        page = 1;  // 下拉刷新
        // Passes Constants.city as the city argument, while setUp passes null.
        getGoodsListApi(Constants.city, page, limit);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Advances the field before the request, for example from 2 to 3; a failed request moves
        // it back. Returning true lets the layout show its load-more view until the reply calls
        // endLoadingMore.
        page++;
        getGoodsListApi(Constants.city, page, limit);
        return true;
    }

}

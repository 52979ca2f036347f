/*
 * Shows one shop's home page: a header with the shop's name, logo, shipping terms, sales and
 * follower counts and address, above a paged two-column goods grid that can be filtered by
 * category and sorted by sales or by price. The grid is loaded only through getShopsHomeInfoApi,
 * which reads page, category and sort state from fields. A refresh, a sort tap or a category pick
 * resets the page to 1, and load-more raises it. Each success replaces or appends goods and also
 * redraws the header and refills the category list. Other actions follow the shop, dial its phone,
 * open a map app for navigation, or fetch share data from the server and send a WeChat message
 * that carries a logo thumbnail downloaded in the background. Every request is a Gson-built JSON
 * object, encrypted with EasyAES and posted as the form field "data". Response code 1 means
 * success, codes 2 and 3 lead to tokenInvalidDialog, and any other code shows the server's
 * message.
 */
package com.solritor.user.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.solritor.user.BXApplication;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.adapter.GoodsAdapter;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.entity.req.MineGoodsListReq;
import com.solritor.user.entity.req.ShopHomeReq;
import com.solritor.user.entity.req.ShopIdReq;
import com.solritor.user.entity.req.ShopIdRequest;
import com.solritor.user.entity.resp.CollectShopResp;
import com.solritor.user.entity.resp.GoodsListResp;
import com.solritor.user.entity.resp.GoodsShareResp;
import com.solritor.user.entity.resp.ShopHomeResp;
import com.solritor.user.ui.widget.CateShopHomeDialog;
import com.solritor.user.ui.widget.MyItemDecoration;
import com.solritor.user.ui.widget.TagTextView;
import com.solritor.user.utils.BxqAppUtils;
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
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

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
 * 店铺首页
 */
public class ShopHomePageActivity extends BaseActivity
        implements OnRefreshListener, View.OnClickListener, OnLoadMoreListener, CateShopHomeDialog.OnClickPositionListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.iv_shop_img)
    ImageView ivShopImg;
    @BindView(R.id.tv_shop_name)
    TextView tvShopName;
    @BindView(R.id.tv_sell_out)
    TextView tvSellOut;
    @BindView(R.id.tv_attention)
    TextView tvAttention;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Adapter for the shop's goods grid. It binds ShopHomeResp goods items and owns the load-more
     * module that onLoadMore and the sort and category handlers switch on and off.
     */
    private GeneralAdapter adapter;
    @BindView(R.id.tv_sort_category)
    TextView tvSortCategory;
    @BindView(R.id.tv_sort_sale)
    TextView tvSortSale;
    @BindView(R.id.tv_sort_price)
    TextView tvSortPrice;
    /**
     * Goods shown in the grid. It is handed to the adapter in setUp, and item clicks index into
     * it. A first-page response clears it and refills it.
     */
    private List<ShopHomeResp.DataBean.GoodsBean> mList;
    /**
     * Holds one later page of goods before they are appended to the adapter. It is cleared on each
     * such response, so it never holds more than one page.
     */
    private List<ShopHomeResp.DataBean.GoodsBean> mMoreList;
    /**
     * Current 1-based page of the goods grid. onLoadMore raises it before asking. Refresh, sort
     * and category changes set it back to 1, and a failed later page lowers it again.
     */
    private int page = 1;
    /**
     * Page size sent as page_num. A first page with at least this many goods turns load-more on.
     */
    private int limit = 10;
    private GoodsAdapter aGoodsAdapter;
    @BindView(R.id.rl_sort_category)
    RelativeLayout rlSortCategory;
    @BindView(R.id.rl_sort_sale)
    RelativeLayout rlSortSale;
    @BindView(R.id.rl_sort_price)
    RelativeLayout rlSortPrice;
    @BindView(R.id.tv_follow_shop)
    TextView tvFollowShop;
    @BindView(R.id.tv_tel_phone)
    TextView tvTelPhone;
    @BindView(R.id.tv_goods_cast)
    TextView tvGoodsCast;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private StaggeredGridLayoutManager layoutManager;
    private StaggeredGridLayoutManager layoutManagerGoods;
    private View goodsRecommendHeaderView;
    private List<ShopHomeResp.DataBean.CataBean> mCateList;
    private List<GoodsListResp.DataBean> mGoodsList;
    private List<GoodsListResp.DataBean> mMoreGoodsList;
    /**
     * Shop whose page is shown. It comes from the "shop_id" extra, with 0 when that is absent,
     * unless a link URI supplies a numeric id.
     */
    private int shopId;
    /**
     * Address and phone are filled only by refreshView, so they stay null until the first
     * successful home response arrives.
     */
    private String shopAddress;
    private String shopTelNumber;
    private IWXAPI api;
    /**
     * Scaled shop logo used as the WeChat share thumbnail. It is written from the background
     * thread in getHttpBitmap, and wxShare attaches it only when it is present.
     */
    private Bitmap thumbBmp;
    private String selectedCateId;
    /**
     * Current filter and sort state. An empty string means "not set", and getShopsHomeInfoApi
     * leaves that field off the request. The sorts hold "1" or "2", and at most one of them is
     * non-empty after any sort tap or category pick.
     */
    private String cateId = "";
    private String priceSort = "";
    private String numSort = "";
    /**
     * Values read from a link URI in setUp. Only shop_id is used, and only to override shopId.
     */
    private String type;
    private String shop_id;


    /**
     * Tags for the two share-sheet items. They are read back from the tapped view's tag and passed
     * through shareToWechatApi to wxShare, where they pick the chat or the moments scene.
     */
    final int TAG_SHARE_WECHAT_FRIEND = 0;
    final int TAG_SHARE_WECHAT_MOMENT = 1;

    @Override
    public int getLayout() {
        return R.layout.activity_shop_home_page;
    }

    @Override
    protected void initPlaceholders() {

    }

    /**
     * Prepares the lists and the refresh and grid widgets, works out the shop id, then asks for
     * page 1 of the shop's goods with no category or sort.
     */
    @Override
    protected void setUp() {

        Intent intent = getIntent();
        String action = intent.getAction();
        if ("android.intent.action.VIEW".equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                uri.getQueryParameter("cut_id");
            }
        }
        tvTitle.setText("店铺首页");
        // Default 0 when the extra is absent. A link URI may replace it below.
        shopId = getIntent().getIntExtra("shop_id", 0);
        mCateList = new ArrayList<>();
        mGoodsList = new ArrayList<>();
        mMoreGoodsList = new ArrayList<>();
        mList = new ArrayList<>();
        mMoreList = new ArrayList<>();
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(this);
        // 店铺的商品列表二栏布局

        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Two columns in a vertical staggered grid, with MyItemDecoration spacing between the
        // items.
        recyclerView.addItemDecoration(new MyItemDecoration(ShopHomePageActivity.this, 5));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GeneralAdapter(R.layout.item_goods, mList);
        recyclerView.setAdapter(adapter);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        // Load-more stays off until a first page comes back full, so a shop with fewer than
        // `limit` goods never shows a load-more footer.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        // Opens the goods detail page for the tapped item. The item's numeric goods_id is passed
        // as a String extra.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(ShopHomePageActivity.this, GoodsDetailsActivity.class);
                intent.putExtra("goods_id", String.valueOf(mList.get(position).getGoods_id()));
                startActivity(intent);
            }
        });
        Uri uri = getIntent().getData();
        if (ObjectUtils.isNotEmpty(uri)) {
            type = uri.getQueryParameter("type");
            shop_id = uri.getQueryParameter("id");
            // A link URI overrides the shop_id extra with its id query parameter, when that is a
            // number.
            try {
                shopId = Integer.valueOf(shop_id);
            } catch (NumberFormatException e) {
                // a missing or non-numeric id leaves the extra's shop id
            }

        }
        // Initial load: page 1 and empty category, price and sort, so the server gets only the
        // shop id, the page fields and the token.
        getShopsHomeInfoApi(page, limit, String.valueOf(shopId), "", "", "");
        if (ObjectUtils.isEmpty(uri)) {

        }

    }

    /**
     * Pull-to-refresh. Load-more is turned off before the request so that a short first page
     * leaves it off. The spinner is stopped right after the request is queued.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        page = 1;
        // Refresh keeps the current category and the stored sort.
        getShopsHomeInfoApi(page, limit, String.valueOf(shopId), cateId, priceSort, numSort);
        refreshLayout.finishRefresh();
    }



    @Override
    public void onLoadMore() {
        // The page is raised before the asynchronous request. On failure the error callback lowers
        // it again, so a failed page 3 returns page to 2 and the next load-more asks for 3 again.
        page++;
        getShopsHomeInfoApi(page, limit, String.valueOf(shopId), cateId, priceSort, numSort);


    }

    /**
     * Routes the header and sort-bar clicks. The sort buttons pass 1, 2 or 3 to resetSortButton,
     * and following and calling use the shop id and phone from the last home response.
     */
    @OnClick({R.id.iv_back, R.id.iv_share, R.id.tv_sort_category, R.id.tv_sort_sale, R.id.tv_sort_price,
            R.id.tv_follow_shop, R.id.tv_tel_phone, R.id.tv_address})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                share2Wechat();
                break;
            case R.id.tv_address:
                mapBottomSheet(ShopHomePageActivity.this);
                break;
            case R.id.tv_sort_category:
                resetSortButton(1);
                break;
            case R.id.tv_sort_sale:
                resetSortButton(2);
                break;
            case R.id.tv_sort_price:
                resetSortButton(3);
                break;
            case R.id.tv_follow_shop:
                followShopApi(String.valueOf(shopId));
                break;
            case R.id.tv_tel_phone:
                qmuiTelDialog(shopTelNumber);
                break;
            default:
                break;
        }

    }

    /**
     * Lists only the map apps installed at this moment, plus a cancel row. Each availability flag
     * is re-checked and stored in a static BXApplication field, which is global state shared with
     * the rest of the app.
     */
    private void mapBottomSheet(Context context) {
        if (BXApplication.checkMapAppsIsExist(this, "com.autonavi.minimap")) {
            BXApplication.isGMapAvilible = true;
        } else {
            BXApplication.isGMapAvilible = false;
        }
        if (BXApplication.checkMapAppsIsExist(this, "com.baidu.BaiduMap")) {
            BXApplication.isBMapAvilible = true;
        } else {
            BXApplication.isBMapAvilible = false;
        }
        if (BXApplication.checkMapAppsIsExist(this, "com.tencent.map")) {
            BXApplication.isTMapAvilible = true;
        } else {
            BXApplication.isTMapAvilible = false;
        }

        // 半屏底部弹窗
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(context);
        builder.setTitle("请选择地图进行导航");

        // Rows are added only for installed apps, so the row positions shift with what is
        // installed. The click handler switches on the row text for this reason.
        if (BXApplication.isGMapAvilible) {
            builder.addItem("高德地图");
        }
        if (BXApplication.isBMapAvilible) {
            builder.addItem("百度地图");
        }
        if (BXApplication.isTMapAvilible) {
            builder.addItem("腾讯地图");
        }
        // The cancel row matches no case in the click handler, so tapping it only dismisses the
        // sheet.
        builder.addItem("取消");

        builder.setGravityCenter(true)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {


                        // Only installed map apps are listed, so the row's text names the app, not its position
                        switch (tag) {
                            case "高德地图":
                                openGaoDeMap(0.0, 0.0, shopAddress);
                                break;
                            case "百度地图":
                                openBaiduMap(0.0, 0.0, shopAddress);
                                break;
                            case "腾讯地图":
                                openTencentMap(0.0, 0.0, shopAddress);
                                break;
                        }

                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    /**
     * 使用自定义协议打开高德地图导航
     *
     * @param lat
     * @param lng
     * @param des
     */
    private void openGaoDeMap(double lat, double lng, String des) {
        // Installation is checked again here, and a toast is shown instead when the package is
        // missing.
        if (BXApplication.checkMapAppsIsExist(ShopHomePageActivity.this, "com.autonavi.minimap")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.autonavi.minimap");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            //将功能Scheme以URI的方式传入data
            Uri uri = Uri.parse("androidamap://route?sourceApplication=" + R.string.app_name + "&sname=我的位置&dname=" + des + "&dev=1&style=2");
            // The destination is the shop's address text, concatenated into the URI as it is. The
            // origin is given as the user's current location.
            intent.setData(uri);
            //启动该页面即可
            startActivity(intent);
        } else {
            ToastUtils.showShort("高德地图未安装");
        }
    }

    /**
     * 使用自定义协议打开百度地图
     *
     * @param lat
     * @param lng
     * @param des
     */
    private void openBaiduMap(double lat, double lng, String des) {
        // Unlike the first map app, this intent sets no package, so any activity that handles the
        // URI scheme can receive it.
        if (BXApplication.checkMapAppsIsExist(ShopHomePageActivity.this, "com.baidu.BaiduMap")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("baidumap://map/direction?origin=我的位置&destination=" + des + "&mode=drive&sy=3&index=0&target=1");
            intent.setData(uri);
            //启动该页面即可
            startActivity(intent);
        } else {
            ToastUtils.showShort("百度地图未安装");
        }
    }

    /**
     * 使用自定义协议打开腾讯地图
     *
     * @param lat
     * @param lng
     * @param des
     */
    private void openTencentMap(double lat, double lng, String des) {
        // Same pattern as the other map launchers: check the package, build a route URI with the
        // address as the destination, and start it.
        if (BXApplication.checkMapAppsIsExist(ShopHomePageActivity.this, "com.tencent.map")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("qqmap://map/routeplan?type=drive&from=我的位置&to=" + des + "&policy=0&referer=ShopMall");
            intent.setData(uri);
            //启动该页面即可
            startActivity(intent);
        } else {
            ToastUtils.showShort("腾讯地图未安装");
        }
    }

    /**
     * Redraws the sort bar for the tapped button. All three buttons are first reset to the
     * unselected colour and background, and both arrow buttons get the unselected arrow icon. Then
     * the chosen button is highlighted and its action is taken.
     */
    private void resetSortButton(int position) {
        tvSortCategory.setTextColor(getResources().getColor(R.color.colorTextG3));
        tvSortSale.setTextColor(getResources().getColor(R.color.colorTextG3));
        tvSortPrice.setTextColor(getResources().getColor(R.color.colorTextG3));
        rlSortCategory.setBackground(getResources().getDrawable(R.drawable.keywords_shape));
        rlSortSale.setBackground(getResources().getDrawable(R.drawable.keywords_shape));
        rlSortPrice.setBackground(getResources().getDrawable(R.drawable.keywords_shape));

        if (numSort.equals("1")) {
            Drawable top = getResources().getDrawable(R.mipmap.sort_top_unselected);
            tvSortSale.setCompoundDrawablesWithIntrinsicBounds(null, null, top, null);
        } else {
            Drawable bottom = getResources().getDrawable(R.mipmap.sort_top_unselected);
            tvSortSale.setCompoundDrawablesWithIntrinsicBounds(null, null, bottom, null);
        }

        if (numSort.equals("1")) {
            Drawable top = getResources().getDrawable(R.mipmap.sort_top_unselected);
            tvSortPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, top, null);
        } else {
            Drawable bottom = getResources().getDrawable(R.mipmap.sort_top_unselected);
            tvSortPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, bottom, null);
        }

        // 1 opens the category dialog, and no request is made until a category is picked. 2 and 3
        // toggle a sort direction and reload from page 1 at once.
        switch (position) {
            case 1:
                tvSortCategory.setTextColor(getResources().getColor(R.color.color_theme));
                rlSortCategory.setBackground(getResources().getDrawable(R.drawable.reload_shape));
                // The dialog lists mCateList as filled by the last successful home response. It is
                // empty before the first one arrives.
                subCategoryDialog();
                break;
            case 2:
                tvSortSale.setTextColor(getResources().getColor(R.color.color_theme));
                rlSortSale.setBackground(getResources().getDrawable(R.drawable.reload_shape));
                // Toggles the sales sort. "1" becomes "2" with the down-arrow icon, and "" or "2"
                // becomes "1" with the up-arrow icon. Three taps starting from "" give "1", then
                // "2", then "1".
                if (numSort.equals("1")) {
                    Drawable top = getResources().getDrawable(R.mipmap.sort_bottom_selected);
                    numSort = "2";
                    tvSortSale.setCompoundDrawablesWithIntrinsicBounds(null, null, top, null);
                } else {
                    Drawable bottom = getResources().getDrawable(R.mipmap.sort_top_selected);
                    numSort = "1";
                    tvSortSale.setCompoundDrawablesWithIntrinsicBounds(null, null, bottom, null);
                }
                // 切换回第一页 page=1
                adapter.getLoadMoreModule().setEnableLoadMore(false);
                // Starting again from page 1 means the response replaces mList instead of
                // appending to it.
                page = 1;
                // A sales sort clears the price sort, so refresh and load more follow this order too.
                priceSort = "";
                getShopsHomeInfoApi(page, limit, String.valueOf(shopId), cateId, "", numSort);

                break;
            case 3:
                tvSortPrice.setTextColor(getResources().getColor(R.color.color_theme));
                rlSortPrice.setBackground(getResources().getDrawable(R.drawable.reload_shape));
                // Same toggle as the sales sort, applied to priceSort: "" or "2" becomes "1", and
                // "1" becomes "2".
                if (priceSort.equals("1")) {
                    Drawable top = getResources().getDrawable(R.mipmap.sort_bottom_selected);
                    priceSort = "2";
                    tvSortPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, top, null);
                } else {
                    Drawable bottom = getResources().getDrawable(R.mipmap.sort_top_selected);
                    priceSort = "1";
                    tvSortPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, bottom, null);
                }
                // 切换回第一页 page=1
                adapter.getLoadMoreModule().setEnableLoadMore(false);
                page = 1;
                // Likewise, a price sort clears the sales sort.
                numSort = "";
                getShopsHomeInfoApi(page, limit, String.valueOf(shopId), cateId, priceSort, "");
                break;
            default:
                break;
        }
    }

    /**
     * 弹出二级分类选择框 底部对话框
     */
    private void subCategoryDialog() {

        // Picks are reported back through onClickPosition, which this activity implements.
        CateShopHomeDialog dialog = new CateShopHomeDialog(this, R.style.QrCodeDialogStyle, mCateList);
        dialog.setOnClickPositionListener(this);
        dialog.show();
    }

    /**
     * Callback from the category dialog with the chosen row's name and position.
     */
    @Override
    public void onClickPosition(String name, int position) {
        // The category button shows the picked name in place of its label.
        tvSortCategory.setText(name);
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        page = 1;
        // The dialog position is stored as the category filter, and both sorts are cleared.
        cateId = String.valueOf(position);
        priceSort = "";
        numSort = "";
        // The same values that were just stored are sent, so a later refresh or load-more repeats
        // this exact query.
        getShopsHomeInfoApi(page, limit, String.valueOf(shopId), String.valueOf(position), "", "");
    }

    /**
     * 店铺首页+所有商品
     *
     * @param currentPage
     * @param per_page
     * @param shopId
     */
    private void getShopsHomeInfoApi(int currentPage, int per_page, String shopId, String cataId, String sortPrice, String numSort) {

        // Builds the request from the arguments only, not from the fields. Callers must pass the
        // same state they stored, or later pages would use a different query.
        ShopHomeReq req = new ShopHomeReq();
        req.setPage(currentPage);
        req.setPage_num(per_page);
        req.setShop_id(shopId);
        // An empty category, price sort or sales sort is never set on the request, and the token
        // is set only when one is present.
        if (!ObjectUtils.equals(cataId, "")) {
            req.setCata_id(cataId);
        }
        if (!ObjectUtils.equals(sortPrice, "")) {
            req.setPrice_sort(sortPrice);
        }
        if (!ObjectUtils.equals(numSort, "")) {
            req.setNum_sort(numSort);
        }
        if (ObjectUtils.isNotEmpty(Constants.TOKEN)) {
            req.setToken(Constants.TOKEN);
        }
        // The serialised JSON is encrypted with EasyAES. The result goes in the single "data" form
        // parameter, which is the format every request in this activity uses.
        String json = new Gson().toJson(req);
        String base64 = EasyAES.encryptString(json);

        OkHttpUtils.post().url("https://app.shopmall.example/api/Shops/shops_home")
                .addParams("data", base64)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("getShopsHomeInfoApi", "error");
                // A failed later page is asked for again on the next load-more.
                if (currentPage > 1) page--;
                // Marks the load-more footer as failed, so the user can trigger it again.
                adapter.getLoadMoreModule().loadMoreFail();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("getShopsHomeInfoApi", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Message message = new Message();
                    // Code 1 is success. Codes 2 and 3 go through mHandler to tokenInvalidDialog.
                    // Any other code shows the server's "message". A missing field or a failure
                    // while parsing is caught below and only printed.
                    if (jsonObject.getInt("code") == 1) {
                        ShopHomeResp shopHomeResp = new Gson().fromJson(response, ShopHomeResp.class);
                        // The header is redrawn on every successful page, later pages included. If
                        // the shop's cost value is not numeric, refreshView throws, and the goods
                        // update below is skipped.
                        refreshView(shopHomeResp.getData().getShops());
                        // 商品列表
                        if (currentPage == 1) {
                            // Page 1 replaces the whole list, whether it came from the first load,
                            // a refresh, a sort or a category pick.
                            mList.clear();
                            mList.addAll(shopHomeResp.getData().getGoods());
                            adapter.notifyDataSetChanged();
                            // With no goods, the empty view is shown and the method returns before
                            // the category list is updated, so mCateList keeps its earlier
                            // entries.
                            if (shopHomeResp.getData().getGoods().size() == 0) {
                                //空布局
                                adapter.setEmptyView(emptyView);
                                return;
                            } else if (shopHomeResp.getData().getGoods().size() >= per_page) {
                                // A full page turns load-more on. With limit 10, 10 goods enable
                                // it, while 7 goods leave it off, because each caller turned it
                                // off before asking.
                                adapter.getLoadMoreModule().setEnableLoadMore(true);
                            }
                        } else {
                            // A later page is staged in mMoreList and appended after the goods
                            // already shown.
                            mMoreList.clear();
                            mMoreList.addAll(shopHomeResp.getData().getGoods());
                            if (mMoreList.size() == 0) {
                                // An empty later page ends paging and shows the no-more footer.
                                adapter.getLoadMoreModule().loadMoreEnd();
                                return;
                            } else {
                                if (ObjectUtils.isNotEmpty(mMoreList)) {
                                    // Inserts the new goods at the end of the current list, then
                                    // completes the load-more footer.
                                    adapter.addData(mList.size(), mMoreList);
                                    adapter.notifyDataSetChanged();
                                    adapter.getLoadMoreModule().loadMoreComplete();
                                }
                            }
                        }
                        // 分类
                        mCateList.clear();
                        // Every successful non-empty response refills the categories offered by
                        // the category dialog.
                        mCateList.addAll(shopHomeResp.getData().getCata());
                    } else if (jsonObject.getInt("code") == 2 || jsonObject.getInt("code") == 3) {
                        // Token problems are handed to mHandler, which calls tokenInvalidDialog
                        // when it handles message 2.
                        message.what = 2;
                        mHandler.sendMessage(message);
                    } else {
                        ToastUtils.showShort(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initGoodsList() {
    }

    /**
     * 刷新页面上显示
     *
     * @param bean
     */
    private void refreshView(ShopHomeResp.DataBean.ShopsBean bean) {
        // 地址
        shopAddress = bean.getAddress();
        // 联系商家
        shopTelNumber = bean.getPhone();

        // Follow state: 1 shows the followed text with no icon, and any other value shows the
        // follow prompt with an icon to the left.
        tvShopName.setText(bean.getShop_name());
        // 是否收藏
        if (bean.getIscollect() == 1) {
            tvFollowShop.setText("已关注");
            tvFollowShop.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            tvFollowShop.setText("关注店铺");
            Drawable top = getResources().getDrawable(R.mipmap.tv_follow_shop);
            tvFollowShop.setCompoundDrawablesWithIntrinsicBounds(top, null, null, null);
        }
        // 包邮
        if (Double.valueOf(bean.getCast()) == 0) {
            // The cost is parsed as a number, so "0" and "0.00" both count as free shipping.
            // Otherwise the text combines the free-shipping threshold and the base cost.
            tvGoodsCast.setText("全场包邮");
        } else {
            tvGoodsCast.setText("满" + bean.getFree() + "包邮基础运费" + bean.getCast()  + "元");
        }
        tvAddress.setText(bean.getAddress());
        Glide.with(ShopHomePageActivity.this).load(bean.getLogo()).into(ivShopImg);
        tvAddress.setText("地址：" + bean.getAddress());
        tvSellOut.setText("卖出" + bean.getOrder() + " | ");
        tvAttention.setText("关注" + bean.getCollect());
        Glide.with(ShopHomePageActivity.this).load(bean.getLogo()).into(ivShopImg);
        // The logo download runs on a background thread. thumbBmp receives the scaled thumbnail
        // from that thread once it finishes.
        if (ObjectUtils.isNotEmpty(bean.getLogo())) {
            thumbBmp = getHttpBitmap(bean.getLogo());
        }
    }

    /**
     * 拨打商家电话
     */
    private void qmuiTelDialog(String phone) {
        // Confirms before dialling. "拨打" opens the dialer with a tel: URI, which does not place
        // the call itself.
        new QMUIDialog.MessageDialogBuilder(ShopHomePageActivity.this)
                .setTitle("商家电话")
                .setMessage(phone)
                .addAction("取消", (dialog, index) -> {
                    dialog.dismiss();
                })
                .addAction("拨打", (dialog, index) -> {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    startActivity(intent);
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * 关注店铺 / 取消关注
     *
     * @param shopId
     */
    private void followShopApi(String shopId) {
        // The server toggles the follow state for the shop. The button is then redrawn from the
        // iscollect value in the response, not flipped on the client.
        ShopIdReq req = new ShopIdReq();
        req.setS_id(shopId);
        req.setToken(Constants.TOKEN);
        String json = new Gson().toJson(req);
        String base64 = EasyAES.encryptString(json);

        OkHttpUtils.post().url("https://app.shopmall.example/api/shops/shops_collect")
                .addParams("data", base64)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mDialog.dismiss();
                Log.d("followShopApi", "error");
            }

            @Override
            public void onResponse(String response, int id) {
                mDialog.dismiss();
                Log.d("followShopApi", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 1) {
                        CollectShopResp shopResp = new Gson().fromJson(response, CollectShopResp.class);
                        // Drawn the same way as in refreshView: 1 means followed and shows no
                        // icon.
                        if (shopResp.getData().getIscollect() == 1) {
                            tvFollowShop.setText("已关注");
                            tvFollowShop.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        } else {
                            tvFollowShop.setText("关注店铺");
                            Drawable top = getResources().getDrawable(R.mipmap.tv_follow_shop);
                            tvFollowShop.setCompoundDrawablesWithIntrinsicBounds(top, null, null, null);
                        }

                    } else if (jsonObject.getInt("code") == 2 || jsonObject.getInt("code") == 3) {
                        // Here the token dialog is called directly from the callback, not through
                        // mHandler.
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
     * Fetches a goods list for the token alone, with no shop id. It pages with the same rules as
     * the shop grid, but into mGoodsList and aGoodsAdapter.
     */
    private void getGoodsListApi(int currentPage, int limit) {
        MineGoodsListReq req = new MineGoodsListReq();
        req.setPage(currentPage);
        req.setPage_num(limit);
        req.setToken(Constants.TOKEN);
        String json = new Gson().toJson(req);
        String base64 = EasyAES.encryptString(json);

        OkHttpUtils.post().url("https://app.shopmall.example/api/Shops/goods_list")
                .addParams("data", base64)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("getGoodsListApi", "error");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("getGoodsListApi", "page " + currentPage + " " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 1) {
                        GoodsListResp goodsListResp = new Gson().fromJson(response, GoodsListResp.class);
                        // Page 1 replaces mGoodsList. A full page turns load-more on, and an empty
                        // one shows the empty view.
                        if (currentPage == 1) {
                            mGoodsList.clear();
                            mGoodsList.addAll(goodsListResp.getData());
                            aGoodsAdapter.notifyDataSetChanged();
                            if (goodsListResp.getData().size() == 0) {
                                //空布局
                                aGoodsAdapter.setEmptyView(emptyView);
                            } else if (goodsListResp.getData().size() >= limit) {
                                aGoodsAdapter.getLoadMoreModule().setEnableLoadMore(true);
                            }

                        } else {
                            mMoreGoodsList.clear();
                            mMoreGoodsList.addAll(goodsListResp.getData());
                            if (mMoreGoodsList.size() == 0) {
                                aGoodsAdapter.getLoadMoreModule().loadMoreEnd();
                            } else {
                                if (ObjectUtils.isNotEmpty(mMoreGoodsList)) {
                                    // Later pages are appended after the current items. An empty
                                    // later page ends paging.
                                    aGoodsAdapter.addData(mGoodsList.size(), mMoreGoodsList);
                                    aGoodsAdapter.notifyItemRangeChanged(mGoodsList.size(), mGoodsList.size() + mMoreGoodsList.size());
                                    aGoodsAdapter.getLoadMoreModule().loadMoreComplete();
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

    /**
     * Shows a two-item grid sheet with a cancel button. Each item's tag is one of the share
     * constants, and it is read back from the tapped view.
     */
    private void share2Wechat() {
        new QMUIBottomSheet.BottomGridSheetBuilder(ShopHomePageActivity.this)
                .addItem(R.mipmap.share_wechat, "微信", TAG_SHARE_WECHAT_FRIEND, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.mipmap.share_wechat_friends, "朋友圈", TAG_SHARE_WECHAT_MOMENT, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .setAddCancelBtn(true)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        dialog.dismiss();
                        // The tag is unboxed as an int. The switch then passes the matching
                        // constant on, so the share scene follows the tapped item.
                        int tag = (int) itemView.getTag();
                        switch (tag) {
                            case TAG_SHARE_WECHAT_FRIEND:
                                // 分享给微信好友
                                shareToWechatApi(String.valueOf(shopId), TAG_SHARE_WECHAT_FRIEND);
                                break;
                            case TAG_SHARE_WECHAT_MOMENT:
                                shareToWechatApi(String.valueOf(shopId), TAG_SHARE_WECHAT_MOMENT);
                                break;
                        }

                    }
                })
                .build().show();
    }

    /**
     * 分享页面信息给对应的接口
     *
     * @param shopId
     */
    private void shareToWechatApi(String shopId, int type) {

        // Asks the server for the shop's share URL, title and subtitle, then hands them to wxShare
        // with the chosen scene.
        ShopIdRequest request = new ShopIdRequest();
        request.setShop_id(shopId);
        request.setToken(Constants.TOKEN);
        String json = new Gson().toJson(request);
        String base64 = EasyAES.encryptString(json);

        OkHttpUtils.post().url("https://app.shopmall.example/api/Shops/share")
                .addParams("data", base64)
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
                        GoodsShareResp shareResp = new Gson().fromJson(response, GoodsShareResp.class);
                        // Only the two constants reach this point, so any value other than the
                        // friend tag is treated as a moments share.
                        if (type == TAG_SHARE_WECHAT_FRIEND) {
                            wxShare(TAG_SHARE_WECHAT_FRIEND, shareResp.getData());
                        } else {
                            wxShare(TAG_SHARE_WECHAT_MOMENT, shareResp.getData());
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
     * Builds a WeChat webpage message from the server's share data. The title comes from getTitle
     * and the description from getF_title. The scene comes from the type. A new IWXAPI is created
     * on every share.
     */
    private void wxShare(int type, GoodsShareResp.DataBean bean) {
        // 1. 通过WXAPIFactory工厂, 获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(ShopHomePageActivity.this, "YOUR_WECHAT_APP_ID", true);
        // 2. 初始化WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        // 填写网页的url
        webpage.webpageUrl = bean.getUrl();
        // 3. 用webpage对象初始化WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // 填写标题
        msg.title = bean.getTitle();
        // 填写描述
        msg.description = bean.getF_title();
        // The thumbnail is attached only after the logo download has finished. A share made
        // earlier goes out without one.
        if (ObjectUtils.isNotEmpty(thumbBmp)) {
            msg.thumbData = BxqAppUtils.bmpToByteArray(thumbBmp, false);
        }
        // 4. 构造Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction字段用于唯一标识一个请求
        req.transaction = BxqAppUtils.buildTransaction("webpage");
        // 上文的WXMediaMessage对象
        req.message = msg;
        //发送给朋友
        if (type == TAG_SHARE_WECHAT_FRIEND) {
            // WXSceneSession sends to a chosen chat, and WXSceneTimeline posts to moments.
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        //分享到朋友圈
        else if (type == TAG_SHARE_WECHAT_MOMENT) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        //调用api接口发送数据到微信
        api.sendReq(req);
    }

    /***
     * 获取http地址的图片资源
     * @param url
     * @return bitmap
     */
    private Bitmap getHttpBitmap(final String url) {

        // Downloads and scales the logo off the main thread. A malformed URL or an I/O failure
        // ends the thread and leaves thumbBmp as it was.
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
                if (myFileUrl == null) {
                    return;
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // If the stream cannot be decoded, decodeStream returns null, and no thumbnail
                    // is made.
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    // The share thumbnail is kept at 150 by 150 pixels. The full-size decode is
                    // recycled once a scaled copy exists; a 150x150 one comes back itself and is kept.
                    thumbBmp = Bitmap.createScaledBitmap(bitmap, Constants.THUMB_SIZE, Constants.THUMB_SIZE, true);
                    if (thumbBmp != bitmap) {
                        bitmap.recycle();
                    }
                }
            }
        }).start();
        // Returns thumbBmp as it stands when the thread starts. The new thumbnail is stored into
        // the field later, from the background thread.
        return thumbBmp;
    }

    /**
     * Created with no explicit Looper while the activity is being constructed, so it binds to the
     * main thread's looper and handles messages there. Message 2 shows the token-invalid dialog,
     * and message 1 runs initGoodsList.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    initGoodsList();
                    break;
                case 2:
                    tokenInvalidDialog(Constants.TOKEN);
                    break;
            }
        }
    };


    /**
     * Binds each shop goods item into the item_goods layout: the first picture, the name with an
     * optional group-buy tag, the address, the click count, the freight text and the price.
     */
    class GeneralAdapter extends BaseQuickAdapter<ShopHomeResp.DataBean.GoodsBean, GeneralAdapter.GeneralHolder> implements
            LoadMoreModule {

        /**
         * Holds the split picture list of the item bound last. It is overwritten on every bind.
         */
        String[] picGallery;

        public GeneralAdapter(int layoutResId, @Nullable List<ShopHomeResp.DataBean.GoodsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NonNull GeneralHolder holder, ShopHomeResp.DataBean.GoodsBean item) {
            // Pictures come as one string separated by "|". Only the first entry is shown, with
            // the server's base address put in front of it. "/a.jpg|/b.jpg" loads "/a.jpg".
            if (ObjectUtils.isNotEmpty(item.getPic())) {
                picGallery = item.getPic().split("\\|");
                String url = "https://app.shopmall.example" + picGallery[0];
                Glide.with(ShopHomePageActivity.this)
                        .load(url)
                        .placeholder(R.mipmap.place_holder)
                        .into((ImageView) holder.getView(R.id.iv_goods_img));
            }
            // Group-buy items (tuan 1) get a tag drawn before the name by TagTextView. Other items
            // set plain text.
            if (item.getTuan() == 1) {
                TagTextView tagTextView = holder.getView(R.id.tv_goods_name);
                List<TagTextView.ItemTag> tags = new ArrayList<>();
                tags.add(new TagTextView.ItemTag("拼团免费送货", "pin"));
                tagTextView.setContentAndTag(item.getGoods_name(), tags);
            } else {
                holder.setText(R.id.tv_goods_name, item.getGoods_name());
            }

            holder.setText(R.id.tv_goods_address, item.getAddress());
            holder.setText(R.id.tv_amount, String.valueOf(item.getClick()));
            // The shipping cost is compared as text, so only exactly "0.00" counts as free and
            // shows the bargain icon. "0" would show a base-freight line.
            if (item.getCast().equals("0.00")) {
                holder.setText(R.id.tv_goods_freight, "免运费");
                holder.setVisible(R.id.iv_bargain, true);
            } else {
                holder.setText(R.id.tv_goods_freight, "基础运费" + item.getCast() + "元");
                holder.setVisible(R.id.iv_bargain, false);
            }
            // Group-buy items show the group price, and other items show the normal price.
            if (ObjectUtils.isNotEmpty(item.getTuan())) {
                if (item.getTuan() == 1) {
                    SpannableString spannableString = new SpannableString("\uffe5" + item.getTuan_price());
                    // The span starts after the currency sign, so only the amount is drawn at 1.5
                    // times the size. In "￥12.50", "12.50" is enlarged and "￥" keeps its size.
                    spannableString.setSpan(new RelativeSizeSpan(1.5f), 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.setText(R.id.tv_val, spannableString);
                } else {
                    SpannableString spannableString = new SpannableString("\uffe5" + item.getPrice());
                    spannableString.setSpan(new RelativeSizeSpan(1.5f), 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.setText(R.id.tv_val, spannableString);
                }
            }
        }


        /**
         * View holder type named in the adapter's generic parameters. It adds nothing to
         * BaseViewHolder.
         */
        public class GeneralHolder extends BaseViewHolder {

            public GeneralHolder(View view) {
                super(view);
            }
        }

    }

}

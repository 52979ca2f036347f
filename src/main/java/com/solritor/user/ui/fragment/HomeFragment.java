/*
 * Shows the home screen: a header of shortcut tiles and a banner above a two-column staggered grid
 * of goods, loaded page by page from the home API. setUp wires pull-to-refresh, load-more, item
 * clicks and a scroll-to-top button, fills in missing coordinates from saved preferences, then
 * requests page 1. The page field is shared by refresh, load-more, the address-screen result and
 * city-change events, and each of them resets or advances it before calling getGoodsListApi. That
 * method's callback either replaces the list (page 1) or appends to it (later pages).
 */
package com.solritor.user.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.base.BaseFragment;
import com.solritor.user.entity.event.UpdateCityEvent;
import com.solritor.user.entity.req.HomeGoodsReq;
import com.solritor.user.entity.resp.HomeGoodsResp;
import com.solritor.user.ui.activity.AroundPickingActivity;
import com.solritor.user.ui.activity.BargainListActivity;
import com.solritor.user.ui.activity.GoodsDetailsActivity;
import com.solritor.user.ui.activity.PinGroupActivity;
import com.solritor.user.ui.activity.RecommendShopsActivity;
import com.solritor.user.ui.activity.SearchActivity;
import com.solritor.user.ui.activity.SelectAddressActivity;
import com.solritor.user.ui.widget.HomeItemDecoration;
import com.solritor.user.ui.widget.TagTextView;
import com.solritor.user.utils.EasyAES;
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements  View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.iv_scroll_top)
    ImageView ivScrollTop;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.rl_search_bar)
    RelativeLayout rlSearchBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Inflated in initHeaderView and added to the adapter as its header, so it scrolls with the
     * grid and takes adapter position 0.
     */
    private View headerView;
    /**
     * Backs the adapter, and item clicks read it to find the goods id.
     */
    private List<HomeGoodsResp.DataBean.GoodsBean> mList ;
    /**
     * Scratch list that holds only the goods of the latest page after the first; it is cleared on
     * each such response.
     */
    private List<HomeGoodsResp.DataBean.GoodsBean> mMoreList ;
    private GeneralAdapter adapter;
    private ImageView ivExclusivity;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Index of the last requested page, starting at 1; limit is the page size, and it is also the
     * count a first page must reach before load-more is switched on.
     */
    private int page = 1;
    private int limit =10;
    private LinearLayout recommendMerchants;
    private LinearLayout todaySpecial;
    private LinearLayout aroundPicking;
    private LinearLayout bargainForFree;
    private LinearLayout merchantsSettled;

    @Override
    protected void setUp(final View view) {
        // Registration is needed for updateCityEvent to receive events; onDestroy undoes it.
        EventBus.getDefault().register(this);
        mList = new ArrayList<>();
        mMoreList = new ArrayList<>();
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(this);


        // The header has to exist before adapter.addHeaderView below.
        initHeaderView();


        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new HomeItemDecoration(getActivity(), 1));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GeneralAdapter(R.layout.item_goods_home, mList);
        recyclerView.setAdapter(adapter);
        adapter.addHeaderView(headerView);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        // Load-more stays off until a first page returns at least limit goods, so a short first
        // list never asks for page 2.
        adapter.getLoadMoreModule().setEnableLoadMore(false);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The goods id is passed as a String extra under "goods_id".
                Intent intent = new Intent(getActivity(),GoodsDetailsActivity.class);
                intent.putExtra("goods_id",String.valueOf(mList.get(position).getGoods_id()));
                startActivity(intent);
            }
        });

        // If either coordinate is still 0, both are read from the "BXUserInfo" preferences; each
        // is overwritten only when its stored string is non-empty, so an empty entry leaves it at
        // 0. This runs before the first request at the end of setUp, so that request uses these
        // values.
        if(Constants.latitude ==0 || Constants.longitude ==0){
            String latitude = SPUtils.getInstance("BXUserInfo").getString("latitude");
            String longitude = SPUtils.getInstance("BXUserInfo").getString("longitude");
            if(ObjectUtils.isNotEmpty(latitude)){
                Constants.latitude = Double.valueOf(latitude);
            }
            if(ObjectUtils.isNotEmpty(longitude)){
                Constants.longitude = Double.valueOf(longitude);
            }
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager mLayoutManager = recyclerView.getLayoutManager();
                // The cast relies on the StaggeredGridLayoutManager set above.
                int spanCount = ((StaggeredGridLayoutManager) mLayoutManager).getSpanCount();
                int[] positions = new int[spanCount];
                // 获取每列最后可见Item的下标
                int[] lastVisiblePositions = layoutManager.findLastVisibleItemPositions(positions);
                for (int i = 0; i < lastVisiblePositions.length; i++) {
                    Log.d("DebugMessage", "firstVisibleItemPosition:" + lastVisiblePositions[i]);
                }
                switch (newState) {

                    case RecyclerView.SCROLL_STATE_IDLE://停止滚动
                        // Only the first column is checked, and its positions count the header as
                        // 0. For example, if the last visible position there is 8, the button
                        // shows; if it is 4, the button hides. The click listener is set again
                        // each time scrolling stops with the button shown.
                        if (lastVisiblePositions[0]<6){
                            ivScrollTop.setVisibility(View.GONE);
                        }else {
                            ivScrollTop.setVisibility(View.VISIBLE);
                            ivScrollTop.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Jumps straight back to the header without animation, and the
                                    // button hides at once.
                                    recyclerView.scrollToPosition(0);
                                    ivScrollTop.setVisibility(View.GONE);
                                }
                            });
                        }
                        break;

                    default:
                        break;
                }

            }
        });
        getGoodsListApi(Constants.city,Constants.latitude,Constants.longitude,page,limit);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the dialog that onClick shows before opening the merchants-settled page, so it is
        // gone when the user comes back.
        mDialog.dismiss();
    }

    private void initHeaderView() {
        // Inflated without a parent because the adapter attaches it as a header later.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_home, null);
        recommendMerchants =  headerView.findViewById(R.id.recommend_merchants);
        merchantsSettled =  headerView.findViewById(R.id.merchants_settled);
        todaySpecial =  headerView.findViewById(R.id.today_special);
        aroundPicking =  headerView.findViewById(R.id.around_picking);
        bargainForFree =  headerView.findViewById(R.id.bargain_for_free);
        ivExclusivity = headerView.findViewById(R.id.iv_exclusivity);

        // All six tiles go to onClick, where the bargain tile and the banner image lead to the
        // same screen.
        recommendMerchants.setOnClickListener(this);
        merchantsSettled.setOnClickListener(this);
        todaySpecial.setOnClickListener(this);
        aroundPicking.setOnClickListener(this);
        bargainForFree.setOnClickListener(this);
        ivExclusivity.setOnClickListener(this);
    }

    /**
     * Implementing LoadMoreModule is what gives this adapter the getLoadMoreModule() footer used
     * for paging.
     */
    class GeneralAdapter extends BaseQuickAdapter<HomeGoodsResp.DataBean.GoodsBean, BaseViewHolder> implements LoadMoreModule {

        private int width;
        private int height;
        /**
         * Reused across bindings and holds the split picture paths of the row bound most recently.
         */
        private String[] picUrls;
        private int screenWidth;

        public GeneralAdapter(int layoutResId, @Nullable List<HomeGoodsResp.DataBean.GoodsBean> data) {
            super(layoutResId, data);
            // Read once, so every row uses the width at the time the adapter was built.
            screenWidth = getResources().getDisplayMetrics().widthPixels;
        }




        @Override
        protected void convert(BaseViewHolder holder, HomeGoodsResp.DataBean.GoodsBean item) {
            ViewGroup.LayoutParams layoutParams = holder.getView(R.id.iv_goods_img).getLayoutParams();
            // Makes the image a square of half the screen minus 36 px. For example, on a 1080 px
            // screen it is 540 - 36 = 504 px on each side.
            layoutParams.width = screenWidth / 2 - 36;
            layoutParams.height = screenWidth / 2 - 36;

            // Any exception while binding is printed, and the rest of that row's fields are left
            // as they were.
            try{
                if(ObjectUtils.isNotEmpty(item.getPic())){
                    // 多张图片以 | 分隔，取第一张
                    picUrls = item.getPic().split("\\|");
                    // Only the first path is used, appended to the fixed host prefix.
                    String pic = "https://app.mall.example" + picUrls[0];
                    Glide.with(getActivity())
                            .load(pic)
                            .placeholder(R.mipmap.place_holder)
                            .into((ImageView) holder.getView(R.id.iv_goods_img));
                }
                // Group-buy rows (tuan == 1) show the name with a tag in front; other rows get
                // plain text.
                if(item.getTuan()==1){
                    TagTextView tagView = holder.getView(R.id.tv_goods_name);
                    List<TagTextView.ItemTag> list = new ArrayList<>();
                    list.add(new TagTextView.ItemTag("拼团免费送货","pin"));
                    tagView.setContentAndTag(item.getGoods_name(),list);
                }else{
                    holder.setText(R.id.tv_goods_name,item.getGoods_name());
                }

                holder.setText(R.id.tv_goods_address,item.getAddress());
                holder.setText(R.id.tv_amount,String.valueOf(item.getClick()));
                // The free-freight case matches only the exact string "0.00"; a cast of "5" shows
                // "基础运费5元". If cast is empty, neither the freight text nor the bargain icon is
                // touched.
                if(ObjectUtils.isNotEmpty(item.getCast())){
                    if( item.getCast().equals("0.00")){
                        holder.setText(R.id.tv_goods_freight,"免运费");
                        holder.setVisible(R.id.iv_bargain,true);
                    }else{
                        holder.setText(R.id.tv_goods_freight,"基础运费"+item.getCast()+"元");
                        holder.setVisible(R.id.iv_bargain,false);
                    }
                }
                if(ObjectUtils.isNotEmpty(item.getTuan())){
                    SpannableString sp = null;
                    // Group-buy rows show tuan_price, and all others show price.
                    if(item.getTuan()==1){
                        sp = new SpannableString("￥"+item.getTuan_price());
                    }else{
                        sp = new SpannableString("￥"+item.getPrice());
                    }
                    // Starting at index 1 enlarges everything after the ￥ sign. For example, in
                    // "￥12.50" the "12.50" is drawn at 1.5× and the sign stays at normal size.
                    sp.setSpan(new RelativeSizeSpan(1.5f), 1, sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.setText(R.id.tv_val,sp);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        public class GeneralHolder extends BaseViewHolder {


            public GeneralHolder(View itemView) {
                super(itemView);
            }


        }



    }

    /**
     * The banner URL built from the first huodong entry of the latest page-1 response.
     */
    private String bannerUrl ;
    private void getGoodsListApi(final String city , final double latitude, final double longitude, final int page, final int limit ) {
        ObjectUtils.isEmpty(city);
        HomeGoodsReq homeGoodsReq = new HomeGoodsReq();
        homeGoodsReq.setPage(page);
        homeGoodsReq.setLatitude(String.valueOf(latitude));
        homeGoodsReq.setLongitude(String.valueOf(longitude));
        homeGoodsReq.setPage_num(limit);
        homeGoodsReq.setPlace(city);
        homeGoodsReq.setToken(Constants.TOKEN);

        // The request is serialized to JSON, passed through EasyAES.encryptString and sent as the
        // single POST form field "data".
        String param = new Gson().toJson(homeGoodsReq);
        String encryptParam = EasyAES.encryptString(param);
        String url = "https://app.mall.example/api/Site/home";
        OkHttpUtils.post().url(url).addParams("data", encryptParam).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("getGoodsListApi", "error");
                // A failed later page is put back and its footer offers a retry that asks for it
                // again.
                if (page > 1) HomeFragment.this.page--;
                adapter.getLoadMoreModule().loadMoreFail();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("getGoodsListApi", "latitude:" +latitude+"   longitude :"+longitude);
                Log.d("getGoodsListApi", "page:" +page+" "+ response);
                try {
                    //1-成功，2、3-登录失效
                    JSONObject jsonObject = new JSONObject(response);
                    // A response without an int "code" throws JSONException, and the catch below
                    // only prints it.
                    if (jsonObject.getInt("code") == 1) {
                        // On the first page, the banner is taken from the first huodong entry. If
                        // that list is empty, the banner keeps its image and the goods still show.
                        if(page == 1){
                            HomeGoodsResp homeGoodsResp = new Gson().fromJson(response, HomeGoodsResp.class);
                            if (ObjectUtils.isNotEmpty(homeGoodsResp.getData().getHuodong())) {
                                bannerUrl = "https://app.mall.example" + homeGoodsResp.getData().getHuodong().get(0).getPic();
                                Log.d("bannerUrl", bannerUrl);
                                Glide.with(getActivity())
                                        .load(bannerUrl).error(R.mipmap.exclusivity).placeholder(R.mipmap.exclusivity)
                                        .into(ivExclusivity);
                            }
                            // Page 1 replaces the whole list, so refresh, address and city changes
                            // start from a clean grid.
                            mList.clear();
                            mList.addAll(homeGoodsResp.getData().getGoods());
                            adapter.setList(mList);

                            // An empty first page shows emptyView. A first page with 1 to limit-1
                            // goods leaves load-more as it was, and a full page switches it on.
                            if(homeGoodsResp.getData().getGoods().size() == 0){
                                adapter.setEmptyView(emptyView);
                            }else if (homeGoodsResp.getData().getGoods().size() >= limit) {
                                adapter.getLoadMoreModule().setEnableLoadMore(true);
                            }
                        }else{
                            HomeGoodsResp homeGoodsResp = new Gson().fromJson(response, HomeGoodsResp.class);

                            mMoreList.clear();
                            mMoreList.addAll(homeGoodsResp.getData().getGoods());
                            // An empty later page puts the footer into its end state, so no
                            // further pages are requested.
                            if(mMoreList.size() ==0){
                                adapter.getLoadMoreModule().loadMoreEnd();
                            }else if(ObjectUtils.isNotEmpty(mMoreList)){
                                // The new goods are inserted at the index given by mList's current
                                // size, and the whole grid is redrawn. loadMoreComplete lets the
                                // next scroll to the bottom trigger another page.
                                adapter.addData(mList.size(), mMoreList);
                                adapter.notifyDataSetChanged();
                                adapter.getLoadMoreModule().loadMoreComplete();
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
     * Called through the ButterKnife binding for the location text and the search bar.
     */
    @OnClick({R.id.tv_location, R.id.rl_search_bar})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_location:
                // Request code 9 is the one onActivityResult checks to reload.
                startActivityForResult(new Intent(getActivity(), SelectAddressActivity.class),9);
                break;
            case R.id.rl_search_bar:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the address screen reloads, starting again at page 1 with the
        // current Constants values.
        if (resultCode == Activity.RESULT_OK && requestCode == 9) {
            page = 1;
            getGoodsListApi(Constants.city,Constants.latitude,Constants.longitude,page,limit);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recommend_merchants:
                startActivity(new Intent(getActivity(), RecommendShopsActivity.class));
                break;
            case R.id.today_special:
                startActivity(new Intent(getActivity(), PinGroupActivity.class));
                break;
            case R.id.around_picking:
                startActivity(new Intent(getActivity(), AroundPickingActivity.class));
                break;
            case R.id.bargain_for_free:
            case R.id.iv_exclusivity:
                startActivity(new Intent(getActivity(), BargainListActivity.class));
                break;
            case R.id.merchants_settled:
                // Shown before handing off to the browser; onResume dismisses it.
                mDialog.show();
                Log.e("MANU", Build.MANUFACTURER);
                Log.e("BRAND", Build.BRAND);
                String manufacturer = Build.MANUFACTURER;
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = null;
                // 厂商名不区分大小写（小米手机报"Xiaomi"）；其他厂商打开不带type的入驻页
                if(manufacturer.equalsIgnoreCase("huawei")){
                    uri = Uri.parse("https://app.mall.example/api/Shops/join?type=huawei");
                    intent.setData(uri);
                }else if(manufacturer.equalsIgnoreCase("xiaomi")){
                    uri = Uri.parse("https://app.mall.example/api/Shops/join?type=mi");
                    intent.setData(uri);
                }else if(manufacturer.equalsIgnoreCase("vivo")){
                    uri = Uri.parse("https://app.mall.example/api/Shops/join?type=vivo");
                    intent.setData(uri);
                }else{
                    uri = Uri.parse("https://app.mall.example/api/Shops/join");
                }
                // Applied to every branch, including the fallback URI without a type.
                intent.setData(uri);
                startActivity(intent);
                break;
        }
    }



    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Keeps the footer from requesting the next page while page 1 reloads; a full new first
        // page switches it back on.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        page = 1;
        getGoodsListApi(Constants.city,Constants.latitude,Constants.longitude,page,limit);
        // Called right after the request is sent, so the indicator closes before the response
        // arrives.
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request is sent. onError puts it back.
        page = page + 1;
        getGoodsListApi(Constants.city,Constants.latitude,Constants.longitude,page,limit);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setUp.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCityEvent(UpdateCityEvent event) {
        // The coordinates are stored in Constants first, so later refreshes and load-more requests
        // use them. Constants.city is not changed here.
        if (ObjectUtils.isNotEmpty(event)) {
            tvLocation.setText(event.address);
            Constants.selectAddress = event.address;
            Constants.latitude = event.latitude;
            Constants.longitude = event.longitude;
            Log.d("updateCityEvent",event.latitude+"  "+event.longitude);
            page = 1;
            getGoodsListApi(Constants.city,event.latitude,event.longitude,page,limit);
        }

    }

    /**
     * Puts four spaces before the label; when a drawable is given, the first space is replaced by
     * the image.
     */
    private void setTextStyle(String label, Drawable drawable, TextView textView) {
        SpannableString spanString = new SpannableString("    " + label);
        if (drawable != null) {
            ImageSpan span = new ImageSpan(drawable);
            spanString.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            spanString.setSpan("", 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spanString);
    }
}

/*
 * Shows the details of one goods item fetched from the server: price, tags, shop, first review,
 * group-buy sites, spec chips and images. It also offers buying, bargaining, group buying,
 * collecting, sharing, calling the shop and map navigation. setUp works out the goods id from the
 * launch extra or a deep-link URI, posts the details request and adds a related-goods fragment.
 * The response is stored in mGoodsDetailsResp, and a Handler message then has refreshView fill the
 * views. Click handlers, popups and the share code read those stored fields later, so several of
 * them do nothing until the details have arrived. Every server call serializes a request object
 * with Gson, encrypts it with EasyAES, posts it as the form field "data" and branches on the
 * "code" in the JSON reply.
 */
package com.solritor.user.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.view.listener.OnDownloadClickListener;

import com.solritor.user.BXApplication;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.adapter.ImagesAdapter;
import com.solritor.user.adapter.SiteAdapter;
import com.solritor.user.adapter.SpecAdapter;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.entity.req.GoodIdReq;
import com.solritor.user.entity.req.GoodsIdPageLimitReq;
import com.solritor.user.entity.req.ShopIdReq;
import com.solritor.user.entity.resp.AddressListResp;
import com.solritor.user.entity.resp.CollectShopResp;
import com.solritor.user.entity.resp.GoodsDetailsResp;
import com.solritor.user.entity.resp.GoodsShareResp;
import com.solritor.user.entity.resp.GoodsSpecResp;
import com.solritor.user.ui.fragment.GoodsListFragment;
import com.solritor.user.ui.widget.BargainPopup;
import com.solritor.user.ui.widget.GoodsSpecPopup;
import com.solritor.user.ui.widget.TagTextView;
import com.solritor.user.utils.BxqAppUtils;
import com.solritor.user.utils.EasyAES;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import me.samlss.broccoli.Broccoli;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Acts as its own AppBarLayout offset listener, registered in initToolBar, so that scrolling fades
 * the banner and toggles the pinned toolbar.
 */
public class GoodsDetailsActivity extends BaseActivity implements OnLoadMoreListener, AppBarLayout.OnOffsetChangedListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_back_tool)
    ImageView ivBackTool;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.iv_share_tool)
    ImageView ivShareTool;
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    @BindView(R.id.iv_collect_tool)
    ImageView ivCollectTool;
    @BindView(R.id.iv_qr_code)
    ImageView ivQrCode;
    @BindView(R.id.iv_qr_code_tool)
    ImageView ivQrCodeTool;
    @BindView(R.id.app_bar)
    AppBarLayout appBar;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.rl_goods_banner)
    RelativeLayout rlGoodsBanner;
    @BindView(R.id.tv_goods_name)
    TagTextView tvGoodsName;
    @BindView(R.id.tv_goods_pick)
    TextView tvGoodsPick;
    @BindView(R.id.tv_goods_cast)
    TextView tvGoodsCast;
    @BindView(R.id.tv_goods_out)
    TextView tvGoodsOut;
    @BindView(R.id.tv_goods_val)
    TextView tvGoodsVal;
    @BindView(R.id.tv_postage_free)
    TextView tvPostageFree;
    @BindView(R.id.tv_bargain)
    TextView tvBargain;
    @BindView(R.id.tv_group_buy)
    TextView tvGroupBuy;
    @BindView(R.id.tv_activity)
    TextView tvActivity;
    @BindView(R.id.tv_activity_content)
    TextView tvActivityContent;
    @BindView(R.id.const_pin)
    ConstraintLayout constPin;
    @BindView(R.id.tv_group_buy_title)
    TextView tvGroupBuyTitle;
    @BindView(R.id.tv_group_buy_first)
    TextView tvGroupBuyFirst;
    @BindView(R.id.rv_group_list)
    RecyclerView rvGroupList;
    @BindView(R.id.const_spec)
    ConstraintLayout constSpec;
    @BindView(R.id.rv_spec)
    RecyclerView rvSpec;
    @BindView(R.id.tv_goods_spec)
    TextView tvGoodsSpec;
    @BindView(R.id.tv_spec_name)
    TextView tvSpecName;
    @BindView(R.id.tv_deliver)
    TextView tvDeliver;
    @BindView(R.id.tv_deliver_goods)
    TextView tvDeliverGoods;
    @BindView(R.id.const_deliver)
    ConstraintLayout constDeliver;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_deliver_city)
    TextView tvDeliverCity;
    @BindView(R.id.tv_guarantee_title)
    TextView tvGuaranteeTitle;
    @BindView(R.id.tv_guarantee_content)
    TextView tvGuaranteeContent;
    @BindView(R.id.tv_sale_content)
    TextView tvSaleContent;
    @BindView(R.id.iv_shop_img)
    ImageView ivShopImg;
    @BindView(R.id.tv_shop_name)
    TextView tvShopName;
    @BindView(R.id.tv_shop_address)
    TextView tvShopAddress;
    @BindView(R.id.tv_shop_tel)
    TextView tvShopTel;
    @BindView(R.id.tv_enter_shop)
    TextView tvEnterShop;
    @BindView(R.id.tv_comment)
    TextView tvComment;
    @BindView(R.id.tv_all_comment)
    TextView tvAllComment;
    @BindView(R.id.iv_user_avatar)
    ImageView ivUserAvatar;
    @BindView(R.id.tv_nickname)
    TextView tvNickName;
    @BindView(R.id.tv_good_comment)
    TextView tvGoodComment;
    @BindView(R.id.tv_comment_time)
    TextView tvCommentTime;
    @BindView(R.id.tv_comment_content)
    TextView tvCommentContent;
    @BindView(R.id.tv_text_1)
    TextView tvText1;
    @BindView(R.id.tv_text_2)
    TextView tvText2;
    @BindView(R.id.tv_text_3)
    TextView tvText3;
    @BindView(R.id.ll_buy)
    LinearLayout llBuy;
    @BindView(R.id.tv_buy)
    TextView tvBuy;
    @BindView(R.id.iv_tel)
    ImageView ivTel;
    @BindView(R.id.iv_img_1)
    ImageView ivImg1;
    @BindView(R.id.iv_img_2)
    ImageView ivImg2;
    @BindView(R.id.iv_img_3)
    ImageView ivImg3;
    @BindView(R.id.tv_title_1)
    TextView tvTitle1;
    @BindView(R.id.tv_title_2)
    TextView tvTitle2;
    @BindView(R.id.tv_title_3)
    TextView tvTitle3;
    @BindView(R.id.comment_line)
    View commentLine;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_layout)
    CollapsingToolbarLayout toolbarLayout;
    @BindView(R.id.recyclerView_images)
    RecyclerView recyclerViewImages;
    @BindView(R.id.tv_choose_spec)
    TextView tvChooseSpec;
    @BindView(R.id.frameLayout)
    FrameLayout frameLayout;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Stays null until the first setUp, which creates the fragment and adds it into frameLayout
     * under the tag "goodsListFragment".
     */
    private GoodsListFragment goodsListFragment;

    private ImagesAdapter imagesAdapter;
    /**
     * Backs imagesAdapter. refreshView appends the split detail-image paths to this same list and
     * passes it back through setList.
     */
    private List<String> mImagesList;

    /**
     * Holds what rvSpec shows when specs exist: the first one or two real specs, followed by a
     * summary entry that carries only a name.
     */
    private List<GoodsDetailsResp.DataBean.SpecsBean> mSpecList;
    private LinearLayoutManager specLManager;
    private SpecAdapter specAdapter;

    private LinearLayoutManager imagesLManager;
    private SiteAdapter adapter;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Set at the start of refreshView and null before the first successful details response. The
     * click cases that read it check for null first.
     */
    private GoodsDetailsResp.DataBean mGoodsDetails;
    private Dialog qrCodeDialog;
    /**
     * The whole parsed details reply, assigned in the response callback before the Handler message
     * is posted. Popups and PinListActivity receive it whole.
     */
    private GoodsDetailsResp mGoodsDetailsResp;
    private GoodsSpecResp specResp;
    private AddressListResp.DataBean addressItem;

    /**
     * Full banner image URLs. The list is created in setUp and filled in refreshView, and banner
     * clicks open the preview on this same list.
     */
    private List<String> bannerImagesUrl;
    /**
     * Copied from the shop data in refreshView. The tel buttons open the call dialog only when it
     * is not empty.
     */
    private String phone;

    /**
     * refreshView appends the bargain and group-buy tags here, then hands the list to tvGoodsName
     * together with the goods name.
     */
    private List<TagTextView.ItemTag> tags = new ArrayList<>();
    /**
     * kan and pin are the tag texts shown before the goods name; their tag keys are "kan" and
     * "pin".
     */
    private String kan = "砍价免费拿";
    private String pin = "拼团免费送货";
    /**
     * Written by the background download started in getHttpBitmap and read by wxShare, which sends
     * no thumbnail while it is null.
     */
    private Bitmap thumbBmp;

    /**
     * The value 1 serves both the address picker and the storage permission request.
     * onActivityResult accepts a result only when the request code is 1 and the result code is
     * 0x0b, which is 11.
     */
    public static final int REQUEST_CODE_ADDRESS = 1;
    public static final int RESULT_CODE_ADDRESS = 0x0b;

    private int page = 1;
    private int limit = 10;

    /**
     * goods_id is the id handed to the related-goods fragment and to sharing. goodsId holds the
     * URI's "id" parameter and, when a URI is present, is copied into goods_id.
     */
    private String goods_id;
    private String goodsId;
    private String type;

    /**
     * Item tags in the share sheet, read back from the clicked view. wxShare maps 0 to a chat
     * session and 1 to the timeline.
     */
    final int TAG_SHARE_WECHAT_FRIEND = 0;
    final int TAG_SHARE_WECHAT_MOMENT = 1;

    private IWXAPI api;

    /**
     * Requested as a whole when either storage permission is missing. Phone state is part of the
     * request but not of the check.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    @Override
    public int getLayout() {
        return R.layout.activity_goods_details;
    }

    @Override
    protected void setUp() {

        // Created before any request goes out, because refreshView adds to this list when the
        // response arrives.
        bannerImagesUrl = new ArrayList<>();
        goods_id = getIntent().getStringExtra("goods_id");
        // For a URI with query "?type=a&id=42", type becomes "a" and both goodsId and goods_id
        // become "42". Without a URI, goodsId stays null and goods_id keeps the extra.
        Uri uri = getIntent().getData();

        if (ObjectUtils.isNotEmpty(uri)) {
            type = uri.getQueryParameter("type");
            goodsId = uri.getQueryParameter("id");
            goods_id = goodsId;
        }

        // An incoming URI takes over from the "goods_id" extra, and its "id" query parameter names
        // the goods to load, to show related goods for and to share.
        if (ObjectUtils.isEmpty(uri)) {
            getGoodsDetailsApi(goods_id, Constants.latitude, Constants.longitude);
        } else {
            getGoodsDetailsApi(goodsId, Constants.latitude, Constants.longitude);
        }
        // The permission result handler below only passes the result to the superclass, so loading
        // continues whether or not the permissions are granted.
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) || !hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestPermissionsSafely(PERMISSIONS, REQUEST_CODE_ADDRESS);
        }
        // Must run before the details response arrives, since refreshView appends to mImagesList
        // and calls imagesAdapter.setList.
        initImages();

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        // The fragment receives goods_id as its "goods_id" argument, so it follows the deep-link
        // id when one was given.
        if (goodsListFragment == null) {
            goodsListFragment = new GoodsListFragment();
            Bundle data = new Bundle();
            data.putString("goods_id", goods_id);
            goodsListFragment.setArguments(data);
            fragmentTransaction.add(R.id.frameLayout, goodsListFragment, "goodsListFragment");
        } else {
            fragmentTransaction.show(goodsListFragment);
        }
        // commit schedules the transaction to run on the main thread later rather than adding the
        // fragment immediately.
        fragmentTransaction.commit();
    }

    private void initImages() {
        mImagesList = new ArrayList<>();
        imagesLManager = new LinearLayoutManager(this);
        imagesLManager.setOrientation(RecyclerView.VERTICAL);
        recyclerViewImages.setLayoutManager(imagesLManager);
        imagesAdapter = new ImagesAdapter(R.layout.item_goods_details_img, mImagesList);
        recyclerViewImages.setAdapter(imagesAdapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The placeholders cover the listed views until the details response callback calls
     * clearAllPlaceholders. The error callback does not clear them, so after a failed request they
     * stay in place.
     */
    @Override
    protected void initPlaceholders() {
        mBroccoli = new Broccoli();
        mBroccoli.addPlaceholders(this,
                R.id.tv_choose_spec, R.id.tv_goods_spec,
                R.id.tv_deliver_goods, R.id.tv_deliver, R.id.tv_deliver_city, R.id.tv_guarantee_title,
                R.id.tv_guarantee_content, R.id.tv_activity, R.id.tv_activity_content, R.id.tv_group_buy_title,
                R.id.tv_group_buy_first,
                R.id.tv_goods_name, R.id.tv_goods_pick, R.id.tv_goods_cast, R.id.tv_goods_out,
                R.id.tv_goods_val, R.id.tv_postage_free, R.id.iv_shop_img, R.id.tv_shop_name,
                R.id.tv_shop_address, R.id.tv_shop_tel, R.id.tv_enter_shop, R.id.tv_comment, R.id.tv_all_comment,
                R.id.iv_user_avatar, R.id.tv_user_name, R.id.tv_good_comment, R.id.tv_comment_time,
                R.id.tv_comment_content, R.id.iv_tel, R.id.iv_img_1, R.id.iv_img_2, R.id.iv_img_3,
                R.id.tv_title_1, R.id.tv_title_2, R.id.tv_title_3, R.id.tv_text_1, R.id.tv_text_2, R.id.tv_text_3,
                R.id.tv_bargain, R.id.tv_group_buy, R.id.tv_sale_content,R.id.ll_buy,R.id.tv_buy);
        mBroccoli.show();
    }

    /**
     * Shows mDialog before posting. Both callbacks dismiss it. Coordinates are sent as decimal
     * strings, so a latitude of 30.5 becomes "30.5".
     */
    private void getGoodsDetailsApi(String goodsId, double latitude, double longitude) {
        mDialog.show();

        GoodIdReq req = new GoodIdReq();
        req.setGoods_id(goodsId);
        req.setLatitude(String.valueOf(latitude));
        req.setLongitude(String.valueOf(longitude));
        req.setToken(Constants.TOKEN);
        // The plain JSON never leaves the device; only the EasyAES output is posted, as the single
        // form field "data".
        String json = new Gson().toJson(req);
        String data = EasyAES.encryptString(json);

        OkHttpUtils
                .post()
                .url("https://app.mallshop.example/api/Site/goods_detail")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        mDialog.dismiss();
                        Log.d("getGoodsDetailsApi", "error");
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        mDialog.dismiss();
                        // Runs for any response body that arrives, including replies whose code is
                        // not a success.
                        mBroccoli.clearAllPlaceholders();
                        Log.d("getGoodsDetailsApi", response);

                        JSONObject jsonObject;
                        Message msg;
                        try {
                            jsonObject = new JSONObject(response);
                            msg = new Message();

                            // Code 1 parses the body and posts message 1. Codes 2 and 3 post
                            // message 2 so the Handler shows the token dialog. Any other code
                            // toasts the reply's "message". A body that is not JSON, or has no
                            // "code", throws, and the exception is only printed.
                            if (jsonObject.getInt("code") == 1) {
                                mGoodsDetailsResp = new Gson().fromJson(response, GoodsDetailsResp.class);
                                msg.what = 1;
                                // The parsed response is also kept in the field
                                // mGoodsDetailsResp, which the click handlers and popups read
                                // later. The message only triggers the redraw.
                                msg.obj = mGoodsDetailsResp;
                                mHandler.sendMessage(msg);

                            } else if (jsonObject.getInt("code") == 2 || jsonObject.getInt("code") == 3) {
                                msg.what = 2;
                                mHandler.sendMessage(msg);

                            } else {
                                ToastUtils.showShort(jsonObject.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void collectShopApi(String shopId) {

        ShopIdReq req = new ShopIdReq();
        req.setS_id(shopId);
        req.setToken(Constants.TOKEN);
        String json = new Gson().toJson(req);
        String data = EasyAES.encryptString(json);

        OkHttpUtils
                .post()
                .url("https://app.mallshop.example/api/shops/shops_collect")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        mDialog.dismiss();
                        Log.d("collectShopApi", "error");
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        mDialog.dismiss();
                        Log.d("collectShopApi", response);

                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 1) {
                                CollectShopResp resp = new Gson().fromJson(response, CollectShopResp.class);
                                int collectState = resp.getData().getIscollect();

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
     * Sends the goods id in ShopIdReq's s_id field, and the server returns the new collect state.
     * The reply's iscollect sets the icons on both collect buttons, the one over the banner and
     * the one on the toolbar.
     */
    private void collectGoodsApi(String goodsId) {

        ShopIdReq req = new ShopIdReq();
        req.setS_id(goodsId);
        req.setToken(Constants.TOKEN);
        String json = new Gson().toJson(req);
        String data = EasyAES.encryptString(json);

        OkHttpUtils
                .post()
                .url("https://app.mallshop.example/api/shops/goods_collect")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        mDialog.dismiss();
                        Log.d("collectGoodsApi", "error");
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        mDialog.dismiss();
                        Log.d("collectGoodsApi", response);

                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 1) {
                                CollectShopResp resp = new Gson().fromJson(response, CollectShopResp.class);
                                int collectState = resp.getData().getIscollect();
                                // 1 means collected and gets the filled icons. Any other value,
                                // such as 0, restores the outline icons.
                                if (collectState == 1) {
                                    ivCollect.setImageResource(R.mipmap.collected);
                                    ivCollectTool.setImageResource(R.mipmap.goods_details_collected);
                                } else {
                                    ivCollect.setImageResource(R.mipmap.collect);
                                    ivCollectTool.setImageResource(R.mipmap.goods_details_collect);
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
     * Created while the activity is being constructed, so the no-argument constructor binds it to
     * that thread's Looper. Case 1 reads the mGoodsDetailsResp field rather than msg.obj, and
     * skips refreshView when the data part is empty.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    if (ObjectUtils.isNotEmpty(mGoodsDetailsResp.getData())) {
                        refreshView(mGoodsDetailsResp.getData());
                    }
                    break;

                case 2: //Token失效

                    tokenInvalidDialog(Constants.TOKEN);
                    break;

            }
        }
    };

    /**
     * Fills every section from one details payload. The order matters: tags are added before the
     * name is set, and the group-buy branch runs after the freight branch so it can overwrite
     * tvDeliver. refreshView also appends to tags, mImagesList and bannerImagesUrl, and it starts
     * the banner, the toolbar setup and the thumbnail download.
     */
    private void refreshView(GoodsDetailsResp.DataBean dataBean) {

        mGoodsDetails = dataBean;
        StringBuffer activityStringBuffer = new StringBuffer();
        // Preselects the first spec, where the goods have one.
        if (ObjectUtils.isNotEmpty(dataBean.getSpecs())) {
            dataBean.getSpecs().get(0).setSelected(true);
        }

        // The span runs from index 1 to length minus 1, so only the number is enlarged 1.5 times.
        // For "￥12.50起" (7 chars) that covers indices 1 to 5, which is "12.50". In the else
        // branch, "￥12.50" (6 chars) is enlarged from index 1 to the end.
        if (dataBean.getGoods().getTuan() == 1) {
            SpannableString val = new SpannableString("￥" + dataBean.getGoods().getTuan_price() + "起");
            val.setSpan(new RelativeSizeSpan(1.5f), 1, val.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvGoodsVal.setText(val);
        } else {
            SpannableString val = new SpannableString("￥" + dataBean.getGoods().getPrice());
            val.setSpan(new RelativeSizeSpan(1.5f), 1, val.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvGoodsVal.setText(val);
        }

        if (ObjectUtils.isNotEmpty(mGoodsDetailsResp)) {
            phone = mGoodsDetailsResp.getData().getShops().getPhone();
        }

        tvSpecName.setText("/" + dataBean.getGoods().getSpecs_name());
        tvTitle1.setText(dataBean.getGoods().getTitle1());
        tvTitle2.setText(dataBean.getGoods().getTitle2());
        tvTitle3.setText(dataBean.getGoods().getTitle3());
        tvText1.setText(dataBean.getGoods().getText1());
        tvText2.setText(dataBean.getGoods().getText2());
        tvText3.setText(dataBean.getGoods().getText3());

        // A pick flag of 1 shows "可采摘"; any other value shows "不可采摘". The same flag adds "可采摘 " to
        // the activity text further down.
        if (dataBean.getShops().getPick() == 1) {
            tvGoodsPick.setText("可采摘");
        } else {
            tvGoodsPick.setText("不可采摘");
        }

        // This line shows the shop's base freight. The bargain and free-postage decisions below
        // use the goods' own cast instead.
        tvGoodsCast.setText("·基础运费" + mGoodsDetails.getShops().getCast() + "元·");

        if (dataBean.getGoods().getOut_goods() == 1) {
            tvGuaranteeContent.setText("支持退换货·极速退款·正品保障");
        } else {
            tvGuaranteeContent.setText("极速退款·正品保障");
        }

        // Only the exact text "0.00" counts as free postage. "0" or "0.0" falls into the else
        // branch, which hides and disables the bargain button and shows the freight in tvDeliver.
        if (dataBean.getGoods().getCast().equals("0.00")) {
            //免邮：免费包邮。运费设置为零
            tvPostageFree.setText("全场包邮");
            tvBargain.setBackgroundColor(getResources().getColor(R.color.green_m));
            tvBargain.setTextColor(getResources().getColor(R.color.green));
            activityStringBuffer.append("砍价 ");
            tvBargain.setVisibility(View.VISIBLE);

            // When the goods are not a group buy, the bargain button instead gets white text on
            // bargain_shape, replacing the green colours set just above.
            if (dataBean.getGoods().getTuan() != 1) {
                tvBargain.setVisibility(View.VISIBLE);
                tvBargain.setTextColor(getResources().getColor(R.color.white));
                tvBargain.setBackground(getResources().getDrawable(R.drawable.bargain_shape));
            }
            // The bargain tag is added before the group-buy tag, so when both apply the name shows
            // kan first, then pin.
            tags.add(new TagTextView.ItemTag(kan, "kan"));
        } else {
            tvBargain.setText("无法砍价");
            tvBargain.setVisibility(View.GONE);
            // A cast of "8.00" shows "快递：运费8.00元". If the goods are also a group buy, the branch
            // below replaces this text with "免费送货".
            tvDeliver.setText("快递：运费" + dataBean.getGoods().getCast() + "元");

            tvBargain.setBackgroundColor(getResources().getColor(R.color.colorGray1));
            tvBargain.setTextColor(getResources().getColor(R.color.colorTextG9));
            tvBargain.setEnabled(false);

            tvBuy.setTextColor(getResources().getColor(R.color.white));
            tvBuy.setBackground(getDrawable(R.drawable.buy_now_single_shape));
        }

        // A tuan value of 1 shows the group-buy button, the group section and the pin tag. Any
        // other value hides and disables the button and hides the section.
        if (dataBean.getGoods().getTuan() == 1) {
            activityStringBuffer.append("拼团 ");
            tvGroupBuy.setVisibility(View.VISIBLE);
            constPin.setVisibility(View.VISIBLE);
            tvGroupBuy.setText("拼团￥" + dataBean.getGoods().getTuan_price());
            tags.add(new TagTextView.ItemTag(pin, "pin"));
            tvDeliver.setText("免费送货");
        } else {
            tvGroupBuy.setBackgroundColor(getResources().getColor(R.color.colorGray1));
            tvGroupBuy.setTextColor(getResources().getColor(R.color.colorTextG9));
            tvGroupBuy.setText("无法拼团");
            tvGroupBuy.setVisibility(View.GONE);
            constPin.setVisibility(View.GONE);
            tvGroupBuy.setEnabled(false);
        }

        // Called only after both branches above have had their chance to add tags, so the name
        // shows every tag that applies.
        tvGoodsName.setContentAndTag(dataBean.getGoods().getGoods_name(), tags);
        if (dataBean.getShops().getPick() == 1) {
            activityStringBuffer.append("可采摘 ");
        }
        // The activity text is built in this order: bargain, group buy, pickable, then the shop's
        // free-postage threshold. A threshold of "99.00" adds "满99.00元包邮"; exactly "0.00" adds
        // nothing.
        if (!dataBean.getShops().getFree().equals("0.00")) {
            activityStringBuffer.append("满" + dataBean.getShops().getFree() + "元包邮");
        }
        tvActivityContent.setText(activityStringBuffer);

        // The same isjoin_cut flag makes the tv_bargain click open the bargain list instead of the
        // bargain popup.
        if (mGoodsDetails.getGoods().getIsjoin_cut() == 1) {
            tvBargain.setText("查看砍价");
        }

        if (ObjectUtils.isNotEmpty(dataBean.getShops().getShop_name())) {
            tvShopName.setText(dataBean.getShops().getShop_name());
        }
        if (ObjectUtils.isNotEmpty(dataBean.getShops().getAddress())) {
            tvShopAddress.setText(dataBean.getShops().getAddress());
        }
        if (ObjectUtils.isNotEmpty(dataBean.getShops().getPhone())) {
            tvShopTel.setText(dataBean.getShops().getPhone());
        }

        if (ObjectUtils.isNotEmpty(dataBean.getAssess_num())) {
            tvComment.setText("评价(" + dataBean.getAssess_num() + ")");
        }

        // Shows only the first entry of the assess list. Levels 0, 1 and 2 choose the label and
        // icon; any other level leaves tvGoodComment as the layout set it. A count of 0 hides the
        // whole review row.
        if (dataBean.getAssess_num() != 0) {
            Glide.with(this).load(dataBean.getAssess().get(0).getPic()).into(ivUserAvatar);
            tvNickName.setText(dataBean.getAssess().get(0).getMname());
            tvCommentContent.setText(dataBean.getAssess().get(0).getMessage());
            tvCommentTime.setText(dataBean.getAssess().get(0).getDate());
            int commentCls = dataBean.getAssess().get(0).getLevel();
            switch (commentCls) {
                case 0: //差评
                    tvGoodComment.setText("差评");
                    tvGoodComment.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.poor_checked), null, null, null);
                    break;

                case 1: //中评
                    tvGoodComment.setText("中评");
                    tvGoodComment.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.average_checked), null, null, null);
                    break;

                case 2: //好评
                    tvGoodComment.setText("好评");
                    tvGoodComment.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.good_checked), null, null, null);
                    break;
            }
        } else {
            tvNickName.setVisibility(View.GONE);
            tvCommentContent.setVisibility(View.GONE);
            tvCommentTime.setVisibility(View.GONE);
            tvGoodComment.setVisibility(View.GONE);
            ivUserAvatar.setVisibility(View.GONE);
            commentLine.setVisibility(View.GONE);
        }

        // A count above zero shows the count and the label "查看全部". Zero shows the invitation text
        // and "发起首拼". onViewClicked later compares this label text to decide which action to take.
        if (ObjectUtils.isNotEmpty(dataBean.getTuan_num()) && dataBean.getTuan_num() > 0) {
            tvGroupBuyTitle.setText(dataBean.getTuan_num() + "人在拼团，可直接参与");
            tvGroupBuyFirst.setText("查看全部");
        } else {
            tvGroupBuyTitle.setText("当前无人拼团,快去发起首拼吧");
            tvGroupBuyFirst.setText("发起首拼");
        }

        if (dataBean.getSite().size() != 0) {
            //拼团列表
            linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            rvGroupList.setLayoutManager(linearLayoutManager);
            adapter = new SiteAdapter(R.layout.item_pin_group, dataBean.getSite());
            rvGroupList.setAdapter(adapter);
            rvGroupList.setVisibility(View.VISIBLE);

            // Reads mGoodsDetails.getSite() at click time, by the clicked position. The "first_id"
            // extra is added only when that site has one.
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                    Intent intent = new Intent(GoodsDetailsActivity.this, PinGroupDetailsActivity.class);
                    if (ObjectUtils.isNotEmpty(mGoodsDetails.getSite().get(position).getFirst_id())) {
                        intent.putExtra("first_id", String.valueOf(mGoodsDetails.getSite().get(position).getFirst_id()));
                    }
                    startActivity(intent);

                }
            });

            // The buy button inside a site row opens the spec popup in mode 2, with that site's
            // first_id and site_id converted to strings.
            adapter.addChildClickViewIds(R.id.tv_buy_group);
            adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                    if (ObjectUtils.isNotEmpty(mGoodsDetailsResp) && ObjectUtils.isNotEmpty(mGoodsDetailsResp)) {
                        GoodsSpecPopup.create(GoodsDetailsActivity.this, mGoodsDetailsResp, 2,
                                String.valueOf(mGoodsDetails.getSite().get(position).getFirst_id()),
                                String.valueOf(mGoodsDetails.getSite().get(position).getSite_id()))
                                .showAtLocation(tvBuy, Gravity.BOTTOM, 4, 0);
                    }
                }
            });

        } else {
            rvGroupList.setVisibility(View.GONE);
        }

        // With one spec, rvSpec shows [spec 0, "共有1种规格可选"]. With five specs, it shows [spec 0,
        // spec 1, "共有5种规格可选"]. Spec 0 is already marked selected at the top of this method.
        if (ObjectUtils.isNotEmpty(mGoodsDetails.getSpecs())) {

            //规格列表
            specLManager = new LinearLayoutManager(this);
            specLManager.setOrientation(RecyclerView.HORIZONTAL);
            rvSpec.setLayoutManager(specLManager);

            mSpecList = new ArrayList<>();
            if (ObjectUtils.isNotEmpty(mGoodsDetails.getSpecs())) {

                if (mGoodsDetails.getSpecs().size() == 1) {

                    mSpecList.add(mGoodsDetails.getSpecs().get(0));

                    GoodsDetailsResp.DataBean.SpecsBean item = new GoodsDetailsResp.DataBean.SpecsBean();
                    item.setSpecs_name("共有" + mGoodsDetails.getSpecs().size() + "种规格可选");
                    mSpecList.add(item);

                    specAdapter = new SpecAdapter(R.layout.item_spec_text, mSpecList);
                    rvSpec.setAdapter(specAdapter);

                } else if (mGoodsDetails.getSpecs().size() >= 2) {

                    mSpecList.add(mGoodsDetails.getSpecs().get(0));
                    mSpecList.add(mGoodsDetails.getSpecs().get(1));

                    GoodsDetailsResp.DataBean.SpecsBean item = new GoodsDetailsResp.DataBean.SpecsBean();
                    item.setSpecs_name("共有" + mGoodsDetails.getSpecs().size() + "种规格可选");
                    mSpecList.add(item);

                    specAdapter = new SpecAdapter(R.layout.item_spec_text, mSpecList);
                    rvSpec.setAdapter(specAdapter);

                } else {

                    specAdapter = new SpecAdapter(R.layout.item_spec_text, mGoodsDetails.getSpecs());
                    rvSpec.setAdapter(specAdapter);
                }
            }
        }

        // split takes a regex, so the pipe is escaped. "a.jpg|b.jpg" appends two entries, used as
        // given, without the host prefix added to the other images.
        if (ObjectUtils.isNotEmpty(mGoodsDetails.getGoods().getImgs())) {

            String[] imagesUrl = mGoodsDetails.getGoods().getImgs().split("\\|");
            for (int i = 0; i < imagesUrl.length; i++) {
                mImagesList.add(imagesUrl[i]);
            }
            imagesAdapter.setList(mImagesList);
        }

        // Only the banner collect icon follows the server flag here. The toolbar icon changes only
        // after a collect request.
        if (mGoodsDetails.getGoods().getIscollect() == 1) {
            ivCollect.setImageResource(R.mipmap.collected);
        } else {
            ivCollect.setImageResource(R.mipmap.collect);
        }

        // The shop logo is loaded as given, while the three feature images get the site host put
        // in front of their paths.
        Glide.with(this).load(mGoodsDetails.getShops().getLogo()).into(ivShopImg);
        Glide.with(this).load("https://app.mallshop.example" + dataBean.getGoods().getImage1()).into(ivImg1);

        // An empty image2 hides its image, title and text together, and image3 below follows the
        // same rule. image1 is always loaded.
        if (ObjectUtils.isEmpty(dataBean.getGoods().getImage2())) {
            ivImg2.setVisibility(View.GONE);
            tvTitle2.setVisibility(View.GONE);
            tvText2.setVisibility(View.GONE);
        } else {
            Glide.with(this).load("https://app.mallshop.example" + dataBean.getGoods().getImage2()).into(ivImg2);
        }

        if (ObjectUtils.isEmpty(dataBean.getGoods().getImage3())) {
            ivImg3.setVisibility(View.GONE);
            tvTitle3.setVisibility(View.GONE);
            tvText3.setVisibility(View.GONE);
        } else {
            Glide.with(this).load("https://app.mallshop.example" + dataBean.getGoods().getImage3()).into(ivImg3);
        }

        // split always returns at least one element, so imageUrls[0] exists even when pic is
        // empty. Each part becomes one banner page with the host put in front.
        String[] imageUrls = dataBean.getGoods().getPic().split("\\|");

        for (String imageUrl : imageUrls) {
            bannerImagesUrl.add("https://app.mallshop.example" + imageUrl);
        }

        initBanner(bannerImagesUrl);
        initToolBar();

        // Starts a background download of the first banner image. The scaled result lands in
        // thumbBmp whenever it finishes.
        thumbBmp = getHttpBitmap("https://app.mallshop.example" + imageUrls[0]);

        // Shows the city stored in Constants. Choosing an address later replaces this line through
        // refreshShipAddress.
        if (ObjectUtils.isNotEmpty(Constants.city)) {
            tvDeliverCity.setText("配送至：" + Constants.city);
        }

        if (ObjectUtils.isNotEmpty(dataBean.getGoods().getSale())) {
            tvSaleContent.setText(dataBean.getGoods().getSale());
        }
    }

    /**
     * Sets up a numbered, centered indicator with no autoplay and the default transition. start()
     * comes last so that it uses all the settings above.
     */
    private void initBanner(List<String> value) {

        banner.setBannerStyle(BannerConfig.NUM_INDICATOR);

        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(value);
        banner.setBannerAnimation(Transformer.Default);
        banner.isAutoPlay(false);
        banner.setIndicatorGravity(BannerConfig.CENTER);

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // A click opens the full-screen preview on the whole list, starting at the tapped
                // page.
                if (!ObjectUtils.isEmpty(bannerImagesUrl) && bannerImagesUrl.size() != 0) {
                    lookBigImage(bannerImagesUrl, position);
                }
            }
        });
        banner.start();
    }

    /**
     * Turns off the collapsing title, registers this activity for scroll offsets, and sizes the
     * toolbar to the theme's action bar height.
     */
    private void initToolBar() {

        toolbarLayout.setTitleEnabled(false);
        appBar.addOnOffsetChangedListener(this);

        int toolbarHeight = getToolbarHeight(this);
        CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        layoutParams.height = toolbarHeight;
        toolbar.setLayoutParams(layoutParams);
    }

    /**
     * Resolves the theme's actionBarSize to pixels, falling back to 0 if the attribute is missing.
     * recycle returns the TypedArray to the framework once it has been read.
     */
    public int getToolbarHeight(Context context) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        int toolbarHeight = (int) typedArray.getDimension(0, 0);
        typedArray.recycle();
        return toolbarHeight;
    }

    /**
     * offset is how many pixels of scroll range are left. With a range of 600 and verticalOffset
     * -300, offset is 300, so the banner alpha is 300/600 = 0.5 and the toolbar is hidden. At
     * verticalOffset -560, offset is 40 (50 or less), so the alpha is 0 and the toolbar is shown.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        int offset = appBarLayout.getTotalScrollRange() + verticalOffset;
        float alpha = 0;
        if (offset <= 50) {
            alpha = ((float) Math.abs(0)) / (float) appBarLayout.getTotalScrollRange();
            alpha *= 1.0f;
            toolbar.setVisibility(View.VISIBLE);
        } else {
            alpha = ((float) Math.abs(verticalOffset + appBarLayout.getTotalScrollRange())) / (float) appBarLayout.getTotalScrollRange();
            alpha *= 1.0f;
            toolbar.setVisibility(View.GONE);
        }

        rlGoodsBanner.setAlpha(alpha);

        Log.d("onOffsetChanged", alpha + " " + verticalOffset + " " + appBarLayout.getTotalScrollRange());
    }

    /**
     * Opens the preview library on a list of images, starting at index. The overload below shows a
     * single image.
     */
    private void lookBigImage(List<String> images, int index) {
        ImagePreview.getInstance().setContext(this).setIndex(index).setImageList(images).start();
    }

    private void lookBigImage(Context context, String image) {
        ImagePreview.getInstance().setContext(context).setImage(image).start();
    }

    /**
     * One handler serves every id listed. The cases that return early leave the method exactly as
     * break would, since nothing follows the switch.
     */
    @OnClick({R.id.iv_share, R.id.iv_share_tool, R.id.iv_back, R.id.iv_back_tool, R.id.iv_qr_code, R.id.iv_qr_code_tool
            , R.id.iv_collect, R.id.iv_collect_tool, R.id.tv_goods_spec, R.id.tv_all_comment, R.id.tv_bargain,
            R.id.tv_group_buy, R.id.tv_group_buy_first, R.id.tv_location, R.id.tv_deliver, R.id.tv_buy, R.id.tv_enter_shop,
            R.id.tv_shop_tel, R.id.iv_tel, R.id.iv_img_1, R.id.iv_img_2, R.id.iv_img_3})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.iv_back_tool:
                finish();
                break;
            case R.id.iv_share:
            case R.id.iv_share_tool:
                share2Wechat();
                break;

            case R.id.iv_qr_code:
            case R.id.iv_qr_code_tool:

                if (ObjectUtils.isNotEmpty(mGoodsDetailsResp)) {
                    qrCodeDialog(mGoodsDetailsResp);
                }
                break;
            case R.id.iv_collect:
            case R.id.iv_collect_tool:

                if (ObjectUtils.isNotEmpty(mGoodsDetailsResp)) {
                    collectGoodsApi(String.valueOf(mGoodsDetailsResp.getData().getGoods().getGoods_id()));
                }
                break;

            case R.id.tv_all_comment:
                intent = new Intent(this, AllCommentsActivity.class);
                if (ObjectUtils.isNotEmpty(mGoodsDetailsResp)) {
                    intent.putExtra("goods_id", mGoodsDetailsResp.getData().getGoods().getGoods_id());
                }
                startActivity(intent);
                break;

            case R.id.tv_bargain:

                // The checks run in order: a missing token shows the token dialog, missing details
                // do nothing, and an existing bargain opens the bargain list. Only then does free
                // postage ("0.00") open the bargain popup; otherwise a toast reports that
                // bargaining is not supported.
                if (ObjectUtils.isEmpty(Constants.TOKEN)) {
                    tokenInvalidDialog(Constants.TOKEN);
                    return;
                }
                // Nothing to act on until the details have arrived.
                if (mGoodsDetails == null) {
                    return;
                }

                if (mGoodsDetails.getGoods().getIsjoin_cut() == 1) {
                    startActivity(new Intent(this, BargainListActivity.class));
                    return;
                }

                if (mGoodsDetails.getGoods().getCast().equals("0.00")) {
                    if (ObjectUtils.isNotEmpty(mGoodsDetailsResp)) {
                        BargainPopup.create(this, mGoodsDetailsResp)
                                .showAtLocation(tvBuy, Gravity.BOTTOM, 4, 0);
                    }
                } else {
                    ToastUtils.showShort("该商品暂不支持砍价");
                }
                break;

            // Opens the spec popup in mode 1. The tv_buy and tv_goods_spec cases use the
            // two-argument form, and site rows use mode 2.
            case R.id.tv_group_buy:
                if (ObjectUtils.isNotEmpty(mGoodsDetailsResp)) {
                    GoodsSpecPopup.create(this, mGoodsDetailsResp, 1)
                            .showAtLocation(tvBuy, Gravity.BOTTOM, 4, 0);
                }
                break;

            case R.id.tv_deliver:

                if (mGoodsDetails == null) {
                    return;
                }
                // Both branches open the address list with REQUEST_CODE_ADDRESS, so a chosen
                // address returns through onActivityResult. Group-buy goods also pass the zhan
                // value as "site_id" when it is not empty.
                if (mGoodsDetails.getGoods().getTuan() == 1) {
                    Intent intentAddress = new Intent(this, AddressListActivity.class);
                    intentAddress.putExtra("site_address_flag", 0);
                    if (ObjectUtils.isNotEmpty(mGoodsDetails.getZhan())) {
                        intentAddress.putExtra("site_id", mGoodsDetails.getZhan());
                    }
                    startActivityForResult(intentAddress, REQUEST_CODE_ADDRESS);
                } else {
                    Intent intentAddress = new Intent(this, AddressListActivity.class);
                    intentAddress.putExtra("bargain_address_flag", 0);
                    startActivityForResult(intentAddress, REQUEST_CODE_ADDRESS);
                }
                break;

            case R.id.tv_buy:
            case R.id.tv_goods_spec:
                // Requires a token before opening the spec popup; without one, only the token
                // dialog appears.
                if (ObjectUtils.isEmpty(Constants.TOKEN)) {
                    tokenInvalidDialog(Constants.TOKEN);
                    return;
                }
                if (ObjectUtils.isNotEmpty(mGoodsDetailsResp)) {
                    GoodsSpecPopup.create(this, mGoodsDetailsResp)
                            .showAtLocation(tvBuy, Gravity.BOTTOM, 4, 0);
                }
                break;

            case R.id.tv_group_buy_first:

                // Decides by the label refreshView set: "查看全部" opens the full group list with the
                // goods id and the whole response, and any other label opens the spec popup in
                // mode 1 to start a group.
                if (tvGroupBuyFirst.getText().toString().equals("查看全部")) {

                    Intent pinList = new Intent(GoodsDetailsActivity.this, PinListActivity.class);
                    pinList.putExtra("goods_id", mGoodsDetailsResp.getData().getGoods().getGoods_id());
                    pinList.putExtra("goods_details_resp", mGoodsDetailsResp);
                    startActivity(pinList);

                } else {
                    if (ObjectUtils.isNotEmpty(mGoodsDetailsResp)) {
                        GoodsSpecPopup.create(this, mGoodsDetailsResp, 1)
                                .showAtLocation(tvBuy, Gravity.BOTTOM, 4, 0);
                    }
                }
                break;

            case R.id.tv_location:
                // The sheet's maps route to the shop's address, which comes with the details.
                if (ObjectUtils.isNotEmpty(mGoodsDetailsResp)) {
                    mapBottomSheet(this);
                }
                break;

            // Opens the shop page even before the details arrive; in that case the "shop_id" extra
            // is left out.
            case R.id.tv_enter_shop:
                intent = new Intent(this, ShopHomePageActivity.class);
                if (ObjectUtils.isNotEmpty(mGoodsDetailsResp)) {
                    intent.putExtra("shop_id", mGoodsDetailsResp.getData().getShops().getShop_id());
                }
                startActivity(intent);
                break;
            case R.id.tv_shop_tel:
            case R.id.iv_tel:
                if (ObjectUtils.isNotEmpty(phone)) {
                    qmuiTelDialog(phone);
                }
                break;
            // The three image cases preview the tapped feature image at full size. The path gets
            // the same host prefix as in refreshView.
            case R.id.iv_img_1:
                if (mGoodsDetails == null) {
                    return;
                }
                lookBigImage(this, "https://app.mallshop.example" + mGoodsDetails.getGoods().getImage1());
                break;
            case R.id.iv_img_2:
                if (mGoodsDetails == null) {
                    return;
                }
                lookBigImage(this, "https://app.mallshop.example" + mGoodsDetails.getGoods().getImage2());
                break;
            case R.id.iv_img_3:
                if (mGoodsDetails == null) {
                    return;
                }
                lookBigImage(this, "https://app.mallshop.example" + mGoodsDetails.getGoods().getImage3());
                break;

        }

    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call, so no call
     * permission is needed. Cancel just dismisses the dialog.
     */
    private void qmuiTelDialog(String phone) {

        new QMUIDialog.MessageDialogBuilder(GoodsDetailsActivity.this)
                .setTitle("商家电话")
                .setMessage(phone)
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("拨打", (dialog, index) -> {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    startActivity(intent);
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Checks whether each of the three map apps is installed and stores the result in
     * BXApplication's static flags, rewriting them on every call. The sheet lists only the
     * installed apps, followed by "取消".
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

        QMUIBottomSheet.BottomListSheetBuilder mapBuilder = new QMUIBottomSheet.BottomListSheetBuilder(context);
        mapBuilder.setTitle("请选择地图进行导航");


        if (BXApplication.isGMapAvilible) {
            mapBuilder.addItem("高德地图");
        }
        if (BXApplication.isBMapAvilible) {
            mapBuilder.addItem("百度地图");
        }
        if (BXApplication.isTMapAvilible) {
            mapBuilder.addItem("腾讯地图");
        }


        // Tapping the cancel item matches none of the labels below, so it only dismisses the
        // sheet.
        mapBuilder.addItem("取消");
        mapBuilder.setGravityCenter(true);
        mapBuilder.setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {

                // Items are only added for installed map apps, so pick by the item text rather than its position
                if ("高德地图".equals(tag)) {
                    openGaoDeMap(0, 0, mGoodsDetailsResp.getData().getShops().getAddress());
                } else if ("百度地图".equals(tag)) {
                    openBaiduMap(0, 0, mGoodsDetailsResp.getData().getShops().getAddress());
                } else if ("腾讯地图".equals(tag)) {
                    openTencentMap(0, 0, mGoodsDetailsResp.getData().getShops().getAddress());
                }
                dialog.dismiss();
            }
        }).build().show();
    }

    /**
     * setPackage sends the intent only to that map app. The shop address goes in as the
     * destination name, and the origin is the fixed label "我的位置".
     */
    private void openGaoDeMap(double olatitude, double olongitude, String dname) {
        if (BXApplication.checkMapAppsIsExist(this, "com.autonavi.minimap")) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setPackage("com.autonavi.minimap");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("androidamap://route?" +
                    "sourceApplication=" + R.string.APP_ID +
                    "&sname=我的位置" +
                    "&dname=" + dname +
                    "&dev=1" +
                    "&style=2"));

            startActivity(intent);
        } else {
            ToastUtils.showShort("高德地图未安装");
        }
    }

    /**
     * No package is set here, so any app that handles this URI scheme can take the route request.
     * The toast appears only when the installation check fails.
     */
    private void openBaiduMap(double olatitude, double olongitude, String dname) {
        if (BXApplication.checkMapAppsIsExist(this, "com.baidu.BaiduMap")) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("baidumap://map/direction?" +
                    "origin=我的位置" +
                    "&destination=" + dname +
                    "&mode=drive" +
                    "&sy=3" +
                    "&index=0" +
                    "&target=1"));
            startActivity(intent);
        } else {
            ToastUtils.showShort("百度地图未安装");
        }
    }

    /**
     * Same pattern as openBaiduMap: a drive route from "我的位置" to the shop address, passed as the
     * "to" parameter.
     */
    private void openTencentMap(double olatitude, double olongitude, String dname) {
        if (BXApplication.checkMapAppsIsExist(this, "com.tencent.map")) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("qqmap://map/routeplan?type=drive&from=我的位置&to=" + dname + "&policy=0" +
                    "&referer=MallShop"));
            startActivity(intent);
        } else {
            ToastUtils.showShort("腾讯地图未安装");
        }
    }

    private void bottomTelDialog(String phone) {

        new QMUIBottomSheet.BottomListSheetBuilder(this)
                .setTitle("商家电话")
                .addItem(phone)
                .addItem("取消")
                .setGravityCenter(true)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        dialog.dismiss();
                        if (position == 0) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                            startActivity(intent);
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Builds a new dialog on each call and stores it in the field that the close button dismisses.
     * The shop's QR image is loaded only when its path is not empty.
     */
    private void qrCodeDialog(GoodsDetailsResp resp) {
        qrCodeDialog = new Dialog(this, R.style.QrCodeDialogStyle);
        qrCodeDialog.setContentView(R.layout.qr_code_dialog);
        ImageView ivQrCode = qrCodeDialog.findViewById(R.id.qr_code);
        ImageView ivClose = qrCodeDialog.findViewById(R.id.iv_close);
        TextView tvSave = qrCodeDialog.findViewById(R.id.tv_save);

        String img_url = resp.getData().getShops().getShop_wx();

        if (ObjectUtils.isNotEmpty(img_url)) {
            Glide.with(this).load("https://app.mallshop.example" + img_url).into(ivQrCode);
        }

        // Save opens the same QR image in the preview library. The download listener attached here
        // only logs the position.
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ImagePreview
                        .getInstance()
                        .setContext(GoodsDetailsActivity.this)
                        .setImage("https://app.mallshop.example" + img_url)
                        .setDownloadClickListener(new OnDownloadClickListener() {
                            @Override
                            public void onClick(Activity activity, View view, final int position) {
                                Log.d("zzzzz", "onClick: position = " + position);
                            }

                            @Override
                            public boolean isInterceptDownload() {
                                return false;
                            }
                        })
                        .start();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qrCodeDialog.dismiss();
            }
        });
        // Touching outside the dialog closes it too, in addition to the close icon.
        qrCodeDialog.setCanceledOnTouchOutside(true);
        qrCodeDialog.show();
    }

    @Override
    public void onLoadMore() {
        page += 1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A selected address arrives as a Serializable extra under "addressItem".
        if (resultCode == RESULT_CODE_ADDRESS && requestCode == REQUEST_CODE_ADDRESS) {
            addressItem = (AddressListResp.DataBean) data.getSerializableExtra("addressItem");
            refreshShipAddress(addressItem);
        }

    }

    /**
     * Joins province, city and district with no separator, so parts "A省", "B市" and "C区" show as
     * "配送至：A省B市C区". A null item leaves the line unchanged.
     */
    private void refreshShipAddress(AddressListResp.DataBean item) {

        if (ObjectUtils.isNotEmpty(item)) {
            tvDeliverCity.setText("配送至：" + item.getAddress_sheng() + item.getAddress_shi() + item.getAddress_qu());
        }
    }

    /**
     * The grid sheet has two items tagged 0 and 1 plus a cancel button. Choosing one dismisses the
     * sheet and asks the server for share data for goods_id.
     */
    private void share2Wechat() {

        QMUIBottomSheet.BottomGridSheetBuilder builder = new QMUIBottomSheet.BottomGridSheetBuilder(this);

        builder.addItem(R.mipmap.share_wechat, "微信", TAG_SHARE_WECHAT_FRIEND, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.mipmap.share_wechat_friends, "朋友圈", TAG_SHARE_WECHAT_MOMENT, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .setAddCancelBtn(true)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        dialog.dismiss();
                        // The tag is the value given to addItem above, so it matches one of the
                        // two share constants.
                        int tag = (int) itemView.getTag();
                        switch (tag) {
                            case TAG_SHARE_WECHAT_FRIEND:

                                shareToWechatApi(goods_id, 0);
                                break;
                            case TAG_SHARE_WECHAT_MOMENT:
                                shareToWechatApi(goods_id, 1);

                                break;
                        }
                    }
                }).build().show();
    }

    /**
     * No loading dialog is shown for this request. On code 1, the reply's data becomes the shared
     * page, and the type chooses the target.
     */
    private void shareToWechatApi(String goodsId, int type) {

        GoodsIdPageLimitReq req = new GoodsIdPageLimitReq();
        req.setGoods_id(goodsId);
        req.setToken(Constants.TOKEN);

        String json = new Gson().toJson(req);
        String data = EasyAES.encryptString(json);

        OkHttpUtils
                .post()
                .url("https://app.mallshop.example/api/Shops/share")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        Log.d("shareToWechatApi", "error");
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Log.d("shareToWechatApi", response);

                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);

                            if (jsonObject.getInt("code") == 1) {
                                GoodsShareResp shareResp = new Gson().fromJson(response, GoodsShareResp.class);

                                // 0 shares to a chat session, and any other value shares to the
                                // timeline.
                                if (type == 0) {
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
     * Builds a web-page message from the server's url, title and f_title. It adds the thumbnail
     * only if the background download has already filled thumbBmp, then sends the request through
     * the SDK.
     */
    private void wxShare(int shareType, GoodsShareResp.DataBean data) {

        //通过WXAPIFactory工厂获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        String url = data.getUrl();
        String title = data.getTitle();
        String description = data.getF_title();

        //初始化一个WXWebpageObject，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;

        if (ObjectUtils.isNotEmpty(thumbBmp)) {
            msg.thumbData = BxqAppUtils.bmpToByteArray(thumbBmp, false);
        }

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Each request gets its own transaction string, built from the "webpage" prefix.
        req.transaction = BxqAppUtils.buildTransaction("webpage");  //调用工具类生成唯一的标识
        req.message = msg;

        //向微信好友或微信朋友圈分享
        switch (shareType) {
            case TAG_SHARE_WECHAT_FRIEND:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case TAG_SHARE_WECHAT_MOMENT:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
        }

        api.sendReq(req);

    }

    /**
     * The download runs on a new thread that writes the scaled bitmap into thumbBmp itself. The
     * value returned is whatever thumbBmp holds at the moment the thread is started.
     */
    private Bitmap getHttpBitmap(String url) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                Bitmap thumb = null;

                URL myFileUrl = null;

                try {

                    myFileUrl = new URL(url);

                } catch (MalformedURLException e) {

                    e.printStackTrace();

                }

                try {

                    // Opens a plain HTTP connection, decodes the whole stream into a bitmap and
                    // closes it. IO failures are only printed, which leaves thumb null.
                    HttpURLConnection conn = (HttpURLConnection) myFileUrl
                            .openConnection();

                    conn.setDoInput(true);

                    conn.connect();

                    InputStream is = conn.getInputStream();

                    thumb = BitmapFactory.decodeStream(is);

                    is.close();

                } catch (IOException e) {

                    e.printStackTrace();

                }

                // Scales the bitmap to a THUMB_SIZE square and frees the full-size one whenever
                // scaling produced a new bitmap.
                if (thumb != null) {
                    thumbBmp = Bitmap.createScaledBitmap(thumb, Constants.THUMB_SIZE, Constants.THUMB_SIZE, true);
                    // A 150x150 image comes back itself from scaling and is kept.
                    if (thumbBmp != thumb) {
                        thumb.recycle();
                    }
                }
            }
        }).start();

        return thumbBmp;
    }

    /**
     * Banner image loader through Glide. The same placeholder image is used while loading, on
     * error and for a null path.
     */
    class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path)
                    .error(R.mipmap.place_holder)
                    .placeholder(R.mipmap.place_holder).fallback(R.mipmap.place_holder).into(imageView);
        }

    }

}

/*
 * Shows one group-buy order, with Broccoli placeholders covering the views until the details load.
 * On each resume it takes the group id from a deep-link URI or the intent extras and sends two
 * AES-encrypted POST requests, one for the group details and one for share data. The details
 * response fills in the goods name, prices, picture and rule text, plus a horizontal row of member
 * avatars padded with empty seats. It also stores those details for the spec popup that the
 * confirm button opens. The share response is kept in resp and starts a background download of the
 * share picture into thumbBmp. The share icon opens a bottom sheet, and the chosen item builds a
 * WeChat webpage, mini-program or image message from resp and thumbBmp.
 */
package com.solritor.user.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.entity.req.FirstIdReq;
import com.solritor.user.entity.resp.PinDetailsResp;
import com.solritor.user.entity.resp.PinFirstShareResp;
import com.solritor.user.ui.widget.NiceImageView;
import com.solritor.user.ui.widget.PinGoodsSpecPopup;
import com.solritor.user.ui.widget.TagTextView;
import com.solritor.user.utils.EasyAES;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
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

import me.samlss.broccoli.Broccoli;

import okhttp3.Call;

import org.json.JSONObject;

public class PinGroupDetailsActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_text)
    ImageView tvText;
    @BindView(R.id.niv_goods_pic)
    NiceImageView nivGoodsPic;
    @BindView(R.id.tv_goods_name)
    TagTextView tvGoodsName;
    @BindView(R.id.ll_goods_name)
    LinearLayout llGoodsName;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_cha)
    TextView tvCha;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_val)
    TextView tvVal;
    @BindView(R.id.tv_group)
    TextView tvGroup;
    @BindView(R.id.tv_pin_rule)
    TextView tvPinRule;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    private String cut_id = "";
    private String shareUrl;
    private LinearLayoutManager linearLayoutManager;
    private List<PinDetailsResp.DataBean.UserBean> mList;
    private GeneralAdapter adapter;
    private PinDetailsResp.DataBean mPinDetails;
    private String siteId;
    private String firstId;
    private String type;

    /**
     * Share payload from the share_first request; it stays null until that request returns code 1,
     * and the share sheet does nothing while it is null.
     */
    private PinFirstShareResp resp;

    private IWXAPI api;
    /**
     * Item tags for the share sheet; the sheet click handler reads them back from the clicked
     * view, and wxShare uses them to choose the WeChat scene.
     */
    final int TAG_SHARE_WECHAT_FRIEND = 0;
    final int TAG_SHARE_WECHAT_MOMENT = 1;
    /**
     * Scaled share thumbnail, written by the download thread in getHttpBitmap and read by wxShare;
     * it is null until that download finishes.
     */
    private Bitmap thumbBmp;
    private byte[] shareByte;

    /**
     * Covers the listed views with Broccoli placeholders; only a code 1 reply in getPinDetailsApi
     * clears them.
     */
    @Override
    protected void initPlaceholders() {
        mBroccoli = new Broccoli();
        mBroccoli.addPlaceholders(this,
                R.id.ll_goods_name, R.id.tv_goods_name, R.id.tv_confirm, R.id.tv_pin_rule,
                R.id.tv_group, R.id.tv_val, R.id.tv_price, R.id.tv_cha, R.id.recyclerView, R.id.niv_goods_pic);
        mBroccoli.show();
    }

    /**
     * Gives the avatar row an adapter that shares mList by reference, so refreshView only has to
     * refill that list and notify. The intent extras read here are only defaults, since onResume
     * may replace firstId.
     */
    @Override
    protected void setUp() {
        tvTitle.setText("拼团详情");
        mList = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new GeneralAdapter(R.layout.item_pin_user_pic, mList);
        recyclerView.setAdapter(adapter);
        firstId = getIntent().getStringExtra("first_id");
        siteId = getIntent().getStringExtra("site_id");
    }

    /**
     * Runs on every resume, so both requests are sent again each time the activity returns to the
     * front. Deep-link query parameters win; when they give no id, the group_id extra is tried.
     * For example, a URI carrying id=15 sets firstId to 15 and skips the fallback.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Uri uri = getIntent().getData();
        if (ObjectUtils.isNotEmpty(uri)) {
            type = uri.getQueryParameter("type");
            firstId = uri.getQueryParameter("id");
        }
        if (ObjectUtils.isEmpty(firstId)) {
            firstId = getIntent().getStringExtra("group_id");
            type = getIntent().getStringExtra("type");
        }
        getPinDetailsApi(firstId);
        shareToWechatApi(firstId);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_pin_group;
    }


    @OnClick({R.id.iv_back, R.id.tv_text, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The spec popup needs the loaded details, so taps made before the details request
            // succeeds do nothing.
            case R.id.tv_confirm:
                if (ObjectUtils.isNotEmpty(mPinDetails)) {
                    PinGoodsSpecPopup.create(PinGroupDetailsActivity.this, mPinDetails, 3, firstId, siteId).showAtLocation(tvConfirm, Gravity.BOTTOM, 4, 0);
                }
                break;
            // Builds a two-item grid; each item carries one of the TAG_SHARE constants as its tag,
            // which onClick reads back.
            case R.id.tv_text:
                new QMUIBottomSheet.BottomGridSheetBuilder(PinGroupDetailsActivity.this)
                        .addItem(R.mipmap.share_wechat, "微信", TAG_SHARE_WECHAT_FRIEND, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                        .addItem(R.mipmap.share_wechat_friends, "朋友圈", TAG_SHARE_WECHAT_MOMENT, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                        .setAddCancelBtn(true)
                        .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                            @Override
                            public void onClick(QMUIBottomSheet dialog, View itemView) {
                                dialog.dismiss();
                                // 分享数据尚未加载成功
                                if (resp == null) {
                                    return;
                                }
                                int tag = (int) itemView.getTag();
                                switch (tag) {
                                    case TAG_SHARE_WECHAT_FRIEND:
                                        wxShare(TAG_SHARE_WECHAT_FRIEND, resp.getData());
                                        break;
                                    case TAG_SHARE_WECHAT_MOMENT:
                                        wxShare(TAG_SHARE_WECHAT_MOMENT, resp.getData());
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).build().show();
                break;
            default:
                break;
        }
    }

    /**
     * 获取拼团详情
     */
    private void getPinDetailsApi(String id) {
        // The request body is the FirstIdReq serialised to JSON, AES-encrypted and posted as the
        // single form field data; shareToWechatApi builds its body the same way.
        FirstIdReq req = new FirstIdReq();
        req.setFirst_id(id);
        req.setToken(Constants.TOKEN);
        String stringJson = new Gson().toJson(req);
        String data = EasyAES.encryptString(stringJson);
        OkHttpUtils.post().url("https://app.groupbuy.example/api/Site/pin_detail")
                .addParams("data", data)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("getPinDetailsApi", "error");
                initPlaceholder();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("getPinDetailsApi", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Code 1 means success; 2 or 3 opens the token-invalid dialog; any other code
                    // shows the server message. A body that is not JSON or has no code lands in
                    // the catch, which only prints a trace and leaves the placeholders in place.
                    if (jsonObject.getInt("code") == 1) {
                        mBroccoli.clearAllPlaceholders();
                        // The same body is parsed a second time with Gson into the typed response,
                        // and refreshView runs only when its data is present.
                        PinDetailsResp pinDetailsResp = new Gson().fromJson(response, PinDetailsResp.class);
                        if (ObjectUtils.isNotEmpty(pinDetailsResp.getData())) {
                            refreshView(pinDetailsResp.getData());
                        }
                    } else if (jsonObject.getInt("code") == 2 || jsonObject.getInt("code") == 3) {
                        tokenInvalidDialog(Constants.TOKEN);
                        initPlaceholder();
                    } else {
                        initPlaceholder();
                        ToastUtils.showShort(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Every goods field is read from the first goods entry only. mPinDetails is stored before any
     * view work, so the confirm popup can use it.
     */
    private void refreshView(PinDetailsResp.DataBean data) {
        mPinDetails = data;
        if (ObjectUtils.isNotEmpty(data.getGoods())) {
            if (ObjectUtils.isNotEmpty(data.getGoods().get(0).getGoods_name())) {
                List<TagTextView.ItemTag> itemTags = new ArrayList<>();
                // The kan tag is always added, and the pin tag only when tuan equals 1.
                itemTags.add(new TagTextView.ItemTag("砍价免费拿", "kan"));
                if (data.getGoods().get(0).getTuan() == 1) {
                    itemTags.add(new TagTextView.ItemTag("拼团免费送货", "pin"));
                }
                tvGoodsName.setContentAndTag(data.getGoods().get(0).getGoods_name(), itemTags);
            }
            if (ObjectUtils.isNotEmpty(data.getGoods().get(0).getPrice())) {
                tvPrice.setText(data.getGoods().get(0).getPrice());
            }
            // Replaces the text set just above with a ￥-prefixed price drawn struck through.
            if (ObjectUtils.isNotEmpty(data.getGoods().get(0).getPrice())) {
                tvPrice.setText("￥" + data.getGoods().get(0).getPrice());
                tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
            if (ObjectUtils.isNotEmpty(data.getGoods().get(0).getTuan_price())) {
                // The span starts at index 1, so only the amount is enlarged 1.5 times and the
                // leading ¥ keeps its normal size; for tuan_price 9.90 the string is ¥9.90 and the
                // span covers 9.90.
                SpannableString spannableString = new SpannableString("¥" + data.getGoods().get(0).getTuan_price());
                spannableString.setSpan(new RelativeSizeSpan(1.5f),
                        1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvVal.setText(spannableString);
            }
            if (ObjectUtils.isNotEmpty(data.getGoods().get(0).getPic())) {
                // pic may hold several paths separated by |; only the first is loaded, appended to
                // the site host. For a|b, the request goes to the host followed by a.
                String[] picUrls = data.getGoods().get(0).getPic().split("\\|");
                Glide.with(this).load("https://app.groupbuy.example" + picUrls[0]).placeholder(R.mipmap.ic_launcher).into(nivGoodsPic);
            }
        }

        if (ObjectUtils.isNotEmpty(data.getNum())) {
            //拼团人数
            tvCha.setText("还差" + data.getNum() + "人成团");
            // The list is rebuilt from scratch so repeated resumes do not stack members, and the
            // first user gets the chief badge.
            mList.clear();
            mList.addAll(data.getUser());
            mList.get(0).setChief(true);
            // One blank UserBean is appended for each missing member as an empty seat. Example: 3
            // users and num 2 give 5 avatars and the text 还差2人成团; num 0 adds none and replaces the
            // text with 拼团成功.
            if (data.getNum() != 0) {
                for (int i = 0; i < data.getNum(); i++) {
                    PinDetailsResp.DataBean.UserBean userBean = new PinDetailsResp.DataBean.UserBean();
                    userBean.setPic("");
                    mList.add(userBean);
                }
            } else {
                tvCha.setText("拼团成功");
            }
            adapter.notifyDataSetChanged();
        }
        if (ObjectUtils.isNotEmpty(data.getRulestr())) {
            tvPinRule.setText(data.getRulestr());
        }
        // The siteId from the details overrides the intent extra, and it is what the confirm popup
        // receives.
        siteId = mPinDetails.getGoods().get(0).getSite_id() + "";
    }

    /**
     * Fetches the share payload for the group. On code 1 it stores resp and starts the picture
     * download; no placeholders are involved, so a network error only logs.
     */
    private void shareToWechatApi(String id) {
        FirstIdReq req = new FirstIdReq();
        req.setFirst_id(id);
        req.setToken(Constants.TOKEN);
        String stringJson = new Gson().toJson(req);
        String data = EasyAES.encryptString(stringJson);
        OkHttpUtils.post().url("https://app.groupbuy.example/api/Site/share_first")
                .addParams("data", data)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("shareToWechatApi", "error");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("shareToWechatApi", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 1) {
                        resp = new Gson().fromJson(response, PinFirstShareResp.class);
                        if (ObjectUtils.isNotEmpty(resp.getData().getPic())) {
                            // The thumbnail reaches thumbBmp through the download thread's own
                            // assignment; the value returned here is whatever thumbBmp held when
                            // the thread started.
                            thumbBmp = getHttpBitmap("https://app.groupbuy.example" + resp.getData().getPic());
                            shareUrl = "https://app.groupbuy.example" + resp.getData().getPic();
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
     * Renders mList as a row of avatars; the holder class only gives BaseViewHolder a named
     * subtype.
     */
    class GeneralAdapter extends BaseQuickAdapter<PinDetailsResp.DataBean.UserBean, GeneralAdapter.GeneralHolder> {

        public GeneralAdapter(int layoutResId, List<PinDetailsResp.DataBean.UserBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(GeneralHolder helper, PinDetailsResp.DataBean.UserBean bean) {

            // Placeholder and error both use place_holder_pin, so an avatar that is still loading
            // or fails to load shows that image.
            Glide.with(PinGroupDetailsActivity.this).load(bean.getPic()).placeholder(R.mipmap.place_holder_pin).error(R.mipmap.place_holder_pin).into((ImageView) helper.getView(R.id.niv_avatar));
            // Visibility is set in both branches because holders are reused; a holder that last
            // showed the chief would otherwise keep the badge.
            if (bean.isChief()) {
                helper.setVisible(R.id.tv_pin_chief, true);
            } else {
                helper.setVisible(R.id.tv_pin_chief, false);
            }
        }


        public class GeneralHolder extends BaseViewHolder {
            public GeneralHolder(View view) {
                super(view);
            }
        }
    }

    /**
     * Prefixes for the transaction ids made by buildTransaction, one for each message kind.
     */
    private static final String SHARE_TYPE_MINI = "miniProgram";
    private static final String SHARE_TYPE_WEBPAGE = "webpage";
    private static final String SHARE_TYPE_IMG = "img";

    /**
     * 微信分享
     */
    private void wxShare(int flag, PinFirstShareResp.DataBean data) {


        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);

        // apply from the share payload picks the message kind: 0 is a webpage with title, subtitle
        // and thumbnail, 1 is a mini-program card, and 2 is the downloaded picture itself. Any
        // other value sends nothing.
        switch (data.getApply()) {
            case 0:
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = data.getUrl();
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = data.getTitle();
                msg.description = data.getF_title();
                if (ObjectUtils.isNotEmpty(thumbBmp)) {
                    msg.thumbData = bmpToByteArray(thumbBmp, false);
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction(SHARE_TYPE_WEBPAGE);
                req.message = msg;
                // flag picks a chat (WXSceneSession) or the moments timeline (WXSceneTimeline).
                if (flag == TAG_SHARE_WECHAT_FRIEND) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else if (flag == TAG_SHARE_WECHAT_MOMENT) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                //调用api接口，发送数据到微信
                api.sendReq(req);
                break;
            case 1:
                WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                miniProgramObj.webpageUrl = data.getUrl(); // 兼容低版本的网页链接
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
                miniProgramObj.userName = Constants.APPLETS_ID;     // 小程序原始id
                // The card opens the mini program's group page for this group; for example,
                // firstId 15 gives /pages/group/group?group_id=15.
                miniProgramObj.path = "/pages/group/group" + "?group_id=" + firstId;            //小程序页面路径

                WXMediaMessage mediaMessage = new WXMediaMessage(miniProgramObj);
                mediaMessage.title = data.getF_title();
                if (ObjectUtils.isNotEmpty(thumbBmp)) {
                    mediaMessage.thumbData = bmpToByteArray(thumbBmp, false);
                }
                SendMessageToWX.Req reqMini = new SendMessageToWX.Req();
                reqMini.transaction = buildTransaction(SHARE_TYPE_MINI);
                reqMini.message = mediaMessage;
                // Mini-program cards go to a chat whichever sheet item was chosen.
                reqMini.scene = SendMessageToWX.Req.WXSceneSession;
                //调用api接口，发送数据到微信
                api.sendReq(reqMini);
                break;
            case 2:
                // Image sharing needs the downloaded picture, so nothing is sent before it
                // arrives.
                if (ObjectUtils.isEmpty(thumbBmp)) {
                    break;
                }
                WXImageObject imageObject = new WXImageObject(thumbBmp);
                WXMediaMessage mediaImage = new WXMediaMessage();
                mediaImage.mediaObject = imageObject;
                if (ObjectUtils.isNotEmpty(thumbBmp)) {
                    mediaImage.thumbData = bmpToByteArray(thumbBmp, false);
                }
                SendMessageToWX.Req reqImage = new SendMessageToWX.Req();
                reqImage.transaction = buildTransaction(SHARE_TYPE_IMG);
                reqImage.message = mediaImage;
                if (flag == TAG_SHARE_WECHAT_FRIEND) {
                    reqImage.scene = SendMessageToWX.Req.WXSceneSession;
                } else if (flag == TAG_SHARE_WECHAT_MOMENT) {
                    reqImage.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                //调用api接口，发送数据到微信
                api.sendReq(reqImage);
                break;
            default:
                break;
        }
    }

    /**
     * Downloads the picture on a new thread, keeps its full-size PNG bytes in shareByte and stores
     * a scaled square copy in thumbBmp.
     */
    private Bitmap getHttpBitmap(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                URL imageUrl = null;
                try {
                    // A malformed URL leaves imageUrl null, and the openConnection call below then
                    // throws.
                    imageUrl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) imageUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    if (bitmap != null) {
                        shareByte = bmpToByteArray(bitmap, false);
                    }
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // 图片下载或解码失败
                if (bitmap == null) {
                    return;
                }
                // Scaled to THUMB_SIZE on each side whatever the source aspect ratio, with
                // filtering on.
                thumbBmp = Bitmap.createScaledBitmap(bitmap, Constants.THUMB_SIZE, Constants.THUMB_SIZE, true);
                // Recycled only when scaling made a separate copy: a 150x150 image comes back as
                // itself.
                if (thumbBmp != bitmap) {
                    bitmap.recycle();
                }
            }
        }).start();
        return thumbBmp;
    }

    /**************************** 以下为工具方法 ********************************/
    private String buildTransaction(final String type) {
        // Gives each request a unique id: the type followed by the current millisecond count, or
        // the count alone when type is null.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Encodes as PNG, which is lossless, so the quality argument has no effect. Every caller here
     * passes false, so the bitmap stays usable after encoding.
     */
    private static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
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

    private void initPlaceholder() {

    }

}

/*
 * setUp only reads extras and fills the views, so nothing is fetched when the screen opens.
 * Tapping invite chains shareToWechatApi into wxShare: the server's share data for goods_id
 * supplies the message title and link, and cutId goes into the mini-program path. The record
 * button passes cutId on to BargainRecordActivity.
 */
package com.solritor.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.solritor.user.ApiService;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.entity.req.GoodsIdPageLimitReq;
import com.solritor.user.entity.resp.GoodsShareResp;
import com.solritor.user.utils.EasyAES;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import okhttp3.Call;

/**
 * 发起的砍价：商品、已砍金额，邀请微信好友帮砍（小程序），查看砍价记录。
 * extras: cut_id、cut_price、goods_id、goods_pic、goods_name、goods_price（按字符串读取）
 */
public class BargainActivity extends BaseActivity {
    /**
     * Used both for the record screen extra and for the mini-program path.
     */
    private String cutId;
    /**
     * Sent to the share API to obtain the message title and URL.
     */
    private String goodsId;

    @Override
    public int getLayout() {
        return R.layout.activity_bargain;
    }

    @Override
    protected void setUp() {
        ((TextView) findViewById(R.id.tv_title)).setText("砍价免费拿");
        cutId = extra("cut_id");
        goodsId = extra("goods_id");
        // extra() returns "" when goods_pic is absent, so pic is never null here.
        String pic = extra("goods_pic");
        // 弹窗传完整地址，砍价列表传"|"分隔的相对路径
        if (!pic.startsWith("http")) {
            // Only the first path is kept, so a|b becomes HTTP_HOST followed by a. The pipe is
            // escaped because split takes a regex, and an empty pic gives HTTP_HOST alone.
            pic = ApiService.HTTP_HOST + pic.split("\\|")[0];
        }
        // Shows the placeholder while the image loads.
        Glide.with(this).load(pic).placeholder(R.mipmap.place_holder).into((ImageView) findViewById(R.id.iv_goods_img));
        ((TextView) findViewById(R.id.tv_goods_name)).setText(extra("goods_name"));
        ((TextView) findViewById(R.id.tv_goods_price)).setText("原价：￥" + extra("goods_price"));
        ((TextView) findViewById(R.id.tv_cut_price)).setText("已砍：￥" + extra("cut_price"));
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_invite).setOnClickListener(this);
        findViewById(R.id.tv_record).setOnClickListener(this);
    }

    /**
     * 各入口传的类型不同，统一按字符串读；没有时为""
     */
    private String extra(String key) {
        Bundle extras = getIntent().getExtras();
        // An int 12 and a String "12" both read as "12", and a key stored with a null value also
        // gives "".
        return extras == null || extras.get(key) == null ? "" : String.valueOf(extras.get(key));
    }

    @Override
    protected void initPlaceholders() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_invite:
                // Sharing waits for the server's share data; nothing is sent to WeChat if that
                // request fails.
                shareToWechatApi();
                break;
            case R.id.tv_record:
                // Passes cutId as a string, which is "" when the launch had no cut_id.
                startActivity(new Intent(this, BargainRecordActivity.class).putExtra("cut_id", cutId));
                break;
        }
    }

    /**
     * Posts goods_id and token as AES-encrypted JSON. Code 1 hands the parsed share data to
     * wxShare, codes 2 and 3 open the token dialog, any other code toasts the message, and parse
     * errors are only printed.
     */
    private void shareToWechatApi() {
        GoodsIdPageLimitReq req = new GoodsIdPageLimitReq();
        req.setGoods_id(goodsId);
        req.setToken(Constants.TOKEN);
        OkHttpUtils.post()
                .url(ApiService.SHARE_TO_WECHAT_API)
                .addParams("data", EasyAES.encryptString(new Gson().toJson(req)))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure is only logged, so the user gets no feedback.
                        Log.d("shareToWechatApi", "error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("shareToWechatApi", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("code") == 1) {
                                wxShare(new Gson().fromJson(response, GoodsShareResp.class).getData());
                            } else if (obj.getInt("code") == 2 || obj.getInt("code") == 3) {
                                tokenInvalidDialog(Constants.TOKEN);
                            } else {
                                ToastUtils.showShort(obj.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 以小程序消息分享给微信好友，路径带cut_id，好友打开即为本次砍价
     */
    private void wxShare(GoodsShareResp.DataBean shareBean) {
        // The third argument turns on signature checking in the WeChat SDK.
        IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true);
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort("请先安装微信");
            return;
        }
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        // webpageUrl and the title both come from the share response.
        miniProgramObj.webpageUrl = shareBean.getUrl();
        // Targets the released mini-program build.
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        miniProgramObj.userName = Constants.APPLETS_ID;
        // For example, cutId 35 gives /pages/bargain/bargain?cut_id=35, while an empty cutId
        // leaves cut_id= with no value.
        miniProgramObj.path = "/pages/bargain/bargain?cut_id=" + cutId;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = shareBean.getF_title();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp suffix makes each transaction string distinct, so a reply can be matched
        // to this request.
        req.transaction = "miniProgram" + System.currentTimeMillis();
        req.message = msg;
        // WXSceneSession sends the message to a chat with a chosen friend, not to Moments.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}

/*
 * Receives WeChat's callbacks and closes itself at once. For a successful sign-in it first sends
 * the returned code, with the app id and secret, to WeChat's access_token endpoint through
 * NetworkUtil. The reply arrives on the main-looper handler after the activity has finished, so
 * the handler starts BindPhoneActivity from the application context, passing openid, access_token,
 * refresh_token and scope as extras.
 */
package com.solritor.user.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.solritor.user.BXApplication;
import com.solritor.user.Constants;
import com.solritor.user.ui.activity.BindPhoneActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 微信登录和分享的回调页：登录成功后用code换取access_token，再去绑定手机号
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Goes into the secret query parameter of the URL that onResp builds.
     */
    private static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    private static final int GET_TOKEN = 1;
    private IWXAPI api;

    // 本页收到回调即关闭，换取token后用Application启动绑定页
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GET_TOKEN) {
                try {
                    // getString throws when a key is absent, as in an error reply without openid.
                    // Such a reply is only logged, and no screen opens.
                    JSONObject json = new JSONObject(msg.getData().getString("result"));
                    Context context = BXApplication.getContext();
                    Intent intent = new Intent(context, BindPhoneActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("openId", json.getString("openid"));
                    intent.putExtra("accessToken", json.getString("access_token"));
                    intent.putExtra("refreshToken", json.getString("refresh_token"));
                    intent.putExtra("scope", json.getString("scope"));
                    context.startActivity(intent);
                } catch (Exception e) {
                    Log.e("WXEntryActivity", "access_token reply: " + e.getMessage());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, false);
        // When the SDK cannot handle the launching intent, the page closes without onResp ever
        // being called.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the callback now being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // A cancelled or denied sign-in, and any other response type such as a share result, only
        // closes the page.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            String code = ((SendAuth.Resp) resp).code;
            String url = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s" +
                    "&code=%s&grant_type=authorization_code", Constants.WX_APP_ID, WX_APP_SECRET, code);
            NetworkUtil.sendWxAPI(handler, url, GET_TOKEN);
        }
        finish();
    }
}

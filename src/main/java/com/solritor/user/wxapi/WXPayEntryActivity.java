/*
 * Starts a WeChat Pay request from the prepay extras in the launching intent, then receives the
 * SDK's pay result in this same class. The result is forwarded to PayResultActivity as errCode
 * together with the stored type and first_id. Because the result can arrive through onNewIntent or
 * in a new instance, the group-buy extras are kept in static fields between the two calls and
 * cleared once forwarded.
 */
package com.solritor.user.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.ToastUtils;
import com.solritor.user.Constants;
import com.solritor.user.ui.activity.PayResultActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：App带预支付参数打开本页发起支付，微信回调支付结果后跳转支付结果页
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    // 微信回调时是新的Intent，拼团参数先存下来
    private static String type;
    private static String firstId;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID);
        Intent intent = getIntent();
        // Only a launch carrying prepayId sends a payment. A callback intent from WeChat skips
        // this block and goes straight to handleIntent.
        if (intent.hasExtra("prepayId")) {
            type = intent.getStringExtra("type");
            firstId = intent.getStringExtra("first_id");
            PayReq req = new PayReq();
            req.appId = Constants.WX_APP_ID;
            req.partnerId = intent.getStringExtra("partnerId");
            req.prepayId = intent.getStringExtra("prepayId");
            req.nonceStr = intent.getStringExtra("nonceStr");
            req.timeStamp = intent.getStringExtra("timeStamp");
            req.packageValue = intent.getStringExtra("packageValue");
            req.sign = intent.getStringExtra("paySign");
            // When sendReq returns false, a toast asks for WeChat to be installed and the page
            // closes. The statics assigned above stay set until the next payment overwrites them.
            if (!api.sendReq(req)) {
                ToastUtils.showShort("请先安装微信");
                finish();
                return;
            }
        }
        api.handleIntent(intent, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent(this, PayResultActivity.class);
            // errCode is passed unchanged, so the result screen sees the SDK's own code, with
            // ERR_OK meaning success.
            intent.putExtra("payResult", resp.errCode);
            intent.putExtra("type", type);
            intent.putExtra("first_id", firstId);
            startActivity(intent);
            // Cleared so that a later payment started without these extras doesn't carry this
            // one's group-buy data.
            type = null;
            firstId = null;
        }
        finish();
    }
}

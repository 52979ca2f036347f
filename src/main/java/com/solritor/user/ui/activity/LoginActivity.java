/*
 * Logs the user in with a phone number and SMS code, or starts WeChat authorization. onClick reads
 * the trimmed phone on every tap. The code button validates the phone, starts a 60-second
 * countdown on itself and requests an SMS of type 2. The login button also requires a non-blank
 * code, then posts the phone and code. A successful login stores the token, user id, nickname,
 * avatar and phone in the "BXUserInfo" preferences, copies the token and avatar into Constants,
 * and closes the screen. The WeChat button sends an authorization request with scope
 * snsapi_userinfo.
 */
package com.solritor.user.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.solritor.user.ApiService;
import com.solritor.user.Constants;
import com.solritor.user.MainActivity;
import com.solritor.user.R;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.entity.req.PhoneReq;
import com.solritor.user.utils.CountDownTimerUtils;
import com.solritor.user.utils.EasyAES;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 手机号+短信验证码登录；微信登录的回调由wxapi.WXEntryActivity处理
 */
public class LoginActivity extends BaseActivity {
    private EditText etPhone;
    private EditText etCode;
    /**
     * Created on the first valid code request and then reused, so later taps restart the same
     * timer on the same button.
     */
    private CountDownTimerUtils mCountDownTimerUtils;

    @Override
    public int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void setUp() {
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        // All five clickable views share the single onClick handler below.
        int[] ids = {R.id.iv_close, R.id.tv_get_code, R.id.tv_login, R.id.tv_wx_login, R.id.tv_policy};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void initPlaceholders() {

    }

    @Override
    public void onClick(View v) {
        // Read once per tap, so the validation and the request use the same value.
        String phone = etPhone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_get_code:
                // An invalid phone only shows a toast. No countdown starts and no request is sent.
                if (!RegexUtils.isMobileExact(phone)) {
                    ToastUtils.showShort("请输入正确的手机号");
                } else {
                    if (mCountDownTimerUtils == null) {
                        // 60000 ms in total with 1000 ms ticks gives 60 ticks. The cast works
                        // because v is the tv_get_code view.
                        mCountDownTimerUtils = new CountDownTimerUtils((TextView) v, 60000, 1000);
                    }
                    // The countdown starts before the request is sent and runs whatever the server
                    // replies.
                    mCountDownTimerUtils.start();
                    getCodeApi(phone);
                }
                break;
            case R.id.tv_login:
                if (!RegexUtils.isMobileExact(phone)) {
                    ToastUtils.showShort("请输入正确的手机号");
                } else if (etCode.getText().toString().trim().isEmpty()) {
                    ToastUtils.showShort("请输入验证码");
                } else {
                    codeLoginApi(phone, etCode.getText().toString().trim());
                }
                break;
            case R.id.tv_wx_login:
                // The final true asks the SDK to check the app signature when talking to WeChat.
                IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true);
                // If WeChat is not installed, nothing is registered or sent.
                if (!api.isWXAppInstalled()) {
                    ToastUtils.showShort("请先安装微信");
                    break;
                }
                // The app is registered with the same id before the request is sent.
                api.registerApp(Constants.WX_APP_ID);
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // The state value comes back with the authorization reply, so the reply can be
                // matched to this login request.
                req.state = "login";
                api.sendReq(req);
                break;
            case R.id.tv_policy:
                startActivity(new Intent(this, WebViewTitleActivity.class)
                        .putExtra("web_url", Constants.PRIVATE_POLICY)
                        .putExtra("title", "用户隐私政策"));
                break;
        }
    }

    /**
     * Sends the phone, the fixed type 2 and the current token, which may still be empty before
     * login.
     */
    private void getCodeApi(String phone) {
        PhoneReq req = new PhoneReq();
        req.setPhone(phone);
        req.setType(2);
        req.setToken(Constants.TOKEN);
        OkHttpUtils.post()
                .url(ApiService.GET_CODE_API)
                .addParams("data", EasyAES.encryptString(new Gson().toJson(req)))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("getCodeApi", "error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("getCodeApi", response);
                        try {
                            // The server message is shown whatever the code is, so both success
                            // and refusal reach the user.
                            ToastUtils.showShort(new JSONObject(response).getString("message"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Unlike the other requests, the body carries no token: only the phone and code are sent.
     */
    private void codeLoginApi(String phone, String code) {
        // Shown before the request and dismissed in both callbacks, so the dialog never outlives
        // the call.
        mDialog.show();
        Map<String, String> req = new HashMap<>();
        req.put("phone", phone);
        req.put("code", code);
        OkHttpUtils.post()
                .url(ApiService.CODE_LOGIN_API)
                .addParams("data", EasyAES.encryptString(new Gson().toJson(req)))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("codeLoginApi", "error");
                        mDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("codeLoginApi", response);
                        // Dismissed before parsing, so a malformed reply still closes the dialog.
                        mDialog.dismiss();
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("code") == 1) {
                                JSONObject data = obj.getJSONObject("data");
                                SPUtils sp = SPUtils.getInstance("BXUserInfo");
                                // getString throws if token is missing, which jumps to the catch
                                // before anything is stored. The other fields use optString and
                                // default to an empty string.
                                sp.put("token", data.getString("token"));
                                sp.put("user_id", data.optString("user_id"));
                                sp.put("nickname", data.optString("mname"));
                                sp.put("avatar_url", data.optString("pic"));
                                sp.put("phone", phone);
                                // Updating Constants lets later requests in this process use the
                                // new token without reading preferences again.
                                Constants.TOKEN = data.getString("token");
                                Constants.avatarUrl = data.optString("pic");
                                ToastUtils.showShort("登录成功");
                                // 直接打开的登录页（无上一页）登录后进首页
                                if (isTaskRoot()) {
                                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                }
                                // The screen closes only on code 1. On other codes it stays open
                                // with the server message.
                                finish();
                            } else {
                                ToastUtils.showShort(obj.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}

/*
 * Links a WeChat-authorized account to a phone number. setUp reads the OAuth values from the
 * launching Intent and starts a chain of WeChat API calls whose replies come back to MyHandler as
 * messages 2 to 5: token check, optional refresh, user profile, then avatar bytes. The profile
 * fills nickname, sex and headimgurl, which the bind button later sends to the backend
 * AES-encrypted, together with the typed phone and SMS code. The get-code button starts a 60
 * second countdown and asks the backend for the SMS code. A successful bind stores the returned
 * user id, token and avatar in the BXUserInfo preferences and opens the home screen.
 */
package com.solritor.user.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.solritor.user.Constants;
import com.solritor.user.MainActivity;
import com.solritor.user.R;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.entity.req.BindPhoneReq;
import com.solritor.user.entity.req.PhoneReq;
import com.solritor.user.entity.resp.WxBindPhoneResp;
import com.solritor.user.utils.CountDownTimerUtils;
import com.solritor.user.utils.EasyAES;
import com.solritor.user.wxapi.NetworkUtil;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity {
    /**
     * Log tag used when MyHandler fails to parse a WeChat reply or to re-encode the nickname.
     */
    private static String TAG = "MicroMsg.BindPhoneActivity";

    /**
     * OAuth values from the launching Intent; MyHandler's case 3 overwrites all four with the
     * refreshed ones, so the profile request that follows uses the new token.
     */
    private String openId;
    private String accessToken;
    private String refreshToken;
    private String scope;

    /**
     * Profile values filled when message 4 is handled. Until then they are null, and a bind sent
     * earlier carries those nulls. province, city and country get a label prefix and are not
     * passed to bindPhoneApi.
     */
    public String nickname;
    public String sex;
    public String province;
    public String city;
    public String country;
    public String headimgurl;

    /**
     * Created in setUp on the main thread, so handleMessage and its view updates run on that
     * thread's looper.
     */
    private MyHandler handler;

    /**
     * Set from a successful bind reply just before saveUserInfo stores them.
     */
    private String mUserId = "";
    private String mToken = "";

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.iv_delete_phone)
    ImageView ivDeletePhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.btn_get_code)
    TextView btnGetCode;
    @BindView(R.id.btn_bind)
    Button btnBind;
    /**
     * Built on the first valid get-code tap and reused by every later tap.
     */
    private CountDownTimerUtils mCountDownTimerUtils;

    @Override
    protected void setUp() {
        /** 子线程不能操作UI，这里定义了一个异步消息传递机制来操作UI */
        handler = new MyHandler(this);
        // Both accessToken and openId must be present. If either is missing, only a toast appears,
        // no profile is loaded, and a later bind sends null profile fields.
        Intent i = getIntent();
        openId = i.getStringExtra("openId");
        accessToken = i.getStringExtra("accessToken");
        refreshToken = i.getStringExtra("refreshToken");
        scope = "scope: " + i.getStringExtra("scope");
        if (accessToken != null && openId != null) {
            // The reply arrives as message 2, which decides between loading the profile and
            // refreshing the token.
            String url = String.format("https://api.weixin.qq.com/sns/auth?access_token=%s&openid=%s",
                    accessToken, openId);
            // 2：校验授权是否有效
            NetworkUtil.sendWxAPI(handler, url, 2);
        } else {
            Toast.makeText(this, "请先获取code", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initPlaceholders() {

    }

    @OnClick({R.id.btn_bind, R.id.btn_get_code, R.id.iv_close})
    public void onViewClicked(View view) {
        // The view binding routes clicks from all three clickable views here, and the view id
        // tells them apart.
        switch (view.getId()) {
            case R.id.btn_bind:
                // Checks run in order and stop at the first failure: phone format, then a
                // non-empty trimmed code, then connectivity. The request is sent only when all
                // three pass.
                if (!RegexUtils.isMobileExact(etPhone.getText().toString().trim())) {
                    ToastUtils.showShort("请输入正确的手机号");
                } else if (ObjectUtils.equals(etCode.getText().toString().trim(), "")) {
                    ToastUtils.showShort("请输入验证码");
                } else if (!NetworkUtils.isConnected()) {
                    ToastUtils.showShort("当前无网络连接");
                } else {
                    // Reloads the shared token from the BXUserInfo preferences before binding.
                    Constants.TOKEN = SPUtils.getInstance("BXUserInfo").getString("token");
                    bindPhoneApi(
                            DeviceUtils.getUniqueDeviceId(),
                            nickname,
                            sex,
                            headimgurl,
                            openId, // 微信授权登录的openid
                            etCode.getText().toString().trim(),
                            etPhone.getText().toString().trim(),
                            AppUtils.getAppVersionName(),
                            "1"
                    );
                }
                break;
            case R.id.btn_get_code:
                // countDown validates the phone itself before starting the timer and the SMS
                // request.
                countDown();
                break;
            case R.id.iv_close:
                finish();
                break;
        }
    }

    /**
     * 微信账号绑定手机号
     *
     * @param uid     设备id
     * @param mname   微信昵称
     * @param sex     性别
     * @param pic     微信头像
     * @param wx_id   openId
     * @param code    验证码
     * @param phone   手机号
     * @param version APP版本
     * @param system  系统平台，1：安卓
     */
    private void bindPhoneApi(String uid, String mname, String sex, String pic,
                              String wx_id, String code, String phone, String version, String system) {
        // The dialog stays up until one of the two callbacks below dismisses it.
        mDialog.show();
        BindPhoneReq req = new BindPhoneReq();
        req.setUid(uid);
        req.setMname(mname);
        req.setSex(sex);
        req.setPic(pic);
        req.setWx_id(wx_id);
        req.setCode(code);
        req.setPhone(phone);
        req.setVersion(version);
        req.setSystem(system);
        // The request is serialized to JSON, AES-encrypted, and sent as the single form field
        // data; the reply is read as plain JSON.
        String json = new Gson().toJson(req);
        Log.d("bindPhoneApi", "send bind request");
        String encryptJSON = EasyAES.encryptString(json);
        OkHttpUtils.post()
                .url("https://app.userhub.example/api/Smssends/wx_bind")
                .addParams("data", encryptJSON)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("bindPhoneApi", "error");
                        mDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("bindPhoneApi", "response received");
                        mDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code 1 counts as success. The same reply is then parsed a
                            // second time into WxBindPhoneResp to read user_id, token and pic from
                            // its data object.
                            if (jsonObject.getInt("code") == 1) {
                                WxBindPhoneResp resp = new Gson().fromJson(response, WxBindPhoneResp.class);
                                mUserId = resp.getData().getUser_id();
                                mToken = resp.getData().getToken();
                                String pic = resp.getData().getPic();
                                ToastUtils.showShort(jsonObject.getString("message"));
                                // Credentials are stored before the home screen starts, so it can
                                // read them from preferences and from Constants.TOKEN.
                                saveUserInfo(mUserId, mToken, pic);
                                jumpToHomeActivity();
                            } else {
                                // Any other code only shows the server's message and leaves the
                                // screen open for another try.
                                ToastUtils.showShort(jsonObject.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取验证码的后台API
     * @param phone 手机号
     */
    private void getCodeApi(String phone) {
        // Type 1 and the current Constants.TOKEN are sent with the phone. The countdown that
        // countDown started keeps running whatever this request returns.
        mDialog.show();
        PhoneReq req = new PhoneReq();
        req.setPhone(phone);
        req.setType(1);
        req.setToken(Constants.TOKEN);
        String encryptJSON = EasyAES.encryptString(new Gson().toJson(req));
        OkHttpUtils.post()
                .url("https://app.userhub.example/api/Smssends/get_code")
                .addParams("data", encryptJSON)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("getCodeApi", "error");
                        mDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("getCodeApi", response);
                        mDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Both outcomes show the server's message, and no other state changes.
                            if (jsonObject.getInt("code") == 1) {
                                ToastUtils.showShort(jsonObject.getString("message"));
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
     * 保存user_id，token等信息
     *
     * @param user_id    用户id
     * @param token      token
     * @param avatar_url 头像链接
     */
    private void saveUserInfo(String user_id, String token, String avatar_url) {
        Log.d("wxLoginApi", "xzb_process: save local user info");
        // Writes three keys to the BXUserInfo preferences, then copies the token into
        // Constants.TOKEN so that requests in this process use it without rereading preferences.
        SPUtils.getInstance("BXUserInfo").put("user_id", user_id);
        SPUtils.getInstance("BXUserInfo").put("token", token);
        SPUtils.getInstance("BXUserInfo").put("avatar_url", avatar_url);
        Constants.TOKEN = token;
    }

    /**
     * 启动首页面
     */
    private void jumpToHomeActivity() {
        // finish removes this screen, so Back from the home screen does not return to binding.
        Intent intent = new Intent(BindPhoneActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 倒计时
     */
    private void countDown() {
        // Nothing is started or sent unless the trimmed phone matches the exact-mobile pattern.
        if (RegexUtils.isMobileExact(etPhone.getText().toString().trim())) {
            // 调用工具类实现倒计时
            if (mCountDownTimerUtils == null) {
                // 60000 ms in total with a 1000 ms interval gives one tick per second for 60
                // seconds, driving btnGetCode.
                mCountDownTimerUtils = new CountDownTimerUtils(btnGetCode, 60000, 1000);
            }
            mCountDownTimerUtils.start();
            // 调接口获取验证码接口
            getCodeApi(etPhone.getText().toString().trim());
        } else {
            ToastUtils.showShort("请输入正确的手机号");
        }
    }

    /**
     * Handles the WeChat API replies by message code: 2 for the token check, 3 for the refresh, 4
     * for the profile and 5 for the avatar bytes. Each step may send the next request through
     * NetworkUtil with this same handler.
     */
    private class MyHandler extends Handler {
        /**
         * Holds the activity weakly, so this reference alone does not keep it alive.
         */
        private final WeakReference<BindPhoneActivity> bindPhoneActivityWR;

        public MyHandler(BindPhoneActivity activity) {
            bindPhoneActivityWR = new WeakReference<BindPhoneActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            int flag = msg.what;
            // Text replies arrive under the key result, and image bytes arrive under imgdata.
            Bundle bundle = msg.getData();
            JSONObject jsonObject = null;
            try {
                switch (flag) {
                    case 2:
                        // 校验授权结果
                        jsonObject = new JSONObject(bundle.getString("result"));
                        // errcode 0 means the token is still valid, so the profile is fetched
                        // directly as message 4. Any other value triggers a refresh with
                        // refreshToken, answered as message 3.
                        if (jsonObject.getInt("errcode") == 0) {
                            String url = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s",
                                    accessToken, openId);
                            NetworkUtil.sendWxAPI(handler, url, 4);
                        } else {
                            String url = String.format(
                                    "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=%s" +
                                            "&grant_type=refresh_token" +
                                            "&refresh_token=%s",
                                    "YOUR_WX_APP_ID", refreshToken);
                            NetworkUtil.sendWxAPI(handler, url, 3);
                        }
                        break;
                    case 3:
                        // 授权过期，刷新授权并重新获取用户信息
                        jsonObject = new JSONObject(bundle.getString("result"));
                        // Replaces the stored credentials with the refreshed ones before
                        // requesting the profile. scope is stored here without the prefix that
                        // setUp adds.
                        openId = jsonObject.getString("openid");
                        accessToken = jsonObject.getString("access_token");
                        refreshToken = jsonObject.getString("refresh_token");
                        scope = jsonObject.getString("scope");
                        String userInfoUrl = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s",
                                accessToken, openId);
                        NetworkUtil.sendWxAPI(handler, userInfoUrl, 4);
                        break;
                    case 4:
                        // 微信用户信息
                        jsonObject = new JSONObject(bundle.getString("result"));
                        headimgurl = jsonObject.getString("headimgurl");
                        // The avatar download starts before the nickname is decoded; its bytes
                        // come back later as message 5.
                        NetworkUtil.getImage(handler, headimgurl, 5);
                        String charSet = getCharset(jsonObject.getString("nickname"));
                        // Re-encodes the nickname with the charset that getCharset finds and reads
                        // those bytes as UTF-8. This undoes a one-byte-per-char reading of UTF-8
                        // text.
                        nickname = new String(jsonObject.getString("nickname").getBytes(charSet), "utf-8");
                        ((TextView) findViewById(R.id.tv_nickname)).setText(nickname);
                        sex = jsonObject.getString("sex");
                        // These carry label prefixes and are kept only on this activity.
                        province = "province: " + jsonObject.getString("province");
                        city = "city: " + jsonObject.getString("city");
                        country = "country: " + jsonObject.getString("country");
                        break;
                    case 5:
                        // 头像图片数据
                        byte[] imgdata = bundle.getByteArray("imgdata");
                        // A null byte array means the download failed. Only a toast is shown, and
                        // the avatar view keeps whatever it showed before.
                        if (imgdata != null) {
                            ((ImageView) findViewById(R.id.iv_avatar)).setImageBitmap(
                                    BitmapFactory.decodeByteArray(imgdata, 0, imgdata.length));
                        } else {
                            ToastUtils.showShort("头像图片获取失败");
                        }
                        break;
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Returns the first charset, in the order listed, in which encoding then decoding gives back
     * the same string; charsets that throw are skipped. A reply that NetworkUtil read a byte a
     * char as ISO-8859-1 round-trips there first, so its own bytes are returned to be read as
     * UTF-8. If nothing matches, "" is returned.
     */
    private static String getCharset(String name) {
        // Order decides the result. ISO-8859-1 round-trips any string whose chars are all at most
        // U+00FF, so it wins for such strings. UTF-8, in third place, round-trips any string
        // without unpaired surrogates, so the entries after it are reached only for those strings.
        String[] charsets = {
                "ISO-8859-1",
                "GB2312",
                "UTF-8",
                "GBK",
                "Big5",
                "UTF-16LE",
                "Shift_JIS",
                "EUC-JP"
        };
        for (int index = 0; index < charsets.length; index++) {
            try {
                // An unmappable char is replaced during encoding, so the comparison fails instead
                // of throwing; an unsupported charset name throws and is skipped. Example: a
                // three-char string with every char in 0..255 becomes three ISO-8859-1 bytes that
                // decode back to the same chars, so index 0 is returned.
                if (name.equals(new String(name.getBytes(charsets[index]), charsets[index]))) {
                    return charsets[index];
                }
            } catch (Exception exception) {
                // 如果会抛异常, 就表明这个不是charsets[index]编码
            }
        }
        return "";
    }
}

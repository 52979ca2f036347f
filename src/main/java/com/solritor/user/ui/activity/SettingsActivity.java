/*
 * Settings screen that opens the personal-info, address-list and privacy-policy screens, and ends
 * the session either by a plain logout or after a confirmed server-side account cancellation.
 * setUp makes this activity the click listener for six views, and onClick dispatches on the view
 * id. Both ending paths meet in logout(), which wipes the stored login fields and the shared
 * Constants values, then starts LoginActivity and finishes this screen.
 */
package com.solritor.user.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.solritor.user.ApiService;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.entity.req.TokenReq;
import com.solritor.user.utils.EasyAES;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import okhttp3.Call;

/**
 * 设置：个人资料、收货地址、隐私政策、版本、注销账号、退出登录
 */
public class SettingsActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_settings;
    }

    @Override
    protected void setUp() {
        ((TextView) findViewById(R.id.tv_title)).setText("设置");
        ((TextView) findViewById(R.id.tv_version)).setText("当前版本  " + AppUtils.getAppVersionName());
        // These ids and the cases in onClick must stay in step: a listed id with no case does
        // nothing when tapped, and a case whose id is not listed here is never reached.
        int[] ids = {R.id.iv_back, R.id.tv_personal_info, R.id.tv_address, R.id.tv_privacy, R.id.tv_cancel_account, R.id.tv_logout};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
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
            case R.id.tv_personal_info:
                startActivity(new Intent(this, PersonalInfoActivity.class));
                break;
            case R.id.tv_address:
                startActivity(new Intent(this, AddressListActivity.class));
                break;
            case R.id.tv_privacy:
                // WebViewTitleActivity reads exactly these two extras, title and web_url, and the
                // page comes from Constants.PRIVATE_POLICY.
                startActivity(new Intent(this, WebViewTitleActivity.class)
                        .putExtra("web_url", Constants.PRIVATE_POLICY)
                        .putExtra("title", "用户隐私政策"));
                break;
            case R.id.tv_cancel_account:
                // Action index 0 only dismisses the dialog; the cancellation request is sent only
                // from the second action, after the dialog is closed.
                new QMUIDialog.MessageDialogBuilder(this)
                        .setTitle("注销账号")
                        .setMessage("注销后账号信息将无法恢复，确定注销吗？")
                        .addAction("取消", (dialog, index) -> dialog.dismiss())
                        .addAction("注销", (dialog, index) -> {
                            dialog.dismiss();
                            cancelAccountApi();
                        })
                        .show();
                break;
            case R.id.tv_logout:
                logout();
                break;
        }
    }

    /**
     * Sends the current token as Gson-serialised JSON, encrypted by EasyAES into the single form
     * field data. A failed call only writes a log line, so the user stays logged in and sees no
     * message.
     */
    private void cancelAccountApi() {
        TokenReq req = new TokenReq();
        req.setToken(Constants.TOKEN);
        OkHttpUtils.post()
                .url(ApiService.CANCEL_ACCOUNT_API)
                .addParams("data", EasyAES.encryptString(new Gson().toJson(req)))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("cancelAccountApi", "error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("cancelAccountApi", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Code 1 means success: the server message is shown and local login
                            // data is cleared through logout(). Codes 2 and 3 go to
                            // tokenInvalidDialog with the current token, and any other code only
                            // shows the message. A body that is not JSON or has no code is caught
                            // and only printed.
                            if (obj.getInt("code") == 1) {
                                ToastUtils.showShort(obj.getString("message"));
                                logout();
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
     * 清除本地登录信息后去登录页
     */
    private void logout() {
        // Each key is overwritten with an empty string rather than removed, so a reader of
        // BXUserInfo gets an empty value instead of its own default.
        SPUtils sp = SPUtils.getInstance("BXUserInfo");
        sp.put("token", "");
        sp.put("user_id", "");
        sp.put("nickname", "");
        sp.put("avatar_url", "");
        sp.put("phone", "");
        // The in-memory copies are cleared too, because requests take their token from
        // Constants.TOKEN rather than from storage.
        Constants.TOKEN = "";
        Constants.avatarUrl = "";
        // Finishing after starting the login screen takes settings off the back stack; other open
        // activities are not closed here.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}

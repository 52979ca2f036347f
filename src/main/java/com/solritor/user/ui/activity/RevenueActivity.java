/*
 * Shows the user's balance and links to withdrawal and its record list. The balance is fetched
 * from the user info endpoint at setup. It is fetched again whenever the screen comes back into
 * view while logged in. Each successful fetch is also written to shared preferences.
 */
package com.solritor.user.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.solritor.user.ApiService;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.entity.req.TokenReq;
import com.solritor.user.entity.resp.UserInfoResp;
import com.solritor.user.utils.EasyAES;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import okhttp3.Call;

/**
 * 我的收益：显示余额，进入提现和提现记录
 */
public class RevenueActivity extends BaseActivity {
    private TextView tvBalance;

    @Override
    public int getLayout() {
        return R.layout.activity_revenue;
    }

    @Override
    protected void setUp() {
        ((TextView) findViewById(R.id.tv_title)).setText("我的收益");
        tvBalance = findViewById(R.id.tv_balance);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_withdraw).setOnClickListener(this);
        findViewById(R.id.tv_withdraw_record).setOnClickListener(this);
        getUserInfoApi();
    }

    @Override
    protected void initPlaceholders() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 提现后回到本页时刷新余额；未登录时不再反复弹登录页
        if (!Constants.TOKEN.isEmpty()) {
            getUserInfoApi();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_withdraw:
                startActivity(new Intent(this, WithdrawActivity.class));
                break;
            case R.id.tv_withdraw_record:
                startActivity(new Intent(this, WithdrawRecordActivity.class));
                break;
        }
    }

    /**
     * Sends only the token; the reply is the full user record, of which only the money field is
     * used.
     */
    private void getUserInfoApi() {
        TokenReq req = new TokenReq();
        req.setToken(Constants.TOKEN);
        OkHttpUtils.post()
                .url(ApiService.GET_USER_INFO_API)
                .addParams("data", EasyAES.encryptString(new Gson().toJson(req)))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the balance keeps its previous text.
                        Log.d("getUserInfoApi", "error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("getUserInfoApi", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("code") == 1) {
                                UserInfoResp resp = new Gson().fromJson(response, UserInfoResp.class);
                                // The value is shown exactly as String.valueOf renders it, with no
                                // rounding or currency sign added.
                                String money = String.valueOf(resp.getData().getUser().getMoney());
                                // The same string is also stored in the "BXUserInfo" preferences
                                // under "money", overwriting the previous cached value.
                                tvBalance.setText(money);
                                // WithdrawActivity先显示这个缓存的余额
                                SPUtils.getInstance("BXUserInfo").put("money", money);
                            } else if (obj.getInt("code") == 2 || obj.getInt("code") == 3) {
                                // Codes 2 and 3 both mean the token is no longer valid.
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
}

/*
 * Lets the user withdraw account balance to one of two payout channels, tracked as payType 1 (ali)
 * and 2 (wx). setUp shows a cached balance and attaches a watcher that recomputes the fee and net
 * amount on each edit. onResume calls rateApi, whose reply passes through refreshView to set the
 * rate, balance, minimum and which channels are offered. The withdraw button runs withdraw, which
 * validates input and sends an AES-encrypted JSON request through one of two API methods that
 * handle replies the same way, ending in tipDialog on success. rate, money and quota are shared
 * state, written by refreshView and read by the watcher and withdraw.
 */
package com.solritor.user.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.entity.req.AlipayCashReq;
import com.solritor.user.entity.req.RateReq;
import com.solritor.user.entity.resp.RateResp;
import com.solritor.user.utils.EasyAES;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;

import okhttp3.Call;

import org.json.JSONObject;

public class WithdrawActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_text)
    TextView tvText;
    @BindView(R.id.tv_pay_way)
    TextView tvPayWay;
    @BindView(R.id.check_wx_pay)
    ImageView checkWxPay;
    @BindView(R.id.check_alipay)
    ImageView checkAlipay;
    @BindView(R.id.tv_withdraw_money)
    TextView tvWithdrawMoney;
    @BindView(R.id.tv_withdraw_rule)
    TextView tvWithdrawRule;
    @BindView(R.id.tv_rmb)
    TextView tvRmb;
    @BindView(R.id.et_cash)
    EditText etCash;
    @BindView(R.id.tv_ali_account)
    TextView tvAliAccount;
    @BindView(R.id.et_ali_pay)
    EditText etAliPay;
    @BindView(R.id.tv_real_name)
    TextView tvRealName;
    @BindView(R.id.et_real_name)
    EditText etRealName;
    @BindView(R.id.const_ali_pay)
    ConstraintLayout constAliPay;
    @BindView(R.id.tv_service_charge)
    TextView tvServiceCharge;
    @BindView(R.id.tv_withdraw_button)
    TextView tvWithdrawButton;
    @BindView(R.id.tv_wx_icon)
    TextView tvWxIcon;
    @BindView(R.id.tv_ali_icon)
    TextView tvAliIcon;
    @BindView(R.id.tv_actual_received)
    TextView tvActualReceived;
    @BindView(R.id.tv_account_time)
    TextView tvAccountTime;
    @BindView(R.id.tv_wx_real_name)
    TextView tvWxRealName;
    @BindView(R.id.et_wx_real_name)
    EditText etWxRealName;
    @BindView(R.id.const_wx_pay)
    ConstraintLayout constWxPay;
    /**
     * Selected channel: 1 sends the account and name from the ali panel, 2 sends only the name
     * from the wx panel. It starts at 2 and is changed by the selector taps and by refreshView.
     */
    private int payType = 2;
    /**
     * Fee fraction as a decimal string from the rate reply; it stays null until rateApi succeeds,
     * so fee previews do nothing until then.
     */
    private String rate;//费率
    /**
     * Balance as a string, first read from the cached user info in setUp and then replaced by each
     * rate reply; withdraw compares the entered amount against it.
     */
    private String money;
    /**
     * Minimum amount from the rate reply, used only in the amount field's hint.
     */
    private String quota;//最低提现金额

    @Override
    public int getLayout() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void setUp() {
        tvTitle.setText("提现");
        tvText.setText("提现记录");
        tvText.setTextColor(getResources().getColor(R.color.colorTextG3));


        tvText.setVisibility(View.GONE);

        // Shows the cached balance at once so the label isn't blank before the rate request
        // returns; if nothing is cached, the label keeps its layout text.
        money = SPUtils.getInstance("BXUserInfo").getString("money");
        if (ObjectUtils.isNotEmpty(money)) {
            tvWithdrawMoney.setText("可提现金额：" + money + "元");
        }
        etCash.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String cash = charSequence.toString();
                try {
                    // Worked example: cash "100" and rate "0.006" give fee 0.6 and received 99.4.
                    // An empty field, a lone "." or a null rate makes Double.valueOf throw; the
                    // catch swallows it and the labels keep their last values.
                    double fee = (Double.valueOf(cash) * Double.valueOf(rate));
                    double received = (Double.valueOf(cash) - fee);
                    // new BigDecimal(double) keeps the exact binary value, then rounds half-up to
                    // two places; converting back to double means 99.4 shows as "99.4", not
                    // "99.40".
                    double roundedReceived = new BigDecimal(received).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    double roundedFee = new BigDecimal(fee).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    tvActualReceived.setText("实际到账金额 " + roundedReceived + "元");
                    tvServiceCharge.setText(roundedFee + "元");
                    if ((cash.indexOf(".") + 2) < cash.length()
                    ) {
                        cash = cash.substring(0, cash.length() - 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so returning to the screen refetches
        // channels, rate and balance; "1" is the value sent as pay in the request.
        rateApi("1");
    }

    @Override
    protected void initPlaceholders() {

    }

    /**
     * One handler for all six clickable views; the binding class routes each click here by view
     * ID.
     */
    @OnClick({R.id.iv_back, R.id.tv_text, R.id.check_wx_pay, R.id.check_alipay, R.id.tv_withdraw_rule, R.id.tv_withdraw_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_text:

                break;
            case R.id.check_wx_pay:
                // Selecting a channel swaps the checkbox images and shows only that channel's
                // input panel, so withdraw reads the fields the user can see.
                payType = 2;
                checkWxPay.setImageDrawable(getDrawable(R.drawable.checkbox_true));
                checkAlipay.setImageDrawable(getDrawable(R.drawable.checkbox_false));
                constWxPay.setVisibility(View.VISIBLE);
                constAliPay.setVisibility(View.GONE);
                break;
            case R.id.check_alipay:
                payType = 1;
                checkAlipay.setImageDrawable(getDrawable(R.drawable.checkbox_true));
                checkWxPay.setImageDrawable(getDrawable(R.drawable.checkbox_false));
                constAliPay.setVisibility(View.VISIBLE);
                constWxPay.setVisibility(View.GONE);
                break;
            case R.id.tv_withdraw_rule:
                startActivity(new Intent(this, WebViewTitleActivity.class)
                        .putExtra("web_url", "https://app.shop-demo.example/api/shops/user_tixian")
                        .putExtra("title", "提现规则"));
                break;
            case R.id.tv_withdraw_button:
                withdraw();
                break;
            default:
                break;
        }
    }

    /**
     * The checks run in this order: amount present, amount not above balance, network connected,
     * then the channel's own fields. The first failure shows a toast and sends nothing; with no
     * balance yet (none stored and no rate reply) the tap does nothing.
     */
    private void withdraw() {
        // A lone "." is rejected here because Double.valueOf would throw on it in the balance
        // comparison below.
        if (ObjectUtils.isEmpty(etCash.getText().toString().trim()) || etCash.getText().toString().trim().equals(".")) {
            ToastUtils.showShort("请输入提现金额");
            return;
        }
        if (ObjectUtils.isEmpty(money)) {
            return;
        }
        // Example: balance "50" and entry "50.01" give diff 0.01 and the toast; entry "50" gives 0
        // and passes, so the whole balance may be withdrawn.
        double diff = Double.valueOf(etCash.getText().toString().trim()) - Double.valueOf(money);
        if (diff > 0) {
            ToastUtils.showShort("最多可提现金额" + money + "元");
            return;
        }
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort("当前无网络连接");
            return;
        }

        // payType is only ever set to 1 or 2, so one of these branches runs; each one checks its
        // own panel's fields before sending.
        switch (payType) {
            case 1:
                if (ObjectUtils.isEmpty(etAliPay.getText().toString().trim())) {
                    ToastUtils.showShort("请输入支付宝账号");
                    return;
                }
                if (ObjectUtils.isEmpty(etRealName.getText().toString().trim())) {
                    ToastUtils.showShort("请输入真实姓名");
                    return;
                }
                // The channel code is sent as a string, here always "1".
                withdrawAlipayApi(etCash.getText().toString().trim(),
                        etAliPay.getText().toString().trim(),
                        etRealName.getText().toString().trim(),
                        String.valueOf(payType));
                break;
            case 2:
                if (ObjectUtils.isEmpty(etWxRealName.getText().toString().trim())) {
                    ToastUtils.showShort("请输入真实姓名");
                    return;
                }
                withdrawWxApi(etCash.getText().toString().trim(),
                        etWxRealName.getText().toString().trim(),
                        String.valueOf(payType));
                break;
            default:
                break;
        }
    }


    private void withdrawAlipayApi(String amount, String account, String realName, String pay) {
        // mDialog is shared with BaseActivity. Both callbacks dismiss it first, so a failed
        // request or an unparseable reply never leaves it showing.
        mDialog.show();
        AlipayCashReq alipayCashReq = new AlipayCashReq();
        alipayCashReq.setAmount(amount);//提现金额
        alipayCashReq.setReal_name(realName);
        alipayCashReq.setAccount(account);
        alipayCashReq.setPaytype(pay);
        alipayCashReq.setToken(Constants.TOKEN);
        // The request body is the Gson JSON of the request object, AES-encrypted and posted as the
        // single form field data; withdrawWxApi and rateApi build their bodies the same way.
        String encryStr = EasyAES.encryptString(new Gson().toJson(alipayCashReq));
        OkHttpUtils.post()
                .url("https://app.shop-demo.example/api/User/tixian")
                .addParams("data", encryStr)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mDialog.dismiss();
                Log.d("withdrawAlipayApi", "error");
            }

            @Override
            public void onResponse(String response, int id) {
                mDialog.dismiss();
                Log.d("withdrawAlipayApi", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Reply codes: 1 shows the success tip and closes the screen, 2 or 3 pass the
                    // token to tokenInvalidDialog, and any other code shows the reply's message. A
                    // reply that isn't JSON or lacks code is only printed.
                    if (jsonObject.getInt("code") == 1) {
                        tipDialog(WithdrawActivity.this);
                    } else if (jsonObject.getInt("code") == 2 ||
                            jsonObject.getInt("code") == 3) {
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

    private void withdrawWxApi(String amount, String realName, String pay) {
        mDialog.show();
        // Reuses the same request type as the other channel but leaves account unset.
        AlipayCashReq alipayCashReq = new AlipayCashReq();
        alipayCashReq.setAmount(amount);//提现金额
        alipayCashReq.setReal_name(realName);
        alipayCashReq.setPaytype(pay);
        alipayCashReq.setToken(Constants.TOKEN);
        String encryStr = EasyAES.encryptString(new Gson().toJson(alipayCashReq));
        OkHttpUtils.post()
                .url("https://app.shop-demo.example/api/User/tixian")
                .addParams("data", encryStr)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mDialog.dismiss();
                Log.d("withdrawWxApi", "error");
            }

            @Override
            public void onResponse(String response, int id) {
                mDialog.dismiss();
                Log.d("withdrawWxApi", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 1) {
                        tipDialog(WithdrawActivity.this);
                    } else if (jsonObject.getInt("code") == 2 ||
                            jsonObject.getInt("code") == 3) {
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
     * Fetches payout options for the given pay value. Unlike the withdraw calls, it shows no
     * progress dialog, and on a network error it only logs, so rate, money and channel visibility
     * keep their previous values.
     */
    private void rateApi(String pay) {
        RateReq rateReq = new RateReq();
        rateReq.setPay(pay);
        rateReq.setToken(Constants.TOKEN);
        String encryStr = EasyAES.encryptString(new Gson().toJson(rateReq));
        OkHttpUtils.post()
                .url("https://app.shop-demo.example/api/Bank/get_user_cate")
                .addParams("data", encryStr)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("rateApi", "error");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("rateApi", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getInt("code") == 1) {
                        // The reply is parsed a second time into RateResp so that refreshView gets
                        // typed fields.
                        RateResp rateResp = new Gson().fromJson(response, RateResp.class);

                        refreshView(rateResp.getData());

                    } else if (jsonObject.getInt("code") == 2 ||
                            jsonObject.getInt("code") == 3) {
                        tokenInvalidDialog(Constants.TOKEN);
                    } else {
                        ToastUtils.showShort(jsonObject.getString("message"));
                    }
                } catch (
                        Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Applies a rate reply. If only wx is offered, payType becomes 2; if only ali, it becomes 1;
     * if both, it becomes 1 with the ali panel shown and the wx panel hidden. If neither is
     * offered, both are hidden and payType keeps its prior value.
     */
    private void refreshView(RateResp.DataBean data) {
        if (data.getIswx() == 1) {
            payType = 2;
            checkWxPay.setVisibility(View.VISIBLE);
            tvWxIcon.setVisibility(View.VISIBLE);
            constWxPay.setVisibility(View.VISIBLE);
        } else {
            checkWxPay.setVisibility(View.GONE);
            tvWxIcon.setVisibility(View.GONE);
            constWxPay.setVisibility(View.GONE);
        }
        if (data.getIsali() == 1) {
            payType = 1;
            checkAlipay.setVisibility(View.VISIBLE);
            tvAliIcon.setVisibility(View.VISIBLE);
            constAliPay.setVisibility(View.VISIBLE);
        } else {
            checkAlipay.setVisibility(View.GONE);
            tvAliIcon.setVisibility(View.GONE);
            constAliPay.setVisibility(View.GONE);
        }
        // Runs after both single-channel blocks so that, when both are offered, the ali default
        // overrides the payType 2 and the wx panel set by the first block.
        if (data.getIsali() == 1 && data.getIswx() == 1) {
            payType = 1;
            constAliPay.setVisibility(View.VISIBLE);
            constWxPay.setVisibility(View.GONE);
        }
        // Overwrites rate, money and quota on each successful reply, so later previews and
        // withdraw checks use the server's values instead of the cached balance.
        rate = data.getCate_nomber();
        money = data.getMoney();
        quota = data.getQuota();
        // With an empty balance, the balance label, account time and hint keep their earlier text.
        if (ObjectUtils.isNotEmpty(money)) {
            tvWithdrawMoney.setText("账户余额：" + money + "元");
            tvAccountTime.setText(data.getAccount_time());
            etCash.setHint("最少可提现金额：" + quota + "元");
        }
    }

    /**
     * Replaces the shared mDialog with a tip dialog and shows it. A background thread then waits
     * 1.5 seconds, finishes the activity and dismisses the tip.
     */
    private void tipDialog(Context context) {
        mDialog = new QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO)
                .setTipWord("提现成功")
                .create();
        mDialog.show();
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // An interrupt during the wait skips finish but still reaches the dismiss
                    // below.
                    Thread.sleep(1500);
                    finish();
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                }
                mDialog.dismiss();
            }
        };
        thread.start();
    }
}

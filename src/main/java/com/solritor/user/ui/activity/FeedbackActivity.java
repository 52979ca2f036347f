/*
 * Collects feedback text and an optional contact string and submits them. onClick requires
 * non-blank content. feedbackApi then posts content, contact and token as encrypted JSON in one
 * "data" parameter. On code 1 it shows a thank-you toast and closes the screen. Codes 2 and 3 open
 * the token-invalid dialog, and other codes toast the server message. Network errors are only
 * logged, and the form keeps what the user typed.
 */
package com.solritor.user.ui.activity;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.solritor.user.ApiService;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.utils.EasyAES;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {
    private EditText etContent;
    private EditText etContact;

    @Override
    public int getLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void setUp() {
        ((TextView) findViewById(R.id.tv_title)).setText("意见反馈");
        // Assigned here because onClick reads both fields, so setUp must run before any click is
        // handled.
        etContent = findViewById(R.id.et_content);
        etContact = findViewById(R.id.et_contact);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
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
            case R.id.tv_submit:
                // Trimming makes whitespace-only input count as empty. The contact field has no
                // check and may be sent empty.
                if (etContent.getText().toString().trim().isEmpty()) {
                    ToastUtils.showShort("请输入反馈内容");
                } else {
                    // Both values are trimmed again when sent. For example, "  good app " is sent
                    // as "good app".
                    feedbackApi(etContent.getText().toString().trim(), etContact.getText().toString().trim());
                }
                break;
        }
    }

    private void feedbackApi(String content, String contact) {
        // A flat String map, so Gson produces a JSON object with exactly these three keys.
        Map<String, String> req = new HashMap<>();
        req.put("content", content);
        req.put("contact", contact);
        req.put("token", Constants.TOKEN);
        OkHttpUtils.post()
                .url(ApiService.FEEDBACK_API)
                .addParams("data", EasyAES.encryptString(new Gson().toJson(req)))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("feedbackApi", "error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("feedbackApi", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("code") == 1) {
                                ToastUtils.showShort("提交成功，感谢您的反馈");
                                // The screen closes only on success. On any other code the typed
                                // text stays for another attempt.
                                finish();
                            } else if (obj.getInt("code") == 2 || obj.getInt("code") == 3) {
                                tokenInvalidDialog(Constants.TOKEN);
                            } else {
                                ToastUtils.showShort(obj.getString("message"));
                            }
                        } catch (Exception e) {
                            // A malformed reply is only printed; the user sees no message.
                            e.printStackTrace();
                        }
                    }
                });
    }
}

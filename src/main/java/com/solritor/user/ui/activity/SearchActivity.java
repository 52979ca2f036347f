/*
 * Search entry screen that keeps a local history of recent keywords and shows hot words from the
 * server. Both lists are drawn as tappable chips by showWords. Every route to a search (button,
 * keyboard action or chip tap) goes through search, which updates the stored history before
 * opening the results. History is kept in the "BXUserInfo" preferences as one "|"-joined string,
 * which getHistory splits back into a list.
 */
package com.solritor.user.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.internal.FlowLayout;
import com.google.gson.Gson;
import com.solritor.user.ApiService;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.entity.req.TokenReq;
import com.solritor.user.utils.EasyAES;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

/**
 * 搜索：输入框、本地搜索历史、热门搜索；搜索后打开SearchResultActivity（extra "keyword"）
 */
public class SearchActivity extends BaseActivity {
    private EditText etKeyword;
    private FlowLayout flHistory;
    private FlowLayout flHot;

    @Override
    public int getLayout() {
        return R.layout.activity_search;
    }

    @Override
    protected void setUp() {
        etKeyword = findViewById(R.id.et_keyword);
        flHistory = findViewById(R.id.fl_history);
        flHot = findViewById(R.id.fl_hot);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        findViewById(R.id.tv_clear_history).setOnClickListener(this);
        // Handles the keyboard's search key; returning true consumes that key event.
        etKeyword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(etKeyword.getText().toString().trim());
                return true;
            }
            return false;
        });
        showWords(flHistory, getHistory());
        getHotSearchApi();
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
            case R.id.tv_search:
                search(etKeyword.getText().toString().trim());
                break;
            case R.id.tv_clear_history:
                // Writing an empty string makes getHistory return an empty list next time.
                SPUtils.getInstance("BXUserInfo").put(Constants.SEARCH_HISTORY, "");
                showWords(flHistory, new ArrayList<>());
                break;
        }
    }

    private void search(String keyword) {
        // A keyword that is empty after trimming, such as only spaces, is rejected before history
        // is touched.
        if (keyword.isEmpty()) {
            ToastUtils.showShort("请输入搜索内容");
            return;
        }
        // 最近的在前，去重，最多保留10条，用"|"连接保存
        List<String> history = getHistory();
        // Removing and then inserting at 0 moves a repeated keyword to the front, so history [a,
        // b, c] becomes [b, a, c] after searching b.
        history.remove(keyword);
        history.add(0, keyword);
        // With ten saved and a new keyword, the list reaches 11 and the oldest entry is dropped.
        if (history.size() > 10) {
            history = history.subList(0, 10);
        }
        SPUtils.getInstance("BXUserInfo").put(Constants.SEARCH_HISTORY, TextUtils.join("|", history));
        // The chips are redrawn before leaving, so the new order is already shown when the user
        // comes back.
        showWords(flHistory, history);
        startActivity(new Intent(this, SearchResultActivity.class).putExtra("keyword", keyword));
    }

    private List<String> getHistory() {
        String saved = SPUtils.getInstance("BXUserInfo").getString(Constants.SEARCH_HISTORY);
        // The list is wrapped in a new ArrayList because Arrays.asList is fixed-size and search
        // removes and inserts. An empty saved string gives an empty list instead of one blank
        // entry.
        return saved.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(saved.split("\\|")));
    }

    private void showWords(FlowLayout layout, List<String> words) {
        // Cleared first so a redraw replaces the chips rather than appending to them.
        layout.removeAllViews();
        for (String word : words) {
            TextView tv = new TextView(this);
            tv.setText(word);
            tv.setTextSize(13);
            tv.setTextColor(getResources().getColor(R.color.colorTextG3));
            tv.setBackgroundResource(R.drawable.keywords_shape);
            // This is 8 dp in pixels: at density 2 it is 16, giving 32 px side padding and 8 px
            // top and bottom.
            int p = (int) (8 * getResources().getDisplayMetrics().density);
            tv.setPadding(2 * p, p / 2, 2 * p, p / 2);
            // A chip tap runs the full search, so it also moves that word to the front of the
            // history.
            tv.setOnClickListener(v -> search(word));
            layout.addView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void getHotSearchApi() {
        TokenReq req = new TokenReq();
        req.setToken(Constants.TOKEN);
        OkHttpUtils.post()
                .url(ApiService.HOT_SEARCH_API)
                .addParams("data", EasyAES.encryptString(new Gson().toJson(req)))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("getHotSearchApi", "error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("getHotSearchApi", response);
                        // 热门词不需要登录，失败时不提示
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Any other code is ignored and the hot area stays as it was.
                            if (obj.getInt("code") == 1) {
                                JSONArray data = obj.getJSONArray("data");
                                List<String> words = new ArrayList<>();
                                for (int i = 0; i < data.length(); i++) {
                                    // Each entry needs a "name"; if one is missing the exception
                                    // is caught and no hot words are shown.
                                    words.add(data.getJSONObject(i).getString("name"));
                                }
                                showWords(flHot, words);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}

/*
 * Shows a paged list of help-cut records for one bargain, identified by the "cut_id" extra. setUp
 * installs GeneralAdapter on the RecyclerView, makes the load-more listener advance the page
 * counter, and fetches page 1. Each request posts cut_id, page, page_num and the token as
 * encrypted JSON. A code 1 reply turns the data array into JSONObject rows and passes them to
 * showPage with the requested page and the fixed page size. Codes 2 and 3 open the token-invalid
 * dialog, and any other code toasts the server message.
 */
package com.solritor.user.ui.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.solritor.user.ApiService;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.utils.EasyAES;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 砍价记录：帮砍的好友和砍掉的金额。extra "cut_id"
 */
public class BargainRecordActivity extends BaseActivity {
    /**
     * Shared by setUp and the network callbacks; the callbacks report load-more failure through
     * it.
     */
    private GeneralAdapter adapter;
    /**
     * Taken from the launching intent. If the extra is absent it is null, and null is sent in
     * every request.
     */
    private String cutId;
    /**
     * One-based page counter. The load-more listener pre-increments it, so the first
     * scroll-triggered request asks for page 2.
     */
    private int page = 1;
    /**
     * Sent as page_num and also passed to showPage with each result, so both sides use the same
     * page size of 10.
     */
    private final int limit = 10;

    @Override
    public int getLayout() {
        return R.layout.activity_bargain_record;
    }

    @Override
    protected void setUp() {
        ((TextView) findViewById(R.id.tv_title)).setText("砍价记录");
        findViewById(R.id.iv_back).setOnClickListener(this);
        // Must be read before the first getBargainRecordApi call below, because that request puts
        // cutId into its body.
        cutId = getIntent().getStringExtra("cut_id");
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GeneralAdapter(R.layout.item_bargain_record);
        recyclerView.setAdapter(adapter);
        // ++page updates the field before the call, so the field always holds the most recently
        // requested page number.
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> getBargainRecordApi(++page));
        getBargainRecordApi(page);
    }

    @Override
    protected void initPlaceholders() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * The parameter shadows the field. The callback passes this captured value to showPage, so a
     * reply is matched to the page it asked for even if the field has moved on.
     */
    private void getBargainRecordApi(int page) {
        Map<String, Object> req = new HashMap<>();
        req.put("cut_id", cutId);
        req.put("page", page);
        req.put("page_num", limit);
        req.put("token", Constants.TOKEN);
        // The whole request travels as one "data" form parameter holding the encrypted JSON of
        // req.
        OkHttpUtils.post()
                .url(ApiService.BARGAIN_RECORD_API)
                .addParams("data", EasyAES.encryptString(new Gson().toJson(req)))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("getBargainRecordApi", "error");
                        // Puts the load-more footer into its failed state, so the user can trigger
                        // the same load again.
                        adapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("getBargainRecordApi", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("code") == 1) {
                                JSONArray data = obj.getJSONArray("data");
                                List<JSONObject> list = new ArrayList<>();
                                // Copies the JSONArray element by element because the adapter is
                                // typed on JSONObject rows. An empty array gives an empty list.
                                for (int i = 0; i < data.length(); i++) {
                                    list.add(data.getJSONObject(i));
                                }
                                showPage(adapter, list, page, limit);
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
     * 一条帮砍记录：pic(头像，完整地址)、mname、cut_price、date
     */
    class GeneralAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> implements LoadMoreModule {
        /**
         * Because this adapter implements LoadMoreModule, it has the getLoadMoreModule() that
         * setUp and onError use.
         */
        public GeneralAdapter(int layoutResId) {
            super(layoutResId);
        }

        /**
         * optString returns an empty string for a missing key, so an absent field shows as blank
         * text instead of throwing.
         */
        @Override
        protected void convert(BaseViewHolder holder, JSONObject item) {
            Glide.with(BargainRecordActivity.this)
                    .load(item.optString("pic"))
                    .placeholder(R.mipmap.place_holder_pin)
                    .into((ImageView) holder.getView(R.id.iv_avatar));
            holder.setText(R.id.tv_nickname, item.optString("mname"));
            holder.setText(R.id.tv_time, item.optString("date"));
            // Prefixes the amount as sent. For example, cut_price "1.50" is displayed as
            // "砍掉￥1.50".
            holder.setText(R.id.tv_cut_price, "砍掉￥" + item.optString("cut_price"));
        }
    }
}

/*
 * Shows the area list fetched from the backend and returns the chosen area to the caller. setUp
 * wires a vertical RecyclerView to GeneralAdapter over mList and then calls areaListApi, which
 * posts the encrypted token. A code-1 reply replaces mList's contents and refreshes the adapter.
 * Tapping a row puts its area_name into the result Intent with RESULT_OK and closes the screen;
 * the back icon closes it without setting a result.
 */
package com.solritor.user.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.entity.req.TokenReq;
import com.solritor.user.entity.resp.AreaListResp;
import com.solritor.user.utils.EasyAES;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 选择地区页面
 */
public class CityListActivity extends BaseActivity {
    public static final int CITY_SELECT_RESULT_FRAG = 0x009; // 城市选择结果码
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_text)
    TextView tvText;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * The adapter wraps mList itself, so changing mList's contents and notifying the adapter is
     * enough to refresh the rows.
     */
    private GeneralAdapter adapter;
    private List<AreaListResp.DataBean> mList;

    @Override
    protected void setUp() {
        tvTitle.setText("选择城市");
        mList = new ArrayList<>();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new GeneralAdapter(R.layout.item_area, mList);
        recyclerView.setAdapter(adapter);
        // position indexes mList, which holds exactly the rows the adapter shows. The caller
        // receives area_name with RESULT_OK.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent();
            intent.putExtra("area_name", mList.get(position).getArea_name());
            setResult(RESULT_OK, intent);
            finish();
        });
        // Rows appear only after the reply arrives; until then the list is empty.
        areaListApi();
    }

    private void areaListApi() {
        TokenReq tokenReq = new TokenReq();
        // Only the current token is sent, serialized and encrypted into the form field data.
        tokenReq.setToken(Constants.TOKEN);
        Gson tokenReqGson = new Gson();
        String tokenReqJson = tokenReqGson.toJson(tokenReq);
        String encryptJSON = EasyAES.encryptString(tokenReqJson);
        OkHttpUtils.post()
                .url("https://app.userhub.example/api/Shops/area_list2")
                .addParams("data", encryptJSON)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("areaListApi", "error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("areaListApi", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // On code 1 the list is replaced wholesale rather than appended to, so
                            // a repeated call does not duplicate rows.
                            if (jsonObject.getInt("code") == 1) {
                                Gson gson = new Gson();
                                AreaListResp resp = gson.fromJson(response, AreaListResp.class);
                                mList.clear();
                                mList.addAll(resp.getData());
                                adapter.notifyDataSetChanged();
                            } else if (jsonObject.getInt("code") == 2 || jsonObject.getInt("code") == 3) {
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

    @Override
    public int getLayout() {
        return R.layout.activity_city_list;
    }

    @Override
    protected void initPlaceholders() {

    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    /**
     * Binds each DataBean's area_name into an item_area row. GeneralHolder adds nothing to
     * BaseViewHolder, but it is the holder type the adapter is declared with.
     */
    class GeneralAdapter extends BaseQuickAdapter<AreaListResp.DataBean, GeneralAdapter.GeneralHolder> implements LoadMoreModule {
        public GeneralAdapter(int layoutResId, List<AreaListResp.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(GeneralHolder helper, AreaListResp.DataBean item) {
            helper.setText(R.id.default_item_city_name_tv, item.getArea_name());
        }

        public class GeneralHolder extends BaseViewHolder {
            public GeneralHolder(View itemView) {
                super(itemView);
            }
        }

    }
}

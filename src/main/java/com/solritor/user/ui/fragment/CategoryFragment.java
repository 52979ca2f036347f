/*
 * Shows a two-pane category browser, with top-level categories on the left, a three-column grid of
 * sub-categories on the right, and a search bar that opens the search screen. setUp wires both
 * lists and sends two independent requests: one fills mListLeft, and the other fills mListList, a
 * list of sub-category groups. The two lists are matched by position, so tapping left row i copies
 * group i into mListRight, which the grid shows. Tapping a grid cell opens search results for that
 * sub-category's cata_id.
 */
package com.solritor.user.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.base.BaseFragment;
import com.solritor.user.entity.req.CateIdReq;
import com.solritor.user.entity.req.PidReq;
import com.solritor.user.entity.resp.AllCategoryResp;
import com.solritor.user.entity.resp.LeftClassResp;
import com.solritor.user.ui.activity.SearchActivity;
import com.solritor.user.ui.activity.SearchResultActivity;
import com.solritor.user.ui.widget.MyItemDecoration;
import com.solritor.user.ui.widget.NiceImageView;
import com.solritor.user.utils.EasyAES;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class CategoryFragment extends BaseFragment {
    @BindView(R.id.rl_search_bar)
    RelativeLayout rlSearchBar;
    @BindView(R.id.rvLeft)
    RecyclerView rvLeft;
    @BindView(R.id.rvRight)
    RecyclerView rvRight;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private GeneralAdapter mAdapterLeft;
    private CateGoryAdapter mAdapterRight;
    private List<LeftClassResp.DataBean> mListLeft;
    /**
     * Sub-category groups in response order; group i belongs to left row i.
     */
    private List<List<AllCategoryResp.DataBean.ClassBean>> mListList;
    /**
     * Refilled in place with clear and addAll, so it stays the same list object that was given to
     * mAdapterRight.
     */
    private List<AllCategoryResp.DataBean.ClassBean> mListRight;
    /**
     * Sent as pid by the left-list request.
     */
    private String LEFT_CLASS_TYPE = "0";
    /**
     * Sent as cata_id by the sub-category request.
     */
    private String DEFAULT_CLASS_TYPE = "-1";

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_category;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void setUp(View v) {
        mListList = new ArrayList<>();
        mListLeft = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvLeft.setLayoutManager(linearLayoutManager);

        mAdapterLeft = new GeneralAdapter(R.layout.item_category_left_class, mListLeft);
        rvLeft.setAdapter(mAdapterLeft);
        mAdapterLeft.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every check is cleared first so that only the tapped row is highlighted after
                // the redraw.
                for (LeftClassResp.DataBean bean : mListLeft) {
                    bean.setChecked(false);
                }
                LeftClassResp.DataBean dataBean = mListLeft.get(position);
                dataBean.setChecked(true);
                mListLeft.set(position, dataBean);
                adapter.notifyDataSetChanged();

                // Same as showing mListList.get(position) when that index exists; if the
                // sub-category reply has not arrived or holds fewer groups, the grid keeps what it
                // was showing.
                for (int i = 0; i < mListList.size(); i++) {
                    if (position == i) {
                        mListRight.clear();
                        mListRight.addAll(mListList.get(i));
                        mAdapterRight.notifyDataSetChanged();
                    }
                }
            }
        });

        mListRight = new ArrayList<>();
        // Three cells per row.
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        rvRight.setLayoutManager(gridLayoutManager);
        rvRight.addItemDecoration(new MyItemDecoration(getActivity(), 6));
        mAdapterRight = new CateGoryAdapter(R.layout.item_category, mListRight);
        rvRight.setAdapter(mAdapterRight);
        mAdapterRight.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                // The id is passed as a String extra under cate_id.
                intent.putExtra("cate_id", String.valueOf(mListRight.get(position).getCata_id()));
                startActivity(intent);
            }
        });

        // The two requests run independently and may finish in either order; each callback fills
        // only its own pane, and each starts with entry 0 selected.
        getCateListApi(LEFT_CLASS_TYPE);
        getSubCateListApi(DEFAULT_CLASS_TYPE);
    }

    /**
     * Posts pid and token as the form field data, serialized with Gson and encrypted with EasyAES;
     * code 1 replaces the left list, and unlisted codes toast the server message.
     */
    private void getCateListApi(String pid) {
        PidReq req = new PidReq();
        req.setPid(pid);
        req.setToken(Constants.TOKEN);
        String jsonString = new Gson().toJson(req);
        String encryptedData = EasyAES.encryptString(jsonString);

        OkHttpUtils.post()
                .url("https://app.shop.example/api/User.Lists/cata_list_class")
                .addParams("data", encryptedData)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("getCateListApi", "error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("getCateListApi", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("code") == 1) {
                                LeftClassResp resp = new Gson().fromJson(response, LeftClassResp.class);
                                mListLeft.clear();
                                mListLeft.addAll(resp.getData());
                                // Marks the first category as selected to match the grid, which
                                // starts on group 0; an empty data array makes this get(0) throw,
                                // and the catch only logs it.
                                mListLeft.get(0).setChecked(true);
                                mAdapterLeft.notifyDataSetChanged();
                            } else if (obj.getInt("code") == 2 || obj.getInt("code") == 3) {
                                // codes 2 and 3 mean the token is no longer valid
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

    private void getSubCateListApi(String cata_id) {
        // The progress dialog opens here and is dismissed first thing in both callbacks, before
        // any parsing that could throw.
        mDialog.show();
        CateIdReq req = new CateIdReq();
        req.setCata_id(cata_id);
        req.setToken(Constants.TOKEN);
        String jsonString = new Gson().toJson(req);
        String encryptedData = EasyAES.encryptString(jsonString);

        OkHttpUtils.post()
                .url("https://app.shop.example/api/User.Lists/cata_list")
                .addParams("data", encryptedData)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mDialog.dismiss();
                        Log.d("getSubCateListApi", "error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mDialog.dismiss();
                        Log.d("getSubCateListApi", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("code") == 1) {
                                AllCategoryResp resp = new Gson().fromJson(response, AllCategoryResp.class);
                                // Each top-level entry adds its classX list as one group, appended
                                // in order, so the groups line up by index with the left rows.
                                for (AllCategoryResp.DataBean bean : resp.getData()) {
                                    mListList.add(bean.getClassX());
                                }
                                mListRight.clear();
                                // Group 0 is shown first, matching the left row that
                                // getCateListApi checks; with no groups, get(0) throws and the
                                // catch leaves the grid empty.
                                mListRight.addAll(mListList.get(0));
                                mAdapterRight.notifyDataSetChanged();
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

    private void initRightAdapter(List<List<AllCategoryResp.DataBean.ClassBean>> mList) {
        for (List<AllCategoryResp.DataBean.ClassBean> list : mList) {

        }
    }

    @OnClick(R.id.rl_search_bar)
    public void onViewClicked() {
        startActivity(new Intent(getActivity(), SearchActivity.class));
    }

    /**
     * Draws one left-pane row per top-level category; its look follows the checked flag set by the
     * item click handler.
     */
    class GeneralAdapter extends BaseQuickAdapter<LeftClassResp.DataBean, GeneralAdapter.GeneralHolder> implements LoadMoreModule {

        public GeneralAdapter(int layoutResId, List<LeftClassResp.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(GeneralHolder holder, LeftClassResp.DataBean item) {
            holder.setText(R.id.tv_left_class, item.getClass_name());
            // Checked rows get the left_class_shape background and theme text colour, and all
            // others get the unchecked shape and colorTextG3, so each bind resets both properties.
            if (item.isChecked()) {
                holder.setBackgroundResource(R.id.tv_left_class, R.drawable.left_class_shape);
                holder.setTextColor(R.id.tv_left_class, getResources().getColor(R.color.color_theme));
                TextView textView = holder.getView(R.id.tv_left_class);
            } else {
                holder.setBackgroundResource(R.id.tv_left_class, R.drawable.left_class_unchecked_shape);
                holder.setTextColor(R.id.tv_left_class, getResources().getColor(R.color.colorTextG3));
            }
        }

        public class GeneralHolder extends BaseViewHolder {
            public GeneralHolder(View view) {
                super(view);
            }
        }
    }

    /**
     * Binds one grid cell per sub-category, showing its name and the first of its pictures.
     */
    class CateGoryAdapter extends BaseQuickAdapter<AllCategoryResp.DataBean.ClassBean, CateGoryAdapter.GeneralHolder> {

        public CateGoryAdapter(int layoutResId, List<AllCategoryResp.DataBean.ClassBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(GeneralHolder holder, AllCategoryResp.DataBean.ClassBean item) {
            holder.setText(R.id.tv_goods_name, item.getClass_name());

            if (ObjectUtils.isNotEmpty(item.getPic())) {
                // pic may hold several paths separated by '|'; the first one is shown
                String[] pic = item.getPic().split("\\|");
                // The stored path has the site host put in front; the placeholder shows while
                // loading and also if the load fails.
                Glide.with(getActivity()).load("https://app.shop.example" + pic[0])
                        .placeholder(R.mipmap.place_holder)
                        .error(R.mipmap.place_holder)
                        .into((NiceImageView) holder.getView(R.id.iv_goods_img));
            } else {
                // With no picture, an empty model is still loaded into this view, so the
                // place_holder drawable shows instead of an image left over from a recycled cell.
                Glide.with(getActivity()).load("")
                        .placeholder(R.mipmap.place_holder)
                        .error(R.mipmap.place_holder)
                        .into((ImageView) holder.getView(R.id.iv_goods_img));
            }
        }

        public class GeneralHolder extends BaseViewHolder {

            public GeneralHolder(View view) {
                super(view);
            }
        }
    }
}

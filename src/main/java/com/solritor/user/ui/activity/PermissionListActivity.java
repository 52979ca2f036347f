/*
 * Shows a fixed list of permission explanations and asks for consent before the app continues.
 * setUp first fills mPermissionList through initData, then hands that same list to GeneralAdapter,
 * which draws each entry's title and description into an item_permission row. The protocol text
 * gets a clickable tail that opens the privacy policy in WebViewTitleActivity. Agree and disagree
 * both record the choice under "agree_permission" in the "BXUserInfo" preferences. Agree then
 * starts MainActivity and closes this screen, while disagree calls CacheActivity.finishActivity.
 */
package com.solritor.user.ui.activity;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solritor.user.MainActivity;
import com.solritor.user.R;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.entity.PermissionBean;
import com.solritor.user.utils.CacheActivity;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PermissionListActivity extends BaseActivity {

    /**
     * These fields are filled by PermissionListActivity_ViewBinding, so they are null before
     * binding and after unbind.
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_disagree)
    TextView tvDisagree;
    @BindView(R.id.tv_agree)
    TextView tvAgree;
    @BindView(R.id.tv_protocol)
    TextView tvProtocol;

    private LinearLayoutManager linearLayoutManager;
    private GeneralAdapter adapter;
    /**
     * This list is shared with the adapter and is filled before the adapter is built, so all nine
     * entries are present on the first layout pass.
     */
    private List<PermissionBean> mPermissionList = new ArrayList<>();

    @Override
    protected void setUp() {
        // initData runs before the adapter is created because the adapter receives this list
        // reference, so the rows already exist when it is attached.
        initData();
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new GeneralAdapter(R.layout.item_permission, mPermissionList);
        recyclerView.setAdapter(adapter);

        //最后8个字可点击，打开隐私政策
        SpannableString msp = new SpannableString(getResources().getString(R.string.permission_tip));
        // The span covers only the last eight characters of the tip, so the tip string must end
        // with the eight-character policy name. For a 40-character string the span runs from index
        // 32 to 40. A string shorter than eight characters would give a negative start, and
        // setSpan would throw.
        msp.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // The parent call applies the link colour and underline; only the underline is
                // then switched off, so the colour stays.
                super.updateDrawState(ds);
                //不显示下划线
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                // The policy page's URL and the screen title are passed as the extras keyed
                // "web_url" and "title".
                startActivity(new Intent(PermissionListActivity.this, WebViewTitleActivity.class)
                        .putExtra("web_url", "http://app.userportal.example/api/Shops/yinsi")
                        .putExtra("title", "用户隐私政策"));
            }
        }, msp.length() - 8, msp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not route touches to the ClickableSpan, so
        // the policy link would not respond.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        tvProtocol.setText(msp);
    }

    /**
     * Builds the nine entries in display order: storage write, storage read, camera, album,
     * precise location, approximate location, network access, network state and vibration. Each
     * entry carries only a title and a description; nothing here requests the permissions
     * themselves.
     */
    private void initData() {
        PermissionBean permissionBean1 = new PermissionBean();
        permissionBean1.setTitle("修改或删除您的USB存储设备中的内容");
        permissionBean1.setDesc("允许写入存储设备");
        mPermissionList.add(permissionBean1);

        PermissionBean permissionBean2 = new PermissionBean();
        permissionBean2.setTitle("读取您的USB存储设备中的内容");
        permissionBean2.setDesc("允许应用读取存储设备");
        mPermissionList.add(permissionBean2);

        PermissionBean permissionBean3 = new PermissionBean();
        permissionBean3.setTitle("拍照权限");
        permissionBean3.setDesc("此功能会获取摄像头权限,将被用于拍照上传图片、更换头像时使用");
        mPermissionList.add(permissionBean3);

        PermissionBean permissionBean4 = new PermissionBean();
        permissionBean4.setTitle("相册权限");
        permissionBean4.setDesc("此功能会获取相册权限,将被用于选择相册图片、上传图片时使用");
        mPermissionList.add(permissionBean4);

        PermissionBean permissionBean5 = new PermissionBean();
        permissionBean5.setTitle("获取精确位置");
        permissionBean5.setDesc("通过GPS芯片接收卫星的定位信息,定位精度达10米以内");
        mPermissionList.add(permissionBean5);

        PermissionBean permissionBean6 = new PermissionBean();
        permissionBean6.setTitle("访问大致位置信息（以网络为依据）");
        permissionBean6.setDesc("此应用可根据网络来源（例如基站和WLAN网络）获取您的位置信息。您的手机必须支持并开启这些位置信息服务，此应用才能使用这些服务。");
        mPermissionList.add(permissionBean6);

        PermissionBean permissionBean7 = new PermissionBean();
        permissionBean7.setTitle("访问网络");
        permissionBean7.setDesc("访问网络连接,可能产生GPRS流量");
        mPermissionList.add(permissionBean7);

        PermissionBean permissionBean8 = new PermissionBean();
        permissionBean8.setTitle("获取网络状态");
        permissionBean8.setDesc("获取网络信息状态,如当前的网络连接是否有效");
        mPermissionList.add(permissionBean8);

        PermissionBean permissionBean9 = new PermissionBean();
        permissionBean9.setTitle("使用振动");
        permissionBean9.setDesc("允许应用震动，用于接收消息推送时提醒用户");
        mPermissionList.add(permissionBean9);
    }

    @OnClick({R.id.tv_disagree, R.id.tv_agree})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_disagree:
                //不同意授权
                SPUtils.getInstance("BXUserInfo").put("agree_permission", false);
                CacheActivity.finishActivity();
                break;
            case R.id.tv_agree:
                //同意授权
                SPUtils.getInstance("BXUserInfo").put("agree_permission", true);
                jumpToMainActivity();
                break;
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing MainActivity in the task
     * instead of stacking another copy on top; finish then removes this screen as well.
     */
    private void jumpToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_permission_list;
    }

    /**
     * Left empty; this screen sets up no placeholder views.
     */
    @Override
    protected void initPlaceholders() {

    }

    /**
     * The adapter reads the shared mPermissionList. It mixes in LoadMoreModule, but the list is
     * fixed and no load-more listener is registered.
     */
    class GeneralAdapter extends BaseQuickAdapter<PermissionBean, GeneralAdapter.GeneralHolder> implements LoadMoreModule {

        public GeneralAdapter(int item_layout, List<PermissionBean> data) {
            super(item_layout, data);
        }

        @Override
        protected void convert(GeneralHolder helper, PermissionBean item) {
            helper.setText(R.id.tv_permission_title, item.getTitle());
            helper.setText(R.id.tv_permission_desc, item.getDesc());
        }

        /**
         * This holder adds nothing to BaseViewHolder; it only fixes the adapter's holder type
         * parameter.
         */
        public class GeneralHolder extends BaseViewHolder {
            public GeneralHolder(View view) {
                super(view);
            }
        }
    }
}

/*
 * Gives every screen a fixed onCreate order: inflate getLayout, bind views, build the loading
 * dialog and the shared empty view, register with CacheActivity, reload the token if it is empty,
 * then call setUp and, only when setUp left mBroccoli null, initPlaceholders. It also handles
 * token expiry, shows paged lists for load-more adapters, checks permissions across API levels and
 * releases everything in onDestroy.
 */
package com.solritor.user.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.ui.activity.LoginActivity;
import com.solritor.user.utils.CacheActivity;

import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import me.samlss.broccoli.Broccoli;

/**
 * 所有页面的基类
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected QMUITipDialog mDialog;
    protected Broccoli mBroccoli;
    protected View emptyView;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        // Binding has to follow setContentView, because ButterKnife looks the annotated views up
        // in the inflated layout.
        unbinder = ButterKnife.bind(this);
        mDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("加载中")
                .create();
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, null);
        // The activity handles reload clicks itself, so a subclass reacts by overriding onClick;
        // the default does nothing.
        emptyView.findViewById(R.id.reload).setOnClickListener(this);
        CacheActivity.addActivity(this);
        // Only an empty string triggers the reload; a null TOKEN is left as it is.
        if ("".equals(Constants.TOKEN)) {
            Constants.TOKEN = SPUtils.getInstance("BXUserInfo").getString("token");
        }
        setUp();
        // 子类可能已在setUp()里建好骨架
        if (mBroccoli == null) {
            initPlaceholders();
        }
    }

    public abstract int getLayout();

    protected abstract void setUp();

    protected abstract void initPlaceholders();

    @Override
    public void onClick(View v) {
    }

    /**
     * Token过期提示对话框
     */
    protected void tokenInvalidDialog(String token) {
        // A finishing activity gets no dialog and no new screen, since its window is going away.
        if (isFinishing()) {
            return;
        }
        // A null token does not match "", so it takes the dialog branch.
        if ("".equals(token)) {
            //无缓存直接登录
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage(Constants.LOGON_FAILURE)
                    .setPositiveButton("重新登录", (dialog, which) -> {
                        // Both buttons clear the stored login; only the positive button opens the
                        // login screen.
                        clearUserInfo();
                        startActivity(new Intent(this, LoginActivity.class));
                    }).setNegativeButton("我再看看", (dialog, which) -> {
                        clearUserInfo();
                        dialog.dismiss();
                    }).create().show();
        }
    }

    /** Page 1 replaces the list (empty: the empty view), later pages append; a short page ends loading more. */
    protected <T> void showPage(BaseQuickAdapter<T, ?> adapter, List<T> list, int page, int limit) {
        if (page == 1) {
            adapter.setList(list);
            // list must not be null, because isEmpty and size are called on it.
            if (list.isEmpty()) {
                adapter.setEmptyView(emptyView);
            }
        } else {
            adapter.addData(list);
        }
        // Example with limit 10: page 1 with 4 items replaces the list and ends loading more,
        // while page 3 with 10 items appends and allows another load.
        if (list.size() < limit) {
            adapter.getLoadMoreModule().loadMoreEnd(page == 1);
        } else {
            adapter.getLoadMoreModule().loadMoreComplete();
        }
    }

    private void clearUserInfo() {
        // Clearing the stored token as well as Constants.TOKEN means the next onCreate reloads an
        // empty string instead of the old token.
        SPUtils.getInstance("BXUserInfo").put("nickname", "");
        SPUtils.getInstance("BXUserInfo").put("token", "");
        SPUtils.getInstance("BXUserInfo").put("avatar_url", "");
        Constants.TOKEN = "";
        Constants.avatarUrl = "";
    }

    /**
     * 上传文件名：取路径最后一段
     */
    protected String getNewStr(String path) {
        // Example: "/sdcard/a/b.jpg" gives "b.jpg"; a path without '/' has lastIndexOf -1 and is
        // returned whole, and a trailing '/' gives an empty string.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public boolean hasPermission(String permission) {
        // Below Marshmallow, permissions are granted at install, so the method returns true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionsSafely(String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below Marshmallow nothing is requested, so no onRequestPermissionsResult call
            // follows.
            requestPermissions(permissions, requestCode);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed first so it does not outlive the activity's window.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        CacheActivity.removeActivity(this);
        super.onDestroy();
    }
}

package com.solritor.user.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.SPUtils;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.ui.activity.LoginActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 所有Fragment的基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected QMUITipDialog mDialog;
    protected View emptyView;
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getFragmentLayout(), container, false);
        unbinder = ButterKnife.bind(this, view);
        mDialog = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("加载中")
                .create();
        emptyView = inflater.inflate(R.layout.layout_empty, null);
        emptyView.findViewById(R.id.reload).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUp(view);
    }

    protected abstract int getFragmentLayout();

    protected abstract void setUp(View view);

    @Override
    public void onClick(View v) {
    }

    /**
     * Token过期提示对话框
     */
    protected void tokenInvalidDialog(String token) {
        FragmentActivity activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }
        if ("".equals(token)) {
            //无缓存直接登录
            startActivity(new Intent(activity, LoginActivity.class));
        } else {
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage(Constants.LOGON_FAILURE)
                    .setPositiveButton("重新登录", (dialog, which) -> {
                        clearUserInfo();
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    }).setNegativeButton("我再看看", (dialog, which) -> {
                        clearUserInfo();
                        dialog.dismiss();
                    }).create().show();
        }
    }

    private void clearUserInfo() {
        SPUtils.getInstance("BXUserInfo").put("nickname", "");
        SPUtils.getInstance("BXUserInfo").put("token", "");
        SPUtils.getInstance("BXUserInfo").put("avatar_url", "");
        Constants.TOKEN = "";
        Constants.avatarUrl = "";
    }

    @Override
    public void onDestroyView() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }
}

/*
 * Fragment version of BaseActivity: onCreateView inflates getFragmentLayout, binds ButterKnife,
 * and builds the loading dialog and the empty view, then onViewCreated runs setUp(view) once the
 * view exists. Cleanup runs in onDestroyView rather than onDestroy, because the bindings and the
 * dialog belong to the view, which can be destroyed and recreated while the fragment lives.
 */
package com.solritor.user.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.solritor.user.R;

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
        // Reload clicks in the empty view reach this fragment's onClick.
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
     * Token过期提示对话框：由宿主页面（BaseActivity）弹出
     */
    protected void tokenInvalidDialog(String token) {
        // isAdded guards requireActivity, which throws when the fragment is detached; the host
        // must also be a BaseActivity, or the cast throws.
        if (isAdded()) {
            ((BaseActivity) requireActivity()).tokenInvalidDialog(token);
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog goes with the view so it does not outlive the window it was shown in.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }
}

// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): a thin shim over androidx SwipeRefreshLayout.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreator sHeaderCreator;
    // 全名：简单名会指向父类的 SwipeRefreshLayout.OnRefreshListener
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener mRefreshListener;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 头部由 SwipeRefreshLayout 自带的圆形进度代替，构建器只用来设置主题颜色
        if (sHeaderCreator != null) {
            sHeaderCreator.createRefreshHeader(context, this);
        }
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    // SwipeRefreshLayout 没有上拉加载，列表的加载更多由各自的适配器完成
    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
    }

    public void setEnableRefresh(boolean enabled) {
        setEnabled(enabled);
    }

    /**
     * Does nothing here; SmartRefreshLayout uses this to turn pull-up loading on or off.
     */
    public void setEnableLoadMore(boolean enabled) {
    }

    public void setOnRefreshListener(final com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        mRefreshListener = listener;
        setOnRefreshListener(() -> listener.onRefresh(SmartRefreshLayout.this));
    }

    /**
     * Calls the listener at once on this thread; SmartRefreshLayout first plays its header's
     * pull-down animation.
     */
    public void autoRefresh() {
        setRefreshing(true);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    @Override
    public void finishRefresh() {
        setRefreshing(false);
    }

    @Override
    public void setPrimaryColorsId(int... primaryColorId) {
        setColorSchemeResources(primaryColorId);
    }
}

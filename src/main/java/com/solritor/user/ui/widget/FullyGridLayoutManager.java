/*
 * GridLayoutManager whose only change is refusing vertical scrolling; every constructor argument
 * passes straight to GridLayoutManager.
 */
package com.solritor.user.ui.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 放在滚动页面里的网格：不自己滚动，按内容撑开高度
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        // Returning false leaves vertical drags to the enclosing scrolling parent.
        return false;
    }
}

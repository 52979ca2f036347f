// Stand-in for SmartRefreshLayout 1.x (DefaultRefreshFooterCreator).
package com.scwang.smartrefresh.layout.api;

import android.content.Context;
import android.view.View;

/**
 * Returns a plain View here, where SmartRefreshLayout 1.x has this method return a RefreshFooter.
 */
public interface DefaultRefreshFooterCreator {
    View createRefreshFooter(Context context, RefreshLayout layout);
}

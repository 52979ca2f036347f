// Stand-in for SmartRefreshLayout 1.x (DefaultRefreshHeaderCreator).
package com.scwang.smartrefresh.layout.api;

import android.content.Context;
import android.view.View;

/**
 * Returns a plain View here, where SmartRefreshLayout 1.x has this method return a RefreshHeader.
 */
public interface DefaultRefreshHeaderCreator {
    View createRefreshHeader(Context context, RefreshLayout layout);
}

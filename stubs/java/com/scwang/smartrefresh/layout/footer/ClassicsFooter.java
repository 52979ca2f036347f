// Stand-in for SmartRefreshLayout 1.x (ClassicsFooter): never shown, the shim has no footer.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.View;

public class ClassicsFooter extends View {
    public ClassicsFooter(Context context) {
        super(context);
    }

    /**
     * Ignores the size, which SmartRefreshLayout's ClassicsFooter gives to its arrow and progress
     * icons.
     */
    public ClassicsFooter setDrawableSize(float size) {
        return this;
    }
}

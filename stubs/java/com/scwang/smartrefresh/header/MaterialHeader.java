// Stand-in for SmartRefreshLayout 1.x (MaterialHeader): never shown, the shim's own spinner is the material header.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.view.View;

public class MaterialHeader extends View {
    public MaterialHeader(Context context) {
        super(context);
    }
}

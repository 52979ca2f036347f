// Stand-in for BigImageViewPager (cc.shinichi.library OnDownloadClickListener): told when the save button is tapped.
package cc.shinichi.library.view.listener;

import android.app.Activity;
import android.view.View;

public abstract class OnDownloadClickListener {
    public abstract void onClick(Activity activity, View view, int position);

    // 返回 true 时不再由预览页保存图片
    public abstract boolean isInterceptDownload();
}

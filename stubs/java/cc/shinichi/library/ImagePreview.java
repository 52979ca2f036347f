// Stand-in for BigImageViewPager (cc.shinichi.library ImagePreview): holds what to show and opens ImagePreviewActivity.
package cc.shinichi.library;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import cc.shinichi.library.view.ImagePreviewActivity;
import cc.shinichi.library.view.listener.OnDownloadClickListener;

public class ImagePreview {
    private static final ImagePreview INSTANCE = new ImagePreview();
    private Context context;
    private final List<String> imageList = new ArrayList<>();
    private int index;
    private OnDownloadClickListener downloadClickListener;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setImageList(List<String> imageList) {
        this.imageList.clear();
        this.imageList.addAll(imageList);
        return this;
    }

    public ImagePreview setImage(String image) {
        imageList.clear();
        imageList.add(image);
        return this;
    }

    public ImagePreview setDownloadClickListener(OnDownloadClickListener downloadClickListener) {
        this.downloadClickListener = downloadClickListener;
        return this;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public int getIndex() {
        return index;
    }

    public OnDownloadClickListener getDownloadClickListener() {
        return downloadClickListener;
    }

    /**
     * The library throws IllegalArgumentException for an unset context, an empty image list or an
     * out-of-range index. This start() checks none of these, leaving the preview page to close or
     * clamp.
     */
    public void start() {
        context.startActivity(new Intent(context, ImagePreviewActivity.class));
    }

    // 预览页关闭时调用，下次预览重新设置
    public void reset() {
        context = null;
        imageList.clear();
        index = 0;
        downloadClickListener = null;
    }
}

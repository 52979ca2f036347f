// Stand-in for BigImageViewPager (cc.shinichi.library ImagePreviewActivity): pages through the images with Glide, views built in code.
package cc.shinichi.library.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.view.listener.OnDownloadClickListener;

public class ImagePreviewActivity extends Activity {
    private final List<String> images = new ArrayList<>();
    private OnDownloadClickListener downloadClickListener;
    private ViewPager viewPager;
    private TextView tvIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImagePreview preview = ImagePreview.getInstance();
        images.addAll(preview.getImageList());
        downloadClickListener = preview.getDownloadClickListener();
        if (images.isEmpty()) {
            finish();
            return;
        }
        int padding = dp(16);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        viewPager = new ViewPager(this);
        viewPager.setAdapter(new PreviewAdapter());
        root.addView(viewPager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        tvIndicator = new TextView(this);
        tvIndicator.setTextColor(Color.WHITE);
        tvIndicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        indicatorParams.topMargin = padding * 2;
        root.addView(tvIndicator, indicatorParams);

        TextView tvDownload = new TextView(this);
        tvDownload.setText("保存");
        tvDownload.setTextColor(Color.WHITE);
        tvDownload.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvDownload.setPadding(padding, padding / 2, padding, padding / 2);
        tvDownload.setOnClickListener(this::onDownloadClick);
        FrameLayout.LayoutParams downloadParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END);
        downloadParams.setMargins(padding, padding, padding, padding * 2);
        root.addView(tvDownload, downloadParams);

        setContentView(root);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        int index = Math.max(0, Math.min(preview.getIndex(), images.size() - 1));
        viewPager.setCurrentItem(index);
        showIndicator(index);
    }

    private void showIndicator(int position) {
        tvIndicator.setText((position + 1) + "/" + images.size());
        tvIndicator.setVisibility(images.size() > 1 ? View.VISIBLE : View.GONE);
    }

    private void onDownloadClick(View view) {
        int position = viewPager.getCurrentItem();
        if (downloadClickListener != null) {
            downloadClickListener.onClick(this, view, position);
            if (downloadClickListener.isInterceptDownload()) {
                return;
            }
        }
        Toast.makeText(this, "开始下载...", Toast.LENGTH_SHORT).show();
        Glide.with(this).asBitmap().load(images.get(position)).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                String uri = MediaStore.Images.Media.insertImage(getContentResolver(), resource,
                        "IMG_" + System.currentTimeMillis(), null);
                Toast.makeText(ImagePreviewActivity.this, uri != null ? "已保存到相册" : "保存失败",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                Toast.makeText(ImagePreviewActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDestroy() {
        ImagePreview.getInstance().reset();
        super.onDestroy();
    }

    private class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a plain ImageView loaded by Glide, with none of the library's pinch
            // zoom or long-image view, and a tap on it closes the page.
            ImageView imageView = new ImageView(ImagePreviewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(v -> finish());
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Glide.with(ImagePreviewActivity.this).load(images.get(position)).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

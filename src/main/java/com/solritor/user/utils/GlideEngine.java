/*
 * Image loader for the picture-selector library, backed by Glide. One shared instance comes from
 * createGlideEngine, and each load method starts a Glide request bound to the given context that
 * draws straight into the ImageView. Folder covers and grid thumbnails get a placeholder, the
 * full-size loads do not, and GIFs are loaded as animations.
 */
package com.solritor.user.utils;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.solritor.user.R;

/**
 * PictureSelector的Glide图片加载引擎
 */
public class GlideEngine implements ImageEngine {

    private static GlideEngine instance;

    private GlideEngine() {
    }

    public static GlideEngine createGlideEngine() {
        // Created lazily on the first call; later calls return the same object.
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Glide.with(context) ties the request to that context's lifecycle, so an activity
        // context's requests end with the activity.
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView,
                          SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView,
                          SubsamplingScaleImageView longImageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Folder covers and grid thumbnails show the place_holder image until the load finishes;
        // the other loads show nothing in the meantime.
        Glide.with(context).load(url).placeholder(R.mipmap.place_holder).into(imageView);
    }

    @Override
    public void loadAsGifImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // asGif decodes the url as an animated GIF rather than a still bitmap.
        Glide.with(context).asGif().load(url).into(imageView);
    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.mipmap.place_holder).into(imageView);
    }
}

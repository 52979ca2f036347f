/*
 * Loads each URL string exactly as given into the detail image view, showing the placeholder until
 * loading finishes. Unlike GoodsAdapter, no host is prepended, so each entry must already be a
 * full address.
 */
package com.solritor.user.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solritor.user.R;

import java.util.List;

/**
 * 商品详情图（地址原样使用）
 */
public class ImagesAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ImagesAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String url) {
        Glide.with(getContext())
                .load(url)
                .placeholder(R.mipmap.place_holder)
                .into((ImageView) holder.getView(R.id.iv_goods_details_img));
    }
}

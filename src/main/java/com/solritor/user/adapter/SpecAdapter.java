/*
 * Renders each spec name as a tag whose background and text colour follow the item's selected
 * flag.
 */
package com.solritor.user.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solritor.user.R;
import com.solritor.user.entity.resp.GoodsDetailsResp;

import java.util.List;

/**
 * 商品详情页的规格标签
 */
public class SpecAdapter extends BaseQuickAdapter<GoodsDetailsResp.DataBean.SpecsBean, BaseViewHolder> {

    public SpecAdapter(int layoutResId, @Nullable List<GoodsDetailsResp.DataBean.SpecsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GoodsDetailsResp.DataBean.SpecsBean item) {
        holder.setText(R.id.tv_spec_text, item.getSpecs_name());
        // Both branches set both the background and the colour, so a recycled view never keeps the
        // previous item's look; after a flag changes, the adapter must be notified for the tag to
        // be rebound.
        if (item.isSelected()) {
            holder.setBackgroundResource(R.id.tv_spec_text, R.drawable.item_spec_shape);
            holder.setTextColor(R.id.tv_spec_text, getContext().getResources().getColor(R.color.color_theme));
        } else {
            holder.setBackgroundResource(R.id.tv_spec_text, R.drawable.item_spec_shape_gray);
            holder.setTextColor(R.id.tv_spec_text, getContext().getResources().getColor(R.color.colorTextG6));
        }
    }
}

/*
 * Binds each ongoing group to a row showing the starter's avatar, nickname and a line with how
 * many more people the group needs.
 */
package com.solritor.user.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solritor.user.R;
import com.solritor.user.entity.resp.GoodsDetailsResp;

import java.util.List;

/**
 * 商品详情页正在进行的拼团，每行带“去参团”按钮
 */
public class SiteAdapter extends BaseQuickAdapter<GoodsDetailsResp.DataBean.SiteBean, BaseViewHolder> {

    public SiteAdapter(int layoutResId, @Nullable List<GoodsDetailsResp.DataBean.SiteBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GoodsDetailsResp.DataBean.SiteBean item) {
        // The same placeholder serves while loading and after a failed load, so an empty or broken
        // avatar address still shows an image.
        Glide.with(getContext())
                .load(item.getPic())
                .placeholder(R.mipmap.place_holder_pin)
                .error(R.mipmap.place_holder_pin)
                .into((ImageView) holder.getView(R.id.niv_avatar));
        holder.setText(R.id.tv_nickname, item.getMname());
        // num is inserted as is, e.g. num 2 puts 2 between the two fixed text parts.
        holder.setText(R.id.tv_pin_desc, "还差" + item.getNum() + "人成团");
    }
}

/*
 * Binds one product entry to a card: the first gallery image, the name (with a group-buy tag when
 * tuan is 1), the address, the click count, a freight line and a price whose digits are enlarged.
 * Implementing LoadMoreModule gives the adapter the getLoadMoreModule that BaseActivity.showPage
 * uses for paging.
 */
package com.solritor.user.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solritor.user.ApiService;
import com.solritor.user.R;
import com.solritor.user.entity.resp.GoodsListResp;
import com.solritor.user.ui.widget.TagTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 两列商品卡片
 */
public class GoodsAdapter extends BaseQuickAdapter<GoodsListResp.DataBean, BaseViewHolder> implements LoadMoreModule {

    public GoodsAdapter(int layoutResId, @Nullable List<GoodsListResp.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GoodsListResp.DataBean item) {
        if (ObjectUtils.isNotEmpty(item.getPic())) {
            // pic holds several paths separated by '|', and only the first is shown, prefixed with
            // the API host; e.g. "a.jpg|b.jpg" loads HTTP_HOST + "a.jpg".
            String[] picGallery = item.getPic().split("\\|");
            Glide.with(getContext())
                    .load(ApiService.HTTP_HOST + picGallery[0])
                    .placeholder(R.mipmap.place_holder)
                    .into((ImageView) holder.getView(R.id.iv_goods_img));
        }
        if (item.getTuan() == 1) {
            TagTextView tagTextView = holder.getView(R.id.tv_goods_name);
            List<TagTextView.ItemTag> tags = new ArrayList<>();
            tags.add(new TagTextView.ItemTag("拼团免费送货", "pin"));
            tagTextView.setContentAndTag(item.getGoods_name(), tags);
        } else {
            holder.setText(R.id.tv_goods_name, item.getGoods_name());
        }
        holder.setText(R.id.tv_goods_address, item.getAddress());
        holder.setText(R.id.tv_amount, String.valueOf(item.getClick()));
        // The freight string is compared exactly, so only "0.00" counts as free; "0" or "0.0" fall
        // into the base-freight branch.
        if ("0.00".equals(item.getCast())) {
            holder.setText(R.id.tv_goods_freight, "免运费");
            holder.setVisible(R.id.iv_bargain, true);
        } else {
            holder.setText(R.id.tv_goods_freight, "基础运费" + item.getCast() + "元");
            holder.setVisible(R.id.iv_bargain, false);
        }
        // Group-buy items (tuan 1) show tuan_price; every other value of tuan shows price.
        SpannableString price = new SpannableString("\uffe5" + (item.getTuan() == 1 ? item.getTuan_price() : item.getPrice()));
        // The span starts at index 1, so the leading currency sign keeps its normal size and the
        // rest is 1.5 times larger; for a price of "12.50" the text has length 6 and indices 1 to
        // 5 are scaled.
        price.setSpan(new RelativeSizeSpan(1.5f), 1, price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.setText(R.id.tv_val, price);
    }
}

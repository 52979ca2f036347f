/*
 * Shows a popup for choosing one spec and a quantity of group-buy goods, then opens the order
 * screen with that choice. The constructor copies the goods' specs into mList, and initViews shows
 * the first spec, marks it selected and binds the horizontal spec list. Taps on a spec, on the
 * minus and plus buttons and on the confirm button all read and update the shared mList, mPosition
 * and goodsNumber. Confirming dismisses the popup and asks in a dialog; only that dialog's 好的
 * action checks the stock again and starts CreateOrderPinActivity.
 */
package com.solritor.user.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solritor.user.R;
import com.solritor.user.entity.resp.PinDetailsResp;
import com.solritor.user.ui.activity.CreateOrderPinActivity;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.zyyoona7.popup.BasePopup;

import java.util.ArrayList;
import java.util.List;

public class PinGoodsSpecPopup extends BasePopup implements View.OnClickListener {
    private TextView tvInventory;//库存
    private TextView tvGoodsSelected;//已选
    private TextView tvConfirm;//确认
    private TextView tvGoodsPrice;//金额
    private TextView reduce, increase;
    private ImageView ivClosePopup;//关闭弹窗
    private NiceImageView ivGoodsImg;//商品图片
    private TextView goods_num;//数量
    private RecyclerView recyclerViewSpec;
    private LinearLayoutManager linearLayoutManager;
    private PinGoodsSpecPopup.GeneralAdapter adapter;
    private Context mContext;
    private PinDetailsResp.DataBean mGoodsDetails;//支持从外传入参数
    /**
     * A copy of the goods' specs; its selected flags drive the highlight in GeneralAdapter, and
     * mPosition indexes into it.
     */
    private List<PinDetailsResp.DataBean.SpecsBean> mList;
    private int spec_id = -1;//选中的spec_id
    //当前选中的规格位置
    private int mPosition = 0;
    /**
     * Kept between 1 and the current spec's stock by the buttons and by spec changes. A spec with
     * no stock keeps 1, and 确定 refuses it.
     */
    private int goodsNumber = 1;
    /**
     * Also sent as the type extra; type 1 adds site_id, and type 3 adds first_id and site_id.
     */
    private int type = 0;//进入订单页面的类型
    private String firstId;
    private String siteId;
    /**
     * The first goods entry's pic field split on |, filled in initViews.
     */
    private String[] picGallery;

    public PinGoodsSpecPopup(Context context, PinDetailsResp.DataBean goodsDetails, int type
            , String first_id, String site_id) {
        setContext(context);
        mContext = context;
        mGoodsDetails = goodsDetails;
        this.type = type;
        this.firstId = first_id;
        this.siteId = site_id;
        mList = new ArrayList<>();
        mList.clear();
        // getSpecs must not return null, since ArrayList.addAll throws NullPointerException for a
        // null collection.
        mList.addAll(mGoodsDetails.getSpecs());
    }

    public static PinGoodsSpecPopup create(Context context, PinDetailsResp.DataBean goodsDetails
            , int type, String first_id, String site_id) {
        return new PinGoodsSpecPopup(context, goodsDetails, type, first_id, site_id);
    }


    @Override
    protected void initAttributes() {
        setContentView(R.layout.popup_goods_spec, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup matches the parent's width and wraps its content height, with focus and
        // outside touches enabled and the background dimmed at 0.5.
        setFocusAndOutsideEnable(true).setBackgroundDimEnable(true).setDimValue(0.5f);
    }

    @Override
    protected void initViews(View view, BasePopup basePopup) {
        tvInventory = findViewById(R.id.tv_inventory);
        tvGoodsSelected = findViewById(R.id.tv_goods_selected);
        tvGoodsPrice = findViewById(R.id.tv_goods_price);
        reduce = findViewById(R.id.reduce);
        increase = findViewById(R.id.increase);
        goods_num = findViewById(R.id.goods_num);
        recyclerViewSpec = findViewById(R.id.recyclerView_spec);
        ivClosePopup = findViewById(R.id.iv_close_popup);
        ivGoodsImg = findViewById(R.id.iv_goods_img);
        tvConfirm = findViewById(R.id.tv_confirm);

        tvConfirm.setOnClickListener(this);
        ivClosePopup.setOnClickListener(this);
        reduce.setOnClickListener(this);
        increase.setOnClickListener(this);

        // The picture is shown only when a first goods entry exists; its pic field may hold
        // several paths separated by |, and only the first is loaded.
        if (ObjectUtils.isNotEmpty(mGoodsDetails) && ObjectUtils.isNotEmpty(mGoodsDetails.getGoods()) && mGoodsDetails.getGoods().size() != 0) {
            //商品图片
            picGallery =
                    mGoodsDetails.getGoods().get(0).getPic().split("\\|");
            // Example: a pic of a.jpg|b.jpg loads the base address followed by a.jpg.
            String pic = "https://app.shop.example" + picGallery[0];
            Glide.with(mContext).load(pic).into(ivGoodsImg);
        }
        // With no specs, the labels keep their layout text and the plus button is refused.
        if (mList.size() != 0) {
            tvInventory.setText(new StringBuffer()
                    .append("库存")
                    .append(mList.get(0).getKucun_number())
                    .append("件"));
            tvGoodsSelected.setText(new StringBuffer()
                    .append("已选：")
                    .append(mList.get(0).getSpecs_name()));
            SpannableString goodsPrice = new SpannableString("￥" + mList.get(0).getTuan_price());
            // The span starts at index 1, so the currency sign keeps its normal size and only the
            // number is enlarged 1.5 times: in ￥99 only 99 grows.
            goodsPrice.setSpan(new RelativeSizeSpan(1.5f), 1, goodsPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvGoodsPrice.setText(goodsPrice);
        }
        // Selection flags are cleared and the first spec is selected, which matches mPosition's
        // starting value of 0, so the highlight and the state agree when the popup opens.
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setSelected(false);

        }
        if (mList.size() != 0) {
            mList.get(0).setSelected(true);
        }
        linearLayoutManager = new LinearLayoutManager(mContext);
        // The specs scroll horizontally in a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewSpec.setLayoutManager(linearLayoutManager);
        adapter = new PinGoodsSpecPopup.GeneralAdapter(R.layout.item_spec, mList);
        recyclerViewSpec.setAdapter(adapter);
        // On a spec change, the quantity is clamped to the new stock, but not below 1. A quantity
        // of 5 on a spec with stock 3 becomes 3.
        adapter.setOnItemClickListener((baseQuickAdapter, itemView, position) -> {
            // The plus button and the order step both read mPosition, so it is updated together
            // with the labels.
            mPosition = position;
            tvGoodsSelected.setText(new StringBuffer()
                    .append("已选：")
                    .append(mList.get(position).getSpecs_name()));
            tvInventory.setText(new StringBuffer()
                    .append("库存")
                    .append(mList.get(position).getKucun_number())
                    .append("件"));
            SpannableString goodsPrice = new SpannableString("￥" + mList.get(position).getTuan_price());
            goodsPrice.setSpan(new RelativeSizeSpan(1.5f), 1, goodsPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvGoodsPrice.setText(goodsPrice);
            //当用户选择的商品数量，大于规格库存时，购买数量等于最大库存。
            if (goodsNumber > mList.get(position).getKucun_number()) {
                // The clamp only lowers the quantity; moving to a spec with more stock leaves it
                // unchanged.
                goodsNumber = Math.max(1, mList.get(position).getKucun_number());
                goods_num.setText(String.valueOf(goodsNumber));
            }
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setSelected(false);
            }
            mList.get(position).setSelected(true);
            spec_id = mList.get(position).getSpecs_id();
            // A full refresh rebinds every item, so both the old and the new selection repaint.
            adapter.notifyDataSetChanged();
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_popup:
                dismiss();
                break;
            case R.id.reduce:
                // The quantity never goes below 1; a toast explains the refusal and the count
                // stays unchanged.
                if (goodsNumber <= 1) {
                    ToastUtils.showShort("该宝贝不能减少了哟~");
                    return;
                }
                goodsNumber--;
                goods_num.setText(String.valueOf(goodsNumber));
                break;
            case R.id.increase:
                // The empty check comes first, so mList.get is never reached when there are no
                // specs; the cap is the stock of the spec at mPosition, so with stock 3 the count
                // stops at 3.
                if (mList.size() == 0 || goodsNumber >= mList.get(mPosition).getKucun_number()) {
                    ToastUtils.showShort("该宝贝不能增加了哟~");
                    return;
                }
                goodsNumber++;
                goods_num.setText(String.valueOf(goodsNumber));
                break;
            case R.id.tv_confirm:
                // Dismissing first leaves only the confirmation dialog on screen; the order screen
                // opens only from its 好的 action.
                dismiss();
                groupBuyDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 拼团提示
     */
    private void groupBuyDialog() {
        new QMUIDialog.MessageDialogBuilder(mContext)
                .setTitle("拼团提示")
                .setMessage(R.string.group_buy_tip)
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("好的", (dialog, index) -> {
                    dialog.dismiss();
                    jumpCreateOrderActivity();
                })
                .show();
    }

    /**
     * 跳转订单页
     */
    private void jumpCreateOrderActivity() {
        // Final guard so a spec with zero stock, or goods without specs, cannot be ordered even
        // after confirming the dialog.
        if (mList.size() == 0 || mList.get(mPosition).getKucun_number() == 0) {
            ToastUtils.showShort("库存不足，不能下单");
            return;
        }
        Intent intent = new Intent(mContext, CreateOrderPinActivity.class);
        // Any type other than 1 or 3 sends neither site_id nor first_id.
        if (type == 1) {
            intent.putExtra("site_id", siteId);
        } else if (type == 3) {
            intent = new Intent(mContext, CreateOrderPinActivity.class);
            intent.putExtra("first_id", firstId);
            intent.putExtra("site_id", siteId);
        }
        // Every spec extra comes from the spec at mPosition, which is the last one tapped or the
        // first by default, sent together with the chosen quantity.
        intent.putExtra("info", mGoodsDetails);
        intent.putExtra("type", type);
        // Because zero stock returned above, the quantity sent here lies between 1 and the spec's
        // stock.
        intent.putExtra("goods_number", goodsNumber);
        intent.putExtra("specs_name", mList.get(mPosition).getSpecs_name());
        intent.putExtra("specs_id", mList.get(mPosition).getSpecs_id());
        intent.putExtra("goods_id", mList.get(mPosition).getGoods_id());
        intent.putExtra("goods_price", mList.get(mPosition).getTuan_price());
        mContext.startActivity(intent);
    }

    /**
     * 规格适配器
     */
    class GeneralAdapter extends BaseQuickAdapter<PinDetailsResp.DataBean.SpecsBean, GeneralAdapter.GeneralHolder> implements LoadMoreModule {
        public GeneralAdapter(int layoutResId, @Nullable List<PinDetailsResp.DataBean.SpecsBean> data) {
            super(layoutResId, data);

        }

        @Override
        protected void convert(GeneralHolder generalHolder, PinDetailsResp.DataBean.SpecsBean
                item) {
            // Each spec chip shows its name; the selected flag set by the popup picks the theme
            // shape and color, and every other chip gets the gray shape.
            generalHolder.setText(R.id.tv_spec_name, new StringBuffer().append(item.getSpecs_name()));
            if (!item.isSelected()) {

                generalHolder.setBackgroundResource(R.id.tv_spec_name, R.drawable.item_spec_shape_gray);
                // Colors are looked up through the popup's mContext.
                generalHolder.setTextColor(R.id.tv_spec_name, mContext.getResources().getColor(R.color.colorTextG9));
            } else {
                generalHolder.setBackgroundResource(R.id.tv_spec_name, R.drawable.item_spec_shape);
                generalHolder.setTextColor(R.id.tv_spec_name, mContext.getResources().getColor(R.color.color_theme));
            }


        }

        class GeneralHolder extends BaseViewHolder {
            public GeneralHolder(View view) {
                super(view);
            }
        }
    }
}

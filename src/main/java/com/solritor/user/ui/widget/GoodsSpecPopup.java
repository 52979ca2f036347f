/*
 * Popup for choosing one spec and a quantity for a goods item, then opening an order screen. The
 * constructors copy the response's specs into mList. initViews fills the price, stock and name
 * labels from the first spec and binds GeneralAdapter, which styles each row by its selected flag.
 * Row taps move mPosition and the highlight and clamp goodsNumber, while the plus and minus
 * buttons keep goodsNumber between 1 and the selected spec's getKucun_number(). Confirm closes the
 * popup and starts the order activity for the spec at mPosition; for type 1 or 2 it first asks
 * through a dialog.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solritor.user.R;
import com.solritor.user.entity.resp.GoodsDetailsResp;
import com.solritor.user.ui.activity.CreateOrderActivity;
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

/**
 * @Description: 对话框
 */
public class GoodsSpecPopup extends BasePopup implements View.OnClickListener {

    private TextView tvInventory, increase, reduce, tvConfirm;
    private TextView tvGoodsSelected, tvGoodsPrice, goods_num;
    private RecyclerView recyclerViewSpec;
    private ImageView ivClosePopup;
    private NiceImageView ivGoodsImg;
    private LinearLayoutManager linearLayoutManager;
    private List<GoodsDetailsResp.DataBean.SpecsBean> mList;
    private Context mContext;
    private GeneralAdapter adapter;

    private String[] picGallery;

    //设置商品规格选择状态
    private int spec_id = -1;
    /**
     * Index into mList of the selected spec. The increase button and jumpCreateOrderActivity read
     * it, so it must be a valid index whenever mList is non-empty.
     */
    private int mPosition = 0;
    /**
     * Quantity shown in goods_num. It starts at 1, and the buttons and row taps keep it between 1
     * and the selected spec's getKucun_number().
     */
    private int goodsNumber = 1;

    private GoodsDetailsResp mGoodsDetails;
    //1、2 为拼团购买
    private int type = 0;

    /**
     * Sent only as order extras: site_id for type 1, and both first_id and site_id for type 2.
     * They stay null when one of the shorter constructors is used.
     */
    private String firstId, siteId;


    /**
     * The two-argument form leaves type at 0, which takes the plain order path with getPrice().
     */
    public static GoodsSpecPopup create(Context context, GoodsDetailsResp goodsDetails) {
        return new GoodsSpecPopup(context, goodsDetails);
    }

    public static GoodsSpecPopup create(Context context, GoodsDetailsResp goodsDetails, int type) {
        return new GoodsSpecPopup(context, goodsDetails, type);
    }

    public static GoodsSpecPopup create(Context context, GoodsDetailsResp goodsDetails, int type, String firstId, String siteId) {
        return new GoodsSpecPopup(context, goodsDetails, type, firstId, siteId);
    }

    /**
     * Every constructor needs goodsDetails with non-null data and specs, because the specs are
     * copied at once; a null there throws before the popup is shown.
     */
    public GoodsSpecPopup(Context context, GoodsDetailsResp goodsDetails) {
        setContext(context);
        this.mContext = context;
        this.mGoodsDetails = goodsDetails;
        mList = new ArrayList<>();
        mList.clear();
        mList.addAll(goodsDetails.getData().getSpecs());
    }

    public GoodsSpecPopup(Context context, GoodsDetailsResp goodsDetails, int type) {
        setContext(context);
        this.mContext = context;
        this.mGoodsDetails = goodsDetails;
        this.type = type;
        mList = new ArrayList<>();
        mList.clear();
        mList.addAll(goodsDetails.getData().getSpecs());
    }

    public GoodsSpecPopup(Context context, GoodsDetailsResp goodsDetails, int type, String firstId, String siteId) {
        setContext(context);
        this.mContext = context;
        this.mGoodsDetails = goodsDetails;
        this.type = type;
        this.firstId = firstId;
        this.siteId = siteId;
        mList = new ArrayList<>();
        mList.clear();
        mList.addAll(goodsDetails.getData().getSpecs());
    }

    @Override
    protected void initAttributes() {
        // The content fills the width and wraps its height, and the window behind is dimmed with a
        // value of 0.5.
        setContentView(R.layout.popup_goods_spec, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.5f);
    }

    @Override
    protected void initViews(View view, BasePopup basePopup) {
        tvInventory = findViewById(R.id.tv_inventory);                      //库存
        tvGoodsSelected = findViewById(R.id.tv_goods_selected);             //已选
        tvGoodsPrice = findViewById(R.id.tv_goods_price);                   //商品价格
        reduce = findViewById(R.id.reduce);                                 //减少
        increase = findViewById(R.id.increase);                             //增加
        goods_num = findViewById(R.id.goods_num);                           //商品数量
        recyclerViewSpec = findViewById(R.id.recyclerView_spec);           //规格列表
        ivClosePopup = findViewById(R.id.iv_close_popup);                   //关闭Popup
        ivGoodsImg = findViewById(R.id.iv_goods_img);                       //商品封面图片
        tvConfirm = findViewById(R.id.tv_confirm);                          //确认按钮
        tvConfirm.setOnClickListener(this);
        ivClosePopup.setOnClickListener(this);
        reduce.setOnClickListener(this);
        increase.setOnClickListener(this);
        // The cover is the first entry of the pic field split on '|', appended to a fixed base
        // URL. For "a.jpg|b.jpg" only "a.jpg" is loaded.
        if (ObjectUtils.isNotEmpty(mGoodsDetails)) {
            picGallery = mGoodsDetails.getData().getGoods().getPic().split("\\|");
            String url = "https://app.mall.example" + picGallery[0];
            Glide.with(mContext).load(url).into(ivGoodsImg);
        }
        if (mList.size() != 0) {
            tvInventory.setText("库存" + mList.get(0).getKucun_number() + "件");
            tvGoodsSelected.setText("已选：" + mList.get(0).getSpecs_name());
            SpannableString spanPrice;
            // Types 1 and 2 both show getTuan_price(), and any other type shows getPrice(). The
            // row-tap handler and jumpCreateOrderActivity make the same choice.
            if (type == 1) {
                spanPrice = new SpannableString("\uffe5" + mList.get(0).getTuan_price());
            } else if (type == 2) {
                spanPrice = new SpannableString("\uffe5" + mList.get(0).getTuan_price());
            } else {
                spanPrice = new SpannableString("\uffe5" + mList.get(0).getPrice());
            }
            RelativeSizeSpan span = new RelativeSizeSpan(1.5f);
            // The span starts at index 1, so the leading currency character keeps its size and
            // only the amount is drawn 1.5 times larger. For a price "12.50" the five characters
            // after the sign are scaled.
            spanPrice.setSpan(span, 1, spanPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvGoodsPrice.setText(spanPrice);
        }
        // mList holds the same spec objects as the response, so a flag set in an earlier popup
        // built from it would otherwise survive. Every flag is cleared first.
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setSelected(false);
        }
        // The first spec is the default selection, matching mPosition 0; spec_id stays -1 until a
        // row is tapped. Goods without specs show none selected.
        if (mList.size() != 0) {
            mList.get(0).setSelected(true);
        }
        linearLayoutManager = new LinearLayoutManager(mContext);
        // Specs are laid out in a single horizontal row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewSpec.setLayoutManager(linearLayoutManager);
        adapter = new GeneralAdapter(R.layout.item_spec, mList);
        recyclerViewSpec.setAdapter(adapter);
        // A tap refreshes the labels from the tapped spec and clamps the quantity. It then clears
        // every flag so only this row is selected, and rebinds the whole list so the old row loses
        // its highlight.
        adapter.setOnItemClickListener((adapter, itemView, position) -> {
            mPosition = position;
            tvGoodsSelected.setText("已选：" + mList.get(position).getSpecs_name());
            tvInventory.setText("库存" + mList.get(position).getKucun_number() + "件");
            SpannableString spanPrice;
            if (type == 1) {
                spanPrice = new SpannableString("\uffe5" + mList.get(position).getTuan_price());
            } else if (type == 2) {
                spanPrice = new SpannableString("\uffe5" + mList.get(position).getTuan_price());
            } else {
                spanPrice = new SpannableString("\uffe5" + mList.get(position).getPrice());
            }
            RelativeSizeSpan span = new RelativeSizeSpan(1.5f);
            spanPrice.setSpan(span, 1, spanPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvGoodsPrice.setText(spanPrice);
            // Quantity is cut down to the new spec's stock, but not below 1; 5 chosen, then a spec
            // with stock 3 gives 3. A spec with no stock keeps 1, and the confirm step refuses it.
            if (goodsNumber > mList.get(position).getKucun_number()) {
                goodsNumber = Math.max(1, mList.get(position).getKucun_number());
                goods_num.setText(String.valueOf(goodsNumber));
            }
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setSelected(false);
            }
            mList.get(position).setSelected(true);
            spec_id = mList.get(position).getSpecs_id();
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
                // The count never drops below 1; at 1 a toast is shown and nothing changes.
                if (goodsNumber <= 1) {
                    ToastUtils.showShort("该宝贝不能减少了哟~");
                    return;
                } else {
                    goodsNumber--;
                    goods_num.setText(String.valueOf(goodsNumber));
                }
                break;
            case R.id.increase:
                // The empty check comes first, so mList.get(mPosition) never runs on an empty
                // list. Otherwise the count stops at the selected spec's getKucun_number(); with 3
                // available, a fourth press only shows the toast.
                if (mList.size() == 0 || goodsNumber >= mList.get(mPosition).getKucun_number()) {
                    ToastUtils.showShort("该宝贝不能增加了哟~");
                    return;
                } else {
                    goodsNumber++;
                    goods_num.setText(String.valueOf(goodsNumber));
                }
                break;
            case R.id.tv_confirm:
                // The popup closes before either path runs. If the order is then refused for lack
                // of stock, the popup stays closed and only the toast remains.
                dismiss();
                if (type == 1 || type == 2) {
                    groupBuyDialog();
                } else {
                    jumpCreateOrderActivity();
                }
                break;
            default:
                break;
        }
    }

    //拼团提示框
    private void groupBuyDialog() {
        // Cancel only closes the dialog. The positive action closes it and then runs the same
        // order jump, stock check included.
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


    //跳转确认订单页面
    private void jumpCreateOrderActivity() {
        Intent intent;
        // The zero-stock check sits here so it covers both paths, including after the group-buy
        // confirmation. Goods without specs have no stock to order either.
        if (mList.size() == 0 || mList.get(mPosition).getKucun_number() == 0) {
            ToastUtils.showShort("库存不足，不能下单");
            return;
        }
        // Types 1 and 2 open CreateOrderPinActivity with getTuan_price() and site_id, and type 2
        // also sends first_id. Any other type opens CreateOrderActivity with getPrice().
        if (type == 1) {
            intent = new Intent(mContext, CreateOrderPinActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("site_id", siteId);
            intent.putExtra("goods_price", mList.get(mPosition).getTuan_price());
        } else if (type == 2) {
            intent = new Intent(mContext, CreateOrderPinActivity.class);
            intent.putExtra("first_id", firstId);
            intent.putExtra("site_id", siteId);
            intent.putExtra("type", type);
            intent.putExtra("goods_price", mList.get(mPosition).getTuan_price());
        } else {
            intent = new Intent(mContext, CreateOrderActivity.class);
            intent.putExtra("goods_price", mList.get(mPosition).getPrice());
        }
        // Extras common to all paths: the whole data object, the quantity, and the selected spec's
        // name and ids, all read at mPosition.
        intent.putExtra("info", mGoodsDetails.getData());
        intent.putExtra("goods_number", goodsNumber);
        intent.putExtra("specs_name", mList.get(mPosition).getSpecs_name());
        intent.putExtra("specs_id", mList.get(mPosition).getSpecs_id());
        intent.putExtra("goods_id", mList.get(mPosition).getGoods_id());
        mContext.startActivity(intent);
    }

    /**
     * The adapter is backed by mList itself, so changes to the list or to its flags appear only
     * after a notify call such as the one in the row-tap handler.
     */
    class GeneralAdapter extends BaseQuickAdapter<GoodsDetailsResp.DataBean.SpecsBean, GeneralAdapter.GeneralHolder> implements LoadMoreModule {
        public GeneralAdapter(int layoutResId, List<GoodsDetailsResp.DataBean.SpecsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(GeneralHolder holder, GoodsDetailsResp.DataBean.SpecsBean item) {
            holder.setText(R.id.tv_spec_name, new StringBuffer().append(item.getSpecs_name()));
            // The style comes only from the selected flag: a gray shape and text when unselected,
            // and the theme shape and color when selected.
            if (!item.isSelected()) {
                holder.setBackgroundResource(R.id.tv_spec_name, R.drawable.item_spec_shape_gray);
                holder.setTextColor(R.id.tv_spec_name, mContext.getResources().getColor(R.color.colorTextG9));
            } else {
                holder.setBackgroundResource(R.id.tv_spec_name, R.drawable.item_spec_shape);
                holder.setTextColor(R.id.tv_spec_name, mContext.getResources().getColor(R.color.color_theme));
            }
        }

        class GeneralHolder extends BaseViewHolder {
            public GeneralHolder(View view) {
                super(view);
            }
        }
    }
}

/*
 * Connects ShopHomePageActivity's view fields to views in its layout and routes eight clickable
 * views to the activity's single onViewClicked handler. The constructor looks up every view once,
 * checks its type and keeps the clickable ones in private fields. unbind later nulls the
 * activity's fields and detaches those listeners. Every lookup is required, so the layout must
 * already be in the source view when the binding is built, and a binding can be unbound only once.
 */
package com.solritor.user.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solritor.user.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds ShopHomePageActivity's views and click handlers; unbind() reverses it.
 */
public class ShopHomePageActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind and serves as the marker that the bindings have been cleared.
     */
    private ShopHomePageActivity target;

    /**
     * Each private View field holds a clickable view only so that unbind can still remove its
     * listener after the activity's own field has been nulled.
     */
    private View ivBackView;

    private View ivShareView;

    private View tvSortCategoryView;

    private View tvSortSaleView;

    private View tvSortPriceView;

    private View tvFollowShopView;

    private View tvTelPhoneView;

    private View tvAddressView;

    /**
     * Call this only after the activity's content view is set; otherwise the required lookups find
     * nothing and fail.
     */
    public ShopHomePageActivity_ViewBinding(ShopHomePageActivity target) {
        // Uses the window's decor view as the root for the view lookups.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each required lookup fails at once with a message naming the field if the id is missing, and
     * castView fails the same way if the view has another type. A layout change that drops or
     * retypes one of these ids therefore breaks the screen at bind time rather than later.
     */
    public ShopHomePageActivity_ViewBinding(final ShopHomePageActivity target, View source) {
        this.target = target;

        // view is reused for each clickable lookup, so the same object is cast into the activity
        // field, kept for unbind and given a listener.
        View view;
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // DebouncingOnClickListener ignores repeat clicks that arrive before the main thread
        // re-enables it after a click. All eight views call the same onViewClicked, which has to
        // tell them apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onViewClicked'");
        target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
        ivShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views with no click handling are looked up and cast in one step. They get no private
        // field because there is no listener to remove.
        target.ivShopImg = Utils.findRequiredViewAsType(source, R.id.iv_shop_img, "field 'ivShopImg'", ImageView.class);
        target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tvShopName'", TextView.class);
        target.tvSellOut = Utils.findRequiredViewAsType(source, R.id.tv_sell_out, "field 'tvSellOut'", TextView.class);
        target.tvAttention = Utils.findRequiredViewAsType(source, R.id.tv_attention, "field 'tvAttention'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_address, "field 'tvAddress' and method 'onViewClicked'");
        target.tvAddress = Utils.castView(view, R.id.tv_address, "field 'tvAddress'", TextView.class);
        tvAddressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_sort_category, "field 'tvSortCategory' and method 'onViewClicked'");
        target.tvSortCategory = Utils.castView(view, R.id.tv_sort_category, "field 'tvSortCategory'", TextView.class);
        tvSortCategoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sort_sale, "field 'tvSortSale' and method 'onViewClicked'");
        target.tvSortSale = Utils.castView(view, R.id.tv_sort_sale, "field 'tvSortSale'", TextView.class);
        tvSortSaleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sort_price, "field 'tvSortPrice' and method 'onViewClicked'");
        target.tvSortPrice = Utils.castView(view, R.id.tv_sort_price, "field 'tvSortPrice'", TextView.class);
        tvSortPriceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rlSortCategory = Utils.findRequiredViewAsType(source, R.id.rl_sort_category, "field 'rlSortCategory'", RelativeLayout.class);
        target.rlSortSale = Utils.findRequiredViewAsType(source, R.id.rl_sort_sale, "field 'rlSortSale'", RelativeLayout.class);
        target.rlSortPrice = Utils.findRequiredViewAsType(source, R.id.rl_sort_price, "field 'rlSortPrice'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_follow_shop, "field 'tvFollowShop' and method 'onViewClicked'");
        target.tvFollowShop = Utils.castView(view, R.id.tv_follow_shop, "field 'tvFollowShop'", TextView.class);
        tvFollowShopView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_tel_phone, "field 'tvTelPhone' and method 'onViewClicked'");
        target.tvTelPhone = Utils.castView(view, R.id.tv_tel_phone, "field 'tvTelPhone'", TextView.class);
        tvTelPhoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvGoodsCast = Utils.findRequiredViewAsType(source, R.id.tv_goods_cast, "field 'tvGoodsCast'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copying target to a local and nulling the field first means a second call sees null and
        // throws instead of touching views that are already cleared.
        ShopHomePageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops the activity's references to its views; activity code that reads these fields
        // after unbind gets null.
        target.ivBack = null;
        target.ivShare = null;
        target.ivShopImg = null;
        target.tvShopName = null;
        target.tvSellOut = null;
        target.tvAttention = null;
        target.tvAddress = null;
        target.refreshLayout = null;
        target.recyclerView = null;
        target.tvSortCategory = null;
        target.tvSortSale = null;
        target.tvSortPrice = null;
        target.rlSortCategory = null;
        target.rlSortSale = null;
        target.rlSortPrice = null;
        target.tvFollowShop = null;
        target.tvTelPhone = null;
        target.tvGoodsCast = null;
        target.tvTitle = null;

        // Each listener is removed before its reference is dropped, so the views no longer hold
        // the anonymous listeners that capture target.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        ivShareView.setOnClickListener(null);
        ivShareView = null;
        tvSortCategoryView.setOnClickListener(null);
        tvSortCategoryView = null;
        tvSortSaleView.setOnClickListener(null);
        tvSortSaleView = null;
        tvSortPriceView.setOnClickListener(null);
        tvSortPriceView = null;
        tvFollowShopView.setOnClickListener(null);
        tvFollowShopView = null;
        tvTelPhoneView.setOnClickListener(null);
        tvTelPhoneView = null;
        tvAddressView.setOnClickListener(null);
        tvAddressView = null;
    }
}

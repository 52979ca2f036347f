/*
 * Looks up every view OrderDetailsActivity uses under a given root, stores each in the activity's
 * fields, and routes taps on the back, share, copy-order-number, share-pin and submit views into
 * the activity's single onViewClicked. The constructor does all binding in one ordered pass.
 * unbind() must come after it, exactly once, to null the activity's fields and detach the five
 * listeners. The private View fields are the only state carried from one step to the other.
 */
package com.solritor.user.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.iwgang.countdownview.CountdownView;

import com.solritor.user.R;

/**
 * Binds the views of OrderDetailsActivity by id and wires five of them to its onViewClicked.
 * unbind() reverses every assignment. The five clickable views are also kept in fields so their
 * listeners can be removed later.
 */
public class OrderDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind(). unbind uses null here as its already-unbound
     * marker.
     */
    private OrderDetailsActivity target;
    /**
     * Kept as plain View references, separate from the activity's typed fields, so unbind can
     * still reach these views after it has nulled target.ivBack and the rest.
     */
    private View ivBackView;
    private View ivShareView;
    private View copyOrderNoView;
    private View tvSubmitView;
    private View tvSharePinView;

    /**
     * Binding through the activity needs its content view set already. Otherwise the lookups under
     * the decor view find nothing and the first required view throws.
     */
    public OrderDetailsActivity_ViewBinding(OrderDetailsActivity target) {
        // Uses the window's decor view as the search root, so every id must exist somewhere in the
        // activity's content.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws on a missing id or a wrong type. Fields and listeners assigned before the
     * failing line stay in place, because the constructor has no rollback and never returns an
     * Unbinder to undo them.
     */
    public OrderDetailsActivity_ViewBinding(final OrderDetailsActivity target, View source) {
        this.target = target;

        // Reused for each clickable view. It holds the untyped view long enough to attach the
        // listener and record it in the matching private field.
        View view;
        // findRequiredView throws IllegalStateException if the id is missing from the layout. The
        // message names the field and method given in this description string.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        // castView throws if the found view is not an ImageView, so the layout type and the field
        // type must agree.
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // The debouncing listener ignores a tap that arrives before clicking is re-enabled after
        // the previous one. This applies across all debounced views, so onViewClicked runs once
        // per burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // All five clickable views share one handler, and the activity tells them apart by
                // view id.
                target.onViewClicked(clicked);
            }
        });
        // findRequiredViewAsType does the lookup and the cast in one call. Clickable views use two
        // steps instead, because they also need the raw View kept for the listener field.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onViewClicked'");
        target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
        ivShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.enter = Utils.findRequiredViewAsType(source, R.id.enter, "field 'enter'", ImageView.class);
        target.countdownView = Utils.findRequiredViewAsType(source, R.id.countdownView, "field 'countdownView'", CountdownView.class);
        target.ivLocateIcon = Utils.findRequiredViewAsType(source, R.id.iv_locate_icon, "field 'ivLocateIcon'", ImageView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        target.tvDetailedAddress = Utils.findRequiredViewAsType(source, R.id.tv_detailed_address, "field 'tvDetailedAddress'", TextView.class);
        target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tvShopName'", TextView.class);
        // The id begins with tv_, but the view is cast to ImageView. The layout entry must be an
        // ImageView or binding throws.
        target.goodsImg = Utils.findRequiredViewAsType(source, R.id.tv_goods_img, "field 'goodsImg'", ImageView.class);
        target.tvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'tvGoodsName'", TextView.class);
        // tvGoodPrice is filled from the tv_unit_price id, while tvGoodsUnitPrice uses
        // tv_goods_unit_price. Field names and ids do not line up one to one, so check the id here
        // before editing either view.
        target.tvGoodPrice = Utils.findRequiredViewAsType(source, R.id.tv_unit_price, "field 'tvGoodPrice'", TextView.class);
        target.tvGoodAmount = Utils.findRequiredViewAsType(source, R.id.tv_good_amount, "field 'tvGoodAmount'", TextView.class);
        target.tvGoodsUnitPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_unit_price, "field 'tvGoodsUnitPrice'", TextView.class);
        target.constGoodsInfo = Utils.findRequiredViewAsType(source, R.id.const_goods_info, "field 'constGoodsInfo'", ConstraintLayout.class);
        target.tvGoodsPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_price, "field 'tvGoodsPrice'", TextView.class);
        target.tvFreight = Utils.findRequiredViewAsType(source, R.id.tv_freight, "field 'tvFreight'", TextView.class);
        target.tvRealPayment = Utils.findRequiredViewAsType(source, R.id.tv_real_payment, "field 'tvRealPayment'", TextView.class);
        target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_order_no, "field 'tvOrderNo'", TextView.class);
        // copyOrderNo is typed as TextView, so copy_order_no in the layout must be a TextView or a
        // subclass of it.
        view = Utils.findRequiredView(source, R.id.copy_order_no, "field 'copyOrderNo' and method 'onViewClicked'");
        target.copyOrderNo = Utils.castView(view, R.id.copy_order_no, "field 'copyOrderNo'", TextView.class);
        copyOrderNoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvOrderDate = Utils.findRequiredViewAsType(source, R.id.tv_order_date, "field 'tvOrderDate'", TextView.class);
        target.tvPayWay = Utils.findRequiredViewAsType(source, R.id.tv_pay_way, "field 'tvPayWay'", TextView.class);
        target.tvDeliveryTitle = Utils.findRequiredViewAsType(source, R.id.tv_delivery_title, "field 'tvDeliveryTitle'", TextView.class);
        target.tvDeliveryText = Utils.findRequiredViewAsType(source, R.id.tv_delivery_text, "field 'tvDeliveryText'", TextView.class);
        target.tvSpecName = Utils.findRequiredViewAsType(source, R.id.tv_spec_name, "field 'tvSpecName'", TextView.class);
        // tvSharePin is bound before tvSubmit here, while unbind releases tvSubmitView first. The
        // two orders are independent because each listener is removed through its own field.
        view = Utils.findRequiredView(source, R.id.tv_share_pin, "field 'tvSharePin' and method 'onViewClicked'");
        target.tvSharePin = Utils.castView(view, R.id.tv_share_pin, "field 'tvSharePin'", TextView.class);
        tvSharePinView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
        target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
        tvSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // Last binding. Once it returns without throwing, every field listed in unbind() is
        // non-null.
        target.constBottom = Utils.findRequiredViewAsType(source, R.id.const_bottom, "field 'constBottom'", ConstraintLayout.class);
    }

    /**
     * Leaves the views themselves in the hierarchy. Only the activity's references and the five
     * click listeners are dropped.
     */
    @Override
    public void unbind() {
        // Read into a local so the field can be cleared first while the fields below are still
        // reached through it.
        OrderDetailsActivity target = this.target;
        // Unbinding is one-shot: a second call fails here instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields so the check above trips on any later call.
        this.target = null;

        // Fields are nulled in the constructor's binding order. A field bound in the constructor
        // but left out here would keep its view reachable through the activity.
        target.ivBack = null;
        target.tvTitle = null;
        target.ivShare = null;
        target.enter = null;
        target.countdownView = null;
        target.ivLocateIcon = null;
        target.tvUserName = null;
        target.tvPhone = null;
        target.tvDetailedAddress = null;
        target.tvShopName = null;
        target.goodsImg = null;
        target.tvGoodsName = null;
        target.tvGoodPrice = null;
        target.tvGoodAmount = null;
        target.tvGoodsUnitPrice = null;
        target.constGoodsInfo = null;
        target.tvGoodsPrice = null;
        target.tvFreight = null;
        target.tvRealPayment = null;
        target.tvOrderNo = null;
        target.copyOrderNo = null;
        target.tvOrderDate = null;
        target.tvPayWay = null;
        target.tvDeliveryTitle = null;
        target.tvDeliveryText = null;
        target.tvSpecName = null;
        target.tvSharePin = null;
        target.tvSubmit = null;
        target.constBottom = null;

        // Removing the listeners drops the references these views hold to the activity through the
        // anonymous listener classes.
        ivBackView.setOnClickListener(null);
        // Nulling the private reference after clearing the listener means this binder keeps no
        // view alive either.
        ivBackView = null;
        ivShareView.setOnClickListener(null);
        ivShareView = null;
        copyOrderNoView.setOnClickListener(null);
        copyOrderNoView = null;
        tvSubmitView.setOnClickListener(null);
        tvSubmitView = null;
        tvSharePinView.setOnClickListener(null);
        tvSharePinView = null;
    }
}

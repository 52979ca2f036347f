/*
 * Binds OrderDetailsPayActivity's views under a given root into the activity's fields and sends
 * taps on back, share, cancel-order, continue-pay and copy-order-number to its onViewClicked. The
 * constructor does all lookups in a fixed order and throws at the first missing id or mismatched
 * type. unbind() then nulls every field and detaches the five listeners, and may run only once.
 * The five private View fields carry the clickable views from the constructor to unbind.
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
 * Binds OrderDetailsPayActivity's views and click handlers; unbind() reverses it.
 */
public class OrderDetailsPayActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared first in unbind(), where null marks the binder as already
     * used.
     */
    private OrderDetailsPayActivity target;

    /**
     * Held as untyped Views so unbind can detach listeners after the activity's typed fields are
     * gone.
     */
    private View continuePayView;

    private View ivShareView;

    private View ivBackView;

    private View cancelOrderView;

    private View copyOrderNoView;

    /**
     * The activity's content must already be set, because the lookups below search the decor view
     * and fail on any absent id.
     */
    public OrderDetailsPayActivity_ViewBinding(OrderDetailsPayActivity target) {
        // Uses the window's decor view as the root for the view lookups.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Fields are assigned one by one. An exception part way through leaves earlier fields and
     * listeners set, with no Unbinder returned to clear them.
     */
    public OrderDetailsPayActivity_ViewBinding(final OrderDetailsPayActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException when the id is absent, and castView throws
        // when the view is not an ImageView. The description string names the field and method in
        // those messages.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // The debouncing listener drops taps that arrive while clicking is disabled after an
        // earlier tap on any debounced view. Each accepted tap reaches onViewClicked with the
        // view, whose id tells the five apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onViewClicked'");
        target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
        ivShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvDeliveryTitle = Utils.findRequiredViewAsType(source, R.id.tv_delivery_title, "field 'tvDeliveryTitle'", TextView.class);
        target.tvDeliveryText = Utils.findRequiredViewAsType(source, R.id.tv_delivery_text, "field 'tvDeliveryText'", TextView.class);
        target.tvOrderCancel = Utils.findRequiredViewAsType(source, R.id.tv_order_cancel, "field 'tvOrderCancel'", TextView.class);
        // The layout entry at countdownView must be the imported CountdownView class or a
        // subclass, or the cast throws.
        target.countdownView = Utils.findRequiredViewAsType(source, R.id.countdownView, "field 'countdownView'", CountdownView.class);
        target.tvDetailedAddress = Utils.findRequiredViewAsType(source, R.id.tv_detailed_address, "field 'tvDetailedAddress'", TextView.class);
        target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tvShopName'", TextView.class);
        target.goodsImg = Utils.findRequiredViewAsType(source, R.id.iv_goods_img, "field 'goodsImg'", ImageView.class);
        target.tvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'tvGoodsName'", TextView.class);
        target.tvSpecName = Utils.findRequiredViewAsType(source, R.id.tv_spec_name, "field 'tvSpecName'", TextView.class);
        target.tvGoodsPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_price, "field 'tvGoodsPrice'", TextView.class);
        target.tvGoodAmount = Utils.findRequiredViewAsType(source, R.id.tv_good_amount, "field 'tvGoodAmount'", TextView.class);
        target.tvGoodsUnitPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_unit_price, "field 'tvGoodsUnitPrice'", TextView.class);
        target.tvFreight = Utils.findRequiredViewAsType(source, R.id.tv_freight, "field 'tvFreight'", TextView.class);
        target.tvRealPayment = Utils.findRequiredViewAsType(source, R.id.tv_real_payment, "field 'tvRealPayment'", TextView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_order_no, "field 'tvOrderNo'", TextView.class);
        target.tvOrderDate = Utils.findRequiredViewAsType(source, R.id.tv_order_date, "field 'tvOrderDate'", TextView.class);
        target.tvPayWay = Utils.findRequiredViewAsType(source, R.id.tv_pay_way, "field 'tvPayWay'", TextView.class);
        // cancelOrder and continuePay are declared TextView, so their layout ids cancel_order and
        // tv_continue_pay must resolve to text views.
        view = Utils.findRequiredView(source, R.id.cancel_order, "field 'cancelOrder' and method 'onViewClicked'");
        target.cancelOrder = Utils.castView(view, R.id.cancel_order, "field 'cancelOrder'", TextView.class);
        cancelOrderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.enter = Utils.findRequiredViewAsType(source, R.id.enter, "field 'enter'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_continue_pay, "field 'continuePay' and method 'onViewClicked'");
        target.continuePay = Utils.castView(view, R.id.tv_continue_pay, "field 'continuePay'", TextView.class);
        continuePayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // tvGoodPrice reads the tv_unit_price id, not an id matching the field name. Keep the two
        // in step when editing the layout.
        target.tvGoodPrice = Utils.findRequiredViewAsType(source, R.id.tv_unit_price, "field 'tvGoodPrice'", TextView.class);
        target.ivLocateIcon = Utils.findRequiredViewAsType(source, R.id.iv_locate_icon, "field 'ivLocateIcon'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.copy_order_no, "field 'copyOrderNo' and method 'onViewClicked'");
        target.copyOrderNo = Utils.castView(view, R.id.copy_order_no, "field 'copyOrderNo'", TextView.class);
        copyOrderNoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Final lookup. After it, every field nulled in unbind() holds a non-null view.
        target.constGoodsInfo = Utils.findRequiredViewAsType(source, R.id.const_goods_info, "field 'constGoodsInfo'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        // Copied to a local so the field can be cleared before the long run of assignments that
        // still need the activity.
        OrderDetailsPayActivity target = this.target;
        // A second unbind() ends here with an exception rather than touching the views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling follows the constructor's binding order. Any field bound above but missing here
        // would keep its view reachable from the activity.
        target.ivBack = null;
        target.tvTitle = null;
        target.ivShare = null;
        target.tvDeliveryTitle = null;
        target.tvDeliveryText = null;
        target.tvOrderCancel = null;
        target.countdownView = null;
        target.tvDetailedAddress = null;
        target.tvShopName = null;
        target.goodsImg = null;
        target.tvGoodsName = null;
        target.tvSpecName = null;
        target.tvGoodsPrice = null;
        target.tvGoodAmount = null;
        target.tvGoodsUnitPrice = null;
        target.tvFreight = null;
        target.tvRealPayment = null;
        target.tvUserName = null;
        target.tvPhone = null;
        target.tvOrderNo = null;
        target.tvOrderDate = null;
        target.tvPayWay = null;
        target.cancelOrder = null;
        target.enter = null;
        target.continuePay = null;
        target.tvGoodPrice = null;
        target.ivLocateIcon = null;
        target.copyOrderNo = null;
        target.constGoodsInfo = null;

        // Removing the listeners stops the views holding the anonymous classes that reference the
        // activity. The order follows the field declarations, not the binding order.
        continuePayView.setOnClickListener(null);
        continuePayView = null;
        ivShareView.setOnClickListener(null);
        ivShareView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        cancelOrderView.setOnClickListener(null);
        cancelOrderView = null;
        copyOrderNoView.setOnClickListener(null);
        copyOrderNoView = null;
    }
}

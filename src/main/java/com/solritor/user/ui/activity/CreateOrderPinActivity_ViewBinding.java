/*
 * Connects a CreateOrderPinActivity instance to the views of its layout and later undoes that
 * connection. The constructor looks up each required view by id under a root view, checks and
 * casts it to the field's type, and assigns it to the activity's field. Seven of those views also
 * get a debouncing click listener that forwards the clicked view to target.onViewClicked. The
 * binding keeps those seven views in its own fields so that unbind() can detach their listeners.
 * unbind() may run only once after construction: it clears the target reference, nulls every bound
 * field on the activity, and then removes and drops the listeners.
 */
package com.solritor.user.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solritor.user.R;

/**
 * Binds CreateOrderPinActivity's views and click handlers; unbind() reverses it.
 */
public class CreateOrderPinActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind(); unbind() relies on this to detect a second call.
     */
    private CreateOrderPinActivity target;

    /**
     * This field and the six View fields below are kept only so that unbind() can remove the click
     * listener set on each view.
     */
    private View checkWxPayView;

    private View checkAlipayView;

    private View ivBackView;

    private View tvSubmitOrderView;

    private View constSiteAddressView;

    private View constFillAddressView;

    private View constShipmentAddressView;

    /**
     * Must run after the activity's content view is set. Otherwise a required id is not found and
     * the lookup throws.
     */
    public CreateOrderPinActivity_ViewBinding(CreateOrderPinActivity target) {
        // Uses the window's decor view as the root for the view lookups.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * No view here is optional. Every id listed must exist under source, or construction throws
     * with the description string naming the field.
     */
    public CreateOrderPinActivity_ViewBinding(final CreateOrderPinActivity target, View source) {
        this.target = target;

        // Temporary variable reused for each view that needs both a field assignment and a click
        // listener.
        View view;
        // The description string is used only in the exception message when the id is missing.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        // castView throws with the given description if the found view is not an ImageView, so a
        // layout type change fails here and not later.
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled.
        // This applies across all debounced views, so a quick double tap cannot call onViewClicked
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All seven click targets call the same method, so onViewClicked must tell them
                // apart by p0's id.
                target.onViewClicked(p0);
            }
        });
        // Views without a click handler are found and cast in one step and get no listener.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivSiteIcon = Utils.findRequiredViewAsType(source, R.id.iv_site_icon, "field 'ivSiteIcon'", ImageView.class);
        target.tvSiteName = Utils.findRequiredViewAsType(source, R.id.tv_site_name, "field 'tvSiteName'", TextView.class);
        target.ivSiteEnter = Utils.findRequiredViewAsType(source, R.id.iv_site_enter, "field 'ivSiteEnter'", ImageView.class);
        target.tvSiteAddress = Utils.findRequiredViewAsType(source, R.id.tv_site_address, "field 'tvSiteAddress'", TextView.class);
        target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
        target.tvPayWay = Utils.findRequiredViewAsType(source, R.id.tv_pay_way, "field 'tvPayWay'", TextView.class);
        // The two payment-method checks, this one and check_alipay below, are both clickable and
        // both route to onViewClicked.
        view = Utils.findRequiredView(source, R.id.check_wx_pay, "field 'checkWxPay' and method 'onViewClicked'");
        target.checkWxPay = Utils.castView(view, R.id.check_wx_pay, "field 'checkWxPay'", ImageView.class);
        checkWxPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.check_alipay, "field 'checkAlipay' and method 'onViewClicked'");
        target.checkAlipay = Utils.castView(view, R.id.check_alipay, "field 'checkAlipay'", ImageView.class);
        checkAlipayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'tvGoodsName'", TextView.class);
        target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tvShopName'", TextView.class);
        target.tvGoodsSpec = Utils.findRequiredViewAsType(source, R.id.tv_goods_spec, "field 'tvGoodsSpec'", TextView.class);
        target.ivLocateIcon = Utils.findRequiredViewAsType(source, R.id.iv_locate_icon, "field 'ivLocateIcon'", ImageView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        target.tvDetailedAddress = Utils.findRequiredViewAsType(source, R.id.tv_detailed_address, "field 'tvDetailedAddress'", TextView.class);
        target.enter = Utils.findRequiredViewAsType(source, R.id.enter, "field 'enter'", ImageView.class);
        target.tvGoodsTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_total_price, "field 'tvGoodsTotalPrice'", TextView.class);
        target.tvSubtotal = Utils.findRequiredViewAsType(source, R.id.tv_subtotal, "field 'tvSubtotal'", TextView.class);
        target.tvFreight = Utils.findRequiredViewAsType(source, R.id.tv_freight, "field 'tvFreight'", TextView.class);
        target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field 'tvTotalPrice'", TextView.class);
        target.tvPaymentAmount = Utils.findRequiredViewAsType(source, R.id.tv_payment_amount, "field 'tvPaymentAmount'", TextView.class);
        // The submit-order button is bound like the others. Its debounce is what stops a double
        // tap from submitting twice within one click cycle.
        view = Utils.findRequiredView(source, R.id.tv_submit_order, "field 'tvSubmitOrder' and method 'onViewClicked'");
        target.tvSubmitOrder = Utils.castView(view, R.id.tv_submit_order, "field 'tvSubmitOrder'", TextView.class);
        tvSubmitOrderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The three address containers (site, fill and shipment) are each clickable and are kept
        // for listener removal.
        view = Utils.findRequiredView(source, R.id.const_site_address, "field 'constSiteAddress' and method 'onViewClicked'");
        target.constSiteAddress = Utils.castView(view, R.id.const_site_address, "field 'constSiteAddress'", ConstraintLayout.class);
        constSiteAddressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvFillAddress = Utils.findRequiredViewAsType(source, R.id.tv_fill_address, "field 'tvFillAddress'", TextView.class);
        view = Utils.findRequiredView(source, R.id.const_fill_address, "field 'constFillAddress' and method 'onViewClicked'");
        target.constFillAddress = Utils.castView(view, R.id.const_fill_address, "field 'constFillAddress'", ConstraintLayout.class);
        constFillAddressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.const_shipment_address, "field 'constShipmentAddress' and method 'onViewClicked'");
        target.constShipmentAddress = Utils.castView(view, R.id.const_shipment_address, "field 'constShipmentAddress'", ConstraintLayout.class);
        constShipmentAddressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The field name differs from the id iv_goods_img. The lookup uses only the id.
        target.goodsImg = Utils.findRequiredViewAsType(source, R.id.iv_goods_img, "field 'goodsImg'", ImageView.class);
        target.tvSubTotalText = Utils.findRequiredViewAsType(source, R.id.tv_sub_total_text, "field 'tvSubTotalText'", TextView.class);
        target.tvUnitPrice = Utils.findRequiredViewAsType(source, R.id.tv_unit_price, "field 'tvUnitPrice'", TextView.class);
        target.constGoodsInfo = Utils.findRequiredViewAsType(source, R.id.const_goods_info, "field 'constGoodsInfo'", ConstraintLayout.class);
        target.tvGoodAmount = Utils.findRequiredViewAsType(source, R.id.tv_good_amount, "field 'tvGoodAmount'", TextView.class);
    }

    @Override
    public void unbind() {
        // A local copy lets the activity's fields be cleared after the binding's own reference has
        // been dropped.
        CreateOrderPinActivity target = this.target;
        // A second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else, so any later call hits the check above.
        this.target = null;

        // Dropping these references lets the activity stop holding its views once unbinding is
        // done.
        target.ivBack = null;
        target.tvTitle = null;
        target.ivSiteIcon = null;
        target.tvSiteName = null;
        target.ivSiteEnter = null;
        target.tvSiteAddress = null;
        target.tvText = null;
        target.tvPayWay = null;
        target.checkWxPay = null;
        target.checkAlipay = null;
        target.tvGoodsName = null;
        target.tvShopName = null;
        target.tvGoodsSpec = null;
        target.ivLocateIcon = null;
        target.tvUserName = null;
        target.tvPhone = null;
        target.tvDetailedAddress = null;
        target.enter = null;
        target.tvGoodsTotalPrice = null;
        target.tvSubtotal = null;
        target.tvFreight = null;
        target.tvTotalPrice = null;
        target.tvPaymentAmount = null;
        target.tvSubmitOrder = null;
        target.constSiteAddress = null;
        target.tvFillAddress = null;
        target.constFillAddress = null;
        target.constShipmentAddress = null;
        target.goodsImg = null;
        target.tvSubTotalText = null;
        target.tvUnitPrice = null;
        target.constGoodsInfo = null;
        target.tvGoodAmount = null;

        // All seven fields were set by the constructor, so they are non-null here. Each listener
        // is removed before the reference is dropped.
        checkWxPayView.setOnClickListener(null);
        checkWxPayView = null;
        checkAlipayView.setOnClickListener(null);
        checkAlipayView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvSubmitOrderView.setOnClickListener(null);
        tvSubmitOrderView = null;
        constSiteAddressView.setOnClickListener(null);
        constSiteAddressView = null;
        constFillAddressView.setOnClickListener(null);
        constFillAddressView = null;
        constShipmentAddressView.setOnClickListener(null);
        constShipmentAddressView = null;
    }
}

/*
 * Connects the activity's annotated fields and click handler to its layout. Each field is looked
 * up by id in the source view and cast to its declared type. The five clickable views forward taps
 * to onViewClicked through debouncing listeners and are also kept in fields of their own. unbind
 * nulls the activity's fields, then detaches those listeners, and can run only once per binding.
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
 * One instance per bound activity. It holds the target and each clickable view so unbind can
 * detach them later.
 */
public class CreateOneMoreOrderActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null target marks the binding as already released.
     */
    private CreateOneMoreOrderActivity target;

    /**
     * The click sources are kept apart from the activity's fields because unbind nulls those
     * fields before it removes the listeners.
     */
    private View ivBackView;
    private View constShipmentAddressView;
    private View tvSubmitOrderView;
    private View checkWxPayView;
    private View checkAlipayView;

    public CreateOneMoreOrderActivity_ViewBinding(CreateOneMoreOrderActivity target) {
        // Binds against the window's decor view, so ids are searched across the whole window
        // content.
        this(target, target.getWindow().getDecorView());
    }

    public CreateOneMoreOrderActivity_ViewBinding(final CreateOneMoreOrderActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the layout; the description string
        // names the field and method for that error message.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // DebouncingOnClickListener drops further taps until the current one has been dispatched,
        // so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // Views without a click handler are looked up and cast in one step; a view of another type
        // fails the cast with an error naming the field.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
        target.ivLocateIcon = Utils.findRequiredViewAsType(source, R.id.iv_locate_icon, "field 'ivLocateIcon'", ImageView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        target.tvDetailedAddress = Utils.findRequiredViewAsType(source, R.id.tv_detailed_address, "field 'tvDetailedAddress'", TextView.class);
        target.enter = Utils.findRequiredViewAsType(source, R.id.enter, "field 'enter'", ImageView.class);
        target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tvShopName'", TextView.class);
        target.goodsImg = Utils.findRequiredViewAsType(source, R.id.iv_goods_img, "field 'goodsImg'", ImageView.class);
        target.tvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'tvGoodsName'", TextView.class);
        target.tvGoodsSpec = Utils.findRequiredViewAsType(source, R.id.tv_goods_spec, "field 'tvGoodsSpec'", TextView.class);
        target.tvUnitPrice = Utils.findRequiredViewAsType(source, R.id.tv_unit_price, "field 'tvUnitPrice'", TextView.class);
        target.tvGoodAmount = Utils.findRequiredViewAsType(source, R.id.tv_good_amount, "field 'tvGoodAmount'", TextView.class);
        target.constGoodsInfo = Utils.findRequiredViewAsType(source, R.id.const_goods_info, "field 'constGoodsInfo'", ConstraintLayout.class);
        target.tvGoodsTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_total_price, "field 'tvGoodsTotalPrice'", TextView.class);
        target.tvFreight = Utils.findRequiredViewAsType(source, R.id.tv_freight, "field 'tvFreight'", TextView.class);
        target.tvSubTotal = Utils.findRequiredViewAsType(source, R.id.tv_subtotal, "field 'tvSubTotal'", TextView.class);
        target.tvPayWay = Utils.findRequiredViewAsType(source, R.id.tv_pay_way, "field 'tvPayWay'", TextView.class);
        // Each payment box follows the same steps as iv_back: look up, cast, keep the view, and
        // attach a listener that forwards to the shared handler.
        view = Utils.findRequiredView(source, R.id.check_wx_pay, "field 'checkWxPay' and method 'onViewClicked'");
        target.checkWxPay = Utils.castView(view, R.id.check_wx_pay, "field 'checkWxPay'", ImageView.class);
        checkWxPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.check_alipay, "field 'checkAlipay' and method 'onViewClicked'");
        target.checkAlipay = Utils.castView(view, R.id.check_alipay, "field 'checkAlipay'", ImageView.class);
        checkAlipayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field 'tvTotalPrice'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_submit_order, "field 'tvSubmitOrder' and method 'onViewClicked'");
        target.tvSubmitOrder = Utils.castView(view, R.id.tv_submit_order, "field 'tvSubmitOrder'", TextView.class);
        tvSubmitOrderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvPaymentAmount = Utils.findRequiredViewAsType(source, R.id.tv_payment_amount, "field 'tvPaymentAmount'", TextView.class);
        // The shipment block forwards to the same handler; the activity tells it apart from the
        // other views by id.
        view = Utils.findRequiredView(source, R.id.const_shipment_address, "field 'constShipmentAddress' and method 'onViewClicked'");
        target.constShipmentAddress = Utils.castView(view, R.id.const_shipment_address, "field 'constShipmentAddress'", ConstraintLayout.class);
        constShipmentAddressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvSubTotalText = Utils.findRequiredViewAsType(source, R.id.tv_sub_total_text, "field 'tvSubTotalText'", TextView.class);
    }

    @Override
    public void unbind() {
        CreateOneMoreOrderActivity target = this.target;
        // A second call finds target null and throws, so unbind can run only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the view fields lets the views be collected even while the activity object stays
        // reachable.
        target.ivBack = null;
        target.tvTitle = null;
        target.tvText = null;
        target.ivLocateIcon = null;
        target.tvUserName = null;
        target.tvPhone = null;
        target.tvDetailedAddress = null;
        target.enter = null;
        target.tvShopName = null;
        target.goodsImg = null;
        target.tvGoodsName = null;
        target.tvGoodsSpec = null;
        target.tvUnitPrice = null;
        target.tvGoodAmount = null;
        target.constGoodsInfo = null;
        target.tvGoodsTotalPrice = null;
        target.tvFreight = null;
        target.tvSubTotal = null;
        target.tvPayWay = null;
        target.checkWxPay = null;
        target.checkAlipay = null;
        target.tvTotalPrice = null;
        target.tvSubmitOrder = null;
        target.tvPaymentAmount = null;
        target.constShipmentAddress = null;
        target.tvSubTotalText = null;

        // Listeners are removed through the saved views, because the activity's fields are already
        // null, so no view keeps a reference back to the target.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        checkWxPayView.setOnClickListener(null);
        checkWxPayView = null;
        checkAlipayView.setOnClickListener(null);
        checkAlipayView = null;
        tvSubmitOrderView.setOnClickListener(null);
        tvSubmitOrderView = null;
        constShipmentAddressView.setOnClickListener(null);
        constShipmentAddressView = null;
    }
}

/*
 * Connects the order screen's views and clicks to CreateOrderActivity. The constructor looks up
 * every required view by id under the given root, casts it and assigns it to the matching field on
 * the target. Six views also get a debounced click listener that forwards to onViewClicked, and
 * they are kept in fields of this object. unbind reverses everything: it clears the target's view
 * fields and detaches those six listeners, and it may be called only once.
 */
package com.solritor.user.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solritor.user.R;

public class CreateOrderActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind, and its being null is how a second unbind call
   * is detected.
   */
  private CreateOrderActivity target;

  /**
   * The six views that carry click listeners are kept here so that unbind can remove those
   * listeners after the target's fields are nulled.
   */
  private View ivBackView;

  private View checkWxPayView;

  private View checkAlipayView;

  private View tvSubmitOrderView;

  private View constFillAddressView;

  private View constShipmentAddressView;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content layout must already
   * be set when this runs.
   */
  @UiThread
  public CreateOrderActivity_ViewBinding(CreateOrderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateOrderActivity_ViewBinding(final CreateOrderActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException naming this field and method if the id is
    // absent from the layout. castView then checks the view's type before it is assigned.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener ignores a click that arrives while a previous click is still being
    // handled, so a quick double tap on submit starts only one order request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Non-clickable views are looked up and type-checked in one call, and they get no listener.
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
    target.tvPayWay = Utils.findRequiredViewAsType(source, R.id.tv_pay_way, "field 'tvPayWay'", TextView.class);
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
    target.tvFillAddress = Utils.findRequiredViewAsType(source, R.id.tv_fill_address, "field 'tvFillAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.const_fill_address, "field 'constFillAddress' and method 'onViewClicked'");
    target.constFillAddress = Utils.castView(view, R.id.const_fill_address, "field 'constFillAddress'", ConstraintLayout.class);
    constFillAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.const_shipment_address, "field 'constShipmentAddress' and method 'onViewClicked'");
    target.constShipmentAddress = Utils.castView(view, R.id.const_shipment_address, "field 'constShipmentAddress'", ConstraintLayout.class);
    constShipmentAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvSubtotal = Utils.findRequiredViewAsType(source, R.id.tv_subtotal, "field 'tvSubtotal'", TextView.class);
    target.tvSubTotalText = Utils.findRequiredViewAsType(source, R.id.tv_sub_total_text, "field 'tvSubTotalText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateOrderActivity target = this.target;
    // A second call fails fast instead of touching views that have already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before any fields are reset, so a later unbind call hits the check
    // above.
    this.target = null;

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
    target.tvPayWay = null;
    target.checkWxPay = null;
    target.checkAlipay = null;
    target.tvTotalPrice = null;
    target.tvSubmitOrder = null;
    target.tvPaymentAmount = null;
    target.tvFillAddress = null;
    target.constFillAddress = null;
    target.constShipmentAddress = null;
    target.tvSubtotal = null;
    target.tvSubTotalText = null;

    // Each listener is removed before its reference is dropped, so the view no longer forwards
    // clicks to the target after unbind.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    checkWxPayView.setOnClickListener(null);
    checkWxPayView = null;
    checkAlipayView.setOnClickListener(null);
    checkAlipayView = null;
    tvSubmitOrderView.setOnClickListener(null);
    tvSubmitOrderView = null;
    constFillAddressView.setOnClickListener(null);
    constFillAddressView = null;
    constShipmentAddressView.setOnClickListener(null);
    constShipmentAddressView = null;
  }
}

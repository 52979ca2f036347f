/*
 * Wires an OrderDetailsPostSaleActivity to the views of its layout. The constructor looks up each
 * required view by resource id, casts it to the field's type and stores it on the activity. On
 * seven of those views it also attaches a debouncing click listener that forwards every click to
 * the activity's single onViewClicked handler. The seven clickable views are also kept in this
 * object's own fields so that unbind can detach their listeners later. Binding needs the layout
 * already inflated, since every lookup is required; after unbind the activity's bound view fields
 * are all null, and a second unbind throws.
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
 * Implements Unbinder so the owner can release all bindings in one call; keeping target is what
 * lets unbind both clear the activity's fields and notice a repeated call.
 */
public class OrderDetailsPostSaleActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and set back to null in unbind; a null value marks the bindings as
   * already released.
   */
  private OrderDetailsPostSaleActivity target;

  /**
   * Each ...View field keeps the clickable view itself, apart from the activity's typed field,
   * because unbind nulls the activity's fields first and still needs these references to remove
   * the listeners.
   */
  private View ivBackView;

  private View ivShareView;

  private View copyOrderNoView;

  private View tvEvaluateView;

  private View tvOneMoreView;

  private View tvCheckLogisticsView;

  private View tvConfirmDeliveryView;

  public OrderDetailsPostSaleActivity_ViewBinding(OrderDetailsPostSaleActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's window can be
    // found; the layout must already be set on the window or the first required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public OrderDetailsPostSaleActivity_ViewBinding(final OrderDetailsPostSaleActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the quoted description if iv_back is absent, so a layout
    // missing any of these ids fails at bind time rather than later through a null field. The view
    // is looked up once and then cast, so the same instance serves both the typed field and the
    // click listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener drops a further click that arrives before the current one has been
    // handled, so a quick double tap reaches onViewClicked once; the handler gets the clicked view
    // and must tell the seven sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Views without a click handler use the combined lookup-and-cast call; a view of the wrong
    // class makes the cast fail with the field name in the message.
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
    target.tvDeliveryTitle = Utils.findRequiredViewAsType(source, R.id.tv_delivery_title, "field 'tvDeliveryTitle'", TextView.class);
    target.tvDeliveryText = Utils.findRequiredViewAsType(source, R.id.tv_delivery_text, "field 'tvDeliveryText'", TextView.class);
    target.countdownView = Utils.findRequiredViewAsType(source, R.id.countdownView, "field 'countdownView'", CountdownView.class);
    target.ivDistributionIcon = Utils.findRequiredViewAsType(source, R.id.iv_distribution_icon, "field 'ivDistributionIcon'", ImageView.class);
    target.tvDistributionInfo = Utils.findRequiredViewAsType(source, R.id.tv_distribution_info, "field 'tvDistributionInfo'", TextView.class);
    target.tvDistributionTime = Utils.findRequiredViewAsType(source, R.id.tv_distribution_time, "field 'tvDistributionTime'", TextView.class);
    target.enter = Utils.findRequiredViewAsType(source, R.id.enter, "field 'enter'", ImageView.class);
    // dividerLine is bound as a plain View, so no cast is done.
    target.dividerLine = Utils.findRequiredView(source, R.id.divider_line, "field 'dividerLine'");
    target.ivLocateIcon = Utils.findRequiredViewAsType(source, R.id.iv_locate_icon, "field 'ivLocateIcon'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvDetailedAddress = Utils.findRequiredViewAsType(source, R.id.tv_detailed_address, "field 'tvDetailedAddress'", TextView.class);
    target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tvShopName'", TextView.class);
    target.ivGoodsImg = Utils.findRequiredViewAsType(source, R.id.iv_goods_img, "field 'ivGoodsImg'", ImageView.class);
    target.tvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'tvGoodsName'", TextView.class);
    // The field tvGoodPrice is bound to the id tv_unit_price, whose name differs from the field's;
    // renaming the field alone keeps this lookup unchanged, but dropping tv_unit_price from the
    // layout fails the bind.
    target.tvGoodPrice = Utils.findRequiredViewAsType(source, R.id.tv_unit_price, "field 'tvGoodPrice'", TextView.class);
    target.tvGoodAmount = Utils.findRequiredViewAsType(source, R.id.tv_good_amount, "field 'tvGoodAmount'", TextView.class);
    target.tvGoodsUnitPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_unit_price, "field 'tvGoodsUnitPrice'", TextView.class);
    target.constGoodsInfo = Utils.findRequiredViewAsType(source, R.id.const_goods_info, "field 'constGoodsInfo'", ConstraintLayout.class);
    target.tvGoodsPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_price, "field 'tvGoodsPrice'", TextView.class);
    target.tvFreight = Utils.findRequiredViewAsType(source, R.id.tv_freight, "field 'tvFreight'", TextView.class);
    target.tvRealPayment = Utils.findRequiredViewAsType(source, R.id.tv_real_payment, "field 'tvRealPayment'", TextView.class);
    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_order_no, "field 'tvOrderNo'", TextView.class);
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
    target.tvPaymentTime = Utils.findRequiredViewAsType(source, R.id.tv_payment_time, "field 'tvPaymentTime'", TextView.class);
    target.tvDeliveryTime = Utils.findRequiredViewAsType(source, R.id.tv_delivery_time, "field 'tvDeliveryTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_evaluate, "field 'tvEvaluate' and method 'onViewClicked'");
    target.tvEvaluate = Utils.castView(view, R.id.tv_evaluate, "field 'tvEvaluate'", TextView.class);
    tvEvaluateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_one_more, "field 'tvOneMore' and method 'onViewClicked'");
    target.tvOneMore = Utils.castView(view, R.id.tv_one_more, "field 'tvOneMore'", TextView.class);
    tvOneMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvSpecName = Utils.findRequiredViewAsType(source, R.id.tv_spec_name, "field 'tvSpecName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_check_logistics, "field 'tvCheckLogistics' and method 'onViewClicked'");
    target.tvCheckLogistics = Utils.castView(view, R.id.tv_check_logistics, "field 'tvCheckLogistics'", TextView.class);
    tvCheckLogisticsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm_delivery, "field 'tvConfirmDelivery' and method 'onViewClicked'");
    target.tvConfirmDelivery = Utils.castView(view, R.id.tv_confirm_delivery, "field 'tvConfirmDelivery'", TextView.class);
    tvConfirmDeliveryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Reading target into a local and clearing the field before anything else means a second
    // unbind finds null and throws instead of clearing fields twice.
    OrderDetailsPostSaleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field drops the activity's references into the view tree; activity code
    // that runs after unbind and touches these fields will see null.
    target.ivBack = null;
    target.tvTitle = null;
    target.ivShare = null;
    target.tvDeliveryTitle = null;
    target.tvDeliveryText = null;
    target.countdownView = null;
    target.ivDistributionIcon = null;
    target.tvDistributionInfo = null;
    target.tvDistributionTime = null;
    target.enter = null;
    target.dividerLine = null;
    target.ivLocateIcon = null;
    target.tvUserName = null;
    target.tvPhone = null;
    target.tvDetailedAddress = null;
    target.tvShopName = null;
    target.ivGoodsImg = null;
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
    target.tvPaymentTime = null;
    target.tvDeliveryTime = null;
    target.tvEvaluate = null;
    target.tvOneMore = null;
    target.tvSpecName = null;
    target.tvCheckLogistics = null;
    target.tvConfirmDelivery = null;

    // Removing each listener cuts the link from the view to the anonymous listener, which captures
    // target; the view reference is then dropped as well.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivShareView.setOnClickListener(null);
    ivShareView = null;
    copyOrderNoView.setOnClickListener(null);
    copyOrderNoView = null;
    tvEvaluateView.setOnClickListener(null);
    tvEvaluateView = null;
    tvOneMoreView.setOnClickListener(null);
    tvOneMoreView = null;
    tvCheckLogisticsView.setOnClickListener(null);
    tvCheckLogisticsView = null;
    tvConfirmDeliveryView.setOnClickListener(null);
    tvConfirmDeliveryView = null;
  }
}

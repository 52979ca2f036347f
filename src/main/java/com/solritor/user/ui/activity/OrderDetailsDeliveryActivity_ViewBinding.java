/*
 * Finds the activity's views by resource id inside a given view hierarchy and stores them in the
 * activity's fields. Eight of these views also get click listeners that all forward to the
 * activity's single onViewClicked method. The constructor does every lookup, cast and listener
 * setup in one pass. unbind undoes this: it nulls the activity's fields and detaches the
 * listeners. The target and the clickable views are state shared between the constructor and
 * unbind, which may run only once per binding.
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

public class OrderDetailsDeliveryActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind sets it to null; that null then marks the binding as
   * already cleared.
   */
  private OrderDetailsDeliveryActivity target;

  /**
   * Each ...ClickView field keeps the exact view that got a listener, so unbind can detach it
   * after the activity's own field for that view has been nulled.
   */
  private View ivBackClickView;

  private View ivShareClickView;

  private View constDistributionClickView;

  private View copyOrderNoClickView;

  private View tvEvaluateClickView;

  private View tvOneMoreClickView;

  private View tvCheckLogisticsClickView;

  private View tvConfirmDeliveryClickView;

  /**
   * Binds against the window's decor view, which is the whole activity content. Required lookups
   * can only succeed once the activity's layout is in place; a missing id throws.
   */
  public OrderDetailsDeliveryActivity_ViewBinding(OrderDetailsDeliveryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup below searches only within source. The target parameter is final because the
   * anonymous listeners capture it.
   */
  public OrderDetailsDeliveryActivity_ViewBinding(final OrderDetailsDeliveryActivity target,
      View source) {
    this.target = target;

    // A scratch variable reused for each clickable view. The view is found once as a plain View,
    // cast to its field type, stored for unbind, and then given a listener.
    View view;
    // The description string is used only to build the exception message when R.id.iv_back is not
    // under source.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackClickView = view;
    // Through ButterKnife's DebouncingOnClickListener, a repeat click that arrives before the main
    // thread has finished with the previous debounced click is ignored. A fast double tap
    // therefore reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All eight listeners call the same method with the clicked view, so onViewClicked must
        // tell them apart by the view's id.
        target.onViewClicked(clicked);
      }
    });
    // Views that are not clickable are looked up and cast in one step. A view of the wrong class
    // throws instead of being stored.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onViewClicked'");
    target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
    ivShareClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // These two lookups can run in either order, because each one depends only on source.
    target.tvDeliveryTitle = Utils.findRequiredViewAsType(source, R.id.tv_delivery_title, "field 'tvDeliveryTitle'", TextView.class);
    target.tvDeliveryText = Utils.findRequiredViewAsType(source, R.id.tv_delivery_text, "field 'tvDeliveryText'", TextView.class);
    target.ivDistributionIcon = Utils.findRequiredViewAsType(source, R.id.iv_distribution_icon, "field 'ivDistributionIcon'", ImageView.class);
    // A whole ConstraintLayout row is made clickable here, not just its icon or text.
    view = Utils.findRequiredView(source, R.id.const_distribution, "field 'constDistribution' and method 'onViewClicked'");
    target.constDistribution = Utils.castView(view, R.id.const_distribution, "field 'constDistribution'", ConstraintLayout.class);
    constDistributionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvDistributionInfo = Utils.findRequiredViewAsType(source, R.id.tv_distribution_info, "field 'tvDistributionInfo'", TextView.class);
    target.tvDistributionTime = Utils.findRequiredViewAsType(source, R.id.tv_distribution_time, "field 'tvDistributionTime'", TextView.class);
    // The field named enter is bound to the id enter as an ImageView.
    target.enter = Utils.findRequiredViewAsType(source, R.id.enter, "field 'enter'", ImageView.class);
    // dividerLine stays a plain View, so no cast or type check is done.
    target.dividerLine = Utils.findRequiredView(source, R.id.divider_line, "field 'dividerLine'");
    target.ivLocateIcon = Utils.findRequiredViewAsType(source, R.id.iv_locate_icon, "field 'ivLocateIcon'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvDetailedAddress = Utils.findRequiredViewAsType(source, R.id.tv_detailed_address, "field 'tvDetailedAddress'", TextView.class);
    target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tvShopName'", TextView.class);
    target.ivGoodsImg = Utils.findRequiredViewAsType(source, R.id.iv_goods_img, "field 'ivGoodsImg'", ImageView.class);
    target.tvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'tvGoodsName'", TextView.class);
    // The field and id names differ here: tvGoodPrice is bound to tv_unit_price, while
    // tvGoodsUnitPrice below uses tv_goods_unit_price. Any rename must keep these pairings.
    target.tvGoodPrice = Utils.findRequiredViewAsType(source, R.id.tv_unit_price, "field 'tvGoodPrice'", TextView.class);
    target.tvGoodAmount = Utils.findRequiredViewAsType(source, R.id.tv_good_amount, "field 'tvGoodAmount'", TextView.class);
    target.tvGoodsUnitPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_unit_price, "field 'tvGoodsUnitPrice'", TextView.class);
    target.constGoodsInfo = Utils.findRequiredViewAsType(source, R.id.const_goods_info, "field 'constGoodsInfo'", ConstraintLayout.class);
    target.tvGoodsPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_price, "field 'tvGoodsPrice'", TextView.class);
    target.tvFreight = Utils.findRequiredViewAsType(source, R.id.tv_freight, "field 'tvFreight'", TextView.class);
    target.tvRealPayment = Utils.findRequiredViewAsType(source, R.id.tv_real_payment, "field 'tvRealPayment'", TextView.class);
    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_order_no, "field 'tvOrderNo'", TextView.class);
    // copyOrderNo is a TextView that is both stored as a field and clickable.
    view = Utils.findRequiredView(source, R.id.copy_order_no, "field 'copyOrderNo' and method 'onViewClicked'");
    target.copyOrderNo = Utils.castView(view, R.id.copy_order_no, "field 'copyOrderNo'", TextView.class);
    copyOrderNoClickView = view;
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
    // tvEvaluate, tvOneMore, tvCheckLogistics and tvConfirmDelivery follow the same find, cast,
    // store and listen pattern. Each one is routed to onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_evaluate, "field 'tvEvaluate' and method 'onViewClicked'");
    target.tvEvaluate = Utils.castView(view, R.id.tv_evaluate, "field 'tvEvaluate'", TextView.class);
    tvEvaluateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_one_more, "field 'tvOneMore' and method 'onViewClicked'");
    target.tvOneMore = Utils.castView(view, R.id.tv_one_more, "field 'tvOneMore'", TextView.class);
    tvOneMoreClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // tvSpecName sits between two clickable views but only gets a field, with no listener.
    target.tvSpecName = Utils.findRequiredViewAsType(source, R.id.tv_spec_name, "field 'tvSpecName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_check_logistics, "field 'tvCheckLogistics' and method 'onViewClicked'");
    target.tvCheckLogistics = Utils.castView(view, R.id.tv_check_logistics, "field 'tvCheckLogistics'", TextView.class);
    tvCheckLogisticsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm_delivery, "field 'tvConfirmDelivery' and method 'onViewClicked'");
    target.tvConfirmDelivery = Utils.castView(view, R.id.tv_confirm_delivery, "field 'tvConfirmDelivery'", TextView.class);
    tvConfirmDeliveryClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * Must be called at most once; the activity's fields are unusable afterwards.
   */
  @Override
  public void unbind() {
    // Copied to a local so the activity's fields can still be reached after this.target is
    // cleared.
    OrderDetailsDeliveryActivity target = this.target;
    // A second call fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means that even if a later step throws, another unbind call will
    // report the binding as cleared.
    this.target = null;

    // Every field the constructor assigned is reset, so the activity stops referencing views from
    // this hierarchy.
    target.ivBack = null;
    target.tvTitle = null;
    target.ivShare = null;
    target.tvDeliveryTitle = null;
    target.tvDeliveryText = null;
    target.ivDistributionIcon = null;
    target.constDistribution = null;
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

    // The anonymous listeners hold the activity through the captured target. Removing them stops
    // the views from keeping the activity reachable, and it also stops stray clicks after unbind.
    ivBackClickView.setOnClickListener(null);
    ivBackClickView = null;
    ivShareClickView.setOnClickListener(null);
    ivShareClickView = null;
    constDistributionClickView.setOnClickListener(null);
    constDistributionClickView = null;
    copyOrderNoClickView.setOnClickListener(null);
    copyOrderNoClickView = null;
    tvEvaluateClickView.setOnClickListener(null);
    tvEvaluateClickView = null;
    tvOneMoreClickView.setOnClickListener(null);
    tvOneMoreClickView = null;
    tvCheckLogisticsClickView.setOnClickListener(null);
    tvCheckLogisticsClickView = null;
    // The last clickable view is detached, so this binding no longer references any view or the
    // activity.
    tvConfirmDeliveryClickView.setOnClickListener(null);
    tvConfirmDeliveryClickView = null;
  }
}

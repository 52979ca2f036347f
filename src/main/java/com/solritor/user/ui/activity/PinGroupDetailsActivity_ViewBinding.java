/*
 * Connects the activity's annotated fields and click handler to its layout. The constructor looks
 * up each required view by id, casts it to the field's type and assigns it. It also sets debounced
 * click listeners on iv_back, tv_text and tv_confirm that all forward to onViewClicked, and keeps
 * those three views so unbind can detach their listeners. unbind clears every bound field and
 * listener and may run once, since a second call throws IllegalStateException.
 */
package com.solritor.user.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solritor.user.R;
import com.solritor.user.ui.widget.NiceImageView;
import com.solritor.user.ui.widget.TagTextView;

public class PinGroupDetailsActivity_ViewBinding implements Unbinder {
  private PinGroupDetailsActivity target;

  private View ivBackListenerView;

  private View tvTextListenerView;

  private View tvConfirmListenerView;

  /**
   * Binds against the window decor view, so the content view must already be set when this runs.
   */
  public PinGroupDetailsActivity_ViewBinding(PinGroupDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PinGroupDetailsActivity_ViewBinding(final PinGroupDetailsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is absent, so a layout missing
    // any of these views cannot bind.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackListenerView = view;
    // Debouncing filters rapid repeated taps before they reach onViewClicked, so one tap opens one
    // sheet or popup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_text, "field 'tvText' and method 'onViewClicked'");
    // tv_text is cast to ImageView, matching the type of the tvText field.
    target.tvText = Utils.castView(view, R.id.tv_text, "field 'tvText'", ImageView.class);
    tvTextListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.nivGoodsPic = Utils.findRequiredViewAsType(source, R.id.niv_goods_pic, "field 'nivGoodsPic'", NiceImageView.class);
    target.tvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'tvGoodsName'", TagTextView.class);
    target.llGoodsName = Utils.findRequiredViewAsType(source, R.id.ll_goods_name, "field 'llGoodsName'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvCha = Utils.findRequiredViewAsType(source, R.id.tv_cha, "field 'tvCha'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvVal = Utils.findRequiredViewAsType(source, R.id.tv_val, "field 'tvVal'", TextView.class);
    target.tvGroup = Utils.findRequiredViewAsType(source, R.id.tv_group, "field 'tvGroup'", TextView.class);
    target.tvPinRule = Utils.findRequiredViewAsType(source, R.id.tv_pin_rule, "field 'tvPinRule'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    tvConfirmListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PinGroupDetailsActivity target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvText = null;
    target.nivGoodsPic = null;
    target.tvGoodsName = null;
    target.llGoodsName = null;
    target.recyclerView = null;
    target.tvCha = null;
    target.tvPrice = null;
    target.tvVal = null;
    target.tvGroup = null;
    target.tvPinRule = null;
    target.tvConfirm = null;

    // Listeners are removed from the kept views so they no longer hold the activity after
    // unbinding.
    ivBackListenerView.setOnClickListener(null);
    ivBackListenerView = null;
    tvTextListenerView.setOnClickListener(null);
    tvTextListenerView = null;
    tvConfirmListenerView.setOnClickListener(null);
    tvConfirmListenerView = null;
  }
}

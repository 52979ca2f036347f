/*
 * Wires PinGroupActivity's views into its fields and sends taps on the back and address views to
 * onViewClicked, then undoes all of it in unbind. A constructor must run before the activity
 * touches those fields. unbind may run only once: the second call finds target null and throws.
 */
package com.solritor.user.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solritor.user.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class PinGroupActivity_ViewBinding implements Unbinder {
  private PinGroupActivity target;

  /**
   * Kept, like tvAddressView, so unbind can detach the click listener.
   */
  private View ivBackView;

  private View tvAddressView;

  @UiThread
  public PinGroupActivity_ViewBinding(PinGroupActivity target) {
    // Uses the window's decor view as root, so ids are looked up across the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PinGroupActivity_ViewBinding(final PinGroupActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has the wrong type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // A debouncing listener, so a quick second tap is dropped rather than starting onViewClicked
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_address, "field 'tvAddress' and method 'onViewClicked'");
    target.tvAddress = Utils.castView(view, R.id.tv_address, "field 'tvAddress'", TextView.class);
    tvAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PinGroupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a later unbind sees null and throws instead of clearing again.
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.tvAddress = null;

    // Removing the listeners stops the views from holding on to target after unbind.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvAddressView.setOnClickListener(null);
    tvAddressView = null;
  }
}

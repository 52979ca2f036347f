/*
 * Binds the recyclerView and refreshLayout fields that OrderEvaluateFragment's setUp() configures,
 * looking them up by id in the inflated layout; unbind() nulls both and throws if called a second
 * time.
 */
package com.solritor.user.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solritor.user.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class OrderEvaluateFragment_ViewBinding implements Unbinder {
  private OrderEvaluateFragment target;

  public OrderEvaluateFragment_ViewBinding(OrderEvaluateFragment target, View source) {
    this.target = target;

    // setUp() uses both fields without null checks, so a missing or mistyped view surfaces here as
    // an exception instead.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    OrderEvaluateFragment target = this.target;
    // A cleared target means the bindings were already released, so a repeated unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}

/*
 * Fills the two view fields of OrderShipmentFragment from its inflated layout and clears them
 * again on unbind.
 */
package com.solritor.user.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solritor.user.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class OrderShipmentFragment_ViewBinding implements Unbinder {
  private OrderShipmentFragment target;

  public OrderShipmentFragment_ViewBinding(OrderShipmentFragment target, View source) {
    this.target = target;

    // Each view is found by id and cast to its type; the quoted field name appears in the error
    // thrown if the view is absent.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    OrderShipmentFragment target = this.target;
    // Unbinding works once; a second call throws, because target is nulled first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}

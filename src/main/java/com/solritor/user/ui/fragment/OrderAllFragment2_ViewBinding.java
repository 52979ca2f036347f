/*
 * Binds OrderAllFragment2's recycler view and BGARefreshLayout from the inflated layout by id, and
 * nulls both fields in unbind(), which may run only once.
 */
package com.solritor.user.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.solritor.user.R;

public class OrderAllFragment2_ViewBinding implements Unbinder {
  private OrderAllFragment2 target;

  public OrderAllFragment2_ViewBinding(OrderAllFragment2 target, View source) {
    this.target = target;

    // Either lookup throws if its id is missing from source or the view has another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_recyclerview_data, "field 'recyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.rl_recyclerview_refresh, "field 'mRefreshLayout'", BGARefreshLayout.class);
  }

  @Override
  public void unbind() {
    OrderAllFragment2 target = this.target;
    // A cleared target means the bindings were already released, so a repeated unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mRefreshLayout = null;
  }
}

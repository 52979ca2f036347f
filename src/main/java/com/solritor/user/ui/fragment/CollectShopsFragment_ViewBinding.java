/*
 * Butter Knife view binding for CollectShopsFragment. The constructor finds the RecyclerView and
 * SmartRefreshLayout by id in the inflated view and assigns them to the fragment. unbind() clears
 * them once.
 */
package com.solritor.user.ui.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solritor.user.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CollectShopsFragment_ViewBinding implements Unbinder {
  private CollectShopsFragment target;

  @UiThread
  public CollectShopsFragment_ViewBinding(CollectShopsFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    CollectShopsFragment target = this.target;
    // Clearing target on the first call makes any later unbind() throw. The fields are nulled so
    // the fragment stops referencing its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}

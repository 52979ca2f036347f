/*
 * Looks up the activity's views by id under a root view, assigns them to its fields and attaches a
 * debounced click listener on the back arrow that calls onViewClicked. unbind reverses this by
 * clearing the fields and removing the listener.
 */
package com.solritor.user.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solritor.user.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AfterSalesActivity_ViewBinding implements Unbinder {
  private AfterSalesActivity target;

  private View ivBackView;

  @UiThread
  public AfterSalesActivity_ViewBinding(AfterSalesActivity target) {
    // Uses the window's decor view as the root, so the activity's content must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AfterSalesActivity_ViewBinding(final AfterSalesActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // The back arrow is kept here so unbind can detach its listener.
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
  }

  @Override
  public void unbind() {
    AfterSalesActivity target = this.target;
    // A second unbind fails here, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.tvText = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}

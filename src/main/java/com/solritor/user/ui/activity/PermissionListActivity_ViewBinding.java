/*
 * Wires PermissionListActivity's annotated fields and its click handler to views from the layout.
 * The constructor looks up each view by id and assigns it into the activity's fields. Clicks on
 * the agree and disagree views are routed to onViewClicked through debouncing listeners. unbind
 * clears those fields and listeners and may be called only once.
 */
package com.solritor.user.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solritor.user.R;

public class PermissionListActivity_ViewBinding implements Unbinder {
  private PermissionListActivity target;

  private View disagreeClickView;
  private View agreeClickView;

  /**
   * The window's decor view is the lookup root, so the activity's content view must already be
   * set.
   */
  public PermissionListActivity_ViewBinding(PermissionListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PermissionListActivity_ViewBinding(final PermissionListActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // One lookup serves both the field and the click handler. The view is kept so that unbind can
    // detach its listener.
    view = Utils.findRequiredView(source, R.id.tv_disagree, "field 'tvDisagree' and method 'onViewClicked'");
    target.tvDisagree = Utils.castView(view, R.id.tv_disagree, "field 'tvDisagree'", TextView.class);
    disagreeClickView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still pending,
    // so a double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agree, "field 'tvAgree' and method 'onViewClicked'");
    target.tvAgree = Utils.castView(view, R.id.tv_agree, "field 'tvAgree'", TextView.class);
    agreeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'tvProtocol'", TextView.class);
  }

  @Override
  public void unbind() {
    PermissionListActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvDisagree = null;
    target.tvAgree = null;
    target.tvProtocol = null;

    // Detaching the listeners stops the views from holding the anonymous listeners, which
    // reference the activity.
    disagreeClickView.setOnClickListener(null);
    disagreeClickView = null;
    agreeClickView.setOnClickListener(null);
    agreeClickView = null;
  }
}

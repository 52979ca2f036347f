/*
 * Butter Knife view binding for the comment result screen: it finds each required view in the
 * given root, assigns it to the activity's matching field and sets a debouncing click listener on
 * both jump buttons that calls onViewClicked. unbind clears the fields and listeners and can run
 * only once.
 */
package com.solritor.user.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solritor.user.R;

public class CommentResultActivity_ViewBinding implements Unbinder {
  private CommentResultActivity target;

  private View jumpOrderDetailClick;
  private View jumpHomePageClick;

  public CommentResultActivity_ViewBinding(CommentResultActivity target) {
    // With only the activity given, views are looked up under its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public CommentResultActivity_ViewBinding(final CommentResultActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing from the layout or has the wrong type, so
    // layout changes must keep these ids.
    target.ivPayResult = Utils.findRequiredViewAsType(source, R.id.iv_pay_result, "field 'ivPayResult'", ImageView.class);
    target.tvPayResult = Utils.findRequiredViewAsType(source, R.id.tv_pay_result, "field 'tvPayResult'", TextView.class);
    view = Utils.findRequiredView(source, R.id.jump_order_details, "field 'jumpOrderDetail' and method 'onViewClicked'");
    target.jumpOrderDetail = Utils.castView(view, R.id.jump_order_details, "field 'jumpOrderDetail'", TextView.class);
    // The clicked view is kept so unbind can remove its listener later.
    jumpOrderDetailClick = view;
    // The debouncing listener ignores rapid repeat taps, so one tap starts at most one
    // MainActivity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.jump_home_page, "field 'jumpHomePage' and method 'onViewClicked'");
    target.jumpHomePage = Utils.castView(view, R.id.jump_home_page, "field 'jumpHomePage'", TextView.class);
    jumpHomePageClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CommentResultActivity target = this.target;
    // A second unbind fails here because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPayResult = null;
    target.tvPayResult = null;
    target.jumpOrderDetail = null;
    target.jumpHomePage = null;
    target.recyclerView = null;

    // Removing the listeners drops their references to the activity once it is unbound.
    jumpOrderDetailClick.setOnClickListener(null);
    jumpOrderDetailClick = null;
    jumpHomePageClick.setOnClickListener(null);
    jumpHomePageClick = null;
  }
}

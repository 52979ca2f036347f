/*
 * Binds the layout views of AddCommentActivity into its fields and routes clicks on the back,
 * three rating and submit views to its onViewClicked. The constructor looks up each id in the
 * source view and throws when a required view is missing. It keeps the five clickable views so
 * unbind can remove their listeners and null every field it set.
 */
package com.solritor.user.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solritor.user.R;

public class AddCommentActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it to detect a second call.
   */
  private AddCommentActivity target;

  /**
   * Kept only so unbind can detach the click listener from this view; the same holds for the other
   * four view fields.
   */
  private View ivBackView;

  private View tvGoodView;

  private View tvAverageView;

  private View tvPoorView;

  private View tvSubmitView;

  public AddCommentActivity_ViewBinding(AddCommentActivity target) {
    // Binding against the window's decor view lets ids anywhere in the activity's layout be found.
    this(target, target.getWindow().getDecorView());
  }

  public AddCommentActivity_ViewBinding(final AddCommentActivity target, View source) {
    this.target = target;

    View view;
    // The description string appears in the exception ButterKnife throws when the id is not found.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // Each listener forwards the clicked view through ButterKnife's debouncing listener, so
    // onViewClicked tells the five views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Views without click handling are looked up and cast in one step.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_good, "field 'tvGood' and method 'onViewClicked'");
    target.tvGood = Utils.castView(view, R.id.tv_good, "field 'tvGood'", TextView.class);
    tvGoodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_average, "field 'tvAverage' and method 'onViewClicked'");
    target.tvAverage = Utils.castView(view, R.id.tv_average, "field 'tvAverage'", TextView.class);
    tvAverageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_poor, "field 'tvPoor' and method 'onViewClicked'");
    target.tvPoor = Utils.castView(view, R.id.tv_poor, "field 'tvPoor'", TextView.class);
    tvPoorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.etComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'etComment'", EditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    tvSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AddCommentActivity target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvText = null;
    target.tvScore = null;
    target.tvGood = null;
    target.tvAverage = null;
    target.tvPoor = null;
    target.etComment = null;
    target.mRecyclerView = null;
    target.tvSubmit = null;

    // Listeners are cleared so the views no longer hold references back to the activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvGoodView.setOnClickListener(null);
    tvGoodView = null;
    tvAverageView.setOnClickListener(null);
    tvAverageView = null;
    tvPoorView.setOnClickListener(null);
    tvPoorView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
  }
}

/*
 * Binds PersonalInfoActivity's seven annotated view fields and routes clicks on the back, save,
 * avatar and gender views to onViewClicked. The constructor resolves every id against the source
 * view and assigns each result into the activity. The four clickable views are also kept here, so
 * unbind can detach their listeners after nulling the activity's fields. unbind may be called only
 * once; a second call throws.
 */
package com.solritor.user.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solritor.user.R;
import com.solritor.user.ui.widget.NiceImageView;

public class PersonalInfoActivity_ViewBinding implements Unbinder {
  private PersonalInfoActivity target;

  private View ivBackClickView;
  private View tvTextClickView;
  private View nivAvatarClickView;
  private View tvGenderClickView;

  /**
   * Binds against the decor view, so it must run after the content view is set.
   */
  public PersonalInfoActivity_ViewBinding(PersonalInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PersonalInfoActivity_ViewBinding(final PersonalInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each clickable view is looked up once, cast into its field, remembered, then given a
    // listener. The description string names both the field and the method and is used in the
    // error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackClickView = view;
    // The listener is debounced, so a fast double tap gives one onViewClicked call: for example
    // one save or one picker, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Display-only views get a typed lookup with no listener.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_text, "field 'tvText' and method 'onViewClicked'");
    target.tvText = Utils.castView(view, R.id.tv_text, "field 'tvText'", TextView.class);
    tvTextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.niv_avatar, "field 'nivAvatar' and method 'onViewClicked'");
    target.nivAvatar = Utils.castView(view, R.id.niv_avatar, "field 'nivAvatar'", NiceImageView.class);
    nivAvatarClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    target.etNickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'etNickname'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_gender, "field 'tvGender' and method 'onViewClicked'");
    target.tvGender = Utils.castView(view, R.id.tv_gender, "field 'tvGender'", TextView.class);
    tvGenderClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // target is copied, then cleared, so a repeated call fails the null check and throws.
    PersonalInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvText = null;
    target.nivAvatar = null;
    target.tvAccount = null;
    target.etNickname = null;
    target.tvGender = null;

    // Removing the listeners drops the anonymous listeners' references to the activity.
    ivBackClickView.setOnClickListener(null);
    ivBackClickView = null;
    tvTextClickView.setOnClickListener(null);
    tvTextClickView = null;
    nivAvatarClickView.setOnClickListener(null);
    nivAvatarClickView = null;
    tvGenderClickView.setOnClickListener(null);
    tvGenderClickView = null;
  }
}

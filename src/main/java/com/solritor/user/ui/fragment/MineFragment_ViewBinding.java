/*
 * Connects a MineFragment to its inflated layout. The constructor looks up each required view
 * under source by id and stores it in the matching target field. It also gives three toolbar views
 * debounced click listeners that call the fragment's onViewClicked. unbind() reverses this exactly
 * once: it nulls the fragment's view fields and detaches those three listeners, so the fragment
 * keeps no views after its layout is released.
 */
package com.solritor.user.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.solritor.user.R;
import com.solritor.user.ui.widget.NiceImageView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which uses that null to detect a second call.
   */
  private MineFragment target;

  /**
   * The three clickable views are kept only so that unbind() can remove their listeners after the
   * target's fields have been nulled.
   */
  private View tvMineToolbarView;

  private View ivSettingsToolbarView;

  private View nivAvatarToolbarView;

  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from source or the view has another type, and the
    // quoted text names the field in that error.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.rl_recyclerview_refresh, "field 'mRefreshLayout'", BGARefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
    // For click targets the view is fetched first and cast afterwards, so the same View both fills
    // the field and receives the listener.
    view = Utils.findRequiredView(source, R.id.tv_mine_toolbar, "field 'tvMineToolbar' and method 'onViewClicked'");
    target.tvMineToolbar = Utils.castView(view, R.id.tv_mine_toolbar, "field 'tvMineToolbar'", TextView.class);
    tvMineToolbarView = view;
    // The debouncing listener drops a click that arrives before the previous click's posted reset
    // has run. It passes the clicked view on, so one handler serves all three views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_settings_toolbar, "field 'ivSettingsToolbar' and method 'onViewClicked'");
    target.ivSettingsToolbar = Utils.castView(view, R.id.iv_settings_toolbar, "field 'ivSettingsToolbar'", ImageView.class);
    ivSettingsToolbarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llHeaderContent = Utils.findRequiredViewAsType(source, R.id.ll_header_content, "field 'llHeaderContent'", LinearLayout.class);
    target.ivSettings = Utils.findRequiredViewAsType(source, R.id.iv_settings, "field 'ivSettings'", ImageView.class);
    target.nivAvatar = Utils.findRequiredViewAsType(source, R.id.niv_avatar, "field 'nivAvatar'", NiceImageView.class);
    target.tvLogin = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tvLogin'", TextView.class);
    target.llUserInfo = Utils.findRequiredViewAsType(source, R.id.ll_user_info, "field 'llUserInfo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.niv_avatar_toolbar, "field 'nivAvatarToolbar' and method 'onViewClicked'");
    target.nivAvatarToolbar = Utils.castView(view, R.id.niv_avatar_toolbar, "field 'nivAvatarToolbar'", NiceImageView.class);
    nivAvatarToolbarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // A second unbind() fails fast instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.recyclerView = null;
    target.toolbar = null;
    target.appBar = null;
    target.toolbarLayout = null;
    target.tvMineToolbar = null;
    target.ivSettingsToolbar = null;
    target.llHeaderContent = null;
    target.ivSettings = null;
    target.nivAvatar = null;
    target.tvLogin = null;
    target.llUserInfo = null;
    target.nivAvatarToolbar = null;

    // Removing the listeners stops the detached views from referencing the fragment.
    tvMineToolbarView.setOnClickListener(null);
    tvMineToolbarView = null;
    ivSettingsToolbarView.setOnClickListener(null);
    ivSettingsToolbarView = null;
    nivAvatarToolbarView.setOnClickListener(null);
    nivAvatarToolbarView = null;
  }
}

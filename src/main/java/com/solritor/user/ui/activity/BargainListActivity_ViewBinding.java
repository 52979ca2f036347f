/*
 * Each required lookup throws an IllegalStateException naming the field when its id is missing, so
 * construction must come after the activity's content view is set. ivBack and tvText both route
 * their clicks to the same onViewClicked, which must tell them apart by view id.
 */
package com.solritor.user.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solritor.user.R;

/**
 * Binds BargainListActivity's views and click handlers; unbind() reverses it.
 */
public class BargainListActivity_ViewBinding implements Unbinder {
    /**
     * unbind() sets this to null to mark the binding as cleared.
     */
    private BargainListActivity target;

    /**
     * Kept only so unbind() can detach the back arrow's listener.
     */
    private View ivBackView;

    /**
     * Serves the same purpose for tvText's listener.
     */
    private View tvTextView;

    public BargainListActivity_ViewBinding(BargainListActivity target) {
        // Uses the window's decor view as the root for the view lookups.
        this(target, target.getWindow().getDecorView());
    }

    public BargainListActivity_ViewBinding(final BargainListActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the field and the method, and it appears in the error
        // thrown when iv_back is missing.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // Debounced, so a rapid second tap is ignored until the main thread has processed the
        // first.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // view is reassigned here for tv_text, so tvTextView keeps this reference for unbind() to
        // detach later.
        view = Utils.findRequiredView(source, R.id.tv_text, "field 'tvText' and method 'onViewClicked'");
        target.tvText = Utils.castView(view, R.id.tv_text, "field 'tvText'", TextView.class);
        tvTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rvOngoing = Utils.findRequiredViewAsType(source, R.id.rv_ongoing, "field 'rvOngoing'", RecyclerView.class);
        target.ivHeaderBargainForFree = Utils.findRequiredViewAsType(source, R.id.iv_header_bargain_for_free, "field 'ivHeaderBargainForFree'", ImageView.class);
        target.ivOngoing = Utils.findRequiredViewAsType(source, R.id.iv_ongoing, "field 'ivOngoing'", ImageView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        BargainListActivity target = this.target;
        // A second unbind() throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.tvTitle = null;
        target.tvText = null;
        target.rvOngoing = null;
        target.ivHeaderBargainForFree = null;
        target.ivOngoing = null;
        target.recyclerView = null;
        target.rlTop = null;

        // Listeners are removed from the saved views, so they stop calling into the activity after
        // unbind.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvTextView.setOnClickListener(null);
        tvTextView = null;
    }
}

/*
 * Connects AllCommentsActivity to its layout: looks up each view by id, stores it in the matching
 * activity field, and routes taps on the back button to onViewClicked. unbind reverses this and
 * may be called only once.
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AllCommentsActivity_ViewBinding implements Unbinder {
    private AllCommentsActivity target;

    private View ivBackView;

    public AllCommentsActivity_ViewBinding(AllCommentsActivity target) {
        // With no root given, views are searched from the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public AllCommentsActivity_ViewBinding(final AllCommentsActivity target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing or the view has another type, naming
        // the field in the message.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        // Kept so unbind can detach the click listener.
        ivBackView = view;
        // Debouncing drops taps that arrive right after one that was just handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
    }

    @Override
    public void unbind() {
        AllCommentsActivity target = this.target;
        // A second unbind throws, since target is cleared just below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.refreshLayout = null;
        target.ivBack = null;
        target.tvTitle = null;
        target.tvText = null;

        // Removing the listener stops the view from holding a reference to the activity through
        // the anonymous class.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}

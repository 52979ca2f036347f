/*
 * Connects CategoryFragment's annotated fields to views under the given root and routes search-bar
 * taps to onViewClicked. unbind clears those fields and the listener it set, and it may run only
 * once per binding.
 */
package com.solritor.user.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solritor.user.R;

public class CategoryFragment_ViewBinding implements Unbinder {
    private CategoryFragment target;

    private View rlSearchBarView;

    /**
     * Every lookup searches under source and fails with the given description if an id is missing
     * from the layout.
     */
    public CategoryFragment_ViewBinding(final CategoryFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.rl_search_bar, "field 'rlSearchBar' and method 'onViewClicked'");
        target.rlSearchBar = Utils.castView(view, R.id.rl_search_bar, "field 'rlSearchBar'", RelativeLayout.class);
        // Kept so unbind can detach the click listener after rlSearchBar has been nulled.
        rlSearchBarView = view;
        // DebouncingOnClickListener collapses rapid repeated taps, so one burst opens the search
        // screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked();
            }
        });
        target.rvLeft = Utils.findRequiredViewAsType(source, R.id.rvLeft, "field 'rvLeft'", RecyclerView.class);
        target.rvRight = Utils.findRequiredViewAsType(source, R.id.rvRight, "field 'rvRight'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CategoryFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlSearchBar = null;
        target.rvLeft = null;
        target.rvRight = null;

        rlSearchBarView.setOnClickListener(null);
        rlSearchBarView = null;
    }
}

package com.solritor.user.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowToast;

/** What the group-buy and bargain tests read off the screens. */
final class GroupViews {
    private GroupViews() {
    }

    /** A row of a list, laid out tall enough that every row is bound. */
    static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The latest toast's text (ToastUtils shows it in a view of its own), or null if none. */
    static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        return text(ShadowToast.getLatestToast().getView(), android.R.id.message);
    }
}

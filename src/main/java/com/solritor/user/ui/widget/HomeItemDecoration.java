/*
 * Leaves a fixed gap under each RecyclerView item and draws nothing of its own. The gap is given
 * in dp and turned into pixels once, using the given context's display density.
 */
package com.solritor.user.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @Description: RecylerView预留间距
 */
public class HomeItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public HomeItemDecoration(Context context, int margin) {
        // The cast drops any fraction: margin 10 at density 3 gives 30 px, and 3 dp at density 1.5
        // gives 4.5, stored as 4.
        this.spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void onDraw(Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only the bottom offset is set, so the last item also gets the gap and the first item has
        // none above it.
        outRect.set(0, 0, 0, spacing);
    }
}

/*
 * Puts a fixed bottom gap under each RecyclerView item without drawing anything. The dp margin is
 * converted to pixels once, with the display density of the supplied context.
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
public class LineItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public LineItemDecoration(Context context, int margin) {
        // Truncated to whole pixels; for example 5 dp at density 2.75 is 13.75, stored as 13.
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
        // No left, top or right offset, so items touch side to side and only get the gap beneath
        // them, the last item included.
        outRect.set(0, 0, 0, spacing);
    }
}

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
public class MyItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gap in pixels, converted from dp once at construction and reused for three sides.
     */
    private final int spacing;

    public MyItemDecoration(Context context, int margin) {
        // margin is in dp; 5 dp at density 2.0 gives 10 px, with any fraction dropped by the int
        // cast.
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
        // Left, right and bottom gaps with no top gap. Items placed side by side are 2 × spacing
        // apart, so 8 dp gives 16 dp between neighbours.
        outRect.set(spacing, 0, spacing, spacing);
    }
}

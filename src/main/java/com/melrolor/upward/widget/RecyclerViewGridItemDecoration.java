/*
 * getItemOffsets finds each cell's column from its adapter position and splits the spacing between
 * the cell's left and right sides, so that every cell gives up the same width.
 */
package com.melrolor.upward.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrolor.upward.utils.ScreenUtils;

/**
 * Even spacing in a grid of spanCount columns: spacingDp between the cells, shared out so every
 * cell keeps the same width. With includeEdge the outer edges get the spacing too.
 */
public class RecyclerViewGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public RecyclerViewGridItemDecoration(int spanCount, int spacingDp, boolean includeEdge) {
        this.spanCount = Math.max(1, spanCount);
        this.spacing = ScreenUtils.dp2px(spacingDp);
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position (-1) gets no offsets.
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        if (includeEdge) {
            // Example with 3 columns and 30 px: the columns get left/right 30/10, 20/20 and 10/30,
            // so each cell loses 40 px and every gap is 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // With the same 3 columns and 30 px: 0/20, 10/10 and 20/0, so each cell loses 20 px
            // and the gaps stay 30.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}

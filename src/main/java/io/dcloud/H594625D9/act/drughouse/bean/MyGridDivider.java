/*
 * Sets each cell's offsets so every gap between columns and rows has the same width, even though
 * the gaps come from two neighbouring cells' offsets.
 */
package io.dcloud.H594625D9.act.drughouse.bean;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid: horizontalSpace between columns, verticalSpace between
 * rows, and the same around the outside when includeEdge is set.
 */
public class MyGridDivider extends RecyclerView.ItemDecoration {
    private final int horizontalSpace;
    private final int verticalSpace;
    private final boolean includeEdge;

    public MyGridDivider(int horizontalSpace, int verticalSpace, boolean includeEdge) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Any layout manager other than a GridLayoutManager is treated as one column.
        int spanCount = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        // This assumes every item takes exactly one span, because the column is derived only from
        // the position.
        int column = position % spanCount;
        if (includeEdge) {
            // With spanCount 3 and horizontalSpace 30, columns get left/right offsets of 30/10,
            // 20/20 and 10/30, so every inner gap is 10+20 = 30 and both outer edges are 30.
            outRect.left = horizontalSpace - column * horizontalSpace / spanCount;
            outRect.right = (column + 1) * horizontalSpace / spanCount;
            // Only the first row gets a top offset; later rows rely on the bottom offset of the
            // row above.
            if (position < spanCount) outRect.top = verticalSpace;
            outRect.bottom = verticalSpace;
        } else {
            // With spanCount 3 and horizontalSpace 30, left/right offsets are 0/20, 10/10 and
            // 20/0, so the outer edges are 0 and each inner gap is 20+10 = 30.
            outRect.left = column * horizontalSpace / spanCount;
            outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount;
            // Every row except the first gets a top offset, which places verticalSpace between
            // rows and none at the top or bottom edges.
            if (position >= spanCount) outRect.top = verticalSpace;
        }
    }
}

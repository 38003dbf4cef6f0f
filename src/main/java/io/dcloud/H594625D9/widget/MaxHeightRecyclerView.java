/*
 * Reads an optional max_height dimension once in the constructor and, in onMeasure, rewrites the
 * height spec to AT_MOST that limit before the RecyclerView measures its items.
 */
package io.dcloud.H594625D9.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.R;

/**
 * A RecyclerView that grows with its items up to app:max_height, then scrolls (no limit when unset).
 */
public class MaxHeightRecyclerView extends RecyclerView {
    private final int maxHeight;

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        maxHeight = a.getDimensionPixelSize(R.styleable.MaxHeightRecyclerView_max_height, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (maxHeight > 0) {
            int size = MeasureSpec.getSize(heightSpec);
            // An unspecified parent yields just the maximum; otherwise the smaller of parent size
            // and maximum, e.g. parent 500 px with max 300 px gives AT_MOST 300.
            int limit = MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(size, maxHeight);
            heightSpec = MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}

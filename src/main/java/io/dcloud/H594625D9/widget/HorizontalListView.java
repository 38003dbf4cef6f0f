/*
 * Lays adapter views side by side in one horizontal LinearLayout inside the scroll view.
 * setAdapter moves the data observer from the old adapter to the new one, and every data change or
 * invalidation rebuilds the whole row from scratch.
 */
package io.dcloud.H594625D9.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A list laid out in one row that scrolls sideways; it shows every item of its adapter and
 * follows the adapter's changes.
 */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout row;
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering first stops a replaced adapter from still calling fill on this view.
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        fill();
    }

    private void fill() {
        row.removeAllViews();
        if (adapter == null) return;
        // Each item view is requested with no view to reuse, so every rebuild creates all item
        // views anew.
        for (int i = 0; i < adapter.getCount(); i++) {
            row.addView(adapter.getView(i, null, row));
        }
    }
}

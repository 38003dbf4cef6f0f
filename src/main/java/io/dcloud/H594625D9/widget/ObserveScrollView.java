/*
 * Passes each scroll offset change, after the ScrollView's own handling, to a single optional
 * listener; setting a new listener replaces the old one and null stops the reports.
 */
package io.dcloud.H594625D9.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll position on every change.
 */
public class ObserveScrollView extends ScrollView {
    private ScrollListener scrollListener;

    public ObserveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollListener != null) scrollListener.onScrollChanged(x, y, oldx, oldy);
    }

    public interface ScrollListener {
        void onScrollChanged(int x, int y, int oldx, int oldy);
    }
}

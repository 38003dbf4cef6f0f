// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which is not served (the served 2.x AARs
// are built against the old android.support library and cannot load here). A vertical layout around the list:
// pulling down at the top of the list shows the header and, let go far enough, calls the refresh listener;
// pulling up at the end shows the footer and calls the load-more listener. finishRefresh/finishLoadMore hide them.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Drives the header and footer from touch alone: the pull counts as half the finger's travel, arms
 * its action at 60 dp, and stretches a plain text line to that height, while the library's header
 * and footer slide in and out with animation.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private static final int NONE = 0, PULL_DOWN = 1, PULL_UP = 2;

    private final int touchSlop;
    private final int threshold;
    private ClassicsHeader header;
    private ClassicsFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private int mode = NONE;
    private int distance;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Takes only a ClassicsHeader and returns nothing, where the library's setRefreshHeader takes
     * any RefreshHeader and returns the layout for chaining; setRefreshFooter differs from the
     * library's in the same way.
     */
    public void setRefreshHeader(ClassicsHeader header) {
        if (this.header != null) removeView(this.header);
        this.header = header;
        header.setVisibility(GONE);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        fillWithContent();
    }

    public void setRefreshFooter(ClassicsFooter footer) {
        if (this.footer != null) removeView(this.footer);
        this.footer = footer;
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        fillWithContent();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        if (header != null) header.setVisibility(GONE);
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(this::finishRefresh, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        if (footer != null) footer.setVisibility(GONE);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        postDelayed(this::finishLoadMore, delayed);
        return this;
    }

    /** The list (the child that is neither header nor footer) takes the room between them. */
    private void fillWithContent() {
        View content = content();
        if (content != null) {
            content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) return child;
        }
        return null;
    }

    /** Which pull a move of dy starts: down at the top of the list, up at its end. */
    private int pullFor(float dy) {
        if (refreshing || loading) return NONE;
        View content = content();
        if (dy > touchSlop && enableRefresh && (content == null || !content.canScrollVertically(-1))) return PULL_DOWN;
        if (dy < -touchSlop && enableLoadMore && (content == null || !content.canScrollVertically(1))) return PULL_UP;
        return NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            mode = NONE;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mode == NONE) {
            mode = pullFor(ev.getY() - downY);
        }
        return mode != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                mode = NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == NONE) mode = pullFor(ev.getY() - downY);
                if (mode != NONE) pull(Math.abs(ev.getY() - downY) / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                return true;
            default:
                return true;
        }
    }

    private void pull(float d) {
        distance = (int) d;
        boolean far = distance >= threshold;
        TextView view = mode == PULL_DOWN ? header : footer;
        if (view == null) return;
        if (mode == PULL_DOWN) view.setText(far ? "释放立即刷新" : "下拉刷新");
        else view.setText(far ? "释放立即加载" : "上拉加载更多");
        view.getLayoutParams().height = Math.max(distance, 1);
        view.setVisibility(VISIBLE);
        view.requestLayout();
    }

    private void release(boolean up) {
        boolean far = up && distance >= threshold;
        int released = mode;
        mode = NONE;
        distance = 0;
        TextView view = released == PULL_DOWN ? header : released == PULL_UP ? footer : null;
        if (view == null) return;
        view.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        if (!far) {
            // A short pull hides the text line at once; the library animates the header or footer
            // back out of sight instead.
            view.setVisibility(GONE);
        } else if (released == PULL_DOWN) {
            refreshing = true;
            view.setText("正在刷新...");
            if (refreshListener != null) refreshListener.onRefresh(this);
        } else {
            loading = true;
            view.setText("正在加载...");
            if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
        }
    }
}

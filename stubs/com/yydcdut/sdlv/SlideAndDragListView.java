// Stand-in for SlideAndDragListView (com.yydcdut.sdlv, not served): a ListView whose rows can be reordered by
// dragging. With a drag-drop listener set, a long press on a row picks it up; moving over other rows tells the
// listener each step (the app moves the item in its list) and letting go tells it where the row was dropped.
package com.yydcdut.sdlv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class SlideAndDragListView extends ListView {
    private final Runnable pickUp = this::startDrag;
    private final int touchSlop;
    private OnDragDropListener dragDropListener;
    private float downX, downY;
    private int downPosition = INVALID_POSITION;
    private int dragPosition = INVALID_POSITION;

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The app's menu has no buttons: rows do not slide open. */
    public void setMenu(Menu menu) {
    }

    public void setOnDragDropListener(OnDragDropListener listener) {
        dragDropListener = listener;
    }

    private void startDrag() {
        if (dragDropListener == null || downPosition == INVALID_POSITION) return;
        dragPosition = downPosition;
        dragDropListener.onDragViewStart(dragPosition);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                if (dragDropListener != null) postDelayed(pickUp, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragPosition == INVALID_POSITION) {
                    if (Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) removeCallbacks(pickUp);
                    break;
                }
                int over = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (over != INVALID_POSITION && over != dragPosition && dragDropListener != null) {
                    dragDropListener.onDragDropViewMoved(dragPosition, over);
                    dragPosition = over;
                    if (getAdapter() instanceof BaseAdapter) ((BaseAdapter) getAdapter()).notifyDataSetChanged();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(pickUp);
                if (dragPosition != INVALID_POSITION) {
                    int dropped = dragPosition;
                    dragPosition = INVALID_POSITION;
                    if (dragDropListener != null) dragDropListener.onDragViewDown(dropped);
                    if (getAdapter() instanceof BaseAdapter) ((BaseAdapter) getAdapter()).notifyDataSetChanged();
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel); // the list drops its pressed row; no click
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnDragDropListener {
        void onDragViewStart(int beginPosition);

        void onDragDropViewMoved(int fromPosition, int toPosition);

        void onDragViewDown(int finalPosition);
    }
}

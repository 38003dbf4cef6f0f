/*
 * Draws a narrow vertical strip of 27 index labels in equal-height cells and turns touches on it
 * into a selection. onTouchEvent maps the touch Y to a cell, stores it in selected, reports it to
 * the optional callback only when it changes, and redraws. onDraw bolds the selected cell. Lifting
 * or cancelling the touch clears the selection without a report.
 */
package io.dcloud.H594625D9.widget.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The index strip of a contact list: letters A to Z and #, top to bottom. Touching or sliding
 * over a letter reports it (once per letter change).
 */
public class SideBar extends View {
    /**
     * The array order is both the top-to-bottom drawing order and the index passed to the
     * callback.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ISideBarSelectCallBack callBack;
    /**
     * -1 means no letter is pressed, so onDraw bolds none. Because it is reset on lift, pressing
     * the same letter again reports it again.
     */
    private int selected = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 sp converted to pixels with scaledDensity, so the letters follow the user's font
        // scale.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(0xFF666666);
    }

    public void setOnStrSelectCallBack(ISideBarSelectCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each row gets 1.3 times the font spacing. resolveSize keeps this wish only where the
        // parent's measure spec allows it.
        float line = paint.getFontSpacing() * 1.3f;
        int w = resolveSize((int) (paint.measureText("W") * 2 + getPaddingLeft() + getPaddingRight()), widthMeasureSpec);
        int h = resolveSize((int) (line * LETTERS.length + getPaddingTop() + getPaddingBottom()), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The cell size comes from the actual height, not the measured one, so the 27 letters
        // always fill whatever height the parent granted.
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // The paint is shared, so bold must be set on every pass. Otherwise it would carry
            // over to the letters after the selected one.
            paint.setFakeBoldText(i == selected);
            // Centers each glyph in its cell; ascent is negative. For example, with cell 20, no
            // padding, i 0, ascent -9 and descent 3: y = 0 + 0 + 10 - (-6 / 2) = 13.
            float y = getPaddingTop() + cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
        // For example, with height 540 and no padding, cell is 20, so a touch at y 65 gives index
        // 3 ("D"). Touches above or below the strip give indexes outside 0..26, which the next
        // line clamps.
        int index = (int) ((event.getY() - getPaddingTop()) / cell);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Sliding within one cell fires nothing; only crossing into another cell reports.
                if (index != selected) {
                    selected = index;
                    if (callBack != null) callBack.onSelectStr(index, LETTERS[index]);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selected = -1;
                invalidate();
                break;
        }
        // Consuming every event, DOWN included, is what makes the view receive the following MOVE
        // and UP events.
        return true;
    }

    public interface ISideBarSelectCallBack {
        void onSelectStr(int index, String selectStr);
    }
}

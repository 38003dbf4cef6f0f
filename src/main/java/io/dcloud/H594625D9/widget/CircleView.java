/*
 * Draws one anti-aliased filled circle, grey until setColor parses a colour string and invalidates
 * so onDraw repaints with the new paint colour.
 */
package io.dcloud.H594625D9.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled circle in one colour (a chart legend dot).
 */
public class CircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    /** color as "#RRGGBB" or "#AARRGGBB". */
    public void setColor(String color) {
        paint.setColor(Color.parseColor(color));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the smaller content side, so the circle fits inside the padding box;
        // e.g. 40x30 px of content gives r = 15, centred at (20, 15) plus padding.
        float r = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawCircle(getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f,
                getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f, r, paint);
    }
}

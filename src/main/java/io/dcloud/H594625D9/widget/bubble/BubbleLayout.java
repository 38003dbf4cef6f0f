package io.dcloud.H594625D9.widget.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

/**
 * A rounded bubble with a pointer ("look") on its top edge; its child sits inside the body.
 * The pointer is lookLength high and points up at lookPosition px from the left.
 */
public class BubbleLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float radius;
    private int lookLength;
    private int lookPosition = -1;

    public BubbleLayout(Context context) {
        super(context);
        setWillNotDraw(false);
        radius = 6 * getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
        setLookLength((int) (10 * getResources().getDisplayMetrics().density));
    }

    public void setBubbleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setLookLength(int lookLength) {
        this.lookLength = lookLength;
        setPadding(0, lookLength, 0, 0);
        invalidate();
    }

    /** Where the pointer tip is, in px from the left edge (the middle when not set). */
    void setLookPosition(int lookPosition) {
        this.lookPosition = lookPosition;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float tip = lookPosition < 0 ? w / 2 : Math.max(radius + lookLength, Math.min(w - radius - lookLength, lookPosition));
        path.reset();
        path.addRoundRect(new RectF(0, lookLength, w, getHeight()), radius, radius, Path.Direction.CW);
        path.moveTo(tip - lookLength, lookLength + 1);
        path.lineTo(tip, 0);
        path.lineTo(tip + lookLength, lookLength + 1);
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}

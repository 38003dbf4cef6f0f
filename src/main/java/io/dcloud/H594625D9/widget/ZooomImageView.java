/*
 * Shows the drawable through three matrices: baseMatrix fits it centred in the view, zoomMatrix
 * holds the user's zoom and pan, and drawMatrix is their product given to setImageMatrix. Pinch
 * and double tap go through zoomBy, drags through onScroll, and both end in apply, which centres
 * the image when smaller than the view and removes edge gaps when larger. reset clears the zoom
 * whenever the drawable or view size changes.
 */
package io.dcloud.H594625D9.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import android.widget.ImageView;
import androidx.viewpager.widget.ViewPager;

/**
 * An image fitted to the view that zooms with two fingers (1x to 4x) or a double tap (1x/2x) and
 * is dragged while zoomed. While zoomed, the pager it sits in does not take the drag.
 */
public class ZooomImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private float scale = 1f;
    private ViewPager viewPager;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZooomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The image matrix only takes effect with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At 1x the drag is not consumed and the image does not move.
                if (scale <= 1f) return false;
                zoomMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap above 1x returns to 1x (factor 1/scale); at 1x it zooms to 2x about
                // the tap point.
                zoomBy(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    /** The pager this image is shown in. */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor can call this before this class's field initialisers run, while
        // zoomMatrix is still null, so reset is skipped then.
        if (zoomMatrix != null) reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    private void reset() {
        Drawable d = getDrawable();
        scale = 1f;
        zoomMatrix.reset();
        baseMatrix.reset();
        if (d != null && getWidth() > 0 && d.getIntrinsicWidth() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private void zoomBy(float factor, float fx, float fy) {
        // Example: scale 3 with factor 2 targets 6, capped to 4, so the applied factor becomes
        // 4/3.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        factor = target / scale;
        scale = target;
        zoomMatrix.postScale(factor, factor, fx, fy);
        // Back at 1x the zoom matrix is cleared, dropping any pan and rounding drift.
        if (scale == 1f) zoomMatrix.reset();
        apply();
    }

    /** Keeps the zoomed image covering the view: no gap at an edge it could fill. */
    private void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        Drawable d = getDrawable();
        if (d != null) {
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(r);
            // Example: view 1000 px wide, image mapped 1500 px wide with left at 100 leaves a left
            // gap, so dx = -100; an image 800 px wide is centred, dx = 100 - left.
            float dx = r.width() <= getWidth() ? (getWidth() - r.width()) / 2 - r.left
                    : r.left > 0 ? -r.left : r.right < getWidth() ? getWidth() - r.right : 0;
            float dy = r.height() <= getHeight() ? (getHeight() - r.height()) / 2 - r.top
                    : r.top > 0 ? -r.top : r.bottom < getHeight() ? getHeight() - r.bottom : 0;
            // The correction is kept in zoomMatrix too, so the next gesture starts from the
            // corrected position.
            zoomMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // The pager may intercept only at 1x with a single finger down.
        boolean zoomed = scale > 1f || event.getPointerCount() > 1;
        if (viewPager != null) viewPager.requestDisallowInterceptTouchEvent(zoomed);
        return true;
    }
}

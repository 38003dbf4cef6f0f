// Stand-in for f1reking's SignatureView (not served): the user signs with a finger; the strokes are drawn onto a
// bitmap that save() writes as a PNG, cropped (when asked) to the signed area plus a margin.
package com.f1reking.signatureview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

public class SignatureView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF signedArea = new RectF();
    private Bitmap bitmap;
    private Canvas canvas;
    private boolean touched;
    private String savePath;

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(5 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) return;
        Bitmap old = bitmap;
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        if (old != null) canvas.drawBitmap(old, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                touched = true;
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                if (canvas != null) canvas.drawPath(path, paint);
                RectF bounds = new RectF();
                path.computeBounds(bounds, true);
                signedArea.union(bounds);
                path.reset();
                touched = true;
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas c) {
        if (bitmap != null) c.drawBitmap(bitmap, 0, 0, null);
        c.drawPath(path, paint);
    }

    /** Whether anything has been signed since the view was shown or cleared. */
    public boolean getTouched() {
        return touched;
    }

    public void clear() {
        if (bitmap != null) bitmap.eraseColor(Color.TRANSPARENT);
        path.reset();
        signedArea.setEmpty();
        touched = false;
        invalidate();
    }

    /**
     * Writes the signature as a PNG to path. With clearBlank the picture is cut down to the signed area with
     * blank pixels of margin around it.
     */
    public void save(String path, boolean clearBlank, int blank) throws IOException {
        if (bitmap == null) throw new IOException("nothing drawn: the view has no size");
        Bitmap out = bitmap;
        if (clearBlank && !signedArea.isEmpty()) {
            float half = paint.getStrokeWidth() / 2;
            int left = Math.max(0, (int) (signedArea.left - half) - blank);
            int top = Math.max(0, (int) (signedArea.top - half) - blank);
            int right = Math.min(bitmap.getWidth(), (int) Math.ceil(signedArea.right + half) + blank);
            int bottom = Math.min(bitmap.getHeight(), (int) Math.ceil(signedArea.bottom + half) + blank);
            if (right > left && bottom > top) out = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        }
        try (FileOutputStream stream = new FileOutputStream(path)) {
            out.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        savePath = path;
    }

    public String getSavePath() {
        return savePath;
    }
}

// Part of the PicturePicker stand-in (devin.com.picturepicker, not served): shows a picture under a crop frame
// (square or round) in the middle; the user moves the picture with a finger and zooms it with two, and crop()
// gives the part inside the frame at the output size.
package devin.com.picturepicker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import devin.com.picturepicker.options.CropOptions;

public class CropImageView extends View {
    public enum Style { RECTANGLE, CIRCLE }

    private final Bitmap bitmap;
    private final CropOptions options;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private final RectF frame = new RectF();
    private float scale, minScale, tx, ty, lastX, lastY;

    public CropImageView(Context context, Bitmap bitmap, CropOptions options) {
        super(context);
        this.bitmap = bitmap;
        this.options = options;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float next = Math.max(minScale, Math.min(scale * detector.getScaleFactor(), minScale * 8));
                tx = detector.getFocusX() - (detector.getFocusX() - tx) * next / scale;
                ty = detector.getFocusY() - (detector.getFocusY() - ty) * next / scale;
                scale = next;
                keepFrameCovered();
                return true;
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float fw = Math.min(options.focusWidth > 0 ? options.focusWidth : w, w);
        float fh = Math.min(options.focusHeight > 0 ? options.focusHeight : w, h);
        frame.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
        minScale = Math.max(fw / bitmap.getWidth(), fh / bitmap.getHeight());
        scale = Math.max(minScale, Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight()));
        tx = (w - bitmap.getWidth() * scale) / 2;
        ty = (h - bitmap.getHeight() * scale) / 2;
        keepFrameCovered();
    }

    /** The picture may not leave any part of the frame empty. */
    private void keepFrameCovered() {
        tx = Math.min(frame.left, Math.max(tx, frame.right - bitmap.getWidth() * scale));
        ty = Math.min(frame.top, Math.max(ty, frame.bottom - bitmap.getHeight() * scale));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int last = event.getPointerCount() - 1;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
            tx += event.getX(last) - lastX;
            ty += event.getY(last) - lastY;
            keepFrameCovered();
        }
        lastX = event.getX(last);
        lastY = event.getY(last);
        return true;
    }

    private Path framePath() {
        Path path = new Path();
        if (options.style == Style.CIRCLE) path.addOval(frame, Path.Direction.CW);
        else path.addRect(frame, Path.Direction.CW);
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(tx, ty);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restore();
        Path shade = framePath();
        shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        shade.setFillType(Path.FillType.EVEN_ODD);
        paint.setColor(0x99000000);
        canvas.drawPath(shade, paint);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(framePath(), paint);
        paint.setStyle(Paint.Style.FILL);
    }

    /** The picture inside the frame at the output size; a round frame gives a round picture unless saveRectangle. */
    public Bitmap crop() {
        Rect src = new Rect(Math.round((frame.left - tx) / scale), Math.round((frame.top - ty) / scale),
                Math.round((frame.right - tx) / scale), Math.round((frame.bottom - ty) / scale));
        Bitmap out = Bitmap.createBitmap(options.outPutX, options.outPutY, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        if (options.style == Style.CIRCLE && !options.saveRectangle) {
            Path circle = new Path();
            circle.addOval(new RectF(0, 0, options.outPutX, options.outPutY), Path.Direction.CW);
            canvas.clipPath(circle);
        }
        canvas.drawBitmap(bitmap, src, new Rect(0, 0, options.outPutX, options.outPutY), paint);
        return out;
    }
}

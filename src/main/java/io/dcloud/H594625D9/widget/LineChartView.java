/*
 * Draws a line chart entirely in onDraw from what setAllDtatNorify stores. The plot area is fitted
 * inside the view after reserving room for Y labels on the left and X labels below; yOf maps a
 * value into it after clamping to 0..axisMax, and xOf gives each index the centre of an equal
 * slot. Grid and Y labels are drawn first, then axes, X labels and each line with optional dots,
 * so lines end up on top.
 */
package io.dcloud.H594625D9.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import io.dcloud.H594625D9.xclcharts.chart.LineData;
import io.dcloud.H594625D9.xclcharts.renderer.XEnum;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A line chart: a Y axis from 0 to axisMax with a grid line every axisSteps, one X position per
 * label, and each LineData drawn as a polyline in its colour with its point marks. Values above
 * axisMax are drawn at the top, below 0 at the bottom.
 */
public class LineChartView extends View {
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private List<String> labels = new ArrayList<>();
    private List<LineData> lines = new LinkedList<>();
    private double axisMax = 100;
    private double axisSteps = 10;

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        axisPaint.setColor(0xFF999999);
        axisPaint.setStrokeWidth(density);
        gridPaint.setColor(0xFFEEEEEE);
        gridPaint.setStrokeWidth(density);
        textPaint.setColor(0xFF666666);
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
    }

    /** Replaces labels, lines and the Y scale, and redraws. */
    public void setAllDtatNorify(List<String> labels, LinkedList<LineData> lines, double axisMax, double axisSteps) {
        this.labels = labels == null ? new ArrayList<>() : labels;
        this.lines = lines == null ? new LinkedList<>() : lines;
        // A non-positive max becomes 1 and a non-positive step becomes the whole range, so yOf
        // never divides by zero and the grid then has lines at 0 and the max.
        this.axisMax = axisMax > 0 ? axisMax : 1;
        this.axisSteps = axisSteps > 0 ? axisSteps : this.axisMax;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        DecimalFormat fmt = new DecimalFormat("0.##");
        float left = textPaint.measureText(fmt.format(axisMax)) + 10 * density;
        float right = getWidth() - 16 * density;
        float top = 16 * density;
        float bottom = getHeight() - textPaint.getFontSpacing() - 10 * density;
        // A view too small to hold the plot area draws nothing.
        if (right <= left || bottom <= top) return;

        // Y grid and labels
        int steps = (int) Math.round(axisMax / axisSteps);
        // Steps are rounded: max 100 with step 30 gives 3 steps (0, 30, 60, 90); step 40 gives
        // round(2.5) = 3 steps, where 120 is capped to 100.
        for (int i = 0; i <= steps; i++) {
            double v = Math.min(axisMax, i * axisSteps);
            float y = yOf(v, top, bottom);
            canvas.drawLine(left, y, right, y, gridPaint);
            String s = fmt.format(v);
            // Y labels end 6 dp left of the axis and are lowered by a third of the text size to
            // sit roughly centred on their grid line.
            canvas.drawText(s, left - 6 * density - textPaint.measureText(s), y + textPaint.getTextSize() / 3, textPaint);
        }
        canvas.drawLine(left, top, left, bottom, axisPaint);
        canvas.drawLine(left, bottom, right, bottom, axisPaint);

        // X labels
        int n = labels.size();
        for (int i = 0; i < n; i++) {
            String s = labels.get(i);
            float x = xOf(i, n, left, right);
            canvas.drawText(s, x - textPaint.measureText(s) / 2, bottom + textPaint.getFontSpacing(), textPaint);
        }

        // lines
        for (LineData line : lines) {
            List<Double> values = line.getDataSet();
            // A line draws at most one point per label, or one point when there are no labels;
            // further values are ignored.
            int count = Math.min(values.size(), Math.max(n, 1));
            linePaint.setColor(line.getLineColor());
            dotPaint.setColor(line.getLineColor());
            Path path = new Path();
            for (int i = 0; i < count; i++) {
                // Since count never exceeds max(n, 1), this slot count equals n whenever there are
                // labels, so points line up under their labels.
                float x = xOf(i, Math.max(n, count), left, right);
                float y = yOf(values.get(i), top, bottom);
                if (i == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
            canvas.drawPath(path, linePaint);
            if (line.getDotStyle() == XEnum.DotStyle.DOT) {
                for (int i = 0; i < count; i++) {
                    canvas.drawCircle(xOf(i, Math.max(n, count), left, right), yOf(values.get(i), top, bottom),
                            line.getDotRadius(), dotPaint);
                }
            }
        }
    }

    private float yOf(double v, float top, float bottom) {
        double clamped = Math.max(0, Math.min(axisMax, v));
        // Example: axisMax 100, top 20, bottom 220: value 25 maps to 220 - 200 * 0.25 = 170.
        return (float) (bottom - (bottom - top) * clamped / axisMax);
    }

    /** Points sit in the middle of equal slots, so one label is centred. */
    private float xOf(int i, int n, float left, float right) {
        float slot = (right - left) / Math.max(n, 1);
        // Example: 4 labels across 400 px from left 0 give 100 px slots and points at 50, 150, 250
        // and 350.
        return left + slot * i + slot / 2;
    }
}

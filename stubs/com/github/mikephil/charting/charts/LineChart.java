// Stand-in for com.github.mikephil.charting.charts.LineChart (MPAndroidChart, not served by Maven
// Central). A small View that draws the entries it is given as lines, with the left axis labels
// beside the plot and the x axis labels above it (the library's default place), each label made
// by the axis' value formatter. It has no touch gestures, so the switches for them change nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.Arrays;

public class LineChart extends View {
    // The library's default data set colour.
    private static final int LINE_COLOR = Color.rgb(140, 234, 255);
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    // Only kept to be switched off: the stand-in draws no right axis.
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Description description = new Description();
    private LineData data;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = getResources().getDisplayMetrics().density;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        if (data != null) {
            for (LineDataSet set : data.getDataSets()) {
                for (Entry e : set.getValues()) {
                    minX = Math.min(minX, e.getX());
                    maxX = Math.max(maxX, e.getX());
                    minY = Math.min(minY, e.getY());
                    maxY = Math.max(maxY, e.getY());
                }
            }
        }
        paint.setStyle(Paint.Style.FILL);
        if (minX > maxX) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(12f * dp);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        // An empty range is widened by one on each side, as the library does.
        if (minX == maxX) {
            minX -= 1f;
            maxX += 1f;
        }
        if (minY == maxY) {
            minY -= 1f;
            maxY += 1f;
        }
        // Both axes span exactly the data's range here, whereas the library's left axis by default
        // adds 10% of the range above and below.
        float[] xValues = labelValues(xAxis, minX, maxX);
        float[] yValues = labelValues(axisLeft, minY, maxY);
        float pad = 4f * dp;
        float left = getPaddingLeft() + pad;
        float top = getPaddingTop() + pad;
        float right = getWidth() - getPaddingRight() - pad;
        float bottom = getHeight() - getPaddingBottom() - pad;
        String text = description.getText();
        paint.setColor(Color.BLACK);
        if (text != null && !text.isEmpty()) {
            paint.setTextSize(8f * dp);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(text, right, bottom, paint);
            bottom -= 8f * dp + pad;
        }
        // Room for the labels: y labels left of the plot and half a line above and below it, x
        // labels above it and half a label to each side.
        if (xAxis.isEnabled()) {
            paint.setTextSize(xAxis.getTextSize() * dp);
            float half = widest(xAxis, xValues) / 2f;
            left += half;
            right -= half;
            top += paint.getTextSize() + pad;
        }
        float xBaseline = top - pad;
        if (axisLeft.isEnabled()) {
            paint.setTextSize(axisLeft.getTextSize() * dp);
            left = Math.max(left, getPaddingLeft() + pad + widest(axisLeft, yValues) + pad);
            top += paint.getTextSize() / 2f;
            bottom -= paint.getTextSize() / 2f;
        }
        float scaleX = (right - left) / (maxX - minX);
        float scaleY = (bottom - top) / (maxY - minY);

        for (float v : yValues) {
            float y = bottom - (v - minY) * scaleY;
            if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(left, y, right, y, paint);
            }
            if (axisLeft.isEnabled()) {
                paint.setColor(Color.BLACK);
                paint.setTextSize(axisLeft.getTextSize() * dp);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(v), left - pad, y + paint.getTextSize() / 3f, paint);
            }
        }
        for (float v : xValues) {
            float x = left + (v - minX) * scaleX;
            if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(x, top, x, bottom, paint);
            }
            if (xAxis.isEnabled()) {
                paint.setColor(Color.BLACK);
                paint.setTextSize(xAxis.getTextSize() * dp);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(v), x, xBaseline, paint);
            }
        }
        paint.setColor(Color.GRAY);
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(left, top, left, bottom, paint);
        }
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(left, top, right, top, paint);
        }

        paint.setColor(LINE_COLOR);
        paint.setStrokeWidth(dp);
        for (LineDataSet set : data.getDataSets()) {
            Path path = new Path();
            boolean first = true;
            for (Entry e : set.getValues()) {
                float x = left + (e.getX() - minX) * scaleX;
                float y = bottom - (e.getY() - minY) * scaleY;
                if (first) {
                    path.moveTo(x, y);
                    first = false;
                } else {
                    path.lineTo(x, y);
                }
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x, y, 3f * dp, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        }
        paint.setStrokeWidth(0f);
    }

    private float widest(AxisBase axis, float[] values) {
        float widest = 0f;
        for (float v : values) {
            widest = Math.max(widest, paint.measureText(axis.getValueFormatter().getFormattedValue(v)));
        }
        return widest;
    }

    /** labelCount values spread evenly over [min, max], rounded to the granularity when it is on. */
    private static float[] labelValues(AxisBase axis, float min, float max) {
        // The library does not spread labels evenly from min to max: it rounds range divided by
        // label count to a significant figure and puts labels on multiples of that step, so they
        // reach the ends only when the count is forced.
        int count = axis.getLabelCount();
        float[] values = new float[count];
        int n = 0;
        for (int i = 0; i < count; i++) {
            float v = min + (max - min) * i / (count - 1);
            if (axis.isGranularityEnabled()) {
                v = Math.round(v / axis.getGranularity()) * axis.getGranularity();
            }
            if (v >= min && v <= max && (n == 0 || v != values[n - 1])) {
                values[n++] = v;
            }
        }
        return Arrays.copyOf(values, n);
    }
}

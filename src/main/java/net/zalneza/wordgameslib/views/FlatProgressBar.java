/*
 * Horizontal progress bar: a one-colour border around the whole view, filled from the left in
 * proportion to the clamped progress.
 */
package net.zalneza.wordgameslib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.common.GameUtils;
import app.core.StyleableIds;

public final class FlatProgressBar extends View {
    public final Paint strokePaint;
    public final float borderWidth;
    public float progress;
    public final Paint fillPaint;

    public FlatProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        progress = 0.0f;
        setWillNotDraw(false);
        // Index 0 is the colour shared by the fill and the border; index 1 is the border width, 2
        // pixels by default.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.flatProgressBarAttrs, 0, 0);
        int color = a.getColor(0, Color.BLACK);
        borderWidth = a.getDimensionPixelSize(1, 2);
        a.recycle();

        fillPaint = new Paint();
        // The fill is drawn without anti-aliasing, so its right edge lands on a whole pixel.
        fillPaint.setAntiAlias(false);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(borderWidth);
        strokePaint.setColor(color);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so insetting by half its width keeps the border fully
        // inside the view.
        float adj = borderWidth / 2.0f;
        // Progress at or near zero draws no fill, which would otherwise have a negative width.
        if (progress > 1.0E-4f) {
            // For example, width 200, progress 0.5 and border 2 give a fill from 1 to 99
            // horizontally.
            canvas.drawRect(adj, adj, GameUtils.roundToInt(getWidth() * progress) - adj, getHeight() - adj, fillPaint);
        }
        canvas.drawRect(adj, adj, getWidth() - adj, getHeight() - adj, strokePaint);
    }

    public final void setProgress(float value) {
        progress = Math.max(0.0f, Math.min(1.0f, value));
        invalidate();
    }
}

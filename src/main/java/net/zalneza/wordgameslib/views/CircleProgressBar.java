/*
 * Custom view that draws a progress value between 0 and 1 as a ring with a percentage label in its
 * centre. The constructor builds three paints from styled attributes: a full background circle, a
 * coloured arc for the progress, and the text. onSizeChanged scales the text to the inner height,
 * and onMeasure keeps the view square when its parent leaves room for that. onDraw fits the circle
 * to the smaller inner side and centres it. The setters change a paint colour or clamp the
 * progress, then invalidate so the next draw reflects the change.
 */
package net.zalneza.wordgameslib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

import app.common.GameUtils;
import app.fonts.TypefaceCache;
import net.zalneza.wordfit.R;
import app.core.StyleableIds;

public final class CircleProgressBar extends View {
    /**
     * Reused on every draw to measure the label without allocating.
     */
    public final Rect textBounds;
    /**
     * Square box for the progress arc, recomputed on each draw.
     */
    public final RectF arcBounds;
    public final Paint circleLinePaint;
    public final Paint circleFillPaint;
    public final Paint textPaint;
    /**
     * Fraction shown, 0 to 1; setProgress clamps to that range, while the constructor starts it at
     * 0.4.
     */
    public float progress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.circleProgressBarStyle);

        progress = 0.4f;
        textBounds = new Rect();
        arcBounds = new RectF();

        setWillNotDraw(false);

        // Attribute indices used below: 0 arc colour, 1 arc stroke width, 2 text colour, 3 circle
        // colour, 4 circle stroke width.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.circleProgressBarAttrs, R.attr.circleProgressBarStyle, 0);

        circleLinePaint = new Paint();
        circleLinePaint.setAntiAlias(true);
        circleLinePaint.setStyle(Paint.Style.STROKE);
        circleLinePaint.setStrokeWidth(a.getDimensionPixelSize(4, 1));
        circleLinePaint.setColor(a.getColor(3, Color.GRAY));

        circleFillPaint = new Paint();
        circleFillPaint.setAntiAlias(true);
        circleFillPaint.setStyle(Paint.Style.STROKE);
        circleFillPaint.setStrokeWidth(a.getDimensionPixelSize(1, 2));
        circleFillPaint.setColor(a.getColor(0, Color.BLACK));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        // The cache is a shared static map, so the check-and-insert runs under its lock; this
        // creates the light sans-serif typeface at most once for all users of the map.
        HashMap cache = TypefaceCache.cache;
        Typeface typeface;
        synchronized (cache) {
            if (!cache.containsKey("sans-serif-light")) {
                cache.put("sans-serif-light", Typeface.create("sans-serif-light", Typeface.NORMAL));
            }
            typeface = (Typeface) cache.get("sans-serif-light");
        }
        textPaint.setTypeface(typeface);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(a.getColor(2, Color.BLACK));
        // The TypedArray must be recycled only after every value has been read from it.
        a.recycle();
    }

    public final int getCircleFillColor() {
        return circleFillPaint.getColor();
    }

    public final int getCircleLineColor() {
        return circleLinePaint.getColor();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Padding larger than the view leaves nothing to draw.
        if (innerWidth <= 0.0f || innerHeight <= 0.0f) {
            return;
        }
        float innerMin = Math.min(innerWidth, innerHeight);
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // Centres a square of side innerMin; for example, with an inner area of 200 by 100,
        // innerMin is 100 and the arc box is (50, 0, 150, 100).
        arcBounds.set((innerWidth - innerMin) / 2.0f, (innerHeight - innerMin) / 2.0f, (innerWidth + innerMin) / 2.0f, (innerHeight + innerMin) / 2.0f);
        // Progress 0.4 becomes 40.0 and is passed through GameUtils.roundToInt; a percent sign is
        // then appended.
        String number = GameUtils.roundToInt(progress * 100.0f) + "%";
        textPaint.getTextBounds(number, 0, number.length(), textBounds);
        // The baseline sits half the text height below the centre, so the measured glyphs end up
        // vertically centred.
        canvas.drawText(number, innerWidth / 2.0f, (innerHeight + textBounds.height()) / 2.0f, textPaint);
        canvas.drawCircle(innerWidth / 2.0f, innerHeight / 2.0f, innerMin / 2.0f, circleLinePaint);
        // The sweep starts at 270 degrees, the top of the circle, and runs clockwise; progress 0.4
        // gives a 144-degree arc.
        canvas.drawArc(arcBounds, 270.0f, 360.0f * progress, false, circleFillPaint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int desiredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        // An AT_MOST limit on either axis gives a square of the smaller size; for example, width
        // AT_MOST 300 and height EXACTLY 500 measure 300 by 300.
        if (widthMode == View.MeasureSpec.AT_MOST || heightMode == View.MeasureSpec.AT_MOST) {
            int size = Math.min(desiredWidth, desiredHeight);
            setMeasuredDimension(size, size);
            return;
        }
        if (widthMode == View.MeasureSpec.EXACTLY && heightMode == View.MeasureSpec.UNSPECIFIED) {
            setMeasuredDimension(desiredWidth, desiredWidth);
        } else if (widthMode != View.MeasureSpec.UNSPECIFIED || heightMode != View.MeasureSpec.EXACTLY) {
            setMeasuredDimension(desiredWidth, desiredHeight);
        } else {
            // Only an unspecified width with an exact height reaches here, so the height is used
            // for both sides.
            setMeasuredDimension(desiredHeight, desiredHeight);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int innerHeight = h - getPaddingTop() - getPaddingBottom();
        // The text height follows the inner height; for example, an inner height of 270 gives text
        // size 100.
        textPaint.setTextSize(innerHeight / 2.7f);
    }

    public final void setCircleFillColor(int color) {
        circleFillPaint.setColor(color);
        invalidate();
    }

    public final void setCircleLineColor(int color) {
        circleLinePaint.setColor(color);
        invalidate();
    }

    public final void setProgress(float value) {
        progress = Math.max(0.0f, Math.min(1.0f, value));
        invalidate();
    }
}

/*
 * Base view that offers subclasses a measuring step favouring square sizes, which they call from
 * onMeasure.
 */
package net.zalneza.wordgameslib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class SquareMeasureView extends View {
    public SquareMeasureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void measureSquare(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int desiredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        // An AT_MOST limit on either axis gives a square of the smaller size.
        if (widthMode == View.MeasureSpec.AT_MOST || heightMode == View.MeasureSpec.AT_MOST) {
            int size = Math.min(desiredWidth, desiredHeight);
            setMeasuredDimension(size, size);

        } else if (widthMode == View.MeasureSpec.EXACTLY && heightMode == View.MeasureSpec.UNSPECIFIED) {
            // Exact width with unspecified height: for example, a width of 400 measures 400 by
            // 400.
            setMeasuredDimension(desiredWidth, desiredWidth);

        } else if (widthMode == View.MeasureSpec.UNSPECIFIED && heightMode == View.MeasureSpec.EXACTLY) {
            setMeasuredDimension(desiredHeight, desiredHeight);

        } else {
            // Both exact, both unspecified, and any other remaining pair keep the given sizes,
            // which may not be square.
            setMeasuredDimension(desiredWidth, desiredHeight);

        }
    }
}

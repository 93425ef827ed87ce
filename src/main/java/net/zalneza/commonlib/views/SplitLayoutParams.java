/*
 * Margin layout params with added minimum width and height fields; every constructor only forwards
 * its input to the superclass, so both minimums start at 0 until a caller sets them.
 */
package net.zalneza.commonlib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Layout params of a SplitPanelsLayout child: a minimum width and height in px.
 */
public final class SplitLayoutParams extends ViewGroup.MarginLayoutParams {
    public int minWidth;
    public int minHeight;

    public SplitLayoutParams(int width, int height) {
        super(width, height);
    }

    public SplitLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplitLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }
}

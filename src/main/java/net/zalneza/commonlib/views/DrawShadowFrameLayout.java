/*
 * Draws a shadow drawable over the top edge of a frame layout, as a full-width strip whose
 * vertical offset can be moved. The constructor loads the drawable and its visibility from styled
 * attributes. onSizeChanged and setShadowTopOffset both size the strip to the view width and the
 * drawable's intrinsic height. draw paints the strip after the children and applies shadowAlpha
 * when the drawable is a nine-patch.
 */
package net.zalneza.commonlib.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.core2.ThemeAttrs;

public final class DrawShadowFrameLayout extends FrameLayout {

    public final Drawable shadowDrawable;
    public boolean shadowVisible;
    public int width;
    public int drawableHeight;
    public int shadowTopOffset;
    public NinePatchDrawable ninePatchShadow;
    public float shadowAlpha = 1.0f;
    public ObjectAnimator shadowAnimator;

    public DrawShadowFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        TypedArray ta = context.obtainStyledAttributes(attrs, ThemeAttrs.shadowFrameAttrs, 0, 0);

        // Index 0 of the styled array holds the shadow drawable and index 1 its visibility, which
        // defaults to shown. Registering this view as the drawable's callback lets the drawable
        // invalidate it.
        shadowDrawable = ta.getDrawable(0);
        if (shadowDrawable != null) {
            shadowDrawable.setCallback(this);
            if (shadowDrawable instanceof NinePatchDrawable) {
                ninePatchShadow = (NinePatchDrawable) shadowDrawable;
            }
        }
        shadowVisible = ta.getBoolean(1, true);
        // Drawing is enabled only when there is a visible shadow to paint; otherwise the layout
        // keeps the flag that skips its own drawing.
        setWillNotDraw(!shadowVisible || shadowDrawable == null);

        ta.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        // Children are drawn first, so the shadow lands on top of them.
        super.draw(canvas);

        if (shadowDrawable != null && shadowVisible) {

            if (ninePatchShadow != null) {
                // Apply the current shadow alpha to the nine-patch paint
                Paint paint = ninePatchShadow.getPaint();
                // The 0..1 alpha is scaled to 0..255 and truncated, so 0.5 gives 127.
                int alpha = (int) (255 * shadowAlpha);
                paint.setAlpha(alpha);
            }
            shadowDrawable.draw(canvas);
        }
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.width = width;
        // Width and intrinsic height are cached because setShadowTopOffset rebuilds the bounds
        // later without a new size.
        drawableHeight = shadowDrawable == null ? 0 : shadowDrawable.getIntrinsicHeight();
        if (shadowDrawable != null) {
            shadowDrawable.setBounds(0, shadowTopOffset, width, shadowTopOffset + drawableHeight);
        }
    }

    public final void setShadowTopOffset(int value) {
        // Before the first size change, width and drawableHeight are still 0, so these bounds are
        // empty; postInvalidateOnAnimation redraws on the next frame.
        shadowTopOffset = value;
        if (shadowDrawable != null) {
            shadowDrawable.setBounds(0, shadowTopOffset, width, shadowTopOffset + drawableHeight);
        }
        postInvalidateOnAnimation();
    }
}

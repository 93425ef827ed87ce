/*
 * Changes only the layout height, once per frame, and relies on requestLayout to apply it.
 */
package app.home;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows a view from startHeight to endHeight, then lets it wrap its content.
 */
public final class ExpandAnimation extends Animation {
    public final View view;
    public final int startHeight;
    public final int endHeight;

    public ExpandAnimation(ViewGroup view, int startHeight, int endHeight) {
        this.view = view;
        this.startHeight = startHeight;
        this.endHeight = endHeight;
    }

    @Override
    public final boolean willChangeBounds() {
        return true;
    }

    /**
     * Example: from 0 to 200 at interpolatedTime 0.5 the height is 100; the 0.9999 threshold
     * treats the last frame as complete despite float rounding.
     */
    @Override
    public final void applyTransformation(float interpolatedTime, Transformation transformation) {
        // At the end the height goes back to WRAP_CONTENT, so later content changes resize the view.
        view.getLayoutParams().height = interpolatedTime >= 0.9999f ? ViewGroup.LayoutParams.WRAP_CONTENT
                : startHeight + ((int) ((endHeight - startHeight) * interpolatedTime));
        view.requestLayout();
    }
}

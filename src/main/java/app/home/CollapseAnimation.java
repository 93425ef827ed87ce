/*
 * Shrinks a view's layout height from a start height toward zero as the animation runs. Once the
 * time reaches the end, it hides the view with GONE instead of leaving it at a tiny height.
 */
package app.home;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class CollapseAnimation extends Animation {
    public final View view;
    public final int startHeight;

    public CollapseAnimation(ViewGroup view, int startHeight) {
        this.view = view;
        this.startHeight = startHeight;
    }

    @Override
    public final boolean willChangeBounds() {
        return true;
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation transformation) {
        // The 0.9999 threshold treats float time at or near 1 as finished, so the view gets hidden
        // even if the final frame lands a hair below 1.
        if (interpolatedTime >= 0.9999f) {
            view.setVisibility(View.GONE);
        } else {
            // The height falls linearly with truncation. For example, a start of 200 at time 0.25
            // gives 200 - 50 = 150. requestLayout is needed for the new height to take effect.
            view.getLayoutParams().height = startHeight - ((int) (startHeight * interpolatedTime));
            view.requestLayout();
        }
    }
}

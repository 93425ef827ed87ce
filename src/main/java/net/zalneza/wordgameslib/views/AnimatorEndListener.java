/*
 * Adapter subclass that overrides only onAnimationEnd, calling the stored task's get once for each
 * end callback the animator delivers.
 */
package net.zalneza.wordgameslib.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Runs the clear task when the animation ends, whether it finished or was cancelled.
 */
public final class AnimatorEndListener extends AnimatorListenerAdapter {
    public final PuzzleClearTask task;

    public AnimatorEndListener(PuzzleClearTask task) {
        this.task = task;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        task.get();
    }
}

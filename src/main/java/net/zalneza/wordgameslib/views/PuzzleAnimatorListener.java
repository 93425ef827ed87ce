/*
 * Animator listener that clears puzzle-view colour state when an animation finishes. The mode
 * decides both how target is read and what gets cleared.
 */
package net.zalneza.wordgameslib.views;

import android.animation.Animator;

import app.functions.Supplier;
import app.grid.GridPosition;

public final class PuzzleAnimatorListener implements Animator.AnimatorListener {
    public final int mode;
    public final AbstractPuzzleView view;
    /**
     * A Supplier, or null, in mode 0; a GridPosition in every other mode.
     */
    public final Object target;

    public PuzzleAnimatorListener(AbstractPuzzleView view, Object target, int mode) {
        this.mode = mode;
        this.view = view;
        this.target = target;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Android calls onAnimationEnd after a cancel as well, so this cleanup also runs for
        // cancelled animations.
        switch (mode) {
            case 0 -> {
                // Mode 0 drops the whole per-cell colour grid, then runs the callback if one was
                // given.
                view.cellColors = null;
                Supplier callback = (Supplier) target;
                if (callback != null) {
                    callback.get();
                }
            }
            default -> {
                ColorHolder[][] colors = view.cellColors;
                // The grid may already have been dropped by a mode-0 end, so only the cell's entry
                // is cleared, and only when the grid is still present.
                if (colors != null) {
                    GridPosition position = (GridPosition) target;
                    colors[position.x][position.y] = null;
                }
            }
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

}

/*
 * Runs on each animation frame and sets the row view's background to the current animated value.
 */
package app.animation;

import android.animation.ValueAnimator;

import app.wordlist.WordItem;

/**
 * Paints the animated colour as the row's background.
 */
public final class PulseListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final WordItem holder;

    public PulseListener(int kind, WordItem holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs Integer values, which colour animators produce; any other type throws
        // ClassCastException.
        holder.view.setBackgroundColor((Integer) animation.getAnimatedValue());
    }
}

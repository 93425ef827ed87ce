/*
 * Word list panel that takes its colours from the WFWordListView styled attributes and marks one
 * word row at a time with a pulsing dark background. highlightWord looks the row up in the
 * adapter's itemsByWord map and stops any earlier pulse. It then starts a new animator, whose
 * frames go to a PulseListener.
 */
package net.zalneza.wordfit.views;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.functions.Function1;

import app.animation.PulseListener;

import app.wordsearch.WordEntry;

import app.wordlist.ColorScheme;
import app.wordlist.HighlightStyle;
import app.wordlist.WordItem;

import net.zalneza.wordfit.R;

public final class WFWordListView extends FrameLayout {

    public final ColorScheme themeColors;
    public Function1 onWordClicked;

    /**
     * The row currently pulsing, or null; highlightWord clears it before choosing another.
     */
    public WordItem selectedWordView;
    public HighlightStyle adapter;


    public WFWordListView(final Context context, final AttributeSet attrs) {
        super(context, attrs, R.attr.wfWordListViewStyle);
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WFWordListView, R.attr.wfWordListViewStyle, 0);
        themeColors = new ColorScheme(ta);
        // ColorScheme must read the array before it is recycled, and the array may not be used
        // afterwards.
        ta.recycle();

        this.setBackgroundColor(themeColors.background);
    }

    /**
     * Stops the pulse on the previous row and resets it to transparent before selecting the new
     * one; null only clears. adapter must be set and hold a holder for word, otherwise item is null
     * and this throws.
     */
    public void highlightWord(final WordEntry word) {
        if (selectedWordView != null) {
            final var item = selectedWordView;
            final var animator = item.animator;
            if (animator != null)
                animator.cancel();
            item.view.setBackgroundColor(Color.TRANSPARENT);
            selectedWordView = null;
        }

        if (word != null) {
            final var item = selectedWordView = (WordItem) adapter.itemsByWord.get(word);
            // The new row's own earlier animator is cancelled too, so two never run on one row.
            final var animator = item.animator;
            if (animator != null)
                animator.cancel();
            item.view.setBackgroundColor(Color.TRANSPARENT);
            // Animates between transparent and black at alpha 0x40, which is 64 of 255 or about a
            // quarter opacity.
            item.animator = ValueAnimator.ofObject(new ArgbEvaluator(), Color.TRANSPARENT, Color.argb(0x40, 0x00, 0x00, 0x00));
            // With REVERSE and INFINITE repeats, each 500 ms leg runs forward and then back, so
            // one full pulse takes 1000 ms until it is cancelled.
            item.animator.setDuration(500);
            item.animator.setRepeatMode(ValueAnimator.REVERSE);
            item.animator.setRepeatCount(ValueAnimator.INFINITE);

            item.animator.addUpdateListener(new PulseListener(1, item));

            item.animator.start();
        }
    }

    public Function1 getOnWordClicked() {
        return onWordClicked;
    }

    public void setOnWordClicked(final Function1 onWordClicked) {
        this.onWordClicked = onWordClicked;
    }

    public ColorScheme getThemeColors() {
        return themeColors;
    }

}

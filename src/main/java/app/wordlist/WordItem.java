/*
 * Binds one WordEntry to its TextView. The constructor sets the text and colour, registers the
 * item as the view's click listener, and installs a listener on the entry so that later changes to
 * the found state repaint the view. showFound also runs once during construction, so a word that
 * is already found shows as struck through from the start.
 */
package app.wordlist;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

import app.functions.Function1;
import app.wordsearch.WordEntry;

/**
 * One word of the list. Its text takes the style's paint flags while the word is found; a click
 * hands the word to onClickListener.
 */
public final class WordItem implements View.OnClickListener {
    public final View view;
    public final WordEntry entry;
    public final int style;
    public ValueAnimator animator;
    public Function1 onClickListener;

    public WordItem(View view, WordEntry entry, int style, ColorScheme colors) {
        this.view = view;
        this.entry = entry;
        this.style = style;
        TextView text = (TextView) view;
        text.setText(entry.word);
        text.setTextColor(colors.textColor);
        view.setOnClickListener(this);
        // Assigning entry.listener replaces any earlier listener, so only the item built most
        // recently for an entry gets repainted.
        entry.listener = word -> {
            showFound();
            return null;
        };
        showFound();
    }

    public final void showFound() {
        TextView text = (TextView) view;
        int flags = text.getPaintFlags();
        // Example: flags 0x101 with style 0x10 become 0x111 when the word is found and stay 0x101
        // when it is not; all other bits are untouched.
        text.setPaintFlags(entry.found ? flags | style : flags & ~style);
    }

    @Override
    public final void onClick(View v) {
        // Clicks do nothing until onClickListener is set.
        if (onClickListener != null) {
            onClickListener.invoke(entry);
        }
    }
}

/*
 * Holds the state of one scroll-based word list: the constructor inputs, plus view arrays, the
 * highlighted section index and its label, which are all filled in after construction. The
 * constructor fixes strike-through as the style for found words and reads the padding dimension
 * that serves as the scroll margin.
 */
package app.wordlist;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.zalneza.wordfit.R;

/**
 * Word-list adapter whose sections (one per word length) sit in a scroll view, horizontal for
 * orientation 0 and vertical otherwise. The section of the selected word's length is highlighted
 * and scrolled into view.
 */
public final class ScrollHighlighter extends HighlightStyle {
    public final Context context;
    public final LayoutInflater inflater;
    public final ColorScheme colors;
    public final int orientation;
    /**
     * Paint flags a found word's text gets.
     */
    public final int itemStyle;
    public final int scrollMargin;
    public View scrollContainer;
    /**
     * View[][] (orientation 0) or ViewGroup[] (otherwise), indexed by word length.
     */
    public Object sections;
    public View[] sectionViews;
    public TextView[] headerViews;
    public int highlightedIndex;
    public TextView highlightedLabel;

    public ScrollHighlighter(Context context, ColorScheme colors, int orientation) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.colors = colors;
        this.orientation = orientation;
        // WordItem ORs this flag into a word's paint flags when the word is found and clears it
        // when it is not.
        this.itemStyle = Paint.STRIKE_THRU_TEXT_FLAG;
        // getDimensionPixelSize rounds the dimension to whole pixels, giving at least 1 for a
        // nonzero size.
        this.scrollMargin = context.getResources().getDimensionPixelSize(R.dimen.word_list_padding);
    }
}

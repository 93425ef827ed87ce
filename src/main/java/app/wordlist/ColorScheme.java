/*
 * Reads five colours once from a TypedArray that the caller obtained; the array is not recycled
 * here.
 */
package app.wordlist;

import android.content.res.TypedArray;
import android.graphics.Color;

import net.zalneza.wordfit.R;

/**
 * Word-list colours read from the WFWordListView styleable.
 */
public final class ColorScheme {
    public final int background;
    public final int headerTextColor;
    public final int textColor;
    public final int highlightTextColor;
    public final int highlightBackgroundColor;

    public ColorScheme(TypedArray a) {
        // The two backgrounds default to 0, which is fully transparent, while the text colours
        // default to opaque black, so an unstyled list shows black text with no fill.
        background = a.getColor(R.styleable.WFWordListView_wlvBackgroundColor, 0);
        headerTextColor = a.getColor(R.styleable.WFWordListView_wlvHeaderTextColor, Color.BLACK);
        textColor = a.getColor(R.styleable.WFWordListView_wlvTextColor, Color.BLACK);
        highlightTextColor = a.getColor(R.styleable.WFWordListView_wlvHighlightTextColor, Color.BLACK);
        highlightBackgroundColor = a.getColor(R.styleable.WFWordListView_wlvHighlightBackgroundColor, 0);
    }
}

/*
 * Sets grid span sizes for the puzzle list so that some adapter items fill a whole row and the
 * rest take one column each.
 */
package app.home;

import androidx.recyclerview.widget.GridLayoutManager;

import net.zalneza.wordgameslib.util.GridAutofitLayoutManager;

public final class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final PuzzleListFragment fragment;
    public final GridAutofitLayoutManager layoutManager;

    public GridSpanSizeLookup(PuzzleListFragment fragment, GridAutofitLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public final int getSpanSize(int position) {
        // View type 1 spans every column; with a span count of 3, such an item takes 3 spans and
        // other items take 1.
        return this.fragment.adapter.getItemViewType(position) == 1 ? this.layoutManager.getSpanCount() : 1;
    }
}

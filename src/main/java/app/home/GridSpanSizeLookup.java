package app.home;

import androidx.recyclerview.widget.GridLayoutManager;

import net.zalneza.wordgameslib.util.GridAutofitLayoutManager;

/**
 * Sets column spans for the puzzle list grid using the adapter's item view types.
 */
public final class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final PuzzleListFragment adapter;
    public final GridAutofitLayoutManager layoutManager;

    public GridSpanSizeLookup(PuzzleListFragment adapter, GridAutofitLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    // androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
    public final int getSpanSize(int position) {
        PuzzleListAdapter puzzleListAdapter = this.adapter.adapter;
        // Items of view type 1 take the whole row and every other item takes one column.
        return (puzzleListAdapter == null ? null : puzzleListAdapter).getItemViewType(position) == 1 ? this.layoutManager.getSpanCount() : 1;
    }
}

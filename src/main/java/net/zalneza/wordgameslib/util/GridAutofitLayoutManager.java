/*
 * Grid layout manager that can resize its span count to fit a target column width. A caller sets
 * autofitColumnWidth and raises autofitPending; the next layout pass divides the padded-free width
 * (or height, for horizontal grids) by that width and then clears the flag. Layouts after that
 * keep the computed span count until the flag is raised again.
 */
package net.zalneza.wordgameslib.util;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class GridAutofitLayoutManager extends GridLayoutManager {
    /**
     * Target size of one span in pixels; zero or less disables the recalculation.
     */
    public int autofitColumnWidth;

    /**
     * Set by callers to request one recalculation on the next layout pass.
     */
    public boolean autofitPending;

    /**
     * dummyColumns is the span count used until the first autofit runs.
     */
    public GridAutofitLayoutManager(Context context, int dummyColumns) {
        super(context, dummyColumns);
    }
    
    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = this.getWidth();
        int height = this.getHeight();

        // Skips the step until the view has a real size, and leaves the flag set so a later pass
        // can retry.
        if (this.autofitPending && this.autofitColumnWidth > 0 && width > 0 && height > 0) {
            int free;

            // Space available along the span axis, without padding
            if (this.getOrientation() == VERTICAL) {
                free = width - this.getPaddingRight() - this.getPaddingLeft();

            } else {
                free = height - this.getPaddingTop() - this.getPaddingBottom();
            }

            // Example: width 1080, padding 20 on each side, column width 200 gives free = 1040 and
            // 1040 / 200 = 5 spans; a space narrower than one column still yields 1.
            int newSpanCount = Math.max(1, free / this.autofitColumnWidth);

            this.setSpanCount(newSpanCount);

            this.autofitPending = false;
        }

        // Runs after setSpanCount so this same pass already lays out with the new count.
        super.onLayoutChildren(recycler, state);
      }
}

package net.zalneza.wordgameslib.util;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.c1_2;
import androidx.recyclerview.widget.i1_2;

/**
 * Derives the span count from autofitColumnWidth on the next layout pass after autofitPending is
 * set.
 */
public final class GridAutofitLayoutManager extends GridLayoutManager {
    public int autofitColumnWidth;

    public boolean autofitPending;

    public GridAutofitLayoutManager(int dummyColumns) {
        super(dummyColumns);
    }
    
    @Override
    public final void e0(c1_2 recycler, i1_2 state) {
        int width = this.n;
        int height = this.o;

        // Waits until both sizes are known, so it never computes spans from an unmeasured view.
        if (this.autofitPending && this.autofitColumnWidth > 0 && width > 0 && height > 0) {
            int free;

            // Space available along the span axis, without padding
            if (this.p == 1) {
                free = width - this.H() - this.G();

            } else {
                free = height - this.I() - this.F();
            }

            // At least one span. For example, 1000 px free with 300 px columns gives 3.
            int newSpanCount = Math.max(1, free / this.autofitColumnWidth);

            this.o1(newSpanCount);

            // Cleared so the span count is recomputed only when requested again.
            this.autofitPending = false;
        }

        super.e0(recycler, state);
      }
}

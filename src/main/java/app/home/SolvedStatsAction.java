package app.home;

import android.os.Bundle;

/**
 * Writes the solve time in seconds and the pack's solved count, including this solve, into an
 * analytics Bundle.
 */
public final class SolvedStatsAction extends d8.i_2 implements c8.l_2 {
    public final int solveTime;
    public final int solvedCount;

    public SolvedStatsAction(int i, int i2) {
        super(1);
        this.solveTime = i;
        this.solvedCount = i2;
    }

    @Override
    public final Object invoke(Object obj) {
        Bundle bundle = (Bundle) obj;
        bundle.putInt("solve_time", this.solveTime);
        bundle.putInt("solved_count", this.solvedCount);
        return t7.h_2.a;
    }
}

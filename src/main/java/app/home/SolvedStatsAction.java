/*
 * A one-argument callback that writes solve_time and solved_count as ints into the Bundle it is
 * given and returns Unit. The puzzle solve flow passes seconds and a count that includes the
 * current solve.
 */
package app.home;

import android.os.Bundle;

import app.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class SolvedStatsAction extends Lambda implements Function1 {
    public final int solveTime;
    public final int solvedCount;

    public SolvedStatsAction(int solveTime, int solvedCount) {
        super(1);
        this.solveTime = solveTime;
        this.solvedCount = solvedCount;
    }

    @Override
    public final Object invoke(Object obj) {
        Bundle bundle = (Bundle) obj;
        bundle.putInt("solve_time", this.solveTime);
        bundle.putInt("solved_count", this.solvedCount);
        return Unit.INSTANCE;
    }
}

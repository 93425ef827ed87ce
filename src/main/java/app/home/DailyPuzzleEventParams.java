/*
 * Writes one int under "level" and returns Unit to fit callers that expect a Function1 result; the
 * Lambda arity of 1 matches the single Bundle argument.
 */
package app.home;

import android.os.Bundle;

import app.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

/**
 * Writes the clicked daily puzzle level (0 or 1) into an analytics Bundle.
 */
public final class DailyPuzzleEventParams extends Lambda implements Function1 {
    public final int level;

    public DailyPuzzleEventParams(int level) {
        super(1);
        this.level = level;
    }

    @Override
    public final Object invoke(Object obj) {
        Bundle bundle = (Bundle) obj;
        bundle.putInt("level", this.level);
        return Unit.INSTANCE;
    }
}

/*
 * A one-argument function object that copies a game-over result into a Bundle. invoke casts its
 * argument to Bundle, so any other argument throws ClassCastException, writes the two times as
 * ints and the three flags as booleans under short keys, then returns Unit.
 */
package app.home;

import android.os.Bundle;

import app.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class GameOverEventBundleAction extends Lambda implements Function1 {
    
    public final int elapsedTime;

    public final int penaltyTime;

    public final boolean isNewRecord;

    public final boolean hasNextPuzzle;

    public final boolean showRatePrompt;

    public GameOverEventBundleAction( int elapsedTime, int penaltyTime, boolean isNewRecord, boolean hasNextPuzzle, boolean showRatePrompt ) {
        // Arity 1 matches the single argument that invoke takes.
        super( 1 );
        this.elapsedTime = elapsedTime;
        this.penaltyTime = penaltyTime;
        this.isNewRecord = isNewRecord;
        this.hasNextPuzzle = hasNextPuzzle;
        this.showRatePrompt = showRatePrompt;
    }

    @Override
    public final Object invoke( Object obj ) {
        Bundle bundle = (Bundle) obj;
        bundle.putInt( "et", this.elapsedTime );
        bundle.putInt( "pt", this.penaltyTime );
        bundle.putBoolean( "nr", this.isNewRecord );
        bundle.putBoolean( "np", this.hasNextPuzzle );
        bundle.putBoolean( "srp", this.showRatePrompt );
        return Unit.INSTANCE;
    }
}

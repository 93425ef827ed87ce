package app.home;

import android.os.Bundle;

import app.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

/**
 * Fills a game-over analytics bundle; the short keys are what gets logged, so renaming them
 * changes the recorded event.
 */
public final class GameOverEventBundleAction extends Lambda implements Function1 {
    
    public final int elapsedTime;

    public final int puzzleTime;

    public final boolean isNewRecord;

    public final boolean isNewPersonalBest;

    public final boolean isSharedRecord;

    public GameOverEventBundleAction( int elapsedTime, int puzzleTime, boolean isNewRecord, boolean isNewPersonalBest, boolean isSharedRecord ) {
        super( 1 );
        this.elapsedTime = elapsedTime;
        this.puzzleTime = puzzleTime;
        this.isNewRecord = isNewRecord;
        this.isNewPersonalBest = isNewPersonalBest;
        this.isSharedRecord = isSharedRecord;
    }

    @Override
    public final Object invoke( Object obj ) {
        // The argument must be a Bundle, or the cast throws ClassCastException.
        Bundle bundle = (Bundle) obj;
        bundle.putInt( "et", this.elapsedTime );
        bundle.putInt( "pt", this.puzzleTime );
        bundle.putBoolean( "nr", this.isNewRecord );
        bundle.putBoolean( "np", this.isNewPersonalBest );
        bundle.putBoolean( "srp", this.isSharedRecord );
        return Unit.INSTANCE;
    }
}

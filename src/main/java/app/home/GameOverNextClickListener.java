/*
 * Dialog button handler for moving on after a game ends: it posts a PuzzleLoadedEvent on the
 * shared event bus, then logs an analytics event.
 */
package app.home;

import android.content.DialogInterface;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.core.PuzzleLoadedEvent;
import app.core2.BaseApp;
import app.core2.CrashReporter;
import app.services.ServiceLocator;

public final class GameOverNextClickListener implements DialogInterface.OnClickListener {
    
    @Override
    public final void onClick( DialogInterface dialogInterface, int which ) {
        ServiceLocator.getEventBus().post( new PuzzleLoadedEvent() );
        // The post is not undone if logging fails; an analytics exception goes to CrashReporter
        // instead of escaping the click.
        try {
            FirebaseAnalytics.getInstance( BaseApp.instance ).logEvent( "gameover_goto_next", null );
        } catch( Exception e ) {
            CrashReporter.report( e );
        }
    }
}

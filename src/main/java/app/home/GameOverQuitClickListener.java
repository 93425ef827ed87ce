/*
 * Dialog button handler for leaving after a game ends. Every click posts a GameOverQuitEvent. Only
 * a listener built with reportQuit true also logs an analytics event, and a failure of that
 * logging is reported rather than thrown.
 */
package app.home;

import android.content.DialogInterface;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.core.GameOverQuitEvent;
import app.core2.BaseApp;
import app.core2.CrashReporter;
import app.services.ServiceLocator;

public final class GameOverQuitClickListener implements DialogInterface.OnClickListener {
    
    public final boolean reportQuit;

    public GameOverQuitClickListener( boolean reportQuit ) {
        this.reportQuit = reportQuit;
    }
    
    @Override
    public final void onClick( DialogInterface dialogInterface, int which ) {
        ServiceLocator.getEventBus().post( new GameOverQuitEvent() );
        if( this.reportQuit ) {
            try {
                FirebaseAnalytics.getInstance( BaseApp.instance ).logEvent( "gameover_quit", null );
            } catch( Exception e ) {
                CrashReporter.report( e );
            }
        }
    }
}

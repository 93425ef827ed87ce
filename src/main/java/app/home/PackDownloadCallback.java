/*
 * Receives the outcome of a pack download started from the puzzle list footer. Both outcomes
 * return early when the fragment has no activity; otherwise they clear the fragment's downloading
 * flag and rebuild its footer. Failure shows a toast, while success replaces the current screen
 * with the list of the downloaded pack and logs an analytics event.
 */
package app.home;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.zalneza.wordfit.R;
import net.zalneza.wordgameslib.activities.PuzzleListActivity;

import app.analytics.PackEventParams;
import app.core2.BaseApp;
import app.core2.CrashReporter;
import app.packs.DownloadListener;

public final class PackDownloadCallback implements DownloadListener {
    
    public final String packId;
    public final PuzzleListFragment fragment;
    
    public PackDownloadCallback( PuzzleListFragment fragment, String packId ) {
        this.fragment = fragment;
        this.packId = packId;
    }
    
    @Override
    public final void onFailure( String pack ) {
        if( fragment.getActivity() == null )
            return;
        this.fragment.downloading = false;
        this.fragment.refreshFooter();
        Toast.makeText( this.fragment.getContext(), R.string.err_download_failed, Toast.LENGTH_SHORT ).show();
    }
    
    @Override
    public final void onSuccess( String pack ) {
        if( fragment.getActivity() == null )
            return;
        this.fragment.downloading = false;
        this.fragment.refreshFooter();
        // Open next pack
        this.fragment.requireActivity().finish();
        Intent intent = new Intent( this.fragment.getContext(), PuzzleListActivity.class );
        intent.putExtra( "s", packId );
        this.fragment.requireContext().startActivity( intent );
        PackEventParams params = new PackEventParams( packId );
        Bundle bundle = new Bundle();
        params.invoke( bundle );
        try {
            FirebaseAnalytics.getInstance( BaseApp.instance ).logEvent( "next_pack_open", bundle );
        } catch( Exception e ) {
            CrashReporter.report( e );
        }
    }
}

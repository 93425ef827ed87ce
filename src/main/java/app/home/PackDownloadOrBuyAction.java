/*
 * The zero-argument action behind the puzzle list footer button either downloads the next pack or
 * requests its purchase. The owned flag and the pack id are fixed when the footer is built. The
 * fragment's downloading flag is shared with PackDownloadCallback, which clears it when the
 * download ends, and while it is set a tap does nothing.
 */
package app.home;

import android.os.Bundle;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.zalneza.wordfit.R;

import app.analytics.PackEventParams;
import app.core2.BaseApp;
import app.core2.CrashReporter;
import app.events.PurchaseRequestEvent;
import app.functions.Supplier;
import app.packs.PackDownloadManager;
import app.services.ServiceLocator;
import app.util.AppHelper;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class PackDownloadOrBuyAction extends Lambda implements Supplier {
    
    public final String packId;
    public final boolean owned;
    public final PuzzleListFragment fragment;
    
    public PackDownloadOrBuyAction( PuzzleListFragment fragment, boolean owned, String packId ) {
        super( 0 );
        this.fragment = fragment;
        this.owned = owned;
        this.packId = packId;
    }
    
    @Override
    public final Object get() {
        if( !this.fragment.downloading ) {
            boolean isOwned = this.owned;
            String id = this.packId;
            if( isOwned && this.fragment.getActivity() != null ) {
                // The flag is set and the footer redrawn before the request, so the footer shows
                // the download state at once; a false return from downloadPack undoes both and
                // shows the failure toast.
                this.fragment.downloading = true;
                this.fragment.refreshFooter();
                PackDownloadManager packRepository = AppHelper.getPackRepository();
                if( !packRepository.downloadPack( this.fragment.language, id, new PackDownloadCallback( this.fragment, id ), false ) ) {
                    this.fragment.downloading = false;
                    this.fragment.refreshFooter();
                    Toast.makeText( this.fragment.getContext(), R.string.err_download_failed, Toast.LENGTH_SHORT ).show();
                }
            } else {
                // Reached when the pack is not owned, and also when it is owned but the fragment
                // has no activity; the purchase request goes out on the event bus and is logged
                // with the pack id.
                ServiceLocator.getEventBus().post( new PurchaseRequestEvent( id ) );
                PackEventParams params = new PackEventParams( id );
                Bundle bundle = new Bundle();
                params.invoke( bundle );
                try {
                    FirebaseAnalytics.getInstance( BaseApp.instance ).logEvent( "next_pack_buy", bundle );
                } catch( Exception e ) {
                    CrashReporter.report( e );
                }
            }
        }
        return Unit.INSTANCE;
    }
}

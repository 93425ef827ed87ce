/*
 * onCreate reads the language and pack key from the arguments, and onViewCreated builds the grid
 * layout manager and the adapter. onResume then loads saved progress from the Games table into the
 * adapter, refreshes the footer and restores the scroll position once. refreshFooter also runs on
 * each StoreChangedEvent and from the pack download and buy classes, which share the downloading
 * flag with it. Both refreshFooter and onResume use the adapter, so they need onViewCreated to
 * have run first.
 */
package app.home;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import net.zalneza.wordfit.R;
import net.zalneza.wordgameslib.util.GridAutofitLayoutManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import billing.BillingManager;
import app.common.GameUtils;
import app.core2.BaseApp;
import app.events.StoreChangedEvent;
import app.game.PuzzleClickListener;
import app.packs.GameSettings;
import app.packs.LevelConfig;
import app.packs.LevelPack;
import app.packs.PackDownloadManager;
import app.packs.PuzzleProgress;
import app.util.AppHelper;

/**
 * Shows the puzzles of one list, identified by language and packKey, with a footer that leads to the
 * next pack.
 */
public final class PuzzleListFragment extends SharedBaseApp {
    
    public PuzzleListAdapter adapter;
    
    public String language;
    
    public String packKey;
    
    public RecyclerView recyclerView;
    
    /**
     * Set from the start of a pack download until its callback runs; refreshFooter reads it to
     * show the downloading subtitle, and the footer action reads it to ignore taps.
     */
    public boolean downloading;
    
    /**
     * Reset only in onCreate, so the saved position is applied on the first resume and not again
     * when the user returns from a puzzle.
     */
    public boolean hasRestoredScroll;

    public final boolean subscribesToEvents = true;

    /**
     * Finds the first level, across all packs, whose id equals packKey and takes the next level in
     * the same pack. For levels [a, b, c], packKey b gives c, while c or a missing key removes the
     * footer.
     */
    public final void refreshFooter() {
        PackDownloadManager packRepository = AppHelper.getPackRepository();
        String currentKey = this.packKey;
        String nextPackName = null;
        // Find the entry that follows the current one within its group
        LevelPack[] packs = packRepository.groups;
        int length = packs.length;
        search:
        for( int i = 0; i < length; i++ ) {
            LevelPack pack = packs[i];
            int levelCount = pack.packs.length;
            for( int j = 0; j < levelCount; j++ ) {
                LevelConfig level = pack.packs[j];
                if( !GameUtils.areEqual( level.getKey(), currentKey ) ) {
                    continue;
                }
                // The bound check keeps j + 1 inside the array; a match at the last index leaves
                // nextPackName null but still ends the search.
                if( j < pack.packs.length - 1 ) {
                    LevelConfig nextLevel = pack.packs[ j + 1 ];
                    nextPackName = nextLevel.getKey();
                }
                break search;
            }
        }
        if( nextPackName == null ) {
            adapter.setFooter( null, null, false, null );
            return;
        }
        boolean owned = GameSettings.isPackUnlocked( nextPackName );
        String footerButtonText = getString( owned ? R.string.button_footer_goto_next_pack : R.string.button_footer_buy_next_pack );
        // The next pack id must be known to getPack, or this dereference fails.
        String footerSubtitle = getString( R.string.puzzle_count, AppHelper.getPackRepository().getPack( nextPackName ).puzzleCount );
        BillingManager billingManager = BaseApp.instance.gdprManager;
        // The price is read from purchaseTokens under the id that prefixedId builds; a missing
        // entry becomes an empty string, so the length test below needs no null check.
        String price = (String) billingManager.purchaseTokens.get( billingManager.prefixedId( nextPackName ) );
        if( price == null ) {
            price = "";
        }
        // Downloading takes precedence over ownership and price. For a locked pack with price text
        // 1.99 the subtitle becomes the puzzle count text plus " - 1.99". An owned pack shows no
        // subtitle, and a locked pack with no price keeps only the puzzle count.
        if( downloading ) {
            footerSubtitle = getString( R.string.downloading );
        } else if( owned ) {
            footerSubtitle = null;
        } else if( price.length() > 0 ) {
            footerSubtitle = footerSubtitle + " - " + price;
        }
        // The action captures owned and the pack id as they are now; each later refresh replaces
        // it with a new one.
        adapter.setFooter( footerButtonText, footerSubtitle, downloading, new PackDownloadOrBuyAction( this, owned, nextPackName ) );
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        language = requireArguments().getString( "l" );
        packKey = requireArguments().getString( "sk" );
        hasRestoredScroll = false;
    }
    
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        return inflater.inflate( R.layout.fragment_puzzle_list, container, false );
    }
    
    @Override
    public final boolean isEventBusSubscriber() {
        return subscribesToEvents;
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, where the adapter is touched.
     */
    @Subscribe( threadMode = ThreadMode.MAIN )
    public void onEvent( StoreChangedEvent event ) {
        refreshFooter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retrieves the Map of all progress in this list.
        SQLiteOpenHelper dbHelper = AppHelper.getProgressStore();
        String currentLanguage = language;
        String currentPackKey = packKey;
        String[] progressColumns = {"l", "p", "t", "s", "tp", "pv"};
        // Rows are matched on column k against the value joinWithColon builds from the language
        // and the pack key.
        String[] selectionArgs = {AppHelper.joinWithColon( currentLanguage, currentPackKey )};
        
        HashMap progressMap = new HashMap<>();
        Cursor cursor = dbHelper.getReadableDatabase().query( "Games", progressColumns, "k = ?", selectionArgs, null, null, null );
        try {
            // Each row becomes one progress entry keyed by its level, with language and pack key
            // set from this fragment; if two rows share a level, the later one replaces the
            // earlier.
            while( cursor.moveToNext() ) {
                PuzzleProgress progress = AppHelper.readStatsFromCursor( cursor, false );
                progress.language = currentLanguage;
                progress.packKey = currentPackKey;
                progressMap.put( progress.level, progress );
            }
        } catch( Throwable th ) {
            // On an exception the cursor and the exception go to closeFinally and the exception is
            // rethrown, so only the normal path reaches the call after the try.
            try {
                throw th;
            } finally {
                GameUtils.closeFinally( cursor, th );
            }
        }
        GameUtils.closeFinally( cursor, null );
        // Updates the data in the adapter and notifies its observers.
        adapter.progressByLevel = progressMap;
        adapter.notifyDataSetChanged();
        refreshFooter();
        // Scrolls to the last played level.
        if( !hasRestoredScroll ) {
            GameSettings prefs = AppHelper.getPrefs();
            // For language en and pack key p1 the key is last_puzzle_en_p1; with no saved value
            // the list starts at position 0.
            String scrollKey = GameUtils.format( "last_puzzle_%1$s_%2$s", this.language, this.packKey );
            recyclerView.scrollToPosition( prefs.prefs.getInt( scrollKey, 0 ) );
            hasRestoredScroll = true;
        }
    }
    
    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById( R.id.recycler_view );
        GridAutofitLayoutManager gridLayoutManager = new GridAutofitLayoutManager( requireContext(), 1 );
        int dimensionPixelSize = getResources().getDimensionPixelSize( R.dimen.puzzle_list_grid_column_width );
        Context context = requireContext();
        gridLayoutManager.autofitPending = true;
        // A resource width of zero or less falls back to 50dp in pixels, for example 100 px at a
        // density of 2.
        if( dimensionPixelSize <= 0 ) {
            dimensionPixelSize = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 50.0f, context.getResources().getDisplayMetrics() );
        }
        // The width is written, and pending is set again, only when the width is positive and
        // differs from the current one.
        if( dimensionPixelSize > 0 && dimensionPixelSize != gridLayoutManager.autofitColumnWidth) {
            gridLayoutManager.autofitColumnWidth = dimensionPixelSize;
            gridLayoutManager.autofitPending = true;
        }
        // Per-item span sizes
        gridLayoutManager.setSpanSizeLookup( new GridSpanSizeLookup( this, gridLayoutManager ) );
        // Create the adapter
        adapter = new PuzzleListAdapter( requireContext(), this.language, this.packKey, new PuzzleClickListener( this ) );
        recyclerView.setHasFixedSize( true );
        recyclerView.setLayoutManager( gridLayoutManager );
        recyclerView.setAdapter( this.adapter );
    }
}

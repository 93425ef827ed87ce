/*
 * Hosts a game. It needs a PuzzleProvider parcelable in intent extra "wgl.pp" and hands it to a
 * GameFragment under key "p". Key-up events go to the container's fragment when that fragment is a
 * PuzzleFragment. On a SlotSpec event, it shows an interstitial if one can be shown; otherwise it
 * invokes the result handler at once with false.
 */
package net.zalneza.wordgameslib.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.services.ServiceLocator;

import app.game.GameFragment;

import app.core.GameOverQuitEvent;
import app.core.SlotSpec;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.puzzle.PuzzleProvider;

import app.core2.CrashReporter;

import ads.AdManager;

import app.callbacks.ResultHandler;

import app.home.PuzzleFragment;

import net.zalneza.wordfit.R;

public final class GameActivity extends AppActivity {

    // Lifecycle

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_with_fragment_container);
        final PuzzleProvider provider = getIntent().getParcelableExtra("wgl.pp");
        // Without a provider, the activity shows an error toast and closes before any fragment is
        // added.
        if (provider == null) {
            Toast.makeText(this, R.string.err_internal, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Only on first creation; after a restart the fragment manager restores the GameFragment.
        if (savedInstanceState == null) {
            Fragment fragment = new GameFragment();
            final Bundle args = new Bundle();
            args.putParcelable("p", provider);
            fragment.setArguments(args);

            final FragmentManager fm = getSupportFragmentManager();
            final FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.fragment_container, fragment);
            ft.commit();
        }
    }

    /**
     * ThreadMode.MAIN makes EventBus deliver these events on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onEvent(final GameOverQuitEvent e) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onEvent(final SlotSpec e) {
        AdManager adManager = ServiceLocator.getAdManager();
        // The same handler is passed to showInterstitial and used for the fallback below.
        ResultHandler callback = new ResultHandler(e, 4, this);
        try {
            if (adManager.canShowInterstitial()) {
                final var placement = adManager.getPlacementOfType("INTERSTITIAL", 2, false);
                adManager.showInterstitial(placement, this, null, callback);
                return;
            }
        } catch (final Exception x) {
            // An exception from any ad call is reported and falls through to the fallback, so the
            // handler is still invoked with false.
            CrashReporter.report(x);
        }

        callback.invoke(false);
    }

    /**
     * Keys the current puzzle fragment handles are consumed. Every other key, or any key
     * when the container holds no PuzzleFragment, goes to the default handling.
     */
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        final var fm = getSupportFragmentManager();
        final var currentFragment = fm.findFragmentById(R.id.fragment_container);
        // Anything else in the container, or an empty container, yields null, so handled is false.
        final var puzzleFragment = currentFragment instanceof PuzzleFragment ? (PuzzleFragment) currentFragment : null;
        final boolean handled = puzzleFragment != null && puzzleFragment.handleKey(keyCode);
        if (handled)
            return true;
        else
            // Ensure we bubble the event up
            return super.onKeyUp(keyCode, event);
    }

}

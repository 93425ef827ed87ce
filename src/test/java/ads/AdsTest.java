/*
 * Robolectric tests of ad behaviour through real activities. home sets up a returning player and
 * opens MainActivity, and playToEnd solves a level through the UI. The tests then read AdManager's
 * session counters and preferences to check banners, interstitial gaps and caps, and the purchase
 * case.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import app.core2.BaseApp;
import app.game.GameFragment;
import app.grid.GridPosition;
import app.grid.PuzzleWord;
import app.puzzle.PuzzleProvider;
import app.services.ServiceLocator;
import app.wordlist.WordItem;
import app.wordsearch.Puzzle;

import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;

import kotlin.Unit;
import java.time.Duration;

import net.zalneza.wordfit.R;
import net.zalneza.wordfit.views.WFPuzzleView;
import net.zalneza.wordgameslib.activities.GameActivity;
import net.zalneza.wordgameslib.activities.MainActivity;
import net.zalneza.wordgameslib.activities.PuzzleListActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    static void idle() {
        // Advances the main looper clock by three seconds, running everything posted to it,
        // including delayed tasks that fall due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** The bus is the process's default one: the next test's app starts with a new one, not with this test's activities on it. */
    public static void newBus() throws Exception {
        // The field is private and static, so reflection opens it and a null target sets it; the
        // next EventBus.getDefault call then builds a new bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @After
    public void after() throws Exception {
        newBus();
    }

    /** A later run (consent given, start screen seen) with this many puzzles solved before. */
    static MainActivity home(int solved) {
        BaseApp app = BaseApp.instance;
        // Both stores are written with commit, which completes synchronously, so the values are in
        // place before the activity is built and its start-up reads them.
        app.getSharedPreferences("_prvhlp", Context.MODE_PRIVATE).edit().putInt("consent_version", 1).commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("start_loading_displays", 1)
                .putInt("puzzle_solved_events", solved).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Plays the first puzzle of level_1 to the end as a user does: select a slot, tap its word. */
    public static GameActivity playToEnd() {
        // The provider travels under the "wgl.pp" extra; without it GameActivity finishes, as
        // GameFragmentTest checks.
        Intent intent = new Intent(BaseApp.instance, GameActivity.class).putExtra("wgl.pp", new PuzzleProvider("en", "level_1", 0));
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        idle();
        GameFragment game = (GameFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        WFPuzzleView view = game.getPuzzleView();
        for (PuzzleWord word : ((Puzzle) game.currentBoard).words) {
            GridPosition cell = word.positions.get(0);
            // Up to three taps on the word's first cell, stopping once the word is selected,
            // because repeated taps there move between the crossing words.
            for (int i = 0; i < 3 && view.getSelectedWord() != word; i++) view.onCellTapped(new Point(cell.x, cell.y));
            for (Object item : game.wordListView.adapter.items) {
                if (((WordItem) item).entry.word.equals(word.getText())) {
                    ((WordItem) item).view.performClick();
                    break;
                }
            }
        }
        // Two idles give six seconds of looper time, so work posted after the last word, and any
        // work it posts in turn, can run before the caller checks.
        idle();
        idle();
        return activity;
    }

    /** After consent the home and puzzle-list banners show; once a new player has solved enough puzzles a level's end shows the interstitial, then the game-over dialog. */
    @Test
    public void homeBannerAndInterstitialBeforeGameOver() {
        MainActivity home = home(0);
        ViewGroup banner = home.findViewById(R.id.admob_banner_ad_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        Intent list = new Intent(BaseApp.instance, PuzzleListActivity.class).putExtra("s", "level_1");
        PuzzleListActivity volume = Robolectric.buildActivity(PuzzleListActivity.class, list).setup().get();
        idle();
        assertTrue(((ViewGroup) volume.findViewById(R.id.admob_banner_ad_container)).getChildAt(0) instanceof AdView);
        AdManager ads = ServiceLocator.getAdManager();
        // The player has solved 3 puzzles in this session and played long enough for the first gap
        // (220 s + the first-lifetime 200 s).
        PreferenceManager.getDefaultSharedPreferences(BaseApp.instance).edit().putInt("puzzle_solved_events", 3).commit();
        // 500 s back is past the 420 s first gap, so only the solved count or the session cap
        // could block the show.
        ads.session.timestampMillis -= 500000L;
        GameActivity game = playToEnd();
        // One attempt this session and one lifetime display show the interstitial ran exactly once
        // before the dialog was checked.
        assertEquals(1, ads.session.attemptCount);
        assertEquals(1, ads.prefs.getInt("lft_interstitials_displayed", 0));
        DialogFragment gameOver = (DialogFragment) game.getSupportFragmentManager().findFragmentByTag("dialog_game_over");
        assertTrue(gameOver.getDialog().isShowing());
        assertFalse(gameOver.requireArguments().getBoolean("srp"));
    }

    /** Gaps {220, 270, ...} s grow with the session's shows, the first ever waits 200 s more, 8 a session, 3 puzzles solved first. */
    @Test
    public void interstitialGapsFirstLifetimeDelayAndSessionCap() {
        home(3);
        AdManager ads = ServiceLocator.getAdManager();
        long now = System.currentTimeMillis();
        assertFalse(ads.canShowInterstitial());
        // 400 s is still under the 420 s first gap; 430 s passes it.
        ads.session.timestampMillis = now - 400000L;
        assertFalse(ads.canShowInterstitial());
        ads.session.timestampMillis = now - 430000L;
        assertTrue(ads.canShowInterstitial());
        // With one lifetime display the extra 200 s no longer applies, and with one attempt the
        // gap becomes 270 s: 250 s fails, 280 s passes.
        ads.prefs.edit().putInt("lft_interstitials_displayed", 1).commit();
        ads.session.attemptCount = 1;
        ads.session.timestampMillis = now - 250000L;
        assertFalse(ads.canShowInterstitial());
        ads.session.timestampMillis = now - 280000L;
        assertTrue(ads.canShowInterstitial());
        // Eight attempts reach the session cap, so even an hour since the session start is not
        // enough.
        ads.session.attemptCount = 8;
        ads.session.timestampMillis = now - 3600000L;
        assertFalse(ads.canShowInterstitial());
        ads.session.attemptCount = 1;
        // Back at one attempt with an hour elapsed, only the solved count blocks: 2 is below the 3
        // needed.
        PreferenceManager.getDefaultSharedPreferences(BaseApp.instance).edit().putInt("puzzle_solved_events", 2).commit();
        assertFalse(ads.canShowInterstitial());
    }

    /** An adaptive banner sets its size once over later layout passes, also when hidden and shown again; an interstitial that fails to show still runs the caller's action. */
    @Test
    public void adaptiveBannerRelayoutAndFailedInterstitialShow() {
        MainActivity home = home(3);
        // The first pending show is taken as a BannerRequest; its owner is the placement whose
        // binder and ad unit the test drives directly.
        AdPlacement placement = ((BannerRequest) ServiceLocator.getAdManager().pendingShows.get(0)).owner;
        ViewGroup container = home.findViewById(R.id.admob_banner_ad_container);
        // Forces a fresh layout pass before and after hiding and re-showing the banner, the two
        // cases the adaptive size must survive.
        container.requestLayout();
        idle();
        placement.binder.hideBanner(placement.adUnit.adId);
        placement.binder.showBanner(placement.adUnit.adId, home, container, true);
        container.requestLayout();
        idle();
        assertTrue(container.getChildAt(0) instanceof AdView);
        placement.binder.loadInterstitial("unit");
        idle();
        // A one-element array lets the lambda record that it ran, since a local it captures must
        // be effectively final.
        boolean[] ran = {false};
        home.finish();
        // Returns true even though the activity is finishing, and the action has run by the time
        // idle returns.
        assertTrue(placement.binder.showInterstitial("unit", home, () -> {
            ran[0] = true;
            return Unit.INSTANCE;
        }));
        idle();
        assertTrue(ran[0]);
    }

    /** An owner of a purchase (remove ads) gets no banner and no interstitial. */
    @Test
    public void purchaseOwnerGetsNoAds() {
        // Owned before home is built, so the purchase is already in place when the activity
        // starts.
        BaseApp.instance.gdprManager.purchaseStore.ownedItems.add("remove_ads");
        MainActivity home = home(3);
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.admob_banner_ad_container)).getChildCount());
        // Even an hour past the session start, with three puzzles solved, the owner gets no
        // interstitial.
        ServiceLocator.getAdManager().session.timestampMillis -= 3600000L;
        assertFalse(ServiceLocator.getAdManager().canShowInterstitial());
    }
}

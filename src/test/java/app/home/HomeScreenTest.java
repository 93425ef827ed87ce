/*
 * Checks how the home screen builds its cards from pack configuration, purchases and solve
 * progress. Each test seeds state first and then calls home() to build MainActivity, because the
 * fragment reads progress.db rows and purchase flags while binding. Later changes are applied with
 * refreshCards() on the live fragment, and lock states are read back as numbers from the
 * PackItemViews map keyed by pack key. Static LevelConfig entries are flagged hidden and always
 * restored in finally, since WFApp.levelPackTable is shared by every test.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core2.BaseApp;
import app.packs.LevelConfig;
import app.packs.PuzzleProgress;
import app.util.AppHelper;

import java.time.Duration;

import net.zalneza.wordfit.R;
import net.zalneza.wordfit.WFApp;
import net.zalneza.wordgameslib.activities.MainActivity;
import net.zalneza.wordgameslib.activities.PuzzleListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Replaced by each home() call; tests use it to catch started intents and tear the screen
     * down.
     */
    ActivityController<MainActivity> controller;

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** A later run: consent stored and the start screen seen, so the app goes straight home. */
    @Before
    public void laterRun() {
        // Only seeds preferences; unlike the daily tests the activity is not built here, so a test
        // can store progress first.
        BaseApp app = BaseApp.instance;
        app.getSharedPreferences("_prvhlp", Context.MODE_PRIVATE).edit().putInt("consent_version", 1).commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("start_loading_displays", 1).commit();
    }

    MainFragment home() {
        // setup() runs create, start and resume; idle() lets posted card building finish before
        // the fragment lookup.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return (MainFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Stores a finished game: progress 1f marks the puzzle solved and score carries its time in
     * milliseconds, which the volume adds up as total time.
     */
    static void solve(String key, int index, int ms) {
        PuzzleProgress solved = new PuzzleProgress();
        solved.language = "en";
        solved.packKey = key;
        solved.level = index;
        solved.progress = 1f;
        solved.score = ms;
        AppHelper.getProgressStore().saveGame(solved);
    }

    static View card(MainFragment home, int group) {
        // Cards are direct children of cardsContainer in group order.
        return home.cardsContainer.getChildAt(group);
    }

    /** A volume shows its progress from progress.db; tapping it opens its puzzle list. */
    @Test
    public void volumeShowsProgressAndOpensItsList() {
        solve("level_1", 4, 75000);
        MainFragment home = home();
        // Opens card 0 before its volume rows are checked.
        card(home, 0).findViewById(R.id.clickable_header_panel).performClick();
        PackItemViews volume = home.packViewsById.get("level_1");
        assertEquals("Volume 1", volume.title.getText().toString());
        assertEquals("1", volume.solvedPart1.getText().toString());
        // One of 200 solved; the count is split between two text views.
        assertEquals(" / 200", volume.solvedPart2.getText().toString());
        // The one solve's 75000 ms shows as 1 minute 15 seconds.
        assertEquals("1:15", volume.totalTime.getText().toString());
        assertEquals(View.VISIBLE, volume.infoPanel.getVisibility());
        volume.clickablePanel.performClick();
        idle();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PuzzleListActivity.class.getName(), started.getComponent().getClassName());
        // Extra "s" carries the pack key the puzzle list opens.
        assertEquals("level_1", started.getStringExtra("s"));
    }

    /**
     * Lock rules: an unpaid volume is locked (only the first shown), an owned or free one is open;
     * a volume flagged as a run's first waits on the solves of the volume before it.
     */
    @Test
    public void lockStateByPurchaseFreeAndSolvedCount() {
        MainFragment home = home();
        PackItemViews locked = home.packViewsById.get("level_1_ext1");
        // State 3 is the locked state in these tests; only the first unpaid volume of a run is
        // shown, so level_1_ext2 has no views yet.
        assertEquals(3, locked.state);
        assertFalse(home.packViewsById.containsKey("level_1_ext2"));
        assertEquals(2, home.packViewsById.get("numbers_easy").state);
        assertTrue(home.packViewsById.containsKey("numbers_hard_ext2"));

        // A purchase is a flag in the purchase store's preferences; refreshCards rebinds without
        // rebuilding the activity.
        BaseApp.instance.gdprManager.purchaseStore.prefs.edit().putInt("level_1_ext1", 1).commit();
        home.refreshCards();
        assertEquals(4, home.packViewsById.get("level_1_ext1").state); // owned, to download
        // With ext1 owned, ext2 becomes the first unpaid volume and is now shown, locked.
        assertEquals(3, home.packViewsById.get("level_1_ext2").state);

        // Hiding this static config is what makes level_2_ext1 wait on level_2's solves here;
        // finally restores it because other tests share the table.
        LevelConfig volume = WFApp.levelPackTable[1].packs[1];
        volume.isHidden = true;
        try {
            solve("level_2", 0, 30000);
            home.refreshCards();
            PackItemViews waiting = home.packViewsById.get("level_2_ext1");
            assertEquals(3, waiting.state);
            // One solve of 100 required leaves 99; the disabled panel blocks taps while waiting.
            assertEquals("Solve 99 more to unlock (100 required)", waiting.description.getText().toString());
            assertFalse(waiting.clickablePanel.isEnabled());
            // Indexes 1 to 99 bring level_2 to 100 solves, meeting the requirement, so the volume
            // moves to state 4.
            for (int i = 1; i < 100; i++)
                solve("level_2", i, 30000);
            home.refreshCards();
            assertEquals(4, home.packViewsById.get("level_2_ext1").state);
        } finally {
            volume.isHidden = false;
        }

        // With volumes dropped before it, a waiting volume counts the solves of the last one shown.
        BaseApp.instance.gdprManager.purchaseStore.prefs.edit().putInt("level_3_ext3", 1).commit();
        LevelConfig later = WFApp.levelPackTable[2].packs[4];
        // With this volume hidden, level_3_ext4 counts the last volume shown before it, which has
        // no solves, so all 120 remain.
        later.isHidden = true;
        try {
            home.refreshCards();
            assertEquals("Solve 120 more to unlock (120 required)", home.packViewsById.get("level_3_ext4").description.getText().toString());
        } finally {
            later.isHidden = false;
        }
    }

    /** A tablet shows the volumes in a grid (unpaid ones left out) and a tap opens the list. */
    @Test
    @Config(qualifiers = "sw600dp-w800dp-h1280dp")
    public void tabletGridOpensAVolume() {
        MainFragment home = home();
        // The sw600dp qualifier makes the fragment use grid layout mode 2.
        assertEquals(2, home.layoutMode);
        RecyclerView grid = home.recyclerView;
        // Measuring and laying out the grid by hand makes it create and bind view holders, which
        // findViewHolderForAdapterPosition needs.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1600, 4000);
        PackViewHolder first = (PackViewHolder) grid.findViewHolderForAdapterPosition(0);
        PackViewHolder second = (PackViewHolder) grid.findViewHolderForAdapterPosition(1);
        assertEquals("Easy", first.title.getText().toString());
        assertEquals("Medium", second.title.getText().toString());
        // The first grid item is level_1, as the started intent's extra confirms.
        first.itemContainer.performClick();
        idle();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("level_1", started.getStringExtra("s"));
    }

    /** A card opens and closes on its header, and a new home screen shows it as it was left. */
    @Test
    public void cardExpandStateIsRemembered() {
        MainFragment home = home();
        ViewGroup items = card(home, 2).findViewById(R.id.items_container);
        // Card 2 starts closed on a first run.
        assertEquals(View.GONE, items.getVisibility());
        card(home, 2).findViewById(R.id.clickable_header_panel).performClick();
        assertEquals(View.VISIBLE, items.getVisibility());
        // Destroying and rebuilding the screen shows whether the open state was stored rather than
        // kept in views.
        controller.pause().stop().destroy();

        home = home();
        items = card(home, 2).findViewById(R.id.items_container);
        assertEquals(View.VISIBLE, items.getVisibility());
        // The chevron of an open card is turned by -180 degrees.
        assertEquals(-180f, card(home, 2).findViewById(R.id.img_chevron).getRotation(), 0f);
        assertEquals(View.GONE, card(home, 1).findViewById(R.id.items_container).getVisibility());
        card(home, 2).findViewById(R.id.clickable_header_panel).performClick();
        idle();
        // items still refers to the view of the screen built second, so it reflects this collapse.
        assertEquals(View.GONE, items.getVisibility());
        // The default true in getBoolean means false can only come from a stored value.
        assertFalse(AppHelper.getPrefs().prefs.getBoolean("xpd_card_opened_level_3", true));
    }
}

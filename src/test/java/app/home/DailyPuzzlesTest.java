/*
 * Drives the daily puzzle cards on the home screen end to end under Robolectric: a card tap yields
 * a GameActivity intent, the test rebuilds that activity by hand, fills the grid with its answers
 * and lets the game record the solve. The recorded result is then read back three ways: from the
 * card's best time, from the stats dialog, and straight from the stored stats through
 * DailyPuzzles.loadStats. Stats are seeded or corrupted in the "dlpuz" preferences before the
 * screens are built, so each test controls what the game reads.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import app.core.BaseApplication;
import app.core2.BaseApp;
import app.game.GameFragment;
import app.packs.DailyPuzzleEntry;
import app.packs.DailyPuzzles;
import app.puzzles.DailyPuzzleProvider;
import app.wordsearch.Cell;
import app.wordsearch.Puzzle;

import java.time.Duration;

import net.zalneza.wordfit.R;
import net.zalneza.wordgameslib.activities.GameActivity;
import net.zalneza.wordgameslib.activities.MainActivity;
import net.zalneza.wordgameslib.data.DailyPuzzleStats;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DailyPuzzlesTest {
    /**
     * Rebuilt by laterRun before every test; home is the fragment that activity holds in
     * fragment_container.
     */
    ActivityController<MainActivity> controller;
    MainFragment home;
    /**
     * Day number since the epoch in UTC, using integer division by milliseconds per day; e.g.
     * 1,728,000,000,000 ms gives day 20000. The tests use it as the day stored in the stats
     * history and to derive today's puzzle index.
     */
    static final int TODAY = (int) (System.currentTimeMillis() / 86400000L);

    /**
     * Advances the main looper by 3 seconds of virtual time, so posted and delayed main-thread
     * tasks due in that window run before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Holds the daily stats as JSON strings under keys "stats_<difficulty>", as the streak and
     * decode tests write them.
     */
    static SharedPreferences dailyPrefs() {
        return BaseApp.instance.getSharedPreferences("dlpuz", Context.MODE_PRIVATE);
    }

    /** A later run, straight to the home screen. */
    @Before
    public void laterRun() {
        BaseApp app = BaseApp.instance;
        // Both values are committed synchronously before the activity is built, because
        // MainActivity reads them while starting; without them it does not open straight on the
        // home screen.
        app.getSharedPreferences("_prvhlp", Context.MODE_PRIVATE).edit().putInt("consent_version", 1).commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("start_loading_displays", 1).commit();
        // setup() runs create, start and resume; idle() then lets posted fragment work finish, so
        // the lookup below finds the home fragment.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        home = (MainFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Taps daily card n, fills the opened grid with its answers and lets the game finish the solve. */
    GameFragment solveThroughCard(int n) throws Exception {
        // Robolectric only records the started intent; the game activity is built from that
        // captured intent here.
        home.dailyPuzzleViews[n].performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, intent).setup();
        idle();
        GameFragment fragment = (GameFragment) game.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Puzzle puzzle = (Puzzle) fragment.currentBoard;
        // Writes each cell's answer as its letter; updateFoundWords then recomputes the found
        // words, so checkPuzzleSolved sees a full grid.
        for (int x = 0; x < puzzle.width; x++)
            for (int y = 0; y < puzzle.height; y++) {
                Cell cell = puzzle.cellAt(x, y);
                cell.letter = cell.answer;
            }
        puzzle.updateFoundWords();
        assertTrue(fragment.checkPuzzleSolved());
        idle();
        // Waits until a no-op task has run on BACKGROUND_EXECUTOR, giving the solve's background
        // work on that executor its turn before the stats are read.
        BaseApplication.BACKGROUND_EXECUTOR.submit(() -> { }).get();
        // The game is torn down so the next call builds a fresh one; the returned fragment still
        // holds sessionTime for the assertions.
        game.pause().stop().destroy();
        return fragment;
    }

    /**
     * The dialog is found by tag "dialog_stats" in the home fragment's child manager; idling after
     * setSelection lets the spinner's listener show that difficulty's stats.
     */
    DailyStatsDialogFragment openStats(int difficulty) {
        home.getView().findViewById(R.id.btn_daily_stats).performClick();
        idle();
        DailyStatsDialogFragment stats = (DailyStatsDialogFragment) home.getChildFragmentManager().findFragmentByTag("dialog_stats");
        Spinner spinner = stats.getDialog().findViewById(R.id.spinner_difficulty);
        spinner.setSelection(difficulty);
        idle();
        return stats;
    }

    /** Today's Easy card opens today's puzzle; solving it shows in the card and in the stats dialog. */
    @Test
    public void solvingTodaysPuzzleShowsInCardAndStats() throws Exception {
        home.dailyPuzzleViews[0].performClick();
        DailyPuzzleProvider provider = shadowOf(controller.get()).getNextStartedActivity().getParcelableExtra("wgl.pp");
        // The provider carries the puzzle list; for card 0 its first entry is today's daily
        // puzzle.
        DailyPuzzleEntry entry = (DailyPuzzleEntry) provider.puzzles.items.get(0);
        assertEquals("daily_1", entry.packKey);
        // One puzzle per day, cycling through 300; e.g. day 20000 gives index 20000 % 300 = 200.
        assertEquals(TODAY % 300, entry.puzzleIndex);

        int time = solveThroughCard(0).sessionTime;
        // Pausing and resuming home makes the card rebind from the newly stored stats.
        controller.pause().resume();
        idle();
        View card = home.dailyPuzzleViews[0];
        TextView bestTime = card.findViewById(R.id.txt_best_time);
        assertEquals(View.VISIBLE, bestTime.getVisibility());
        // Shown as mm:ss; e.g. 83,456 ms gives 83456 / 60000 = 1 and 83456 / 1000 % 60 = 23, so
        // "01:23".
        assertEquals(String.format("%02d:%02d", time / 60000, time / 1000 % 60), bestTime.getText().toString());

        DailyStatsDialogFragment stats = openStats(0);
        // After one solve the best and the average are both that solve's time, and the streak is
        // 1.
        assertEquals("1", stats.totalSolvedView.getText().toString());
        assertEquals(DailyStatsDialogFragment.formatTime(time), stats.bestTimeView.getText().toString());
        assertEquals(DailyStatsDialogFragment.formatTime(time), stats.averageTimeView.getText().toString());
        assertEquals("1", stats.currentStreakView.getText().toString());
        ((Spinner) stats.getDialog().findViewById(R.id.spinner_difficulty)).setSelection(1);
        idle();
        // Difficulty 1 keeps separate stats, so the Easy solve does not count there.
        assertEquals("0", stats.totalSolvedView.getText().toString());
    }

    /**
     * Builds stored stats with fixed totals (3 solved, best 50000, average 60000) and one history
     * entry per day; e.g. stats(3, 3, 19999) gives history [{"first":19999,"second":60000}].
     */
    static String stats(int streak, int best, int... days) {
        StringBuilder history = new StringBuilder();
        for (int day : days)
            history.append(history.length() > 0 ? "," : "").append("{\"first\":").append(day).append(",\"second\":60000}");
        return "{\"totalSolved\":3,\"bestTime\":50000,\"averageTime\":60000,\"currentStreak\":" + streak
                + ",\"bestStreak\":" + best + ",\"history\":[" + history + "]}";
    }

    /** A solve the day after the last one extends the streak; after a gap it starts again at 1. */
    @Test
    public void streakContinuesNextDayAndResetsAfterGap() throws Exception {
        // Easy last solved yesterday on a streak of 3; Medium last solved two days ago with a best
        // streak of 5, plus a day 90 days back.
        dailyPrefs().edit().putString("stats_0", stats(3, 3, TODAY - 1)).putString("stats_1", stats(3, 5, TODAY - 90, TODAY - 2)).commit();
        int time = solveThroughCard(0).sessionTime;
        solveThroughCard(1);
        DailyPuzzles daily = ((BaseApplication) BaseApp.instance).downloadedPuzzles;
        DailyPuzzleStats next = daily.loadStats(0);
        assertEquals(4, next.getTotalSolved());
        assertEquals(4, next.getCurrentStreak());
        assertEquals(4, next.getBestStreak());
        // The average is re-weighted over four solves; e.g. time 40000 gives (180000 + 40000) / 4
        // = 55000.
        assertEquals((3 * 60000 + time) / 4f, next.getAverageTime(), 0.5f);
        assertEquals(Math.min(time, 50000), next.getBestTime());
        // Yesterday's entry plus today's.
        assertEquals(2, next.getHistory().size());
        DailyPuzzleStats gap = daily.loadStats(1);
        // The two-day gap restarts the streak at 1 while the best streak of 5 is kept.
        assertEquals(1, gap.getCurrentStreak());
        assertEquals(5, gap.getBestStreak());
        // Only the last 60 days are kept, today's solve last.
        assertEquals(2, gap.getHistory().size());
        assertEquals(TODAY - 2, gap.getHistory().get(0).first);
        assertEquals(TODAY, gap.getHistory().get(1).first);
    }

    /** A stats string that does not decode shows as no stats. */
    @Test
    public void undecodableStatsShowDefaults() {
        // Truncated JSON under the Medium key, which is what openStats(1) then shows.
        dailyPrefs().edit().putString("stats_1", "{totalSolved:").commit();
        DailyStatsDialogFragment stats = openStats(1);
        assertEquals("0", stats.totalSolvedView.getText().toString());
        assertEquals("-", stats.bestTimeView.getText().toString());
        assertEquals("0", stats.bestStreakView.getText().toString());
    }
}

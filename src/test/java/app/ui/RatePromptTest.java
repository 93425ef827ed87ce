/*
 * Tests the rate prompts under Robolectric. remoteConfig feeds remote config from a temporary JSON
 * file, and laterRun seeds the preference stores so a launch looks like a later run. The tests
 * then drive the home rate header, placement spacing and caps, the smiley feedback dialog, the
 * review completion listener and the game-over rate panel. Every check reads the store returned by
 * lib(), where the controller records display counts, last display times and the show_rate_dialog
 * flag. clearRemoteConfig runs after each test and resets the config and AdsTest's bus, so one
 * test's values never reach the next.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import app.core.PuzzleLoadedEvent;
import app.core2.BaseApp;
import app.home.MainFragment;
import app.puzzle.PuzzleProvider;
import app.services.ServiceLocator;

import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import net.zalneza.wordfit.R;
import net.zalneza.wordgameslib.activities.GameActivity;
import net.zalneza.wordgameslib.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {
    /**
     * Milliseconds in one day, used to backdate first_launch_time.
     */
    static final long DAY = 86400000L;

    /**
     * Moves the main looper's clock ahead three seconds and runs every task due in that time, so
     * posted and delayed work such as a config fetch finishes before the assertions.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * The controller's own preference file; tests seed and read its keys directly instead of going
     * through the controller.
     */
    static SharedPreferences lib() {
        return BaseApp.instance.getSharedPreferences("_lrlib", Context.MODE_PRIVATE);
    }

    /** Remote config values as a fetch in an earlier run left them active. */
    static void remoteConfig(String json) throws Exception {
        // The config source is the file named by the system property, so the JSON is written
        // first, then the property is set, then the fetch is made and idled until its values are
        // active.
        File file = File.createTempFile("remote", ".json");
        Files.write(file.toPath(), json.getBytes());
        System.setProperty("wordfit.remoteconfig.file", file.getPath());
        ServiceLocator.getRemoteConfig().fetch();
        idle();
    }

    /** A later run: consent given, the start screen seen, first launched days ago. */
    static void laterRun(long daysAgo) {
        BaseApp app = BaseApp.instance;
        // A stored consent version of 1 and a start-screen count of 1 keep the consent dialog and
        // the start screen away, so the activity opens on the home fragment.
        app.getSharedPreferences("_prvhlp", Context.MODE_PRIVATE).edit().putInt("consent_version", 1).commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("start_loading_displays", 1).commit();
        // Backdates the first launch by whole days, for example laterRun(2) stores now minus
        // 172800000 ms, which the rules compare against a minimum age.
        lib().edit().putLong("first_launch_time", System.currentTimeMillis() - daysAgo * DAY).commit();
    }

    @After
    public void clearRemoteConfig() throws Exception {
        // Fetching "{}" replaces whatever a test activated. The property is cleared only
        // afterwards because the fetch still reads the file it names.
        remoteConfig("{}");
        System.clearProperty("wordfit.remoteconfig.file");
        ads.AdsTest.newBus();
    }

    /** With the rules met the home screen shows the rate header; Yes opens the store and stops prompts. */
    @Test
    public void homeRateHeaderYesOpensStoreAndStopsPrompts() throws Exception {
        laterRun(2);
        remoteConfig("{\"use_rate_header\": true}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The home screen is whatever fragment sits in fragment_container; the cast assumes
        // laterRun made it MainFragment.
        MainFragment home = (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(View.VISIBLE, home.rateAppHeader.getVisibility());
        // Showing the header counts as one display of the mainscreen placement.
        assertEquals(1, lib().getInt("rate_dialog_displays_mainscreen", 0));

        home.rateAppHeader.findViewById(R.id.btn_rate_app_yes).performClick();
        assertEquals(View.GONE, home.rateAppHeader.getVisibility());
        // Pops the intent the Yes click started, which should be the store page.
        Intent store = shadowOf(BaseApp.instance).getNextStartedActivity();
        assertEquals("market://details?id=net.zalneza.wordfit", store.getDataString());
        // Yes turns show_rate_dialog off, and after that even the global placement refuses to
        // show.
        assertFalse(lib().getBoolean("show_rate_dialog", true));
        assertFalse(BaseApp.instance.getRateAppController().canShow(BaseApp.instance.getRateAppController().globalPlacement));
    }

    /** Moves the last display of the placement and of the global placement back by seconds. */
    static void shownAgo(String id, long seconds) {
        // Both the placement's and the global last display time get the same instant, so neither
        // spacing check is looser than the other.
        long time = System.currentTimeMillis() - seconds * 1000L;
        lib().edit().putLong("rate_dialog_last_display_time_" + id, time).putLong("rate_dialog_last_display_time_global", time).commit();
    }

    /** gameover: 1800 s apart, growing 1.2x per session and 1.1x per lifetime display; 3 a session, 15 a lifetime. */
    @Test
    public void placementRulesSpacingSessionAndLifetimeCaps() {
        laterRun(10);
        PlacementManager rate = BaseApp.instance.getRateAppController();
        int[] dismissed = {0};
        // Pairs of seconds since the last display and whether a prompt is expected. The first gap
        // passes, and after one display 1700 s fails while 1900 s passes. By the doc comment's
        // growth, after two displays the gap must reach about 1800 × 1.2 × 1.1 = 2376 s, which
        // 2300 misses and 2400 meets. After three displays even a day is refused by the session
        // cap.
        long[] agoThenShown = {100000, 1, 1700, 0, 1900, 1, 2300, 0, 2400, 1, 86400, 0};
        for (int i = 0; i < agoThenShown.length; i += 2) {
            shownAgo("gameover", agoThenShown[i]);
            // The show lambda does nothing; dismissed counts calls to the last argument and must
            // end equal to the three shown entries.
            assertEquals(agoThenShown[i + 1] == 1, rate.tryShow("gameover", BaseApp.instance, (c, callback) -> {}, () -> dismissed[0]++));
        }
        assertEquals(3, dismissed[0]);
        // A new session clears the session count, and the last loop step left a 86400 s gap, so
        // this try passes.
        ServiceLocator.getSessionManager().newSession();
        assertTrue(rate.tryShow("gameover", BaseApp.instance, (c, callback) -> {}, null));
        // Four lifetime displays, three from the first session and one from this one.
        assertEquals(4, lib().getInt("rate_dialog_displays_gameover", 0));
        // Setting the count to 15 reaches the lifetime cap. A fresh session and a 30-day gap rule
        // out the session cap and spacing, so only the lifetime cap can refuse.
        lib().edit().putInt("rate_dialog_displays_gameover", 15).commit();
        ServiceLocator.getSessionManager().newSession();
        shownAgo("gameover", 86400 * 30);
        assertFalse(rate.tryShow("gameover", BaseApp.instance, (c, callback) -> {}, null));
    }

    /** After a puzzle, Next offers the smiley dialog (enabled by remote config) once in-app review failed; sad asks for feedback. */
    @Test
    public void smileyDialogSadAnswerAsksForFeedback() throws Exception {
        laterRun(1);
        remoteConfig("{\"rate_app_settings_smiley_newgame\": {\"enabled\": true}}");
        // Starts the game on the first puzzle of the English level_1 pack, passed as a
        // PuzzleProvider extra.
        Intent intent = new Intent(BaseApp.instance, GameActivity.class).putExtra("wgl.pp", new PuzzleProvider("en", "level_1", 0));
        Robolectric.buildActivity(GameActivity.class, intent).setup();
        idle();
        // The prompt wants 30 s of play in this session.
        ServiceLocator.getSessionManager().sessionStart -= 60000L;
        // No review info means in-app review is unavailable, which the doc comment names as the
        // condition for the smiley offer.
        assertEquals(null, BaseApp.instance.getRateAppController().reviewInfo);
        // A loaded puzzle is the moment this placement checks its rules.
        ServiceLocator.getEventBus().post(new PuzzleLoadedEvent());
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(BaseApp.instance.getString(R.string.dialog_rate_smiley_question), ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        dialog.findViewById(R.id.btn_sad).performClick();
        // Choosing sad swaps the smiley panel for the feedback field within the same dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.smiley_panel).getVisibility());
        EditText feedback = dialog.findViewById(R.id.edt_rate_feedback);
        assertEquals(View.VISIBLE, feedback.getVisibility());
        feedback.setText("Too hard");
        dialog.findViewById(R.id.btn_positive).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(BaseApp.instance.getString(R.string.dialog_rate_feedback_sent), ShadowToast.getTextOfLatestToast());
        // Unlike Yes on the header, sad feedback leaves prompts switched on.
        assertTrue(lib().getBoolean("show_rate_dialog", true));
        assertEquals(1, lib().getInt("rate_dialog_displays_smiley_newgame", 0));
    }

    /** A review flow that fails still runs the follow-up prompt and counts no launch. */
    @Test
    public void failedReviewFlowStillRunsTheFollowUp() {
        int[] ran = {0};
        // The listener gets an already failed task and still runs its follow-up runnable.
        new CompletionListener(BaseApp.instance.getRateAppController(), () -> ran[0]++).onComplete(Tasks.forException(new Exception("no review")));
        assertEquals(1, ran[0]);
        // A failed flow is not counted as an in-app review launch.
        assertEquals(0, ServiceLocator.getAppPreferences().getGpInAppReviewLaunches());
    }

    /** With no interstitial due, the game-over dialog carries the rate panel; its button opens the store. */
    @Test
    public void gameOverRatePanelOpensStore() {
        laterRun(1);
        // AdsTest.playToEnd returns the game activity after the puzzle is finished and the
        // game-over dialog is up.
        GameActivity game = ads.AdsTest.playToEnd();
        DialogFragment gameOver = (DialogFragment) game.getSupportFragmentManager().findFragmentByTag("dialog_game_over");
        gameOver.getDialog().findViewById(R.id.btn_rate_app).performClick();
        assertEquals("market://details?id=net.zalneza.wordfit", shadowOf(BaseApp.instance).getNextStartedActivity().getDataString());
        assertFalse(lib().getBoolean("show_rate_dialog", true));
    }
}

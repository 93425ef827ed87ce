/*
 * Tests the tutorial's entry points and the tutorial itself. A @Before hook seeds consent and the
 * start-screen count so each home() opens on MainFragment. The main test starts the tutorial from
 * the header and, for each of its four words, taps a cell only that word covers and then taps the
 * word in the list. It then checks the done step, the stored done flag, and that the closing
 * dialog finishes the activity. Stored preferences carry over between home() calls, so a new home
 * shows the effect of finishing or skipping.
 */
package net.zalneza.wordfit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import app.core2.BaseApp;
import app.game.TimedPuzzleFragment;
import app.grid.GridPosition;
import app.grid.PuzzleWord;
import app.home.MainFragment;
import app.tutorial.TutorialData;
import app.util.AppHelper;
import app.wordlist.WordItem;
import app.wordsearch.Puzzle;

import java.time.Duration;

import net.zalneza.wordfit.R;
import net.zalneza.wordgameslib.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WFTutorialActivityTest {
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Runs before each test, so every home() in it skips consent and the start screen.
     */
    @Before
    public void laterStart() {
        BaseApp.instance.getSharedPreferences("_prvhlp", Context.MODE_PRIVATE).edit().putInt("consent_version", 1).commit();
        PreferenceManager.getDefaultSharedPreferences(BaseApp.instance).edit().putInt("start_loading_displays", 1).commit();
    }

    /**
     * Every call builds a new activity, which models the next app start reading the stored state.
     */
    static MainActivity home() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * The cast assumes home is showing; any other fragment in the container would throw.
     */
    static View header(MainActivity activity) {
        return ((MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).tutorialHeader;
    }

    /** The home header starts the tutorial, its puzzle is played to the end, and the header is gone afterwards. */
    @Test
    public void headerStartsTutorialPlayedToTheEnd() {
        MainActivity main = home();
        assertEquals(View.VISIBLE, header(main).getVisibility());
        header(main).findViewById(R.id.btn_start_tutorial).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WFTutorialActivity.class.getName(), intent.getComponent().getClassName());

        WFTutorialActivity tutorial = Robolectric.buildActivity(WFTutorialActivity.class, intent).setup().get();
        idle();
        TimedPuzzleFragment fragment = (TimedPuzzleFragment) tutorial.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The fragment's board comes from TutorialData rather than a puzzle pack.
        assertTrue(fragment.boardProvider instanceof TutorialData);
        assertEquals("Tutorial", tutorial.getTitle().toString());
        Puzzle puzzle = (Puzzle) fragment.currentBoard;
        // The loop below plays exactly these four words.
        assertEquals(4, puzzle.words.size());
        TextView step = tutorial.findViewById(R.id.txt_tutorial_step);
        assertEquals(tutorial.getString(R.string.tutorial_step_select), step.getText().toString());

        // The player taps a cell only this slot crosses, then the slot's word in the list.
        for (PuzzleWord word : puzzle.words) {
            for (GridPosition cell : word.positions) {
                // cellWords gives the words crossing a cell; a set of one makes the tap pick this
                // word unambiguously, and break keeps it to one tap. A word with no such cell gets
                // no tap, and the step check below fails.
                if (puzzle.cellWords.get(cell).size() == 1) {
                    fragment.getPuzzleView().onCellTapped(new Point(cell.x, cell.y));
                    break;
                }
            }
            assertEquals(tutorial.getString(R.string.tutorial_step_place), step.getText().toString());
            // Word text leads through wordIndex.byText to the key for adapter.itemsByWord, whose
            // item view is clicked to place the word.
            WordItem item = (WordItem) fragment.wordListView.adapter.itemsByWord.get(puzzle.wordIndex.byText.get(word.getText()));
            item.view.performClick();
        }
        assertEquals(tutorial.getString(R.string.tutorial_step_done), step.getText().toString());
        // Idling lets the done step finish before the flag and dialog are checked.
        idle();
        assertTrue((Boolean) AppHelper.getPrefs().isTutorialDone.get());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Only the dialog's positive button is pressed; finishing comes from its handler.
        assertTrue(tutorial.isFinishing());

        // A fresh home reads the stored tutorial state and hides the header.
        assertEquals(View.GONE, header(home()).getVisibility());
    }

    /** Skipping hides the header now and on the next start. */
    @Test
    public void skipHidesHeaderNextTime() {
        MainActivity main = home();
        // Skipping hides the header at once, without a restart.
        header(main).findViewById(R.id.btn_no_tutorial).performClick();
        assertEquals(View.GONE, header(main).getVisibility());
        // The skip was stored, so the next start keeps the header hidden.
        assertEquals(View.GONE, header(home()).getVisibility());
    }

    /** The menu item opens the tutorial for a tutorial language and is gone once the language has none. */
    @Test
    public void menuItemOnlyForTutorialLanguages() {
        // The controller is kept so the test can take the activity through pause, stop and
        // restart.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity main = home.get();
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // Selects the item directly through the activity, as a tap on the toolbar menu would.
        main.onOptionsItemSelected(menu.findItem(R.id.menu_tutorial));
        assertEquals(WFTutorialActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Back from the settings screen with a language that has no tutorial.
        home.pause().stop();
        // Written while the activity is stopped, so the restart and resume path is what meets the
        // new language.
        PreferenceManager.getDefaultSharedPreferences(BaseApp.instance).edit().putString("language", "pl").commit();
        home.restart().resume();
        idle();
        // The menu is rebuilt without the tutorial item, while settings stays to show the menu
        // itself is present.
        assertNull(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_tutorial));
        assertNotNull(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_settings));
        assertEquals(View.GONE, header(main).getVisibility());
    }
}

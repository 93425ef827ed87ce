/*
 * Robolectric tests that play a puzzle through the real UI. open reaches GameActivity through the
 * first row of the puzzle list, select taps a word's first cell at its on-screen position, click
 * presses the matching word-list entry, and holdsAnswer inspects a word's cells. The tests then
 * read cells, the undo stack, penalty time, saved progress and toasts to check solving, conflicts,
 * editing, hints and the case with no provider.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.core.BaseApplication;
import app.core2.BaseApp;
import app.grid.GridPosition;
import app.grid.PuzzleWord;
import app.packs.PuzzleProgress;
import app.util.AppHelper;
import app.wordlist.ScrollHighlighter;
import app.wordlist.WordItem;
import app.wordsearch.Cell;
import app.wordsearch.Puzzle;

import java.time.Duration;

import net.zalneza.wordfit.R;
import net.zalneza.wordfit.views.WFPuzzleView;
import net.zalneza.wordgameslib.activities.GameActivity;
import net.zalneza.wordgameslib.activities.PuzzleListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameFragmentTest {
    /**
     * Kept so a test can stop and destroy the game activity and then reopen the puzzle; each call
     * to open sets game again.
     */
    ActivityController<GameActivity> controller;
    GameFragment game;

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Opens puzzle 1 of the first English volume through its row in the volume's list, and draws its grid. */
    Puzzle open() {
        Intent list = new Intent(BaseApp.instance, PuzzleListActivity.class).putExtra("s", "level_1");
        PuzzleListActivity puzzles = Robolectric.buildActivity(PuzzleListActivity.class, list).setup().get();
        idle();
        RecyclerView rows = puzzles.findViewById(R.id.recycler_view);
        // Under Robolectric the click starts no activity; the intent it would have started is read
        // back and used to build GameActivity.
        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.panel_clickable).performClick();
        Intent intent = shadowOf(puzzles).getNextStartedActivity();
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        idle();
        game = (GameFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        WFPuzzleView view = game.getPuzzleView();
        // Draws once into an off-screen bitmap of the view's size; createBitmap throws if setup
        // left the view with zero width or height.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        return (Puzzle) game.currentBoard;
    }

    /** Taps the word's first cell until the word is selected (taps cycle the crossing words). */
    void select(PuzzleWord word) {
        WFPuzzleView view = game.getPuzzleView();
        GridPosition cell = word.positions.get(0);
        // Screen point at the cell's centre. Example: cellSize 40 and zoomFactor 1.5 give size 60,
        // so cell x 2 with offset.x 10 and centerOffset.x 5 maps to 10 + 5 + 2.5 × 60 = 165.
        float size = view.cellSize * view.zoomFactor;
        float x = view.offset.x + view.centerOffset.x + (cell.x + 0.5f) * size;
        float y = view.offset.y + view.centerOffset.y + (cell.y + 0.5f) * size;
        // Each try is a down and an up 50 ms later at that point, with at most three tries before
        // the assertion.
        for (int i = 0; i < 3 && view.getSelectedWord() != word; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        assertTrue(view.getSelectedWord() == word);
        assertEquals(word.positions.size(), ((ScrollHighlighter) game.wordListView.adapter).highlightedIndex);
    }

    /** Clicks the word-list entry with this text. */
    void click(String text) {
        // Unlike playToEnd in AdsTest, this clicks every entry with this text, not just the first.
        for (Object item : game.wordListView.adapter.items) {
            if (((WordItem) item).entry.word.equals(text)) {
                ((WordItem) item).view.performClick();
            }
        }
    }

    void place(PuzzleWord word) {
        select(word);
        click(word.getText());
    }

    static boolean holdsAnswer(PuzzleWord word, boolean answer) {
        for (GridPosition p : word.positions) {
            Cell cell = (Cell) p;
            // With answer true, every cell must hold its answer; with answer false, every editable
            // cell must be empty (letter below 0) and non-editable cells are ignored. Example: an
            // editable cell holding 3 fails the false check.
            if (answer ? cell.letter != cell.answer : cell.editable && cell.letter >= 0) return false;
        }
        return true;
    }

    /** Placing every word from the list solves the puzzle, shows the game-over dialog, saves the best time; Next opens puzzle 2. */
    @Test
    public void solvingByWordListShowsGameOverAndSavesBestTime() throws Exception {
        for (PuzzleWord word : open().words) {
            place(word);
        }
        idle();
        DialogFragment gameOver = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("dialog_game_over");
        AlertDialog dialog = (AlertDialog) gameOver.getDialog();
        assertTrue(dialog.isShowing());
        // Waiting on an empty background task before reading the store gives the save made on
        // solving its turn.
        BaseApplication.BACKGROUND_EXECUTOR.submit(() -> { }).get();
        PuzzleProgress saved = AppHelper.getProgressStore().getGame(0, "en", "level_1");
        assertTrue(saved.isCompleted() && saved.score > 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button moves the board provider from index 0 to 1 and retitles the screen.
        assertEquals(1, game.boardProvider.index);
        assertEquals("Puzzle 2", controller.get().getTitle().toString());
    }

    /** A word that disagrees with a placed crossing word is rejected; the cells flash and the phone vibrates. */
    @Test
    public void conflictingWordIsRejected() {
        Puzzle puzzle = open();
        for (PuzzleWord placed : puzzle.words) {
            for (PuzzleWord crossing : puzzle.words) {
                // Looks for a placed word, a crossing word that holds the placed word's first cell
                // at some index, and another list word of the crossing's length whose letter at
                // that index differs.
                GridPosition shared = placed.positions.get(0);
                int at = crossing.positions.indexOf(shared);
                for (PuzzleWord other : puzzle.words) {
                    String text = other.getText();
                    // Skips self-pairs, words that do not share the cell, wrong lengths and
                    // letters that would agree.
                    if (crossing == placed || at < 0 || text.length() != crossing.positions.size() || text.charAt(at) == placed.getText().charAt(0)) continue;
                    place(placed);
                    select(crossing);
                    click(text);
                    assertTrue(holdsAnswer(placed, true));
                    // A single undo entry means only the first placement was recorded; the
                    // rejected word changed nothing.
                    assertEquals(1, puzzle.undoStack.size());
                    assertTrue(game.getPuzzleView().flashCells[shared.x][shared.y]);
                    assertArrayEquals(GameFragment.VIBRATE_PATTERN, shadowOf(game.vibrator).getPattern());
                    // Returns on the first pair found; a puzzle with no such pair fails below.
                    return;
                }
            }
        }
        throw new AssertionError("no conflicting pair in this puzzle");
    }

    /** Undo, redo and erase work on a placed word; keyboard letters and DEL type into the selected slot. */
    @Test
    public void undoRedoEraseAndKeyboard() {
        Puzzle puzzle = open();
        PuzzleWord word = puzzle.words.get(0);
        place(word);
        assertTrue(holdsAnswer(word, true));
        game.undoButton.performClick();
        assertTrue(holdsAnswer(word, false));
        game.redoButton.performClick();
        assertTrue(holdsAnswer(word, true));
        game.eraseButton.performClick();
        assertTrue(holdsAnswer(word, false));
        select(word);
        for (char c : word.getText().toCharArray()) {
            // Maps an uppercase letter to its key code, since KEYCODE_A to KEYCODE_Z are
            // consecutive; this holds only for word text in A to Z.
            controller.get().onKeyUp(KeyEvent.KEYCODE_A + (c - 'A'), null);
        }
        assertTrue(holdsAnswer(word, true));
        controller.get().onKeyUp(KeyEvent.KEYCODE_DEL, null);
        // DEL empties the last cell, whose letter then reads -1.
        assertEquals(-1, ((Cell) word.positions.get(word.positions.size() - 1)).letter);
        // After an erase, typing starts at the first cell a hint left editable.
        Cell first = (Cell) word.positions.get(0);
        // Makes the first cell look hinted: correct letter and not editable.
        first.letter = first.answer;
        first.editable = false;
        game.eraseButton.performClick();
        // Types letters[1] when the answer is index 0 and letters[0] otherwise, so the letter is
        // always wrong; the first cell keeping its answer shows that typing skipped it.
        controller.get().onKeyUp(KeyEvent.KEYCODE_A + (puzzle.letters[first.answer == 0 ? 1 : 0] - 'A'), null);
        assertEquals(first.answer, first.letter);
    }

    /** A hint reveals a cell and adds a minute; reopening resumes cells and penalty from progress.db; restart clears them; status counts wrong words. */
    @Test
    public void hintResumeRestartAndStatus() throws Exception {
        Puzzle puzzle = open();
        shadowOf(controller.get()).clickMenuItem(R.id.menu_hint);
        // One hint adds 60000 ms, shown as "(+01:00)" at the end of the subtitle.
        assertEquals(60000, game.penaltyTime);
        assertTrue(controller.get().getSupportActionBar().getSubtitle().toString().endsWith("(+01:00)"));
        Cell revealed = null;
        for (Cell[] column : puzzle.cells) {
            for (Cell cell : column) {
                // A revealed cell is taken to be one that is non-blank and neither editable nor
                // prefilled; the last such cell in the scan is the one kept.
                if (!cell.isBlank() && !cell.editable && !cell.prefilled) revealed = cell;
            }
        }
        assertEquals(revealed.answer, revealed.letter);
        controller.pause().stop().destroy();
        // Waits for the background save before reopening, so the resumed puzzle reads the hint
        // back from progress.
        BaseApplication.BACKGROUND_EXECUTOR.submit(() -> { }).get();
        Puzzle resumed = open();
        Cell again = resumed.cellAt(revealed.x, revealed.y);
        assertEquals(revealed.answer, again.letter);
        assertFalse(again.editable);
        assertEquals(60000, game.penaltyTime);
        shadowOf(controller.get()).clickMenuItem(R.id.menu_restart);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming restart empties and unlocks the revealed cell and drops the penalty to 0.
        assertTrue(again.letter == -1 && again.editable);
        assertEquals(0, game.penaltyTime);
        PuzzleWord word = resumed.words.get(0);
        select(word);
        Cell first = (Cell) word.positions.get(0);
        // A wrong letter in the first cell makes this word the one that is counted.
        controller.get().onKeyUp(KeyEvent.KEYCODE_A + (resumed.letters[first.answer == 0 ? 1 : 0] - 'A'), null);
        shadowOf(controller.get()).clickMenuItem(R.id.menu_game_status);
        assertEquals("Words with errors: 1", ShadowToast.getTextOfLatestToast());
        // An empty cell before a wrong one still counts the word.
        Cell second = (Cell) word.positions.get(1);
        select(resumed.words.get(1));
        // The switch to another word and back comes before each round of keys; after it, DEL
        // empties the first cell rather than the second, as the next assertion checks.
        select(word);
        controller.get().onKeyUp(KeyEvent.KEYCODE_A + (resumed.letters[first.answer] - 'A'), null);
        controller.get().onKeyUp(KeyEvent.KEYCODE_A + (resumed.letters[second.answer == 0 ? 1 : 0] - 'A'), null);
        select(resumed.words.get(1));
        select(word);
        controller.get().onKeyUp(KeyEvent.KEYCODE_DEL, null);
        assertTrue(first.letter == -1 && second.letter != second.answer);
        shadowOf(controller.get()).clickMenuItem(R.id.menu_game_status);
        assertEquals("Words with errors: 1", ShadowToast.getTextOfLatestToast());
    }

    /** Without the puzzle provider the game screen closes with an error. */
    @Test
    public void missingProviderFinishesWithToast() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Built with no extras, so no provider is given; the activity is already finishing once
        // setup returns.
        assertTrue(activity.isFinishing());
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
    }
}

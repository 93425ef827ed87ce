/*
 * Runs one word puzzle screen. It finds a puzzle provider from saved state or arguments, loads the
 * board and any saved progress, runs the clock, and saves, resets or animates the board on a win.
 * onViewCreated sets pendingRestore and calls loadGame, which picks the index, restores cell
 * letters through loadSavedGame, then calls resetPuzzle and displayPuzzle. The timer's elapsed
 * value, savedTime, sessionTime and penaltyTime are shared by loading, saving, the subtitle clock
 * and instance state. A review flow is requested when a puzzle is shown and launched on a later
 * PuzzleLoadedEvent.
 */
package app.home;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.zalneza.wordfit.R;
import net.zalneza.wordgameslib.activities.AppActivity;
import net.zalneza.wordgameslib.views.AbstractPuzzleView;
import net.zalneza.wordgameslib.views.ColorHolder;
import net.zalneza.wordgameslib.views.PuzzleAnimatorListener;
import net.zalneza.wordgameslib.views.ViewMarker;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.common.GameUtils;
import app.core.BaseApplication;
import app.core.PuzzleLoadedEvent;
import app.core.SlotSpec;
import app.core2.BaseApp;
import app.core2.CrashReporter;
import app.functions.Function1;
import app.game.TimedPuzzleFragment;
import app.grid.BaseGameState;
import app.grid.GridPosition;
import app.packs.FontEntry;
import app.packs.FontRegistry;
import app.packs.GameDatabase;
import app.packs.GameSettings;
import app.packs.PuzzleProgress;
import app.puzzle.PuzzleProvider;
import app.services.ServiceLocator;
import app.settings.GameTimer;
import app.settings.PuzzleListener;
import app.ui.CompletionListener;
import app.ui.PlacementManager;
import app.util.AppHelper;
import androidx.activity.result.BitReader;
import app.wordsearch.Cell;
import app.wordsearch.Puzzle;
import app.wordsearch.PuzzleCodec;
import app.wordsearch.WordEntry;

import kotlin.random.Random;

/**
 * Abstract base; subclasses provide a layout with R.id.puzzle_view and may override the empty
 * hooks and handleKey, which by default consumes no key.
 */
public abstract class PuzzleFragment extends SharedBaseApp implements PuzzleListener, ViewMarker {
    public static final int INITIAL_FLAG = 0;
    public BaseGameState currentBoard;
    public PuzzleProvider boardProvider;
    /**
     * Set by onViewCreated so the next loadGame reloads the current index instead of moving to the
     * following puzzle.
     */
    public boolean pendingRestore;
    /**
     * True when loadGame found no usable saved progress; resetPuzzle then zeroes sessionTime and
     * penaltyTime and clears it.
     */
    public boolean restoringState;
    public GameTimer timer;
    public AbstractPuzzleView puzzleView;
    /**
     * Milliseconds restored from instance state or saved progress and added to the timer's elapsed
     * count when the puzzle is displayed.
     */
    public int savedTime;
    /**
     * Elapsed plus penalty time recorded on a win, kept across recreation under "sv_ms" and saved
     * as the score.
     */
    public int sessionTime;
    public int penaltyTime;
    public boolean showTimer;
    public final boolean subscribesToEvents = true;

    @Override
    public final boolean isEventBusSubscriber() {
        return subscribesToEvents;
    }

    public boolean handleKey(int keyCode) {
        return false;
    }

    public void onBoardChanged() {
    }

    public void onPuzzleReady() {
    }

    /**
     * The caller's configure function fills the bundle first; language, pack and puzzle are then
     * added, so those keys overwrite any the caller set. With language "en", no pack and index 0,
     * puzzle becomes "en_null_1". Any failure goes to CrashReporter and is not thrown.
     */
    public final void logEvent(String event, Function1 configure) {
        try {
            Bundle params = new Bundle();
            configure.invoke(params);

            params.putString("language", this.boardProvider.getLanguage());
            String pack = this.boardProvider.getPackKey();
            if (pack == null) pack = "null";
            params.putString("pack", pack);

            String language = this.boardProvider.getLanguage();
            pack = this.boardProvider.getPackKey();
            if (pack == null) pack = "null";
            int puzzle = this.boardProvider.index + 1;

            params.putString("puzzle", language + "_" + pack + "_" + puzzle);

            try {
                FirebaseAnalytics.getInstance(BaseApp.instance).logEvent(event, params);
            } catch (Exception e) {
                CrashReporter.report(e);
            }

        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }

    /**
     * Reads display settings. The timer defaults to shown, large letters to off and zoom to on.
     */
    public void applyPreferences() {
        GameSettings settings = AppHelper.getPrefs();
        String timerKey = settings.context.getString(GameSettings.showTimerKey);
        SharedPreferences prefs = settings.prefs;
        this.showTimer = prefs.getBoolean(timerKey, true);

        FontRegistry fonts = ((BaseApplication) BaseApp.instance).fonts;
        Context context = settings.context;
        String fontName = prefs.getString(context.getString(GameSettings.puzzleFontKey), "roboto_bold");
        if (fontName == null) fontName = "roboto_bold";
        FontEntry font = (FontEntry) fonts.byKey.get(fontName);
        // A missing or unknown font name falls back to roboto_bold.
        if (font == null) {
            Log.e("o", "Unknown font name, using default");
            font = (FontEntry) fonts.byKey.get("roboto_bold");
        }

        this.puzzleView.setLettersTypeface(font);
        this.puzzleView.setUseLargeLetters(prefs.getBoolean(context.getString(GameSettings.largeLettersKey), false));
        this.puzzleView.setAllowZoom(prefs.getBoolean(context.getString(GameSettings.allowZoomKey), true));
        this.puzzleView.invalidate();

        // Refreshes the subtitle, since showTimer may have changed.
        updateTimerText();
    }

    /**
     * Returns false as soon as one word is unfound. When all are found it stops the clock, locks
     * play and starts a win animation: colour waves spread outward from a start cell, and
     * onFinished is handed to the whole set's listener.
     */
    public final boolean checkPuzzleSolved() {
        for (WordEntry word : (ArrayList<WordEntry>) ((Puzzle) this.currentBoard).wordIndex.entries) {
            if (!word.found) {
                return false;
            }
        }
        // Dropping tick message 1 and clearing running stop the clock before the final time is
        // read.
        timer.removeMessages(1);
        timer.running = false;
        // The final session time is the timer's elapsed count plus the penalty.
        this.sessionTime = (int) this.timer.elapsed + this.penaltyTime;
        this.puzzleView.setPlayLocked(true);

        AbstractPuzzleView view = this.puzzleView;
        PuzzleActionCallback onFinished = new PuzzleActionCallback(this, 0);
        view.onPuzzleChanged();

        // With an odd width, the win animation sometimes spreads from the center instead of the corner
        boolean fromCenter = view.puzzle.width % 2 == 1 && Random.Default.nextBoolean();
        int startX = fromCenter ? view.puzzle.width / 2 : 0;
        int startY = fromCenter ? view.puzzle.height / 2 : 0;

        BaseGameState grid = view.puzzle;
        // addUnvisited is called with only coordinates and a list, so the grid and a fresh visited
        // table are placed in GameUtils statics first.
        GameUtils.floodGrid = grid;
        int width = grid.width;
        GameUtils.visited = new boolean[width][];
        int height = grid.height;
        for (int col = 0; col < width; col++) {
            GameUtils.visited[col] = new boolean[height];
        }

        // Breadth-first walk: each wave holds the cells one step further from the start cell
        ArrayList waves = new ArrayList<>();
        ArrayList current = new ArrayList<>();
        current.add(((Puzzle) grid).cellAt(startX, startY));
        // The start cell is marked before the loop so that no later wave adds it again.
        GameUtils.visited[startX][startY] = true;
        while (current.size() > 0) {
            waves.add(current);
            ArrayList next = new ArrayList<>();
            for (GridPosition pos : (ArrayList<GridPosition>) current) {
                int x = pos.x;
                int y = pos.y;
                if (x > 0) {
                    GameUtils.addUnvisited(x - 1, y, next);
                }
                if (y > 0) {
                    GameUtils.addUnvisited(x, y - 1, next);
                }
                if (x < width - 1) {
                    GameUtils.addUnvisited(x + 1, y, next);
                }
                if (y < height - 1) {
                    GameUtils.addUnvisited(x, y + 1, next);
                }
            }
            // The loop ends when a wave adds no new cells. From corner (0,0) of a 5x5 grid this
            // gives 9 waves, one for each distance 0 to 8; from centre (2,2) it gives 5.
            current = next;
        }

        int columns = view.puzzle.width;
        ColorHolder[][] colors = new ColorHolder[columns][];
        for (int col = 0; col < columns; col++) {
            int rows = view.puzzle.height;
            ColorHolder[] column = new ColorHolder[rows];
            for (int row = 0; row < rows; row++) {
                column[row] = new ColorHolder(view);
            }
            colors[col] = column;
        }
        // Each cell gets a new ColorHolder for its animated colour, so earlier win colours are not
        // reused.
        view.cellColors = colors;

        AnimatorSet set = new AnimatorSet();
        set.setTarget(view);
        set.addListener(new PuzzleAnimatorListener(view, onFinished, 0));
        int waveCount = waves.size();
        for (int wave = 0; wave < waveCount; wave++) {
            for (GridPosition pos : (List<GridPosition>) waves.get(wave)) {
                ColorHolder holder = view.cellColors[pos.x][pos.y];
                int[] fadeOut = new int[2];
                int[] fadeIn = new int[2];
                int wonColor = ResourcesCompat.getColor(view.getResources(), R.color.puzzle_anim_won_2_background, null);
                // fadeIn runs from the view's background colour to the win colour, and fadeOut
                // reverses it.
                int baseColor = fadeIn[0] = view.backgroundColor;
                fadeIn[1] = wonColor;
                fadeOut[0] = wonColor;
                fadeOut[1] = baseColor;
                ObjectAnimator fadeInAnimator = ObjectAnimator.ofInt(holder, "color", fadeIn);
                ObjectAnimator fadeOutAnimator = ObjectAnimator.ofInt(holder, "color", fadeOut);
                fadeInAnimator.setDuration(410L);
                // ArgbEvaluator blends each colour channel; plain int interpolation would pass
                // through unrelated colours.
                fadeInAnimator.setEvaluator(new ArgbEvaluator());
                fadeInAnimator.setInterpolator(new LinearInterpolator());
                fadeOutAnimator.setDuration(410L);
                fadeOutAnimator.setEvaluator(new ArgbEvaluator());
                fadeOutAnimator.setInterpolator(new LinearInterpolator());
                AnimatorSet cellSet = new AnimatorSet();
                cellSet.setTarget(holder);
                cellSet.playSequentially(fadeInAnimator, fadeOutAnimator);
                cellSet.addListener(new PuzzleAnimatorListener(view, pos, 1));
                // Waves start 50 ms apart, and each cell then takes 820 ms. With 9 waves the last
                // starts at 400 ms and the whole set ends at 1220 ms.
                cellSet.setStartDelay(wave * 50);
                set.play(cellSet);
            }
        }
        set.start();
        return true;
    }

    public void onPuzzleInit() {
    }

    /**
     * Shows the board, starts a 1000 ms tick, sets the title and clock, asks for an interstitial
     * ad and may prepare an in-app review.
     */
    public void displayPuzzle() {
        this.puzzleView.setDisplayedPuzzle(this.currentBoard);
        this.timer.start(1000);
        // The saved time is added after start(), so any reset that start() makes to elapsed does
        // not discard it.
        this.timer.elapsed += this.savedTime;
        requireActivity().setTitle(boardProvider.getTitle(requireContext()));
        updateTimerText();

        ServiceLocator.getAdManager().maybeShowFor("INTERSTITIAL");

        PlacementManager rateApp = BaseApp.instance.getRateAppController();
        Context context = requireContext();
        if (rateApp.inAppSettings != null) {
            // The review manager is created once, using the application context when there is one.
            if (rateApp.reviewManager == null) {
                Context applicationContext = context.getApplicationContext();
                Context reviewContext = applicationContext != null ? applicationContext : context;
                rateApp.reviewManager = ReviewManagerFactory.create(reviewContext);
            }
            if (rateApp.canShow(rateApp.inAppPlacement)) {
                // Clearing reviewInfo before the request means onEvent only launches a review flow
                // once a new one is stored.
                rateApp.reviewInfo = null;
                Task task = rateApp.reviewManager.requestReviewFlow();
                task.addOnCompleteListener(result -> {
                    if (result.isSuccessful()) {
                        // Only a successful request stores a ReviewInfo; a failed request leaves
                        // it null, so onEvent launches nothing.
                        rateApp.reviewInfo = (ReviewInfo) result.getResult();
                    }
                });
            }
        }
    }

    /**
     * Unlocks and redraws the board and refreshes the clock. With eraseAll it also clears the
     * player's entries and restarts timing.
     */
    public final void resetPuzzle(boolean eraseAll) {
        if (this.restoringState) {
            this.sessionTime = 0;
            this.penaltyTime = 0;
            this.restoringState = false;
        }

        if (eraseAll) {
            // An erased record is written before the cells are cleared, so storage matches the
            // blank board.
            this.saveGame(true);
            Puzzle puzzle = (Puzzle) this.currentBoard;

            for (int x = 0; x < puzzle.width; x++) {
                for (int y = 0; y < puzzle.height; y++) {
                    Cell cell = puzzle.cellAt(x, y);
                    // Prefilled cells keep their editable state and letter; every other cell
                    // becomes editable, and non-blank ones lose their letter (-1).
                    if (!cell.prefilled)
                        cell.editable = true;

                    if (!cell.isBlank() && !cell.prefilled)
                        cell.letter = -1;
                }
            }

            puzzle.undoStack.clear();
            puzzle.redoStack.clear();
            puzzle.updateFoundWords();

            int interval = timer.interval;
            // The timer restarts only if it already had a tick interval.
            if (interval > 0) {
                timer.start(interval);
            }

            this.savedTime = 0;
        }

        this.puzzleView.setPlayLocked(false);
        this.puzzleView.onPuzzleChanged();
        this.puzzleView.invalidate();

        updateTimerText();

        // Subclass hook, called after every reset, erased or not.
        this.onBoardChanged();
    }

    /**
     * Loads the board at the chosen index together with its saved progress. When force is true,
     * session and saved time start from zero.
     */
    public final void loadGame(boolean force) {
        if (force) {
            this.sessionTime = 0;
            this.savedTime = 0;
        }
        try {
            if (this.pendingRestore) {
                // The decrement cancels the +1 below, so a restore reloads the same index. Index 4
                // becomes 3, then 4 again.
                --boardProvider.index;
                this.pendingRestore = false;
            }

            int next = boardProvider.index + 1;
            // Clamped to [0, count-1]. Index 9 of 10 puzzles stays at 9, and a count of 0 gives
            // index 0.
            boardProvider.index = Math.max(0, Math.min(boardProvider.getPuzzleCount() - 1, next));
            this.currentBoard = boardProvider.getBoard(boardProvider.index);

            try {
                PuzzleProgress progress = loadSavedGame();

                this.restoringState = progress == null;

                if (progress != null) {

                    // A non-zero savedTime from instance state takes priority over the stored
                    // time.
                    if (this.savedTime == 0)
                        this.savedTime = progress.time;

                    this.penaltyTime = progress.timePlayed;
                }

                this.puzzleView.invalidate();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this.getContext(), R.string.err_cant_restore_game, Toast.LENGTH_SHORT).show();
            }

            this.resetPuzzle(false);
            this.displayPuzzle();
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException("Can't load specified pack", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // running is set to true at creation, so onResume can post the first tick before
        // displayPuzzle starts the timer.
        GameTimer timer = new GameTimer();
        timer.running = true;
        this.timer = timer;
        timer.listener = this;

        Window window = requireActivity().getWindow();
        // Keeps the screen on while this fragment's activity shows the puzzle.
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AbstractPuzzleView puzzleView = view.findViewById(R.id.puzzle_view);
        this.puzzleView = puzzleView;

        puzzleView.setRectWordPuzzleViewListener(this);

        // After recreation the provider and both times come from the bundle written by
        // onSaveInstanceState; a failure to read the provider is reported and falls back to the
        // arguments.
        if (savedInstanceState != null) {
            try {
                this.boardProvider = savedInstanceState.getParcelable("s_le");
            } catch (Exception e) {
                CrashReporter.report(e);
            }
            this.savedTime = savedInstanceState.getInt("s_ms");
            this.sessionTime = savedInstanceState.getInt("sv_ms");
        }

        if (this.boardProvider == null) {
            Bundle args = this.getArguments();
            this.boardProvider = (args != null) ? args.getParcelable("p") : null;
            if (this.boardProvider == null) {
                // Without a provider no board can be loaded, so the fragment fails at once.
                throw new RuntimeException("No provider specified");
            }
        }

        this.pendingRestore = true;
        // The order matters: onPuzzleInit runs before the board loads and onPuzzleReady after it
        // is displayed.
        this.onPuzzleInit();
        this.loadGame(false);
        this.onPuzzleReady();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.applyPreferences();
        // Pending ticks are removed before one is re-posted, so the message queue never holds two
        // ticks.
        timer.removeMessages(1);
        if (timer.interval > 0 && timer.running) {
            timer.sendMessageDelayed(timer.obtainMessage(1), timer.interval);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Removing the pending tick stops timer messages while the fragment is paused.
        this.timer.removeMessages(1);
    }

    /**
     * Returns null when there is no record, no stored data, or a different puzzle version. A
     * completed record is also skipped when no session time has been kept. Otherwise it writes the
     * stored letters into the board and returns the record.
     */
    public final PuzzleProgress loadSavedGame() throws IOException {
        GameDatabase store = AppHelper.getProgressStore();
        String language = this.boardProvider.getLanguage();
        String pack = this.boardProvider.getPackKey();
        PuzzleProgress progress = store.getGame(this.boardProvider.index, language, pack);

        if (progress != null && progress.data != null && (!progress.isCompleted() || this.sessionTime != 0)) {
            if (progress.puzzleVersion != this.currentBoard.version) {
                return null;
            }
            Puzzle puzzle = (Puzzle) this.currentBoard;
            ByteArrayInputStream stream = new ByteArrayInputStream(progress.data);
            try {
                // Each cell stores its editable flag followed by a 6-bit letter value
                BitReader reader = new BitReader(stream);
                int height = puzzle.height;
                // Bits are read row by row: y in the outer loop, x in the inner one.
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < puzzle.width; x++) {
                        Cell cell = puzzle.cellAt(x, y);
                        cell.editable = reader.readBit();
                        // Stored values are shifted by one, so 0 reads as -1 (empty) and 3 reads
                        // as letter 2.
                        cell.letter = (int) reader.readBits(6) - 1;
                    }
                }
                puzzle.updateFoundWords();
            } catch (Throwable e) {
                // On failure the stream is closed with the error passed in, and the error is
                // rethrown; on success it is closed with null.
                GameUtils.closeFinally(stream, e);
                throw e;
            }
            GameUtils.closeFinally(stream, null);
            return progress;
        }

        return null;
    }

    /**
     * Builds a progress record for the current index and writes it on BACKGROUND_EXECUTOR.
     * Encoding happens on the calling thread, and errors are reported rather than thrown.
     */
    public final void saveGame(boolean erase) {
        try {

            // A board with no progress is always saved as erased, so it stores no cell data and
            // zero time.
            if (this.currentBoard.getProgress() <= 1.0E-6F) erase = true;

            PuzzleProgress progress = new PuzzleProgress();
            progress.language = this.boardProvider.getLanguage();
            progress.packKey = this.boardProvider.getPackKey();
            progress.level = this.boardProvider.index;
            progress.progress = erase ? 0 : this.currentBoard.getProgress();
            progress.time = erase ? 0 : (int) this.timer.elapsed;
            // The score is sessionTime even when erasing, so a finished result is kept after the
            // cells are cleared.
            progress.score = this.sessionTime;
            progress.timePlayed = erase ? 0 : this.penaltyTime;
            progress.puzzleVersion = this.currentBoard.version;

            byte[] data = null;
            if (!erase) {
                PuzzleCodec codec = new PuzzleCodec();
                Puzzle puzzle = (Puzzle) this.currentBoard;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                try {
                    codec.write(puzzle, stream);
                    data = stream.toByteArray();
                } catch (Throwable e) {
                    GameUtils.closeFinally(stream, e);
                    throw e;
                }
                GameUtils.closeFinally(stream, null);
            }
            progress.data = data;

            BaseApplication.BACKGROUND_EXECUTOR.execute(
                    () -> AppHelper.getProgressStore().saveGame(progress));

        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }

    /**
     * Posts the level result with elapsed time, penalty, the record flag and whether a next puzzle
     * exists. With 10 puzzles, index 9 posts false.
     */
    public final void postLevelComplete(boolean newRecord) {
        ServiceLocator.getEventBus().post(new SlotSpec(
                (int) timer.elapsed,
                penaltyTime,
                newRecord,
                boardProvider.index < boardProvider.getPuzzleCount() - 1
        ));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows mm:ss in the action bar subtitle, with the penalty in brackets. Elapsed 125000 ms
     * shows "02:05", and a penalty of 30000 adds " (+00:30)".
     */
    public final void updateTimerText() {
        FragmentActivity activity = getActivity();
        AppActivity appActivity = activity instanceof AppActivity instance ? instance : null;
        if (appActivity == null) return;

        ActionBar titleBar = appActivity.getSupportActionBar();
        if (titleBar == null) return;

        String subtitle = "";
        // Timed subclasses, or a hidden timer, get an empty subtitle.
        if (showTimer && !(this instanceof TimedPuzzleFragment)) {
            int totalSec = (int) (timer.elapsed / 1000);
            int min = totalSec / 60;
            int sec = totalSec % 60;
            subtitle = GameUtils.format("%02d:%02d", min, sec);
            if (penaltyTime > 0) {
                int pSec = penaltyTime / 1000;
                subtitle += GameUtils.format(" (+%02d:%02d)", pSec / 60, pSec % 60);
            }
        }

        titleBar.setSubtitle(subtitle);
    }

    /**
     * On a puzzle load, launches a stored review flow if there is one; otherwise it calls the
     * callback directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(PuzzleLoadedEvent ignored) {
        PlacementManager rateApp = BaseApp.instance.getRateAppController();
        Activity activity = this.requireActivity();

        PuzzleActionCallback completionListener = new PuzzleActionCallback(this, 2);

        if (rateApp.reviewManager != null) {
            ReviewInfo info = rateApp.reviewInfo;
            if (info != null) {
                // ReviewInfo is cleared before launching, so one request leads to at most one
                // review flow.
                rateApp.reviewInfo = null;
                try {
                    FirebaseAnalytics.getInstance(BaseApp.instance).logEvent("inappreview_triggered", null);
                } catch (Exception e) {
                    CrashReporter.report(e);
                }
                ReviewManager client = rateApp.reviewManager;
                Task task = client.launchReviewFlow(activity, info);
                task.addOnCompleteListener(new CompletionListener(rateApp, completionListener));
                return;
            }
        }

        completionListener.get();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        try {
            outState.putParcelable("s_le", this.boardProvider);
        } catch (Exception e) {
            CrashReporter.report(e);
        }
        // The elapsed time is saved as "s_ms" and comes back as savedTime, which displayPuzzle
        // adds to the timer again.
        outState.putInt("s_ms", (int) this.timer.elapsed);
        outState.putInt("sv_ms", this.sessionTime);
    }
}

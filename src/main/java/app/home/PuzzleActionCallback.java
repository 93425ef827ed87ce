/*
 * Runs one puzzle-screen action, chosen by actionId, each time get() is called, and returns Unit.
 * Action 0 handles a solved puzzle: it saves the game and bumps the solve counters. For a daily
 * puzzle it then updates that puzzle's stats, stores them as JSON in the daily puzzles'
 * SharedPreferences and may force the next ad. For other puzzles it compares the time with the
 * stored best, may log "puzzle_solved", saves again and posts completion. Action 1 reloads the
 * game, and any other id asks the rate-app controller to show a prompt, passing a new callback
 * with action 1.
 */
package app.home;

import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.core.BaseApplication;
import app.core2.BaseApp;
import app.common.GameUtils;
import app.functions.Supplier;
import app.packs.DailyPuzzles;
import app.packs.GameDatabase;
import app.packs.GameSettings;
import app.packs.IntPair;
import app.packs.PuzzleProgress;
import app.puzzles.DailyPuzzleProvider;
import app.services.ServiceLocator;
import app.ui.RateAppPrompter;
import app.ui.RateDialogLauncher;
import app.util.AppHelper;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import net.zalneza.wordgameslib.data.DailyPuzzleStats;

/**
 * actionId picks the branch in runAction, and fragment supplies all the state read and written.
 */
public final class PuzzleActionCallback extends Lambda implements Supplier {
    public final int actionId;
    public final PuzzleFragment fragment;

    public PuzzleActionCallback(PuzzleFragment fragment, int actionId) {
        super(0);
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public final Object get() {
        runAction();
        return Unit.INSTANCE;
    }

    public final void runAction() {
        PuzzleFragment puzzleFragment = this.fragment;
        switch (this.actionId) {
            case 0: {
                // The time is captured before any save, so the daily stats below use the value
                // read here.
                int sessionTime = puzzleFragment.sessionTime;
                puzzleFragment.saveGame(false);
                GameSettings prefs = AppHelper.getPrefs();
                // The solved-events counter is read, raised by one and written back through its
                // holder. sessionSolvedCount is a plain field on the same prefs object.
                int solvedEvents = prefs.getTotalPuzzleSolvedEvents() + 1;
                prefs.totalPuzzleSolvedEvents.set(Integer.valueOf(solvedEvents));
                AppHelper.getPrefs().sessionSolvedCount++;
                // Daily puzzles are recognised by the provider type, and every other provider
                // takes the stored-progress branch.
                if (puzzleFragment.boardProvider instanceof DailyPuzzleProvider) {
                    puzzleFragment.saveGame(false);
                    DailyPuzzles dailyPuzzles = ((BaseApplication) BaseApp.instance).downloadedPuzzles;
                    DailyPuzzleProvider dailyProvider = (DailyPuzzleProvider) puzzleFragment.boardProvider;
                    HashSet solvedIds = dailyPuzzles.solvedPuzzleIds;
                    // HashSet.add leaves the size unchanged for an id already present, so
                    // comparing sizes before and after the add shows whether the id was new.
                    int oldSize = solvedIds.size();
                    int puzzleId = dailyProvider.puzzleId;
                    solvedIds.add(Integer.valueOf(puzzleId));
                    int newSize = solvedIds.size();
                    // newlySolved is true only when this puzzle id was not yet in the solved set, so
                    // the stats and the all-solved check run once per daily puzzle.
                    boolean newlySolved = oldSize != newSize;
                    if (newlySolved) {
                        DailyPuzzleStats stats = dailyPuzzles.loadStats(puzzleId);
                        // Day number since the epoch
                        int today = (int) (new Date().getTime() / DateUtils.DAY_IN_MILLIS);
                        Iterable history = stats.getHistory();
                        boolean solvedToday = false;
                        // solvedToday becomes true when any history entry's first value equals
                        // today. An empty collection skips the scan, and a non-Collection iterable
                        // is always scanned.
                        if (!(history instanceof Collection) || !((Collection) history).isEmpty()) {
                            Iterator it = history.iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    break;
                                }
                                if (((IntPair) it.next()).first == today) {
                                    solvedToday = true;
                                    break;
                                }
                            }
                        }
                        // A second solve on the same day leaves the stats untouched.
                        if (!solvedToday) {
                            // This is a running average in integer arithmetic. For example, 3
                            // solves averaging 60000 plus a 40000 session give (180000 + 40000) /
                            // 4 = 55000.
                            stats.setAverageTime(((stats.getTotalSolved() * stats.getAverageTime()) + sessionTime) / (stats.getTotalSolved() + 1));
                            int bestTime = stats.getBestTime();
                            // A negative best time is replaced just like a slower one, so the
                            // first recorded solve always sets it.
                            if (bestTime < 0 || sessionTime < bestTime) {
                                stats.setBestTime(sessionTime);
                            }
                            List<IntPair> pastDays = stats.getHistory();
                            IntPair lastEntry = pastDays.isEmpty() ? null : pastDays.get(pastDays.size() - 1);
                            // The streak continues only when the last entry is yesterday;
                            // otherwise it is reset to 0 before the increment and becomes 1. For
                            // example, with today at 101, a last entry of 100 turns a streak of 4
                            // into 5, while a last entry of 99 gives 1.
                            if (lastEntry == null || lastEntry.first != today - 1) {
                                stats.setCurrentStreak(0);
                            }
                            stats.setCurrentStreak(stats.getCurrentStreak() + 1);
                            if (stats.getBestStreak() < stats.getCurrentStreak()) {
                                stats.setBestStreak(stats.getCurrentStreak());
                            }
                            stats.setTotalSolved(stats.getTotalSolved() + 1);
                            // Keep only the last 60 days of history
                            int oldestDay = today - 60;
                            // Entries with first >= today - 60 survive, so with today = 200, day
                            // 140 stays and day 139 is dropped. Today's entry is appended after
                            // the filtering.
                            Collection recentHistory = new ArrayList();
                            for (IntPair day : stats.getHistory()) {
                                if (day.first >= oldestDay) {
                                    recentHistory.add(day);
                                }
                            }
                            stats.setHistory(new ArrayList(recentHistory));
                            List<IntPair> keptDays = stats.getHistory();
                            keptDays.add(new IntPair(today, sessionTime));
                            // The stats are written under "stats_" plus the id, for example
                            // "stats_17", and apply commits the change in the background.
                            SharedPreferences.Editor editor = dailyPuzzles.prefs.edit();
                            String key = "stats_" + puzzleId;
                            Gson gson = dailyPuzzles.gson;
                            // Calling getClass throws at once if gson is null.
                            gson.getClass();
                            StringWriter stringWriter = new StringWriter();
                            try {
                                // An IOException from the JSON writer is rethrown wrapped in
                                // Gson's unchecked JsonIOException.
                                gson.toJson(stats, DailyPuzzleStats.class, gson.newJsonWriter(stringWriter));
                            } catch (IOException e) {
                                throw new JsonIOException(e);
                            }
                            editor.putString(key, stringWriter.toString()).apply();
                        }
                    }
                    boolean allSolved;
                    if (newlySolved) {
                        // allSolved is computed only for a newly solved id, so re-solving a puzzle
                        // never triggers it again. For example, counts 3 and 4 give a total of 7,
                        // and the seventh distinct solve makes allSolved true.
                        int[] puzzleCounts = DailyPuzzles.puzzleCounts;
                        int total = 0;
                        // The daily puzzles count as all solved when the set size equals the sum
                        // of the first two puzzleCounts entries.
                        for (int i = 0; i < 2; i++) {
                            total += puzzleCounts[i];
                        }
                        allSolved = newSize == total;
                    } else {
                        allSolved = false;
                    }
                    // The remote flag is read on every daily solve, but forceNextShow is set only
                    // when the flag and allSolved both hold.
                    boolean forceInterstitial = ServiceLocator.getRemoteConfig().getBoolean("force_interstitial_after_daily_puzzles");
                    if (allSolved && forceInterstitial) {
                        ServiceLocator.getAdManager().forceNextShow = true;
                    }
                    // Daily puzzles always report completion with newRecord false.
                    puzzleFragment.postLevelComplete(false);
                } else {
                    GameDatabase progressStore = AppHelper.getProgressStore();
                    String language = puzzleFragment.boardProvider.getLanguage();
                    String packName = puzzleFragment.boardProvider.getPackKey();
                    // The stored progress is looked up by the provider's index, language and pack
                    // key.
                    PuzzleProgress storedProgress = progressStore.getGame(puzzleFragment.boardProvider.index, language, packName);
                    // noStoredBest means no best time was stored before this solve.
                    boolean noStoredBest = storedProgress == null || storedProgress.score <= 0;
                    int previousBest;
                    boolean newRecord;
                    // A stored best lower than this session replaces sessionTime before saveGame
                    // runs, and newRecord becomes false. A tie keeps newRecord true.
                    if (storedProgress != null && (previousBest = storedProgress.score) > 0 && previousBest < sessionTime) {
                        // For example, a stored 50000 against a session of 62000 sets sessionTime
                        // to 50000 and newRecord to false.
                        puzzleFragment.sessionTime = previousBest;
                        newRecord = false;
                    } else {
                        newRecord = true;
                    }
                    if (noStoredBest) {
                        String statsLanguage = puzzleFragment.boardProvider.getLanguage();
                        String statsPackName = puzzleFragment.boardProvider.getPackKey();
                        int solvedCount = AppHelper.getProgressStore().getSolvedStats(statsLanguage, statsPackName).solvedCount;
                        // Because noStoredBest means no stored best existed, sessionTime still holds
                        // this session's time here. solvedWithThis adds one for this solve.
                        int solveSeconds = puzzleFragment.sessionTime / 1000;
                        int solvedWithThis = solvedCount + 1;
                        // The event is logged only when the pack language equals the resolved
                        // language of the app's current locale.
                        if (GameUtils.areEqual(AppHelper.resolveLocale(((BaseApplication) BaseApp.instance).getResources().getConfiguration().locale
                                .getLanguage()), statsLanguage)) {
                            puzzleFragment.logEvent("puzzle_solved", new SolvedStatsAction(solveSeconds, solvedWithThis));
                        }
                    }
                    // saveGame runs after the possible replacement of sessionTime above, so it
                    // sees whichever time was kept.
                    puzzleFragment.saveGame(false);
                    puzzleFragment.postLevelComplete(newRecord);
                }
                break;
            }
            case 1:
                // Actions 1 and default do nothing once the fragment has no activity.
                if (puzzleFragment.getActivity() != null) {
                    puzzleFragment.loadGame(true);
                }
                break;
            default:
                if (puzzleFragment.getActivity() != null) {
                    RateDialogLauncher rateDialogLauncher = new RateDialogLauncher(new RateAppPrompter());
                    // The callback handed over is a new instance with action 1, which reloads the
                    // game when the fragment is still attached.
                    BaseApp.instance.getRateAppController().tryShow("smiley_newgame", puzzleFragment.requireContext(), rateDialogLauncher, new PuzzleActionCallback(puzzleFragment, 1));
                }
                break;
        }
    }
}

package app.home;

import android.content.SharedPreferences;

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
import java.util.concurrent.ExecutorService;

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
import kotlin.reflect.KProperty;
import net.zalneza.wordgameslib.data.DailyPuzzlesManager$Stats;

/**
 * Runs one of three actions on the fragment, chosen by actionId. Action 0 records a solve and 1
 * reloads the game. Any other value offers the rate prompt first.
 */
public final class PuzzleActionCallback extends Lambda implements Supplier {
    public final int actionId;
    public final PuzzleFragment fragment;

    public PuzzleActionCallback(PuzzleFragment puzzleFragment, int i) {
        super(0);
        this.actionId = i;
        this.fragment = puzzleFragment;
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
                // Captured before any save. The daily stats use this value even though the pack
                // branch may overwrite the field below.
                int sessionTime = puzzleFragment.sessionTime;
                puzzleFragment.saveGame(false);
                ExecutorService executorService = BaseApplication.BACKGROUND_EXECUTOR;
                GameSettings prefs = AppHelper.getPrefs();
                // The total solved count goes to the stored preference; sessionSolvedCount is a
                // plain field increment.
                int iB = prefs.getTotalPuzzleSolvedEvents() + 1;
                KProperty property = GameSettings.properties[2];
                prefs.totalPuzzleSolvedEvents.set(Integer.valueOf(iB));
                AppHelper.getPrefs().pendingUpdate++;
                if (puzzleFragment.boardProvider instanceof DailyPuzzleProvider) {
                    puzzleFragment.saveGame(false);
                    DailyPuzzles downloadedDailyPuzzles = ((BaseApplication) BaseApp.instance).downloadedPuzzles;
                    if (downloadedDailyPuzzles == null) {
                        downloadedDailyPuzzles = null;
                    }
                    DailyPuzzleProvider dailyProvider = (DailyPuzzleProvider) puzzleFragment.boardProvider;
                    HashSet hashSet = downloadedDailyPuzzles.loadedStats;
                    int size = hashSet.size();
                    int puzzleId = dailyProvider.puzzleId;
                    hashSet.add(Integer.valueOf(puzzleId));
                    int newSize = hashSet.size();
                    // z4 is true only when this puzzle id was not yet in the solved set, so the
                    // stats and the all-solved check run once per daily puzzle.
                    boolean z4 = size != newSize;
                    if (z4) {
                        DailyPuzzlesManager$Stats daily_puzzles_stats_statsA = downloadedDailyPuzzles.loadStats(puzzleId);
                        // Day number since the epoch
                        int numberSinceEpoch = (int) (new Date().getTime() / 86400000L);
                        Iterable history = (Iterable) daily_puzzles_stats_statsA.getHistory();
                        boolean solvedToday = false;
                        // An entry for today means today's solve was already counted, so the stats
                        // stay unchanged.
                        if (!(history instanceof Collection) || !((Collection) history).isEmpty()) {
                            Iterator it = history.iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    break;
                                }
                                if (((IntPair) it.next()).first == numberSinceEpoch) {
                                    solvedToday = true;
                                    break;
                                }
                            }
                        }
                        if (!solvedToday) {
                            // Running mean from the old total: 3 solves averaging 60000 plus a new
                            // 90000 give (180000 + 90000) / 4 = 67500, truncated. totalSolved must
                            // be incremented only after this.
                            daily_puzzles_stats_statsA.setAverageTime(((daily_puzzles_stats_statsA.getTotalSolved() * daily_puzzles_stats_statsA.getAverageTime()) + sessionTime) / (daily_puzzles_stats_statsA.getTotalSolved() + 1));
                            int bestTime = daily_puzzles_stats_statsA.getBestTime();
                            // A negative best time means none has been recorded yet.
                            if (bestTime < 0 || sessionTime < bestTime) {
                                daily_puzzles_stats_statsA.setBestTime(sessionTime);
                            }
                            List<IntPair> history2 = daily_puzzles_stats_statsA.getHistory();
                            IntPair lastEntry = history2.isEmpty() ? null : history2.get(history2.size() - 1);
                            // The streak continues only if the last entry is yesterday; otherwise
                            // it restarts, so a first solve yields 1.
                            if (lastEntry == null || lastEntry.first != numberSinceEpoch - 1) {
                                daily_puzzles_stats_statsA.setCurrentStreak(0);
                            }
                            daily_puzzles_stats_statsA.setCurrentStreak(daily_puzzles_stats_statsA.getCurrentStreak() + 1);
                            if (daily_puzzles_stats_statsA.getBestStreak() < daily_puzzles_stats_statsA.getCurrentStreak()) {
                                daily_puzzles_stats_statsA.setBestStreak(daily_puzzles_stats_statsA.getCurrentStreak());
                            }
                            daily_puzzles_stats_statsA.setTotalSolved(daily_puzzles_stats_statsA.getTotalSolved() + 1);
                            // Keep only the last 60 days of history
                            int i8 = numberSinceEpoch - 60;
                            Collection arrayList = new ArrayList();
                            for (Object obj : daily_puzzles_stats_statsA.getHistory()) {
                                if (((IntPair) obj).first >= i8) {
                                    arrayList.add(obj);
                                }
                            }
                            daily_puzzles_stats_statsA.setHistory(new ArrayList(arrayList));
                            List<IntPair> history3 = daily_puzzles_stats_statsA.getHistory();
                            daily_puzzles_stats_statsA.getAverageTime();
                            // Today's entry is appended last; the streak check reads the last
                            // entry as the most recent day.
                            history3.add(new IntPair(numberSinceEpoch, sessionTime));
                            // Stats are serialized through the manager's gson with the Stats class
                            // as the type, then stored under a key built from "stats_" and the
                            // puzzle id. apply() writes asynchronously.
                            SharedPreferences.Editor editorEdit = downloadedDailyPuzzles.prefs.edit();
                            String key = "stats_" + puzzleId;
                            Gson gson = downloadedDailyPuzzles.gson;
                            gson.getClass();
                            StringWriter stringWriter = new StringWriter();
                            try {
                                if (false) {
                                    throw new IOException();
                                }
                                gson.toJson(daily_puzzles_stats_statsA, DailyPuzzlesManager$Stats.class, gson.newJsonWriter(stringWriter));
                            } catch (IOException e) {
                                throw new JsonIOException(e);
                            }
                            editorEdit.putString(key, stringWriter.toString()).apply();
                        }
                    }
                    boolean zAllSolved;
                    if (z4) {
                        int[] puzzleCounts = DailyPuzzles.versions;
                        int total = 0;
                        // The daily puzzles count as all solved when the set size equals the sum
                        // of the first two PUZZLE_COUNTS entries.
                        for (int i4 = 0; i4 < 2; i4++) {
                            total += puzzleCounts[i4];
                        }
                        zAllSolved = newSize == total;
                    } else {
                        zAllSolved = false;
                    }
                    BaseApp app = BaseApp.instance;
                    boolean forceInterstitial = ServiceLocator.getRemoteConfig().getBoolean("force_interstitial_after_daily_puzzles");
                    // An interstitial is forced only when all are solved and the remote config
                    // flag is on.
                    if (zAllSolved && forceInterstitial) {
                        ServiceLocator.getAdManager().forceNextShow = true;
                    }
                    puzzleFragment.postLevelComplete(false);
                } else {
                    GameDatabase progressStore = AppHelper.getProgressStore();
                    String strB = puzzleFragment.boardProvider.getLanguage();
                    String strE = puzzleFragment.boardProvider.getPackName();
                    PuzzleProgress puzzleProgressC = progressStore.getGame(puzzleFragment.boardProvider.index, strB, strE);
                    // z2 means no best time was stored before this solve.
                    boolean z2 = puzzleProgressC == null || puzzleProgressC.score <= 0;
                    int previousBest;
                    boolean z;
                    // A stored best lower than this session replaces sessionTime before saveGame
                    // runs, and z becomes false. A tie keeps z true.
                    if (puzzleProgressC != null && (previousBest = puzzleProgressC.score) > 0 && previousBest < sessionTime) {
                        puzzleFragment.sessionTime = previousBest;
                        z = false;
                    } else {
                        z = true;
                    }
                    if (z2) {
                        String strB2 = puzzleFragment.boardProvider.getLanguage();
                        String strE2 = puzzleFragment.boardProvider.getPackName();
                        int solvedCount = AppHelper.getProgressStore().getSolvedStats(strB2, strE2).solvedCount;
                        // Because z2 means no stored best existed, sessionTime still holds this
                        // session's time here. i4 adds one for this solve.
                        int i5 = puzzleFragment.sessionTime / 1000;
                        int i4 = solvedCount + 1;
                        // puzzle_solved is logged only when the pack language equals the device
                        // language as resolved by AppHelper.
                        if (GameUtils.areEqual(AppHelper.resolveLocale(((BaseApplication) BaseApp.instance).getResources().getConfiguration().locale
                                .getLanguage()), strB2)) {
                            puzzleFragment.logEvent("puzzle_solved", new SolvedStatsAction(i5, i4));
                        }
                    }
                    puzzleFragment.saveGame(false);
                    puzzleFragment.postLevelComplete(z);
                }
                break;
            }
            case 1:
                // Skipped when the fragment has no activity.
                if (puzzleFragment.getActivity() != null) {
                    puzzleFragment.loadGame(true);
                }
                break;
            default:
                if (puzzleFragment.getActivity() != null) {
                    RateAppPrompter rateAppPrompter = new RateAppPrompter();
                    RateDialogLauncher rateDialogLauncher = new RateDialogLauncher(rateAppPrompter);
                    // The prompt is keyed "smiley_newgame". The callback passed is action 1, which
                    // calls loadGame(true).
                    BaseApp.instance.getRateAppController().tryShow("smiley_newgame", puzzleFragment.requireContext(), rateDialogLauncher, new PuzzleActionCallback(puzzleFragment, 1));
                }
                break;
        }
    }
}

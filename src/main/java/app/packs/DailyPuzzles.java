package app.packs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;

import com.google.gson.Gson;

import app.core2.CrashReporter;
import net.zalneza.wordgameslib.data.DailyPuzzleStats;

public final class DailyPuzzles {
    public final Context context;
    public final SharedPreferences prefs;
    public final HashSet solvedPuzzleIds = new HashSet();
    public final Gson gson = new Gson();


    public DailyPuzzles(Context context, SharedPreferences prefs) {
        this.context = context;
        this.prefs = prefs;
    }

    /**
     * Reads the stats saved under "stats_<puzzleId>". A missing or empty value gives a fresh default
     * Stats, and so does one that fails to decode.
     */
    public final DailyPuzzleStats loadStats(int puzzleId) {
        try {
            String json = this.prefs.getString("stats_" + puzzleId, null);
            if (json != null && json.length() != 0) {
                return this.gson.fromJson(json, DailyPuzzleStats.class);
            }
        } catch (Exception exception) {
            // Decode failures are reported here and not rethrown, so the default below is returned
            // instead.
            CrashReporter.report(exception);
        }
        return new DailyPuzzleStats(0, 0, 0.0F, 0, 0, null, 63, null);
    }

    public static final int[] puzzleCounts = {1, 1};

    public static final String[] languages = {"ja"};

}

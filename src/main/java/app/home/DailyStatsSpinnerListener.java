/*
 * Each spinner choice loads that level's stats through the application's downloadedPuzzles. It
 * then overwrites every text view and the chart data, so nothing from a previous choice remains on
 * screen.
 */
package app.home;

import android.view.View;
import android.widget.AdapterView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;

import app.core.BaseApplication;
import app.core2.BaseApp;
import app.packs.IntPair;
import net.zalneza.wordgameslib.data.DailyPuzzleStats;

/**
 * Difficulty spinner of the daily stats dialog: loads the stats of the chosen daily level into the
 * dialog's views and its chart of solve times per day.
 */
public final class DailyStatsSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final DailyStatsDialogFragment dialog;

    public DailyStatsSpinnerListener(DailyStatsDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position is passed straight through as the daily level, so the item order
        // must match the level numbering.
        DailyPuzzleStats stats = ((BaseApplication) BaseApp.instance).downloadedPuzzles.loadStats(position);
        dialog.totalSolvedView.setText(String.valueOf(stats.getTotalSolved()));
        dialog.bestTimeView.setText(DailyStatsDialogFragment.formatTime(stats.getBestTime()));
        // The average is truncated to int before formatting, dropping any fraction of a
        // millisecond.
        dialog.averageTimeView.setText(DailyStatsDialogFragment.formatTime((int) stats.getAverageTime()));
        dialog.currentStreakView.setText(String.valueOf(stats.getCurrentStreak()));
        dialog.bestStreakView.setText(String.valueOf(stats.getBestStreak()));
        // One point per solved day: x is the day since the epoch, y the solve time in ms.
        ArrayList<Entry> entries = new ArrayList<>();
        for (IntPair day : stats.getHistory()) {
            entries.add(new Entry(day.first, day.second));
        }
        // The chart always gets new data; a level with no history gives an empty data set, and the
        // null label leaves the set unnamed.
        dialog.chart.setData(new LineData(new LineDataSet(entries, null)));
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}

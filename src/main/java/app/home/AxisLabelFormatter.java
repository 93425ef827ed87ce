/*
 * Formats chart axis values into labels for the daily stats dialog, choosing a time format or a
 * calendar date by axis type.
 */
package app.home;

import android.text.format.DateUtils;

import java.util.Date;

import com.github.mikephil.charting.formatter.ValueFormatter;

public final class AxisLabelFormatter extends ValueFormatter {
    public final DailyStatsDialogFragment host;
    public final int axisType;

    public AxisLabelFormatter(DailyStatsDialogFragment host, int axisType) {
        this.axisType = axisType;
        this.host = host;
    }

    @Override
    public final String getFormattedValue(float value) {
        switch (axisType) {
            case 0:
                return DailyStatsDialogFragment.formatTime((int) value);
            default:
                // Any other axis reads the value as whole days since the epoch, so 1.0 becomes one
                // day after it, formatted with the host's dateFormat.
                return host.dateFormat.format(new Date((int) value * DateUtils.DAY_IN_MILLIS));
        }
    }
}

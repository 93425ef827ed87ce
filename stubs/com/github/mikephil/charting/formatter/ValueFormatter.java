// Stand-in for com.github.mikephil.charting.formatter.ValueFormatter (MPAndroidChart, not served
// by Maven Central). The app overrides getFormattedValue for its axis labels.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}

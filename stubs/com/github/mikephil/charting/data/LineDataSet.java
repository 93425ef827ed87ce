// Stand-in for com.github.mikephil.charting.data.LineDataSet (MPAndroidChart, not served by Maven
// Central): the points of one line, in the order given. The stand-in chart draws no legend, so the
// label is not kept.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {
    private final List<Entry> values;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values;
    }

    public List<Entry> getValues() {
        return values;
    }
}

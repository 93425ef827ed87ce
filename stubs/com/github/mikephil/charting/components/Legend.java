// Stand-in for com.github.mikephil.charting.components.Legend (MPAndroidChart, not served by Maven
// Central). The stand-in chart draws no legend; the app only switches it off.
package com.github.mikephil.charting.components;

public class Legend {

    public void setEnabled(boolean enabled) {
    }
}

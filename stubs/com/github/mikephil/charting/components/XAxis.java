// Stand-in for com.github.mikephil.charting.components.XAxis (MPAndroidChart, not served by Maven
// Central). The stand-in LineChart draws its labels above the plot, the library's default place.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}

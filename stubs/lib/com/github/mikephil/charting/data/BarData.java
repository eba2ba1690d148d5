// Stand-in for MPAndroidChart (2.x API), which no registry here serves: only what the app calls. What a bar
// chart shows: the x-axis labels and the bars.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData {

    public final List<String> xVals;
    public final BarDataSet set;

    public BarData(List<String> xVals, BarDataSet set) {
        this.xVals = xVals;
        this.set = set;
    }
}

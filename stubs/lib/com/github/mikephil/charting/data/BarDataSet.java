// Stand-in for MPAndroidChart (2.x API), which no registry here serves: only what the app calls. A set of bars,
// its label and its colour.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class BarDataSet {

    public final List<BarEntry> entries;
    public final String label;
    public int color = Color.rgb(140, 234, 255);

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }
}

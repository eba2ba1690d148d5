// Stand-in for MPAndroidChart (2.x API), which no registry here serves: only what the app calls. One bar: its
// value and its place on the x axis.
package com.github.mikephil.charting.data;

public class BarEntry {

    public final float val;
    public final int xIndex;

    public BarEntry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }
}

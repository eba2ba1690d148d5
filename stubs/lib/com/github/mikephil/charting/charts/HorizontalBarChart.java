// Stand-in for MPAndroidChart (2.x API), which no registry here serves: only what the app names. A bar chart
// whose bars run from left to right.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        horizontal = true;
    }
}

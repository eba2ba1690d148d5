// Stand-in for MPAndroidChart (2.x API), which no registry here serves: only what the app calls. A view that
// draws the bars of its data, each labelled with its value, over the x-axis labels, growing in when animated.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Draws the x labels in a row, then each entry as a bar in the set's one colour, scaled against
 * the largest value (never below 1), with its value printed above; unlike MPAndroidChart, it draws
 * no axes, grid lines or legend.
 */
public class BarChart extends View {

    BarData data;
    String description = "Description";
    boolean touchEnabled = true, horizontal;
    float phase = 1;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void animateXY(int durationX, int durationY) {
        // Both durations drive one animator that lasts the longer of the two and only grows the
        // bar heights, unlike MPAndroidChart, which animates the x and y directions separately,
        // each with its own duration.
        ValueAnimator grow = ValueAnimator.ofFloat(0, 1).setDuration(Math.max(durationX, durationY));
        grow.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        grow.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchEnabled && super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float text = paint.getTextSize(), w = getWidth(), h = getHeight();
        paint.setColor(Color.BLACK);
        canvas.drawText(description, w - paint.measureText(description), h - text / 4, paint);
        if (data == null) {
            canvas.drawText("No chart data available.", text, h / 2, paint);
            return;
        }
        int slots = Math.max(1, data.xVals.size());
        float max = 1;
        for (BarEntry e : data.set.entries) {
            max = Math.max(max, e.val);
        }
        // the value axis runs up (or right, when horizontal) from the labels, leaving a line for the values
        float slot = (horizontal ? h - text : w) / slots, room = (horizontal ? w - 4 * text : h - 3 * text);
        for (int i = 0; i < slots; i++) {
            String label = data.xVals.get(i);
            if (horizontal) {
                canvas.drawText(label, 0, slot * i + slot / 2, paint);
            } else {
                canvas.drawText(label, slot * i + (slot - paint.measureText(label)) / 2, h - 1.5f * text, paint);
            }
        }
        for (BarEntry e : data.set.entries) {
            float size = e.val / max * room * phase, from = slot * e.xIndex + slot / 5, to = from + slot * 3 / 5;
            String value = String.valueOf(e.val);
            paint.setColor(data.set.color);
            if (horizontal) {
                canvas.drawRect(3 * text, from, 3 * text + size, to, paint);
            } else {
                canvas.drawRect(from, h - 2.5f * text - size, to, h - 2.5f * text, paint);
            }
            paint.setColor(Color.BLACK);
            if (horizontal) {
                canvas.drawText(value, 3 * text + size + text / 4, (from + to) / 2, paint);
            } else {
                canvas.drawText(value, (from + to - paint.measureText(value)) / 2, h - 2.75f * text - size, paint);
            }
        }
    }
}

/*
 * Tests the poll screen against the backend. open builds Survey for member 1 and waits until its
 * four options are on screen. answer checks one radio button and clicks submit. bars lays out the
 * result chart, draws it onto a bitmap-backed canvas and reads back the numbers drawn over the
 * bars. The result percentages depend on answers the backend already holds for this poll.
 */
package com.norrerio.publicconnect;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

// The dashboard's survey: the citizen poll, answering it and its results.
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

    @Before
    public void startBackend() {
        // Called before every test, because the poll, the answers and the results all come from
        // the backend.
        Backend.start();
    }

    /** The survey as the dashboard opens it for member 1, once its poll is shown. */
    static Survey open() {
        // The "id" extra is the member who is answering.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Survey.class).putExtra("id", "1");
        Survey survey = Robolectric.buildActivity(Survey.class, intent).setup().get();
        RadioGroup options = survey.findViewById(R.id.radio_grp);
        // The options arrive from the backend after setup, so the wait holds until exactly four
        // radio buttons exist.
        Backend.await(() -> options.getChildCount() == 4);
        return survey;
    }

    static String text(Survey survey, int id) {
        return ((TextView) survey.findViewById(id)).getText().toString();
    }

    static void answer(Survey survey, int option) {
        ((RadioButton) ((RadioGroup) survey.findViewById(R.id.radio_grp)).getChildAt(option)).setChecked(true);
        // Clicking submit sends the checked option. Callers then wait for the screen or a toast to
        // change.
        survey.findViewById(R.id.btn_sur).performClick();
    }

    /** The values the chart draws over its bars. */
    static List<String> bars(BarChart chart) {
        // Nothing lays the chart out in a test, so it is given a 500 by 400 size by hand and drawn
        // onto a bitmap of the same size.
        chart.layout(0, 0, 500, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(500, 400, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        List<String> values = new ArrayList<>();
        // ShadowCanvas records every drawn text. Keeping only strings of digits and dots drops any
        // drawn text that contains other characters.
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            if (drawn.getDrawnTextEvent(i).text.matches("[0-9.]+")) {
                values.add(drawn.getDrawnTextEvent(i).text);
            }
        }
        return values;
    }

    @Test
    public void anAnswerIsCountedInTheResultBarsAndASecondOneIsRefused() {
        // Both screens open before any answer, so stale still offers submit after the first answer
        // is stored.
        Survey survey = open(), stale = open();
        assertEquals("Which civic work should the ward take up first?", text(survey, R.id.title_sur));
        answer(survey, 0);
        // The submit button hides once the answer is accepted.
        Backend.await(() -> survey.findViewById(R.id.btn_sur).getVisibility() == View.GONE);

        survey.findViewById(R.id.btn_result).performClick();
        // The result button's text changes to the hide label once the results are shown.
        Backend.await(() -> text(survey, R.id.btn_result).equals(survey.getString(R.string.hide_result)));
        // three of four answers for the first option, one for the second
        assertEquals(Arrays.asList("75.0", "25.0", "0.0", "0.0", "0.0"), bars(survey.findViewById(R.id.chart)));

        // The stale screen's answer reaches the backend, which refuses a second answer from the
        // same member.
        answer(stale, 1);
        Backend.await(() -> "Answer already submitted".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh open shows the stored choice counted from 1, so option index 0 appears as option
        // 1.
        Survey again = open();
        assertEquals(View.GONE, again.findViewById(R.id.btn_sur).getVisibility());
        assertEquals("You have opted option: 1", text(again, R.id.opt_choose));
    }

    @Test
    public void aPollCachedBeforeItWasPostedDoesNotHideIt() throws Exception {
        // Writes a serialized String saying no poll was found to survey.bin, in the app's private
        // "virtuosos" directory, before the screen opens.
        File cache = new File(RuntimeEnvironment.getApplication().getDir("virtuosos", Context.MODE_PRIVATE), "survey.bin");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(cache))) {
            out.writeObject("{\"response\":\"Poll Not Found\"}");
        }
        // The screen still shows the backend's poll, so the stored not-found reply does not hide
        // it.
        assertEquals("Which civic work should the ward take up first?", text(open(), R.id.title_sur));
    }
}

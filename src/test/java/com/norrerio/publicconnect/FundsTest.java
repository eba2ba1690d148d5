/*
 * Robolectric tests for the MLAFund and CMFund screens. Each screen is opened with a "uid" extra,
 * row waits until the fetched list reaches an exact count, and the tests then check row text, the
 * launch of PDFViewerImage with an "img" list of page URLs, the per-topic badge counters in the
 * default shared preferences, the empty state, and the state after a failed fetch.
 */
package com.norrerio.publicconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

// The dashboard's MLA fund and CM fund lists, and the attachments they open.
@RunWith(RobolectricTestRunner.class)
public class FundsTest {

    @Before
    public void startBackend() {
        Backend.start();
    }

    /** A fund screen as the dashboard opens it for a directory, with its list once it is fetched. */
    static <T extends Activity> T open(Class<T> fund, String uid) {
        // Matches how the dashboard opens a fund screen: only a "uid" extra naming the directory.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), fund).putExtra("uid", uid);
        return Robolectric.buildActivity(fund, intent).setup().get();
    }

    static View row(Activity fund, int count, int position) {
        ListView list = fund.findViewById(R.id.list);
        // Waits for an exact count, so a list that grows past it keeps the wait going.
        Backend.await(() -> list.getAdapter().getCount() == count);
        return list.getAdapter().getView(position, null, list);
    }

    static int badge(String key) {
        // A missing key reads as -1, which tells a cleared badge (0) apart from one that was never
        // set.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt(key, -1);
    }

    @Test
    public void anMlaFundAttachmentOpensItsPages() {
        MLAFund fund = open(MLAFund.class, "101");
        View row = row(fund, 2, 0);
        assertEquals("Community hall renovation", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // The row's attachment control launches the viewer with the record's pages.
        row.findViewById(R.id.ff3).performClick();

        Intent pages = shadowOf(fund).getNextStartedActivity();
        assertEquals(PDFViewerImage.class.getName(), pages.getComponent().getClassName());
        // Pages arrive as an ordered list of image URLs, one per page, numbered 0 and 1.
        assertEquals(Arrays.asList("http://media.example/uploads/mlafund/761_sanction_0.jpeg",
                "http://media.example/uploads/mlafund/761_sanction_1.jpeg"), pages.getStringArrayListExtra("img"));
    }

    @Test
    public void theCmFundListsItsOwnTopicAndClearsItsOwnBadge() {
        // The two badges are seeded with different values, 2 and 3, so the test can show that
        // CMFund zeroes only its own key and leaves the MLA count at 3.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(AppConstants.PREF_NOTIFICATION_CM_KEY, 2).putInt(AppConstants.PREF_NOTIFICATION_MLA_KEY, 3).commit();
        CMFund fund = open(CMFund.class, "101");
        View row = row(fund, 1, 0);
        assertEquals("Medical aid for Ward 12", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.findViewById(R.id.web).performClick();
        assertEquals(Arrays.asList("http://media.example/uploads/cmfund/771_letter_0.jpeg"),
                shadowOf(fund).getNextStartedActivity().getStringArrayListExtra("img"));
        assertEquals(0, badge(AppConstants.PREF_NOTIFICATION_CM_KEY));
        assertEquals(3, badge(AppConstants.PREF_NOTIFICATION_MLA_KEY));

        // Directory 102 has no CM fund entries, so the screen's no_data view becomes visible.
        CMFund none = open(CMFund.class, "102");
        Backend.await(() -> none.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFundListThatCannotBeFetchedStopsLoadingAndSaysSo() {
        // Downed before the screen opens, so its first fetch already fails.
        Backend.down(true);
        MLAFund fund = open(MLAFund.class, "101");
        // The test reads the activity's dialog and swipeRefreshLayout fields directly, and waits
        // until the loading dialog is dismissed.
        Backend.await(() -> !fund.dialog.isShowing());
        assertFalse(fund.swipeRefreshLayout.isRefreshing());
        assertEquals("No Network connection", ShadowToast.getTextOfLatestToast());
    }
}

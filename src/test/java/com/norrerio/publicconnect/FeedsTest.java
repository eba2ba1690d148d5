/*
 * Drives the directory hub screens and their feed fragments under Robolectric against Backend.
 * Directory_Notification shows one fragment, chosen by its pos extra. Directory_Notification_Dir
 * shows tabs in a ViewPager and passes the feed it fetches to those tabs. Fetches run on
 * AsyncTask, so tests wait with answered(), which drains the serial executor, or with
 * Backend.await until the views change. User 101 has items in every feed and 102 has none, so most
 * tests also check the empty view, and Backend.down(true) is used to check the failure states.
 */
package com.norrerio.publicconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

    /**
     * Each test starts from a registered user, with the backend running.
     */
    @Before
    public void registerWithGreenPark() {
        Backend.start();
        FrontDoorTest.register();
    }

    /** The directory hub (Directory_Notification) showing the feed at pos, with the extras its callers send. */
    static Fragment hub(int pos, String uid, String admin) {
        // pos picks the fragment: 1 achievements, 2 schemes, 3 news and 4 events, as the tests
        // assert.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Directory_Notification.class)
                .putExtra("pos", pos).putExtra("uid", uid).putExtra("mid", "1").putExtra("mobile", "9876543210")
                .putExtra("pin", "4321").putExtra("aid", "1").putExtra("admin", admin).putExtra("moderator", "N");
        // setup() takes the activity to resumed, so its fragment is attached; get(0) is the first
        // fragment added.
        return Robolectric.buildActivity(Directory_Notification.class, intent).setup().get()
                .getSupportFragmentManager().getFragments().get(0);
    }

    static Fragment hub(int pos, String uid) {
        return hub(pos, uid, "N");
    }

    /**
     * The tabbed directory hub (Directory_Notification_Dir) once its feed has come. The hub hands the feed to the
     * tab shown when it comes, and again to each tab shown later.
     */
    static Directory_Notification_Dir tabbedHub(String uid) {
        Directory_Notification_Dir hub = openTabbedHub(uid);
        // Waits for the hub's own feed request, so the feed reaches the tab shown when it comes.
        answered();
        // Going to tab 1 and back to 0 leaves the hub on tab 0, with both tabs shown after the
        // feed came.
        tab(hub, 1);
        tab(hub, 0);
        return hub;
    }

    static Directory_Notification_Dir openTabbedHub(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Directory_Notification_Dir.class)
                .putExtra("uid", uid).putExtra("mid", "1").putExtra("mobile", "9876543210").putExtra("pin", "4321")
                .putExtra("admin", "N").putExtra("moderator", "N");
        return Robolectric.buildActivity(Directory_Notification_Dir.class, intent).setup().get();
    }

    /** Waits until the AsyncTask requests sent so far are answered (their results then wait for the main looper). */
    static void answered() {
        CountDownLatch fed = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in the order queued, so this countdown runs
        // only after every task queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(fed::countDown);
        try {
            // After 15 seconds the wait just ends: the result of await is ignored, and the test
            // goes on.
            fed.await(15, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static Fragment tab(Directory_Notification_Dir hub, int tab) {
        ((TabLayout) hub.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        // Idling the main looper lets the ViewPager create the selected fragment and run its
        // pending posts before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return ((PagerAdapter_Dir) ((ViewPager) hub.findViewById(R.id.pager)).getAdapter()).getRegisteredFragment(tab);
    }

    static Fragment tab(String uid, int tab) {
        // Builds a new tabbed hub on each call.
        return tab(tabbedHub(uid), tab);
    }

    static ListView listed(Fragment fragment, int list, int count) {
        ListView view = fragment.getView().findViewById(list);
        // Waits for exactly count items; any other count keeps it waiting.
        Backend.await(() -> view.getAdapter() != null && view.getAdapter().getCount() == count);
        return view;
    }

    static View row(ListView list, int position) {
        // A null convertView builds the row fresh, whether or not it is on screen.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void showsEmpty(Fragment fragment, int empty) {
        // Waits until the fragment's empty view becomes visible.
        Backend.await(() -> fragment.getView().findViewById(empty).getVisibility() == View.VISIBLE);
    }

    static SwipeRefreshLayout pull(Fragment fragment) {
        // The tests check this layout's refreshing flag, to see that loading has stopped.
        return fragment.getView().findViewById(R.id.activity_main_swipe_refresh_layout);
    }

    @Test
    public void newsRowOpensItsDetailWhoseAttachmentOpensInThePdfViewer() {
        Fragment news = hub(3, "101");
        assertEquals(NewsFragment_Dir.class, news.getClass());
        ListView list = listed(news, R.id.news_list, 2);
        View row = row(list, 0);
        assertEquals("Water tank cleaning on Sunday", text(row, R.id.notification_title));
        // A click on the row's rlt_main area opens the news detail.
        row.findViewById(R.id.rlt_main).performClick();

        Intent detail = shadowOf(news.getActivity()).getNextStartedActivity();
        News_Detail screen = Robolectric.buildActivity(News_Detail.class, detail).setup().get();
        assertEquals("Water tank cleaning on Sunday", text(screen.getWindow().getDecorView(), R.id.notification_title));
        assertEquals("By Asha Verma", text(screen.getWindow().getDecorView(), R.id.publish_by));
        assertEquals("Cleaning schedule", text(screen.getWindow().getDecorView(), R.id.attachment1));
        // With a single attachment, the second attachment view is GONE.
        assertEquals(View.GONE, screen.findViewById(R.id.attachment2).getVisibility());
        screen.findViewById(R.id.attachment1).performClick();

        Intent pdf = shadowOf(screen).getNextStartedActivity();
        assertEquals(PDFViewer.class.getName(), pdf.getComponent().getClassName());
        // The PDF viewer gets the attachment's URL and its title.
        assertEquals("http://news-portal.example/uploads/news/601_schedule.pdf", pdf.getStringExtra("url"));
        assertEquals("Cleaning schedule", pdf.getStringExtra("title"));

        Fragment none = hub(3, "102");
        showsEmpty(none, R.id.no_record_found);
        // Having no news must also stop the spinner.
        assertFalse(pull(none).isRefreshing());
    }

    @Test
    public void eventRowOpensTheDirectoryEvent() {
        Fragment events = hub(4, "101");
        assertEquals(EventFragment_Dir.class, events.getClass());
        ListView list = listed(events, R.id.news_list, 2);
        View row = row(list, 0);
        row.findViewById(R.id.rlt_main).performClick();

        // The event screen is built from the intent the row click started.
        Event_Dir event = Robolectric.buildActivity(Event_Dir.class, shadowOf(events.getActivity()).getNextStartedActivity()).setup().get();
        assertEquals("Diwali Mela", text(event.getWindow().getDecorView(), R.id.event_title));
        assertEquals("2026-11-01 to 2026-11-03", text(event.getWindow().getDecorView(), R.id.event_date));
        assertEquals("Club House", text(event.getWindow().getDecorView(), R.id.event_venue));

        // the row, scrolled away and reused for the second event, shares that event
        list.getAdapter().getView(1, row, list).findViewById(R.id.share).performClick();
        // The share action starts a chooser; its EXTRA_INTENT is the inner intent that carries the
        // text.
        String shared = ((Intent) shadowOf(events.getActivity()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT))
                .getStringExtra(Intent.EXTRA_TEXT);
        // The assertion message is the shared text itself, so a failure shows what was sent; Date
        // & Time is empty here.
        assertTrue(shared, shared.startsWith("Event Details: Blood Donation Camp\n\nWith the city hospital. Bring your ID card.\n\n"
                + "Venue: Community Hall\n\nDate & Time: \n\nFrom: 2026-12-12 To: 2026-12-12"));

        Fragment none = hub(4, "102");
        showsEmpty(none, R.id.no_record_found);
        assertFalse(pull(none).isRefreshing());
    }

    @Test
    public void eventsAndNewsThatCannotBeFetchedStopLoadingAndSaySo() {
        Backend.down(true);
        // Both events (4) and news (3) must show the connection message, hide the progress bar and
        // stop the spinner.
        for (int pos : new int[] {4, 3}) {
            Fragment feed = hub(pos, "101");
            showsEmpty(feed, R.id.no_record_found);
            assertEquals("No Internet Connection or Slow Connection", text(feed.getView(), R.id.no_record_found));
            assertEquals(View.GONE, feed.getView().findViewById(R.id.progressBar).getVisibility());
            assertFalse(pull(feed).isRefreshing());
        }
    }

    @Test
    public void schemeAttachmentPagesOpenInThePageViewer() {
        Fragment schemes = hub(2, "101");
        assertEquals(SchemesFragment.class, schemes.getClass());
        View row = row(listed(schemes, R.id.listview, 2), 1);
        assertEquals("Solar rooftop scheme", text(row, R.id.title));
        // Row 1's ff3 view opens the scheme's attachment pages.
        row.findViewById(R.id.ff3).performClick();

        Intent pages = shadowOf(schemes.getActivity()).getNextStartedActivity();
        assertEquals(PDFViewerImage.class.getName(), pages.getComponent().getClassName());
        // The pages are listed in order, with suffixes _0 to _2.
        assertEquals(Arrays.asList("http://portal.example/uploads/schemes/702_guide_0.jpeg",
                "http://portal.example/uploads/schemes/702_guide_1.jpeg",
                "http://portal.example/uploads/schemes/702_guide_2.jpeg"), pages.getStringArrayListExtra("img"));

        showsEmpty(hub(2, "102"), R.id.no_data);
    }

    @Test
    public void schemesThatCannotBeFetchedStopLoadingAndSaySo() {
        Backend.down(true);
        SchemesFragment schemes = (SchemesFragment) hub(2, "101");
        // Reads the fragment's own dialog and swipeRefreshLayout fields, to check that both are
        // closed after the failure.
        Backend.await(() -> !schemes.dialog.isShowing());
        assertFalse(schemes.swipeRefreshLayout.isRefreshing());
        assertEquals("No Network connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void achievementsListTheirOwnTopicAndClearTheirBadge() {
        // Sets badge counts of 3 achievements and 2 schemes.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(AppConstants.PREF_NOTIFICATION_Ach_KEY, 3).putInt(AppConstants.PREF_NOTIFICATION_Scheme_KEY, 2).commit();
        Fragment achievements = hub(1, "101");
        assertEquals(AchievementFragment.class, achievements.getClass());
        ListView list = listed(achievements, R.id.listview, 2);
        assertEquals("Cleanest society award", text(row(list, 0), R.id.title));
        // Opening achievements clears its own badge to 0; the default of -1 tells a missing key
        // apart from a cleared one.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt(AppConstants.PREF_NOTIFICATION_Ach_KEY, -1));
        // The schemes badge keeps its 2.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt(AppConstants.PREF_NOTIFICATION_Scheme_KEY, -1));

        showsEmpty(hub(1, "102"), R.id.no_data);
    }

    @Test
    public void tabbedHubShowsEachOfItsFeeds() {
        Directory_Notification_Dir hub = tabbedHub("101");
        // Tab 1 shows events, tab 2 news and tab 4 alerts, with three items.
        assertEquals("Diwali Mela", text(row(listed(tab(hub, 1), R.id.news_list, 2), 0), R.id.notification_title));
        assertEquals("Water tank cleaning on Sunday", text(row(listed(tab(hub, 2), R.id.news_list, 2), 0), R.id.notification_title));
        Fragment buzz = tab(hub, 4);
        assertEquals(AlertFragment1.class, buzz.getClass());
        assertEquals("Keys found near the gym", text(row(listed(buzz, R.id.news_list, 3), 0), R.id.notification_title));
    }

    @Test
    public void hubAndRefreshedInstructionsOpenTheirPage() {
        Fragment instructions = tab("101", 0);
        assertEquals(InstructionFragment.class, instructions.getClass());
        ListView list = listed(instructions, R.id.news_list, 2);
        ListAdapter fromHub = list.getAdapter();
        ((InstructionFragment) instructions).onRefresh();
        // onRefresh sets a new adapter; waiting for one that differs from the hub's shows that the
        // refreshed list is the one counted.
        Backend.await(() -> list.getAdapter() != fromHub && list.getAdapter().getCount() == 2);
        assertEquals("Garbage segregation", text(row(list, 1), R.id.notification_title));
        shadowOf(list).performItemClick(1);
        // A click on a row opens that notification's page, passed as notification_url.
        assertEquals("http://news-portal.example/notification_detail.php?id=802",
                shadowOf(instructions.getActivity()).getNextStartedActivity().getStringExtra("notification_url"));

        Fragment none = tab("102", 0);
        showsEmpty(none, R.id.no_record_found);
        // Tab 0 with no items shows "No Instructions".
        assertEquals("No Instructions", text(none.getView(), R.id.no_record_found));
    }

    @Test
    public void hubAndRefreshedGeneralNewsCardsPageVerticallyAndOpenTheirSource() {
        Fragment general = tab("101", 3);
        assertEquals(General_News1.class, general.getClass());
        // General news pages its cards in a VerticalViewPager, not a list.
        VerticalViewPager pager = general.getView().findViewById(R.id.viewpager);
        Backend.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        PagerAdapter fromHub = pager.getAdapter();
        pull(general).setRefreshing(true);  // a pull shows the spinner and calls onRefresh
        ((General_News1) general).onRefresh();
        Backend.await(() -> pager.getAdapter() != fromHub && pager.getAdapter().getCount() == 2);
        // When the refresh is done, the spinner is off.
        assertFalse(pull(general).isRefreshing());
        // Idles so the pager lays out its pages before the swipe.
        shadowOf(Looper.getMainLooper()).idle();

        swipeUp(pager);
        assertEquals(1, pager.getCurrentItem());
        // Child 1 of the pager is the second card, now the current page.
        View card = pager.getChildAt(1);
        assertEquals("Winter timings for parks", text(card, R.id.notification_title));
        card.findViewById(R.id.source_url).performClick();
        assertEquals("http://news-portal.example/notification_detail.php?id=852",
                shadowOf(general.getActivity()).getNextStartedActivity().getStringExtra("notification_url"));

        showsEmpty(tab("102", 3), R.id.no_record_found);
    }

    @Test
    public void aHubFeedThatComesAfterTheUserOpenedTheGeneralNewsTabIsShownThere() {
        // Requests are held back until answer(held) runs them, so the feed comes after the general
        // news tab has opened.
        List<Runnable> held = InboxTest.holdRequests();
        Fragment general = tab(openTabbedHub("101"), 3);
        InboxTest.answer(held);
        VerticalViewPager pager = general.getView().findViewById(R.id.viewpager);
        Backend.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
    }

    @Test
    public void newsTheHubsFailedFeedEmptiesAreNoLongerShown() {
        Backend.down(true);
        // The hub's feed fails, and then the backend comes back for the tab's own fetch.
        Directory_Notification_Dir hub = openTabbedHub("101");
        answered();
        Backend.down(false);
        ListView list = listed(tab(hub, 2), R.id.news_list, 2);
        // Going away and back passes the failed feed to tab 2 again; its list, which had loaded
        // two items, is then GONE.
        tab(hub, 3);
        tab(hub, 2);
        assertEquals(View.GONE, list.getVisibility());
    }

    static void swipeUp(View pager) {
        long start = SystemClock.uptimeMillis();
        // Starts at 90% of the pager's height; on a 1000 px pager that is y 900.
        float x = pager.getWidth() / 2f, bottom = pager.getHeight() * 0.9f;
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, bottom, 0));
        // Ten moves, each 7% of the height higher, 10 ms apart: from 900 to 200 on a 1000 px
        // pager.
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE, x, bottom - i * pager.getHeight() * 0.07f, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, x, bottom - pager.getHeight() * 0.7f, 0));
        // Idling lets the pager finish settling on the new page before the test reads
        // getCurrentItem.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }
}

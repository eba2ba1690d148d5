/*
 * Tests the two inbox screens, the tabbed Notification_Activity_Tab and the action-bar
 * Notification_Activity, for a member who has joined two directories. It checks that each of the
 * four tabs merges both directories' feeds in a fixed order, and that rows and cards open the
 * right detail pages. It also checks that the feed kept on disk serves a start without network,
 * that a feed arriving late or failing updates a tab already shown, and that a newer server
 * version brings up the update dialog. Helpers select tabs the way each screen allows, turn rows
 * and cards into "title / directory" strings, and hold AsyncTask work in a list until it is
 * released.
 */
package com.norrerio.publicconnect;

import static com.norrerio.publicconnect.FeedsTest.listed;
import static com.norrerio.publicconnect.FeedsTest.row;
import static com.norrerio.publicconnect.FeedsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    /** Asha Verma, registered with Green Park Residents, then joins the public City Helplines. */
    @Before
    public void registerWithTwoDirectories() {
        Backend.start();
        FrontDoorTest.register();
        GetPublic_Directory_List offered = FrontDoorTest.publicDirectories();
        // Taps the first public directory offered and follows the screen it starts, so the member
        // belongs to both directories.
        shadowOf((ListView) offered.findViewById(R.id.myListView)).performItemClick(0);
        FrontDoorTest.nextStarted(offered);
    }

    /** The inbox once its buzz tab has its feed (the screen's own request for the feed has come before). */
    static <T extends AppCompatActivity> T inbox(Class<T> screen) {
        // The screen is built with no intent, and this returns only once the buzz tab lists 4
        // rows.
        T inbox = Robolectric.buildActivity(screen).setup().get();
        listed(tab(inbox, 0), R.id.news_list, 4);
        return inbox;
    }

    /** Shows the tab, as a tap on it does, and gives its fragment. */
    static Fragment tab(AppCompatActivity inbox, int tab) {
        // The tabbed screen selects through its TabLayout, while the other screen selects through
        // its action bar; idling lets the pager create the selected fragment.
        if (inbox instanceof Notification_Activity_Tab) {
            ((TabLayout) inbox.findViewById(R.id.tabs)).getTabAt(tab).select();
        } else {
            inbox.getSupportActionBar().selectTab(inbox.getSupportActionBar().getTabAt(tab));
        }
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = inbox.findViewById(R.id.pager);
        // Both screens are read through Notification_Activity_Tab.ViewPagerAdapter, so each
        // pager's adapter must be of that type for the cast to succeed.
        return ((Notification_Activity_Tab.ViewPagerAdapter) pager.getAdapter()).getRegisteredFragment(tab);
    }

    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row becomes "title / directory", so one list comparison checks both the order
            // and which directory each item came from.
            titles.add(text(row(list, i), R.id.notification_title) + " / " + text(row(list, i), R.id.notification_directory));
        }
        return titles;
    }

    static List<String> cards(Fragment general) {
        VerticalViewPager pager = general.getView().findViewById(R.id.viewpager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            View card = card(pager, i);
            titles.add(text(card, R.id.notification_title) + " / " + text(card, R.id.notification_directory));
        }
        return titles;
    }

    /** A general-news card as the pager shows it. */
    static View card(VerticalViewPager pager, int position) {
        // The card is built into a detached FrameLayout, so any position can be read without
        // scrolling; the cast needs the adapter to return the view itself.
        return (View) pager.getAdapter().instantiateItem(new FrameLayout(pager.getContext()), position);
    }

    /** Checks the four tabs: each lists the feed of both directories. */
    static void showsBothDirectories(AppCompatActivity inbox) {
        // Within each tab, Green Park Residents' items come before the one City Helplines item,
        // and the exact order is checked.
        assertEquals(Arrays.asList("Keys found near the gym / Green Park Residents", "Looking for a cook / Green Park Residents",
                "Sofa set for sale / Green Park Residents", "Water tanker on request / City Helplines"),
                titles(listed(tab(inbox, 0), R.id.news_list, 4)));
        assertEquals(Arrays.asList("Diwali Mela / Green Park Residents", "Blood Donation Camp / Green Park Residents",
                "Fire safety drill / City Helplines"), titles(listed(tab(inbox, 1), R.id.news_list, 3)));
        assertEquals(Arrays.asList("Water tank cleaning on Sunday / Green Park Residents", "New gym timings / Green Park Residents",
                "Helpline numbers updated / City Helplines"), titles(listed(tab(inbox, 2), R.id.news_list, 3)));
        assertEquals(Arrays.asList("Metro line opens next week / Green Park Residents", "Winter timings for parks / Green Park Residents",
                "Monsoon preparedness week / City Helplines"), cards(tab(inbox, 3)));
    }

    @Test
    public void tabbedInboxShowsTheFeedOfBothDirectoriesAndOpensEachItem() {
        Notification_Activity_Tab inbox = inbox(Notification_Activity_Tab.class);
        showsBothDirectories(inbox);

        shadowOf((ListView) tab(inbox, 0).getView().findViewById(R.id.news_list)).performItemClick(0);
        // A buzz row opens its detail page with the item's id and the member's mobile number in
        // the address.
        assertEquals("http://news-portal.example/buzz_detail.php?id=403&&mobile=9876543210",
                shadowOf(inbox).getNextStartedActivity().getStringExtra("notification_url"));

        // The third event row is the City Helplines item, and tapping its body opens Event with
        // that directory's name.
        row(listed(tab(inbox, 1), R.id.news_list, 3), 2).findViewById(R.id.rlt_main).performClick();
        Event event = Robolectric.buildActivity(Event.class, shadowOf(inbox).getNextStartedActivity()).setup().get();
        assertEquals("Fire safety drill", text(event.getWindow().getDecorView(), R.id.event_title));
        assertEquals("City Helplines", text(event.getWindow().getDecorView(), R.id.event_directory));

        // the list's own item click (the row's body opens News_Detail, NewsListAdapter's own listener)
        shadowOf(listed(tab(inbox, 2), R.id.news_list, 3)).performItemClick(1);
        Intent news = shadowOf(inbox).getNextStartedActivity();
        assertEquals(Notification_WebView.class.getName(), news.getComponent().getClassName());
        assertEquals("http://news-portal.example/notification_detail.php?id=602&&mobile=9876543210", news.getStringExtra("notification_url"));

        // General news is a vertical pager of cards rather than a list; card 2 is the City
        // Helplines item, and its source address has no mobile number.
        VerticalViewPager cards = tab(inbox, 3).getView().findViewById(R.id.viewpager);
        card(cards, 2).findViewById(R.id.source_url).performClick();
        Intent source = shadowOf(inbox).getNextStartedActivity();
        assertEquals(Notification_WebView.class.getName(), source.getComponent().getClassName());
        assertEquals("http://news-portal.example/notification_detail.php?id=861", source.getStringExtra("notification_url"));

        inbox.findViewById(R.id.rpt).performClick();
        assertEquals(Lists_activity.class.getName(), shadowOf(inbox).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefreshedBuzzTabOpensThePostTapped() {
        Notification_Activity_Tab inbox = inbox(Notification_Activity_Tab.class);
        Intent write = new Intent(inbox, Create_News.class).putExtra("uid", "101").putExtra("mid", "1").putExtra("mobile", "9876543210");
        // A post is written in Green Park Residents, so the buzz feed has a new first item.
        Create_News post = Robolectric.buildActivity(Create_News.class, write).setup().get();
        Spinner category = post.findViewById(R.id.category);
        // The category spinner is filled by a reply that comes later, and posting before it
        // arrives would have no category.
        Backend.await(() -> category.getAdapter() != null);
        ((EditText) post.findViewById(R.id.news_title)).setText("Bicycle for sale");
        ((EditText) post.findViewById(R.id.news_desc)).setText("A 21-gear bicycle, two years old.");
        post.findViewById(R.id.post).performClick();
        FrontDoorTest.nextStarted(post);

        AlertFragment buzz = (AlertFragment) tab(inbox, 0);
        // onRefresh is called directly, as a pull would, and the list then grows from 4 to 5 rows.
        buzz.onRefresh();
        ListView list = listed(buzz, R.id.news_list, 5);
        assertEquals("Bicycle for sale", text(row(list, 0), R.id.notification_title));
        shadowOf(list).performItemClick(0);
        // The new post's detail page uses the id the backend gave it, 900.
        assertEquals("http://news-portal.example/buzz_detail.php?id=900&&mobile=9876543210",
                shadowOf(inbox).getNextStartedActivity().getStringExtra("notification_url"));
    }

    @Test
    public void inboxWithActionBarTabsShowsTheFeedOfBothDirectories() {
        Notification_Activity inbox = inbox(Notification_Activity.class);
        showsBothDirectories(inbox);

        inbox.findViewById(R.id.notification_relative_layout).performClick();
        assertEquals(Lists_activity.class.getName(), shadowOf(inbox).getNextStartedActivity().getComponent().getClassName());
    }

    /** The last feed the app keeps for the inbox. */
    static File lastFeed() {
        // Same file that HomeTest.cachedAlerts reads.
        return new File(RuntimeEnvironment.getApplication().getDir("virtuosos", Context.MODE_PRIVATE), "notification.bin");
    }

    /** Waits until the last feed kept holds text. */
    static void lastFeedHolds(String text) {
        Backend.await(() -> {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(lastFeed()))) {
                return ((String) in.readObject()).contains(text);
            } catch (Exception e) {
                // A missing or half-written file counts as not yet holding the text, so the wait
                // continues.
                return false;
            }
        });
    }

    @Test
    public void withNoNetworkBothInboxesShowTheLastFeed() throws Exception {
        Notification_Activity_Tab online = inbox(Notification_Activity_Tab.class);
        lastFeedHolds("Water tanker on request");
        // the buzz tab pulled to refresh while the backend is down leaves the last feed
        Backend.down(true);
        AlertFragment buzz = (AlertFragment) tab(online, 0);
        SwipeRefreshLayout pull = buzz.getView().findViewById(R.id.activity_main_swipe_refresh_layout);
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        // Setting refreshing first lets its return to false mark the end of the failed refresh.
        pull.setRefreshing(true);
        buzz.onRefresh();
        Backend.await(() -> !pull.isRefreshing());
        // Threads started by the refresh are joined, so no late reply overwrites the kept feed
        // after the backend returns.
        HomeTest.awaitOwnThreads(before);
        Backend.down(false);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, both screens built next can only show the kept feed, yet every
        // tab must still list both directories.
        shadowOf(network).setActiveNetworkInfo(null);
        showsBothDirectories(Robolectric.buildActivity(Notification_Activity_Tab.class).setup().get());
        showsBothDirectories(Robolectric.buildActivity(Notification_Activity.class).setup().get());
    }

    /** Holds the requests the app's AsyncTasks send from now on, as a slow network does, until answer(held). */
    static List<Runnable> holdRequests() {
        List<Runnable> held = new ArrayList<>();
        // Every AsyncTask executed from now on is only added to the list; answer must follow to
        // restore the default executor, or later tasks never run.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    static void answer(List<Runnable> held) {
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The held tasks run on the serial executor in the order they were held.
        held.forEach(AsyncTask.SERIAL_EXECUTOR::execute);
    }

    @Test
    public void aFeedThatComesAfterTheUserOpenedTheNewsTabIsShownThere() {
        for (Class<? extends AppCompatActivity> screen : Arrays.asList(Notification_Activity_Tab.class, Notification_Activity.class)) {
            List<Runnable> held = holdRequests();
            AppCompatActivity inbox = Robolectric.buildActivity(screen).setup().get();
            // The news tab is shown while its request is still held, so the list must fill in
            // after the screen is already visible.
            Fragment news = tab(inbox, 2);
            answer(held);
            assertEquals(Arrays.asList("Water tank cleaning on Sunday / Green Park Residents", "New gym timings / Green Park Residents",
                    "Helpline numbers updated / City Helplines"), titles(listed(news, R.id.news_list, 3)));
            // the buzz tab keeps its feed as the last one; the next inbox opens without it
            listed(tab(inbox, 0), R.id.news_list, 4);
            lastFeedHolds("Water tanker on request");
            // The kept feed is deleted, so the next screen in the loop cannot fill its news tab
            // from disk.
            lastFeed().delete();
        }
    }

    @Test
    public void newsThatAFailedFeedEmptiesAreNoLongerShown() {
        // The first inbox writes the kept feed, so the next one starts with cached news.
        inbox(Notification_Activity_Tab.class);
        lastFeedHolds("Water tanker on request");
        Backend.down(true);
        List<Runnable> held = holdRequests();
        Notification_Activity_Tab inbox = Robolectric.buildActivity(Notification_Activity_Tab.class).setup().get();
        // While its requests are held, the new inbox shows 3 news rows from the kept feed.
        ListView news = listed(tab(inbox, 2), R.id.news_list, 3);
        answer(held);
        // Once the held requests fail against the downed backend, the news list is hidden rather
        // than left with the old rows.
        Backend.await(() -> news.getVisibility() == View.GONE);
    }

    /** Opens the screen, and waits until its version check, which runs on a thread of its own, has answered. */
    static <T extends Activity> T versionChecked(Class<T> screen) {
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        T opened = Robolectric.buildActivity(screen).setup().get();
        Set<Thread> started = new HashSet<>(Thread.getAllStackTraces().keySet());
        started.removeAll(before);
        // Waits until no thread started by the screen with a default "Thread-" name is alive, then
        // idles so its answer reaches the main looper.
        Backend.await(() -> started.stream().noneMatch(t -> t.getName().startsWith("Thread-") && t.isAlive()));
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedAndAnEqualOneIsNot() {
        Dialog before = ShadowDialog.getLatestDialog();
        versionChecked(Notification_Activity_Tab.class);
        versionChecked(Notification_Activity.class);
        // The latest dialog is unchanged, so neither screen showed a dialog while the version was
        // unchanged.
        assertSame(before, ShadowDialog.getLatestDialog());

        // the stand-in offers 1.6: newer than an installed 1.5
        Context app = RuntimeEnvironment.getApplication();
        // Changing the mutable package info makes each check compare against "1.5".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.5";
        for (Class<? extends Activity> screen : Arrays.asList(Notification_Activity_Tab.class, Notification_Activity.class)) {
            Activity inbox = versionChecked(screen);
            AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(offer.isShowing());
            assertEquals("An update for Public-Connect is available on Play Store.",
                    ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
            // The positive button starts a view intent for the app's store page.
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("https://play.google.com/store/apps/details?id=com.norrerio.publicconnect",
                    shadowOf(inbox).getNextStartedActivity().getDataString());
            // Dismissing the offer means the next screen's dialog is checked on its own.
            offer.dismiss();
        }
    }
}

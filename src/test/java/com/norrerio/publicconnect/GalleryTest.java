/*
 * Robolectric tests for the screens the dashboard and the directory list open: gallery albums and
 * photos, leaders, the news and event pagers, and the web info pages. Before each test Backend is
 * started and a member is registered through FrontDoorTest.register. The helpers open an activity
 * only after asserting that the Intent targets it, wait for adapter counts, fake-drag pagers and
 * find the visible page from its scroll position. The gallery flow passes its data between screens
 * through a cache file, so a test waits on cached before opening ImageGallery.
 */
package com.norrerio.publicconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

// The screens the dashboard and the directory list open: gallery, leaders, the news and event pagers, the info pages.
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Before
    public void registerWithGreenPark() {
        Backend.start();
        // Registration leaves behind the member and directory state these screens read;
        // aTappedLeaderOpensInFull later overwrites the "uidval" preference to switch directory.
        FrontDoorTest.register();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Asserting the target class first makes a wrong launch fail with a clear message when
        // screens are chained.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent to(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    static AdapterView<?> listed(Activity screen, int list, int count) {
        AdapterView<?> view = screen.findViewById(list);
        // The adapter can be null until the fetch completes, so the null check keeps the wait from
        // throwing while it polls.
        Backend.await(() -> view.getAdapter() != null && view.getAdapter().getCount() == count);
        return view;
    }

    static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Whether the albums GalleryFolder fetched are in its cache for ImageGallery to read. */
    static boolean cached() {
        // The cache lives in the app's private "virtuosos" directory as gallery.bin.
        File cache = new File(RuntimeEnvironment.getApplication().getDir("virtuosos", Context.MODE_PRIVATE), "gallery.bin");
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(cache))) {
            return in.readObject() != null;
        } catch (Exception e) {
            // A missing, partly written or unreadable file counts as not yet cached, so
            // Backend.await simply retries.
            return false;
        }
    }

    @Test
    public void anAlbumShowsItsPhotosAndTheTappedOneOpensInTheViewer() {
        GalleryFolder folders = open(GalleryFolder.class, to(GalleryFolder.class).putExtra("uid", "101"));
        View album = row(listed(folders, R.id.galleryGridView, 2), 0);
        assertEquals("Diwali Mela 2026", text(album, R.id.text));
        assertEquals("3 Photos", text(album, R.id.text_count));
        // The album is opened by tapping its image, not through an item click on the grid.
        album.findViewById(R.id.item_img).performClick();

        // ImageGallery reads the albums from the cache, so opening it before the cache is written
        // would show no photos.
        Backend.await(GalleryTest::cached);
        ImageGallery photos = open(ImageGallery.class, shadowOf(folders).getNextStartedActivity());
        row(listed(photos, R.id.grid, 3), 1).findViewById(R.id.item_img).performClick();

        Intent shown = shadowOf(photos).getNextStartedActivity();
        // The launch carries the whole album as a serialized list under "ARRAYLIST" in the "img"
        // bundle. Index 1 matches the tapped cell, and the expected URL keeps the album and file
        // names unencoded, spaces included.
        ArrayList<NotificationModel> album1 = (ArrayList<NotificationModel>) shown.getBundleExtra("img").getSerializable("ARRAYLIST");
        assertEquals("http://app-backend.example/uploads/gallery/101/Diwali Mela 2026/food stalls.jpg", album1.get(1).getImage());
        ViewPager pager = open(Gal_ImageShow.class, shown).findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // The viewer holds all three photos and opens on the one tapped, index 1.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void galleryScreensWithoutTheirDataStopLoading() throws Exception {
        // an album that the saved gallery lacks (it was saved for a directory without albums)
        File cache = new File(RuntimeEnvironment.getApplication().getDir("virtuosos", Context.MODE_PRIVATE), "gallery.bin");
        // Overwrites the cache with an empty folder list and an empty gallery, so the album
        // requested below is not in it.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(cache))) {
            out.writeObject("{\"folder\":[],\"gallery\":{}}");
        }
        // Waiting for a count of 0 needs a non-null adapter, so this checks that ImageGallery
        // settles on an empty grid rather than staying in its loading state.
        listed(open(ImageGallery.class, to(ImageGallery.class).putExtra("name", "Diwali Mela 2026").putExtra("uid", "101")), R.id.grid, 0);

        Backend.down(true);
        GalleryFolder folders = open(GalleryFolder.class, to(GalleryFolder.class).putExtra("uid", "101"));
        // With the backend down, the loading dialog must still be dismissed and the
        // pull-to-refresh indicator stopped.
        Backend.await(() -> !folders.dialog.isShowing());
        assertFalse(folders.swipeRefreshLayout.isRefreshing());
        assertEquals("No Network connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTappedLeaderOpensInFull() {
        Leaders leaders = open(Leaders.class, to(Leaders.class));
        AdapterView<?> list = listed(leaders, R.id.leader_list, 2);
        // The name cell shows the leader's name and title on two lines.
        assertEquals("Arjun Mehta\nCouncillor, Ward 12", text(row(list, 1), R.id.leader_name));
        shadowOf((ListView) list).performItemClick(1);

        MainDetail detail = open(MainDetail.class, shadowOf(leaders).getNextStartedActivity());
        assertEquals("Arjun Mehta\nCouncillor, Ward 12", text(detail.getWindow().getDecorView(), R.id.leader_name));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.leader_description).startsWith("Arjun Mehta meets residents"));

        // the dashboard's card, tapped before its leader came
        Bundle none = new Bundle();
        none.putSerializable("ARRAYLIST", new ArrayList<NotificationModel>());
        // An empty list in the "detail" bundle makes MainDetail finish at once instead of showing
        // an empty page.
        assertTrue(open(MainDetail.class, to(MainDetail.class).putExtra("detail", none)).isFinishing());

        // Setting the "uidval" preference to "#102" points Leaders at directory 102, which has no
        // leaders.
        RuntimeEnvironment.getApplication().getSharedPreferences("applist", Context.MODE_PRIVATE).edit().putString("uidval", "#102").commit();
        Leaders noLeaders = open(Leaders.class, to(Leaders.class));
        Backend.await(() -> noLeaders.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
    }

    /** A pager screen opened on the list at pos, as the dashboard opens it. */
    static ViewPager pagerOf(Class<? extends Activity> screen, ArrayList<NotificationModel> list, int pos, String tag) {
        // Bundles the list under "ARRAYLIST" inside "img", alongside "pos" and "tag", the same way
        // the dashboard launches these screens.
        Bundle args = new Bundle();
        args.putSerializable("ARRAYLIST", list);
        ViewPager pager = open(screen, to(screen).putExtra("img", args).putExtra("pos", pos).putExtra("tag", tag)).findViewById(R.id.pager);
        // The pager's move to the start position is posted, so the looper is idled before the
        // current item is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(list.size(), pager.getAdapter().getCount());
        assertEquals(pos, pager.getCurrentItem());
        return pager;
    }

    /** Drags the pager most of a page to the right (1) or the left (-1). */
    static void drag(ViewPager pager, int direction) {
        pager.beginFakeDrag();
        for (int i = 0; i < 8; i++) {
            // Eight steps of 10% of the width move the pager 80% of a page. A positive offset
            // pulls content right and settles on the previous page, a negative one on the next
            // page: from index 1, -1 reaches index 2 and 1 reaches index 0.
            pager.fakeDragBy(direction * pager.getWidth() * 0.1f);
        }
        // Ending the drag lets the pager settle onto the page it moved toward.
        pager.endFakeDrag();
    }

    /** The page the pager shows. */
    static View shown(ViewPager pager) {
        // One second of looper time lets the settle animation finish before the scroll position is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        pager.computeScroll(); // as drawing does, which the tests don't
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge equals the scroll offset is the one in view; if none
            // matches, the pager is still between pages.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    @Test
    public void theNewsPagerStartsAtTheTappedItemAndPagesOn() {
        ArrayList<NotificationModel> news = new ArrayList<>(Arrays.asList(
                new NotificationModel("Metro line opens next week", "The new line links the market.", "2026-12-08 07:00:00",
                        "http://news-portal.example/uploads/general/851.jpg", "City Times", "http://news-portal.example/notification_detail.php?id=851"),
                new NotificationModel("Winter timings for parks", "Parks open from 6 am to 8 pm.", "2026-12-09 07:00:00",
                        "http://news-portal.example/uploads/general/852.jpg", "Municipal Office", "http://news-portal.example/notification_detail.php?id=852"),
                new NotificationModel("Water tank cleaning", "Supply off on Sunday.", "2026-12-01 09:30:00",
                        "http://news-portal.example/uploads/news/601.jpg", "Green Park RWA", "http://news-portal.example/notification_detail.php?id=601")));
        // Opens the news pager on index 1 with tag "event".
        ViewPager pager = pagerOf(NewsDescription.class, news, 1, "event");
        assertEquals("Winter timings for parks", text(shown(pager), R.id.notification_title));

        drag(pager, -1);
        View page = shown(pager);
        // The forward drag from index 1 shows the third item, index 2.
        assertEquals("Water tank cleaning", text(page, R.id.notification_title));
        assertEquals("Green Park RWA", text(page, R.id.source));
        page.findViewById(R.id.source_url).performClick();
        // The launch is read from the application's shadow, because that is where this page's link
        // click records it.
        Intent source = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://news-portal.example/notification_detail.php?id=601", source.getStringExtra("notification_url"));
    }

    @Test
    public void theEventPagerShowsEachEventsDateAndVenue() {
        ArrayList<NotificationModel> events = new ArrayList<>(Arrays.asList(
                new NotificationModel("Diwali Mela", "Food stalls and games.", "Green Park Residents", "2026-10-20 10:00:00",
                        "http://news-portal.example/uploads/events/501.jpg", "2026-11-01", "Club House", "501", "2026-11-03"),
                new NotificationModel("Blood Donation Camp", "With the city hospital.", "Green Park Residents", "2026-11-15 09:00:00",
                        "http://news-portal.example/uploads/events/502.jpg", "2026-12-12", "Community Hall", "502", "2026-12-12")));
        ViewPager pager = pagerOf(NewsDescription_Event.class, events, 1, "news_event");
        View page = shown(pager);
        assertEquals("Blood Donation Camp", text(page, R.id.notification_title));
        // For an event, the source line shows the start date and the venue, and the source link is
        // hidden.
        assertEquals("2026-12-12, Community Hall", text(page, R.id.source));
        assertEquals(View.GONE, page.findViewById(R.id.source_url).getVisibility());

        drag(pager, 1);
        // The backward drag from index 1 shows the first event, index 0, with its own date and
        // venue.
        assertEquals("2026-11-01, Club House", text(shown(pager), R.id.source));
    }

    static void loads(Activity page, String url, String title) {
        // Checks both the URL the page's WebView last loaded and the title shown in the screen's
        // header.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.notification_webview)).getLastLoadedUrl());
        assertEquals(title, text(page.getWindow().getDecorView(), R.id.title_name));
    }

    @Test
    public void eachInfoPageLoadsItsPageForTheDirectoryAndMember() {
        loads(open(AboutUs.class, to(AboutUs.class)), "http://news-api.example/about_us.php", "About Us");
        loads(open(TwitterWebView.class, to(TwitterWebView.class)), "http://news-api.example/twitter_feed.php", "Twitter");
        // The "uid" and "aid" extras become the UID and user_id query parameters of the loaded
        // URL.
        loads(open(AboutConstituency.class, to(AboutConstituency.class).putExtra("uid", "101").putExtra("aid", "1")),
                "http://news-api.example/about_constituency.php?UID=101&user_id=1", "About Constituency");
        loads(open(FeedbackActivity.class, to(FeedbackActivity.class).putExtra("uid", "101").putExtra("aid", "1")),
                "http://news-api.example/feedback.php?UID=101&user_id=1", "Feedback");
    }
}

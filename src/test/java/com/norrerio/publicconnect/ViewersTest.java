/*
 * Tests the app's viewer screens, each opened by an explicit intent from to. The three image
 * pagers and the PDF page pager are driven by pagesOn, which checks the page count and the
 * starting page, then steps forward and back with the buttons. The single-image, PDF web page,
 * event and notification screens are checked by what they load or show. participated is shared by
 * the two routes into the Event screen and waits until the event has been fetched. Backend.start
 * runs before each test, because DisplayImage and Event fetch from it.
 */
package com.norrerio.publicconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norrerio.publicconnect.NearBy.ImageShow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ViewersTest {

    /**
     * Three addresses, so every pager built from them should report three pages.
     */
    static final String[] PHOTOS = {
            "http://photos.example/user_photo_upload/101/1.jpg",
            "http://photos.example/user_photo_upload/101/2.jpg",
            "http://photos.example/user_photo_upload/101/3.jpg"};

    @Before
    public void startBackend() {
        // Called before every test, because the image and event screens load from the backend.
        Backend.start();
    }

    static Intent to(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens a viewer, checks it shows page pos of three, and pages on with its buttons; its pager. */
    static ViewPager pagesOn(Intent intent, int pos) {
        // classOf returns Class<?>, so the cast is unchecked. The intent's component decides which
        // viewer is built.
        Activity viewer = Robolectric.buildActivity((Class<? extends Activity>) classOf(intent), intent).setup().get();
        ViewPager pager = viewer.findViewById(R.id.pager);
        // Every caller passes three pictures, so the adapter must report three pages.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(pos, pager.getCurrentItem());
        // Next then back must return to pos. With three pages, pos therefore has to be 0 or 1, or
        // the next-page check fails.
        viewer.findViewById(R.id.btn_next).performClick();
        assertEquals(pos + 1, pager.getCurrentItem());
        viewer.findViewById(R.id.btn_back).performClick();
        assertEquals(pos, pager.getCurrentItem());
        return pager;
    }

    static Class<?> classOf(Intent intent) {
        try {
            // Looks the component up by name. A missing class becomes an AssertionError, so
            // callers need no throws clause.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void pictureArrayViewersShowThePickedPageAndPageOn() {
        // Both image-array viewers take a String array under "img" and the starting page under
        // "pos".
        pagesOn(to(ImageShow_Buzz.class).putExtra("img", PHOTOS).putExtra("pos", 1), 1);
        pagesOn(to(ImageShow.class).putExtra("img", PHOTOS).putExtra("pos", 0), 0);
    }

    @Test
    public void pdfPagesShowThePickedPageAndPageOn() {
        // PDFViewerImage takes a String ArrayList under "img" instead of an array.
        ViewPager pager = pagesOn(to(PDFViewerImage.class).putStringArrayListExtra("img", new ArrayList<>(Arrays.asList(PHOTOS))).putExtra("pos", 1), 1);
        // the first page, left behind and come back to, is held once
        assertEquals(3, pager.getChildCount());
    }

    @Test
    public void galleryViewerShowsTheAlbumList() {
        // Gal_ImageShow takes a Bundle under "img", holding a serializable list of
        // NotificationModel under "ARRAYLIST".
        ArrayList<NotificationModel> album = new ArrayList<>();
        for (String photo : PHOTOS) {
            album.add(new NotificationModel(photo));
        }
        Bundle args = new Bundle();
        args.putSerializable("ARRAYLIST", album);
        pagesOn(to(Gal_ImageShow.class).putExtra("img", args).putExtra("pos", 1), 1);
    }

    @Test
    public void displayImageLoadsItsUrl() {
        DisplayImage screen = Robolectric.buildActivity(DisplayImage.class, to(DisplayImage.class).putExtra("url", PHOTOS[0])).setup().get();
        ImageView photo = screen.findViewById(R.id.display);
        // Passes only once the image view holds a drawable with an intrinsic width of 64.
        Backend.await(() -> photo.getDrawable() != null && photo.getDrawable().getIntrinsicWidth() == 64);
    }

    @Test
    public void pdfViewerLoadsItsUrl() {
        String url = "http://news-portal.example/uploads/news/budget.pdf";
        PDFViewer viewer = Robolectric.buildActivity(PDFViewer.class, to(PDFViewer.class).putExtra("url", url).putExtra("title", "Budget")).setup().get();
        // The URL extra goes straight into the WebView, and the title extra goes into the toolbar
        // text.
        assertEquals(url, shadowOf((WebView) viewer.findViewById(R.id.web)).getLastLoadedUrl());
        assertEquals("Budget", text(viewer, R.id.toolbar_city));
    }

    /** The Event screen opened by a participation alert, once it has fetched its event. */
    static Event participated(Intent event) {
        // The intent must target Event before the screen is built from it.
        assertEquals(Event.class.getName(), event.getComponent().getClassName());
        Event screen = Robolectric.buildActivity(Event.class, event).setup().get();
        // Waits for the fetched title; the venue and the visible status come from the same fetch.
        Backend.await(() -> text(screen, R.id.event_title).equals("Diwali Mela"));
        assertEquals("Club House", text(screen, R.id.event_venue));
        // The status is shown here, while Event_Dir below hides it.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.event_status).getVisibility());
        return screen;
    }

    @Test
    public void anEventPagesAlertOpensTheEvent() {
        String url = "http://news-portal.example/event_detail.php?id=501&&mobile=9876543210";
        Notification_WebView page = Robolectric.buildActivity(Notification_WebView.class, to(Notification_WebView.class)
                .putExtra("notification_url", url).putExtra("dir_id", "101").putExtra("noti_id", "501")
                .putExtra("dir_name", "Green Park Residents").putExtra("notification_venue", "Club House")).setup().get();
        WebView web = page.findViewById(R.id.notification_webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // Simulates the page's JavaScript alert with message "1", which makes the chrome client
        // start the Event screen. The JsResult callback does nothing because nothing reads the
        // reply.
        shadowOf(web).getWebChromeClient().onJsAlert(web, url, "1", new JsResult(result -> { }));
        participated(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void eventAlertsButtonOpensTheEvent() {
        // Uses the same "1" message as the web page alert, and passes the directory name under
        // "directory".
        Event_Alert alert = Robolectric.buildActivity(Event_Alert.class, to(Event_Alert.class).putExtra("msg", "1")
                .putExtra("dir_id", "101").putExtra("noti_id", "501").putExtra("directory", "Green Park Residents")).setup().get();
        // The sub button starts Event, which then shows the directory name it was given.
        alert.findViewById(R.id.sub).performClick();
        Event event = participated(shadowOf(alert).getNextStartedActivity());
        assertEquals("Green Park Residents", text(event, R.id.event_directory));
    }

    @Test
    public void aDirectoryEventShowsItsDays() {
        // Event_Dir takes its end day from the "directory" extra and shows the two days joined by
        // " to ".
        Event_Dir event = Robolectric.buildActivity(Event_Dir.class, to(Event_Dir.class)
                .putExtra("notification_title", "Blood Donation Camp").putExtra("notification_desc", "With the city hospital.")
                .putExtra("notification_date", "2026-12-12").putExtra("directory", "2026-12-13")
                .putExtra("notification_venue", "Community Hall")).setup().get();
        assertEquals("Blood Donation Camp", text(event, R.id.event_title));
        assertEquals("2026-12-12 to 2026-12-13", text(event, R.id.event_date));
        assertEquals(View.GONE, event.findViewById(R.id.event_status).getVisibility());
    }

    @Test
    public void openNotificationShowsItsTitleAndMessage() {
        Open_Notification screen = Robolectric.buildActivity(Open_Notification.class, to(Open_Notification.class)
                .putExtra("title", "Water supply").putExtra("message", "No water on Sunday 10-12.")
                .putExtra("timestamp", "2026-12-10 08:00")).setup().get();
        assertEquals("Water supply", text(screen, R.id.txt_title));
        assertEquals("No water on Sunday 10-12.", text(screen, R.id.txt_desc));
        // Only checks that the time view exists, not its text.
        assertNotNull(screen.findViewById(R.id.txt_time));
    }
}

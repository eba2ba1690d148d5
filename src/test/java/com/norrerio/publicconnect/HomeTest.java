/*
 * Drives the app's home screen under Robolectric against the Backend that is started before each
 * test. A shared path registers a member, restarts through SplashScreen and builds the home only
 * once its four cards hold text; nearly every test starts from it. Tests then tap tiles, cards,
 * slides and drawer items, and check the intent each one starts, the extras it carries and the
 * page it builds. The profile tests go on into ProfileEdit and check what lands in the "Green Park
 * Residents_records" preferences. Others take the backend down, drop the network or change the
 * installed version name to reach the cached-alert and update-dialog paths.
 */
package com.norrerio.publicconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.daimajia.slider.library.SliderLayout;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Runs before every test, so each test's registration and feed requests reach a started
     * Backend.
     */
    @Before
    public void startBackend() {
        Backend.start();
    }

    /** Registers Asha Verma, starts the app again and follows the splash to the screen it opens. */
    static Intent restartAfterRegistering() {
        FrontDoorTest.register();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Advancing the paused main looper lets whatever the splash scheduled within three seconds
        // run; if the next screen had not been started by then, getNextStartedActivity would give
        // null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(splash).getNextStartedActivity();
    }

    /** The home opened by intent, once its news, event, leader and survey have come. */
    static ActivityController<NewNotification> home(Intent intent) {
        // The intent is built as given and taken through the full lifecycle, so the home's own
        // requests start here.
        ActivityController<NewNotification> home = Robolectric.buildActivity(NewNotification.class, intent).setup();
        // The four views are filled by replies that arrive after setup, so asserting right after
        // setup could see empty text; Backend.await keeps polling until all four are filled.
        Backend.await(() -> !text(home.get(), R.id.txt1).isEmpty() && !text(home.get(), R.id.txt2).isEmpty()
                && !text(home.get(), R.id.title).isEmpty() && !text(home.get(), R.id.sur_ques).isEmpty());
        return home;
    }

    /**
     * Each call registers and restarts again, so every home it returns comes from a fresh pass
     * through the splash.
     */
    static ActivityController<NewNotification> home() {
        return home(restartAfterRegistering());
    }

    /**
     * The cast means an id that names a view other than a TextView fails with ClassCastException
     * rather than returning text.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity pops the oldest intent not yet taken, so a click that starts nothing
     * returns an earlier untaken intent, or null if there is none.
     */
    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the page an intent names, as the system would. */
    static Activity open(Intent page) {
        try {
            // The page class is loaded by the name in the intent's component, so this works only
            // for explicit intents whose class is an Activity.
            return Robolectric.buildActivity(Class.forName(page.getComponent().getClassName()).asSubclass(Activity.class), page).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the menu item's action as a tap in the drawer would, with no flags, and returns the
     * intent that action started.
     */
    static Intent drawer(NewNotification home, int item) {
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void aRegisteredMemberRestartsIntoTheirDirectorysHome() {
        Intent next = restartAfterRegistering();
        assertEquals(NewNotification.class.getName(), next.getComponent().getClassName());
        NewNotification home = home(next).get();

        // The first header view of the navigation drawer carries the member's name and mobile
        // number.
        View header = ((NavigationView) home.findViewById(R.id.navigation_view)).getHeaderView(0);
        assertEquals("Asha Verma", FrontDoorTest.text(header, R.id.nav_name));
        assertEquals("9876543210", FrontDoorTest.text(header, R.id.nav_mobile));
        assertEquals("Water tank cleaning on Sunday", text(home, R.id.txt1));
        assertEquals("Diwali Mela", text(home, R.id.txt2));
        assertEquals("Sunita Rao\nMLA, Green Park ward", text(home, R.id.title));
        assertEquals("Which civic work should the ward take up first?", text(home, R.id.sur_ques));
        assertEquals(View.VISIBLE, home.findViewById(R.id.survey).getVisibility());
        SliderLayout slider = home.findViewById(R.id.slideroneshop);
        // The slider shows one slide at a time, so the descriptions are gathered into a set while
        // stepping; with three slides, four steps visit 0, 1, 2 and then 0 again, and the set
        // still holds three.
        Set<String> slides = new HashSet<>();
        for (int i = 0; i < 4; i++) {
            slides.add(slider.getCurrentSlider().getDescription());
            slider.moveNextPosition(false);
        }
        assertEquals(new HashSet<>(Arrays.asList("Sofa set for sale", "Looking for a cook", "Keys found near the gym")), slides);
    }

    /** Each tile: its view, the page it opens, the hub's feed (pos, or -1), and its badge (0 for none). */
    static final Object[][] TILES = {
            {R.id.ll_home, Directory_Notification.class, 0, R.id.notification_count_buzz},
            {R.id.ll_shops, Directory_Notification.class, 1, R.id.notification_count_ach},
            {R.id.ll_offer, Directory_Notification.class, 2, R.id.notification_count_sch},
            {R.id.ll_news, Directory_Notification.class, 3, R.id.notification_count_news},
            {R.id.ll_event, Directory_Notification.class, 4, R.id.notification_count_event},
            {R.id.view_news, Directory_Notification.class, 3, 0},
            {R.id.view_event, Directory_Notification.class, 4, 0},
            {R.id.ll_comp, ComplaintActivity.class, -1, R.id.notification_count_comp},
            {R.id.ll_mla, MLAFund.class, -1, R.id.notification_count_mla},
            {R.id.ll_cm, CMFund.class, -1, R.id.notification_count_cm},
            {R.id.ll_forum, GalleryFolder.class, -1, 0},
            {R.id.ll_leader, Leaders.class, -1, 0},
            {R.id.ll_feed, TwitterWebView.class, -1, 0},
    };

    @Test
    public void tilesOpenTheirPagesWhichClearTheirBadges() {
        // These counters follow the order of the badged rows in TILES, and each is stored as i +
        // 1, so every badge expects a distinct number; a badge that shows another tile's counter
        // then fails.
        String[] counters = {AppConstants.PREF_NOTIFICATION_JOBS_KEY, AppConstants.PREF_NOTIFICATION_Ach_KEY,
                AppConstants.PREF_NOTIFICATION_Scheme_KEY, AppConstants.PREF_NOTIFICATION_NEWS_KEY,
                AppConstants.PREF_NOTIFICATION_EVENT_KEY, AppConstants.PREF_NOTIFICATION_COMP_KEY,
                AppConstants.PREF_NOTIFICATION_MLA_KEY, AppConstants.PREF_NOTIFICATION_CM_KEY};
        Intent restart = restartAfterRegistering();
        for (int i = 0; i < counters.length; i++) {
            // commit() writes synchronously, so the counts are in place before the home built
            // below reads them in its setup.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt(counters[i], i + 1).commit();
        }
        ActivityController<NewNotification> controller = home(restart);
        NewNotification home = controller.get();
        // b counts only the badged rows: ll_comp is the sixth badged row, so its badge must read
        // "6", the value stored for PREF_NOTIFICATION_COMP_KEY at index 5.
        for (int i = 0, b = 0; i < TILES.length; i++) {
            int badge = (Integer) TILES[i][3];
            if (badge != 0) {
                assertEquals(String.valueOf(++b), text(home, badge));
            }
        }

        for (Object[] tile : TILES) {
            Intent page = click(home, (Integer) tile[0]);
            assertEquals(((Class<?>) tile[1]).getName(), page.getComponent().getClassName());
            // Only the Leaders and TwitterWebView pages are opened without a uid; every other tile
            // must pass "101".
            assertEquals(tile[1] == Leaders.class || tile[1] == TwitterWebView.class ? null : "101", page.getStringExtra("uid"));
            // Building each page from its intent checks that the page sets up with the extras the
            // tile gave it.
            Activity opened = open(page);
            // A pos of 0 or more picks the hub's feed from the feeds array: ll_news carries 3, so
            // the hub's first fragment must be NewsFragment_Dir.
            if ((Integer) tile[2] >= 0) {
                assertEquals(tile[2], page.getIntExtra("pos", 0));
                String[] feeds = {"AlertFragment1", "AchievementFragment", "SchemesFragment", "NewsFragment_Dir", "EventFragment_Dir"};
                assertEquals(feeds[(Integer) tile[2]], ((FragmentActivity) opened).getSupportFragmentManager()
                        .getFragments().get(0).getClass().getSimpleName());
            }
            if (tile[1] == ComplaintActivity.class) {
                assertEquals("1", page.getStringExtra("mid"));
            }
            // Pausing and resuming the home stands for coming back from the page, and by then the
            // visited tile's badge must be GONE; tiles without a badge (0) skip the check.
            controller.pause().resume();
            if ((Integer) tile[3] != 0) {
                assertEquals(View.GONE, home.findViewById((Integer) tile[3]).getVisibility());
            }
        }
        // The last click must start Lists_activity and also finish the home, unlike every tile
        // above.
        assertEquals(Lists_activity.class.getName(), click(home, R.id.rpt).getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    /** The first item of the list a card hands its page. */
    @SuppressWarnings("unchecked")
    static NotificationModel latest(Intent page, String bundle) {
        return ((List<NotificationModel>) page.getBundleExtra(bundle).getSerializable("ARRAYLIST")).get(0);
    }

    @Test
    public void theCardsOpenTheLatestNewsEventLeaderBuzzAndSurvey() {
        NewNotification home = home().get();
        Intent news = click(home, R.id.img1);
        assertEquals(NewsDescription.class.getName(), news.getComponent().getClassName());
        assertEquals("Water tank cleaning on Sunday", latest(news, "img").getTitle());
        open(news);

        Intent event = click(home, R.id.img2);
        assertEquals(NewsDescription_Event.class.getName(), event.getComponent().getClassName());
        assertEquals("Diwali Mela", latest(event, "img").getTitle());
        open(event);

        Intent leader = click(home, R.id.ll_main);
        assertEquals(MainDetail.class.getName(), leader.getComponent().getClassName());
        // The model keeps the markup that the home's card renders: the card shows the same title
        // as two plain lines, with "<br>" becoming the line break.
        assertEquals("<b>Sunita Rao</b><br>MLA, Green Park ward", latest(leader, "detail").getTitle());
        open(leader);

        Intent survey = click(home, R.id.survey);
        assertEquals(Survey.class.getName(), survey.getComponent().getClassName());
        // The survey page receives only the survey's id, "1", and is not built here.
        assertEquals("1", survey.getStringExtra("id"));

        SliderLayout slider = home.findViewById(R.id.slideroneshop);
        // A slide is tapped through its own view, since the slider itself does not start anything.
        slider.getCurrentSlider().getView().performClick();
        Intent buzz = shadowOf(home).getNextStartedActivity();
        assertEquals(Directory_Notification.class.getName(), buzz.getComponent().getClassName());
        // -1 as the default makes a missing pos fail, while a slide tap must open the hub's first
        // feed, position 0.
        assertEquals(0, buzz.getIntExtra("pos", -1));
        assertEquals("101", buzz.getStringExtra("uid"));
    }

    @Test
    public void drawerEntriesOpenTheirPages() {
        Intent restart = restartAfterRegistering();
        // the directory's admin, as a sub-admin too, sees the drawer's admin entries
        Application app = RuntimeEnvironment.getApplication();
        // The values are written after the restart but before the home is built, so the home's
        // setup reads them; the sub-admin file name is the prefix joined to the directory name, so
        // it must match the registered directory exactly.
        app.getSharedPreferences("applist", Context.MODE_PRIVATE).edit().putString("admin", "#Y").commit();
        app.getSharedPreferences("subadminlist" + "Green Park Residents", Context.MODE_PRIVATE).edit().putString("subadmin", "#YES").commit();
        NewNotification home = home(restart).get();
        // Each pair is a drawer item and the AdminPanel position it must open; admin and new_req
        // both open position 0.
        int[][] admin = {{R.id.admin, 0}, {R.id.new_req, 0}, {R.id.user, 1}, {R.id.publish, 2}};
        for (int[] entry : admin) {
            assertTrue(((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().findItem(entry[0]).isVisible());
            Intent panel = drawer(home, entry[0]);
            assertEquals(AdminPanel.class.getName(), panel.getComponent().getClassName());
            assertEquals(entry[1], panel.getIntExtra("pos", -1));
            assertEquals("101", panel.getStringExtra("uid"));
            assertEquals("1", panel.getStringExtra("aid"));
        }
        // Building AdminPanel from the publish item's intent checks that the panel sets up from
        // the extras the drawer gives it.
        Robolectric.buildActivity(AdminPanel.class, drawer(home, R.id.publish)).setup();

        assertEquals(AboutUs.class.getName(), drawer(home, R.id.about).getComponent().getClassName());
        for (int item : new int[]{R.id.cons, R.id.feedback}) {
            Intent page = drawer(home, item);
            assertEquals("101", page.getStringExtra("uid"));
            assertEquals("1", page.getStringExtra("aid"));
            open(page);
        }
        // The drawer starts a chooser, and the chooser's EXTRA_INTENT holds the share intent whose
        // text is checked.
        Intent share = drawer(home, R.id.share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.norrerio.publicconnect"));

        Intent profile = drawer(home, R.id.edit_profile);
        assertEquals(ProfileEdit.class.getName(), profile.getComponent().getClassName());
        assertEquals("Green Park Residents", profile.getStringExtra("APP_Name"));
        assertEquals("4321", profile.getStringExtra("pin"));
        // The record is one "#"-separated string. The tests below rely on its order: the name is
        // the second field, Tower ("A") the fifth, Flat ("101") the sixth and the photo file
        // ("1.jpg") the tenth.
        assertEquals("1#Asha Verma#9876543210#asha@example.com#A#101#B+#0#4321#1.jpg#1", profile.getStringExtra("MyRecord"));
    }

    static ProfileEdit profile(NewNotification home) {
        // Opens ProfileEdit from the intent that the drawer's edit-profile item starts, with the
        // home's extras.
        return Robolectric.buildActivity(ProfileEdit.class, drawer(home, R.id.edit_profile)).setup().get();
    }

    /** The profile's value field under a label. */
    static EditText field(ProfileEdit profile, String label) {
        // The mainData children alternate a label and then its value row, so the loop steps by two
        // and reads the value at i + 1; a label that is not found fails the test.
        LinearLayout rows = profile.findViewById(R.id.mainData);
        for (int i = 0; i < rows.getChildCount(); i += 2) {
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(label)) {
                return rows.getChildAt(i + 1).findViewById(R.id.TxtValue);
            }
        }
        throw new AssertionError("no field " + label);
    }

    /** The alerts the home keeps for a start without network. */
    static String cachedAlerts() {
        // The cache is one serialized String in "notification.bin" inside the app's "virtuosos"
        // directory.
        File cache = new File(RuntimeEnvironment.getApplication().getDir("virtuosos", Context.MODE_PRIVATE), "notification.bin");
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(cache))) {
            return (String) in.readObject();
        } catch (Exception e) {
            // A missing or half-written file gives "", so a Backend.await on this keeps polling
            // instead of failing.
            return "";
        }
    }

    @Test
    public void alertsThatFailToComeLeaveTheLastOnesForAStartWithoutNetwork() throws Exception {
        Intent restart = restartAfterRegistering();
        // The first home fetches the alerts and writes the cache; the wait below ensures the cache
        // holds a buzz title before the backend goes down.
        home(restart);
        Backend.await(() -> cachedAlerts().contains("Keys found near the gym"));

        Backend.down(true);
        // Threads are snapshotted before the offline home is built, so awaitOwnThreads joins only
        // the threads that home starts.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        Robolectric.buildActivity(NewNotification.class, restart).setup();
        CountDownLatch asked = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks in the order they are queued, so once this countdown has run,
        // every task the home queued before it has also run.
        AsyncTask.SERIAL_EXECUTOR.execute(asked::countDown);
        Backend.await(() -> asked.getCount() == 0);
        // Idling delivers what the finished tasks posted back to the main thread, so the failed
        // requests are fully handled before the backend comes back.
        shadowOf(Looper.getMainLooper()).idle();
        awaitOwnThreads(before);
        Backend.down(false);

        // With no active network, the third home can only show alerts from the cache, so a cached
        // buzz title in the slider shows that the failed fetch left the cache intact.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        SliderLayout slider = Robolectric.buildActivity(NewNotification.class, restart).setup().get().findViewById(R.id.slideroneshop);
        assertTrue(Arrays.asList("Sofa set for sale", "Looking for a cook", "Keys found near the gym")
                .contains(slider.getCurrentSlider().getDescription()));
    }

    @Test
    public void theProfileEditedFromTheHomeIsSavedAndSeenAfterReload() {
        ProfileEdit profile = profile(home().get());
        assertEquals("A", field(profile, "Tower").getText().toString());
        field(profile, "Name*").setText("Asha V Verma");
        field(profile, "Tower").setText("C");
        profile.findViewById(R.id.update_profile).performClick();
        // The update returns to the home, and that intent builds the home below, whose header must
        // show the new name.
        Intent back = FrontDoorTest.nextStarted(profile);
        assertEquals(NewNotification.class.getName(), back.getComponent().getClassName());
        View header = ((NavigationView) home(back).get().findViewById(R.id.navigation_view)).getHeaderView(0);
        assertEquals("Asha V Verma", FrontDoorTest.text(header, R.id.nav_name));

        // a new install downloads the directory again, with the profile as saved
        for (String prefs : new String[]{"dirname", "applist", "Green Park Residents_records"}) {
            // With these three files cleared, home() registers again, so the values the second
            // profile shows cannot be left over from the local edit.
            RuntimeEnvironment.getApplication().getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().clear().commit();
        }
        ProfileEdit again = profile(home().get());
        assertEquals("Asha V Verma", field(again, "Name*").getText().toString());
        assertEquals("C", field(again, "Tower").getText().toString());
    }

    @Test
    public void anUnchangedProfileIsNotSent() {
        ProfileEdit profile = profile(home().get());
        profile.findViewById(R.id.update_profile).performClick();
        // Pressing update without any change only shows this toast, yet still returns to the home.
        assertEquals("There is no change in data.", ShadowToast.getTextOfLatestToast());
        assertEquals(NewNotification.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        // The profile_update flag is set even though nothing was sent.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("Green Park Residents_records", Context.MODE_PRIVATE)
                .getBoolean("Green Park Residents_profile_update", false));
    }

    @Test
    public void aProfileWithABlankNameIsSavedOnlyOnceNamedAndARejectedUpdateIsSentAgainWhole() {
        Intent restart = restartAfterRegistering();
        SharedPreferences records = RuntimeEnvironment.getApplication().getSharedPreferences("Green Park Residents_records", Context.MODE_PRIVATE);
        // The stored name is replaced with "NA" before the home is built, and the profile then
        // treats that name as blank.
        records.edit().putString("record1", "1#NA#9876543210#asha@example.com#A#101#B+#0#4321#1.jpg#1").commit();
        ProfileEdit profile = profile(home(restart).get());
        field(profile, "Tower").setText("C");
        profile.findViewById(R.id.update_profile).performClick();
        assertEquals("name is blank. Please fill out all mandatory field.", ShadowToast.getTextOfLatestToast());
        // A blank name stops the update: the profile starts nothing and stays open.
        assertEquals(null, shadowOf(profile).getNextStartedActivity());

        field(profile, "Name*").setText("Asha Verma");
        Backend.down(true);
        profile.findViewById(R.id.update_profile).performClick();
        // The dialog shown while sending is captured, and its closing marks the end of the request
        // that failed against the downed backend.
        Dialog sending = ShadowDialog.getLatestDialog();
        Backend.await(() -> !sending.isShowing());
        Backend.down(false);
        // This second press changes no field, yet the update goes through, so the failed attempt
        // did not count as saved.
        profile.findViewById(R.id.update_profile).performClick();
        assertEquals(NewNotification.class.getName(), FrontDoorTest.nextStarted(profile).getComponent().getClassName());
        // The saved record carries both edits: the name in the second field and "C" for Tower in
        // the fifth.
        assertEquals("1#Asha Verma#9876543210#asha@example.com#C#101#B+#0#4321#1.jpg#1", records.getString("record1", ""));
    }

    @Test
    public void aNewProfilePhotoFromTheGalleryIsUploadedAndKeptInTheRecord() throws Exception {
        ProfileEdit profile = profile(home().get());
        profile.findViewById(R.id.changeimage).performClick();
        // The photo change starts PhotoFilterActivity for a result, handing it the current photo's
        // address built from uid 101 and the record's photo file "1.jpg".
        Intent filter = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(PhotoFilterActivity.class.getName(), filter.getComponent().getClassName());
        assertEquals("http://profile-portal.example/user_photo_upload/101/1.jpg", filter.getStringExtra("URLPIC"));

        PhotoFilterActivity photos = Robolectric.buildActivity(PhotoFilterActivity.class, filter).setup().get();
        photos.findViewById(R.id.choose_photo).performClick();
        Intent pick = shadowOf(photos).getNextStartedActivityForResult().intent;
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        // A real 800 by 600 JPEG is written to the cache directory, so the filter screen has a
        // decodable file to work on.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picked file is handed back to the filter screen as the gallery's result, and the
        // photo is then saved there.
        shadowOf(photos).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        photos.findViewById(R.id.save_photo).performClick();
        // The filter's result code and data are passed to the profile, as the system would do when
        // the filter screen finishes.
        shadowOf(profile).receiveResult(filter, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());

        // The upload runs in the background, so the test waits for its success toast before
        // reading the record.
        Backend.await(() -> "Image uploaded successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // After the upload, the record's photo field reads "1_1.jpg" instead of "1.jpg".
        assertEquals("1#Asha Verma#9876543210#asha@example.com#A#101#B+#0#4321#1_1.jpg#1#", RuntimeEnvironment.getApplication()
                .getSharedPreferences("Green Park Residents_records", Context.MODE_PRIVATE).getString("record1", ""));
        // Tapping the profile picture opens the new file's address, so the new name is used for
        // display as well.
        assertEquals("http://profile-portal.example/user_photo_upload/101/1_1.jpg", click(profile, R.id.profilePic).getStringExtra("url"));

        // the profile saved next keeps the new photo
        shadowOf(profile).clearNextStartedActivities();
        field(profile, "Flat").setText("102");
        profile.findViewById(R.id.update_profile).performClick();
        FrontDoorTest.nextStarted(profile);
        // The Flat field becomes "102", and the photo field keeps "1_1.jpg" in the record this
        // update saves.
        assertEquals("1#Asha Verma#9876543210#asha@example.com#A#102#B+#0#4321#1_1.jpg#1", RuntimeEnvironment.getApplication()
                .getSharedPreferences("Green Park Residents_records", Context.MODE_PRIVATE).getString("record1", ""));
    }

    @Test
    public void theLanguageChosenOnTheProfileIsTheHomesLanguage() {
        ProfileEdit profile = profile(home().get());
        ((Spinner) profile.findViewById(R.id.edit_lang)).setSelection(2);
        // Idling delivers the spinner's selection to its listener, which stores the choice and
        // restarts the profile.
        shadowOf(Looper.getMainLooper()).idle();
        // Spinner position 2 is stored as language value 1.
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("lang", Context.MODE_PRIVATE).getInt("val", 0));
        Intent refreshed = shadowOf(profile).getNextStartedActivity();
        assertEquals(ProfileEdit.class.getName(), refreshed.getComponent().getClassName());

        ProfileEdit hindi = Robolectric.buildActivity(ProfileEdit.class, refreshed).setup().get();
        // The rebuilt profile's update button and, after back, the home's news label show the
        // chosen language's strings.
        assertEquals("अपडेट करें", text(hindi, R.id.update_profile));
        profile.onBackPressed();
        Intent back = shadowOf(profile).getNextStartedActivity();
        assertEquals(NewNotification.class.getName(), back.getComponent().getClassName());
        assertEquals("समाचार", text(home(back).get(), R.id.textnews));

        // English again
        ((Spinner) hindi.findViewById(R.id.edit_lang)).setSelection(1);
        // Spinner position 1 switches back, and the profile again restarts itself to apply the
        // choice.
        shadowOf(Looper.getMainLooper()).idle();
        ProfileEdit english = Robolectric.buildActivity(ProfileEdit.class, shadowOf(hindi).getNextStartedActivity()).setup().get();
        assertEquals("Update", text(english, R.id.update_profile));
        // A home rebuilt from the same back intent now reads the English label.
        assertEquals("News", text(home(back).get(), R.id.textnews));
        // Restores the JVM default locale to US, so later tests do not run under whatever locale
        // the language switch left.
        Locale.setDefault(Locale.US);
    }

    /** Threads the home started for itself (its version check among them), once they are done. */
    static void awaitOwnThreads(Set<Thread> before) throws InterruptedException {
        // Only new threads of the plain Thread class with a default name such as "Thread-7" are
        // joined, so pool and runner threads are left alone.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getClass() == Thread.class && thread.getName().matches("Thread-\\d+")) {
                // Each join waits at most 15 seconds, so a thread that hangs delays the test
                // rather than blocking it forever.
                thread.join(15000);
            }
        }
        // Idling afterwards runs what those threads posted to the main looper, such as a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean updateOffered() {
        // Only the first AlertDialog that is still showing decides the result; another showing
        // alert with a different message gives false.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                return "An update for Public-Connect is available on Play Store."
                        .equals(((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            }
        }
        return false;
    }

    @Test
    public void anUpdateIsOfferedOnlyWhenTheBackendOffersAnotherVersion() throws Exception {
        Intent restart = restartAfterRegistering();
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        home(restart);
        // With the installed version unchanged, the check finishes and no update dialog is
        // showing.
        awaitOwnThreads(before);
        assertFalse(updateOffered());

        // the stand-in offers 1.6: newer than an installed 1.5
        Application app = RuntimeEnvironment.getApplication();
        // Changing the mutable package info makes the next home's version check compare against
        // "1.5".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.5";
        home(restart);
        // The dialog appears only after the check's thread answers, so the test polls until it
        // shows.
        Backend.await(HomeTest::updateOffered);
    }
}

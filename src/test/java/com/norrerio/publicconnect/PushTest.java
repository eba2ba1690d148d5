/*
 * Tests how the app handles incoming push messages, under Robolectric. Each test first sets the
 * device up through the front-door helpers. It may also change the backend through the admin
 * pages, then delivers a JSON message with push. Finally it checks the stored records, the
 * directory and contacts lists and the posted notifications. push makes the receiver see a chosen
 * screen in front, broadcasts the message and drains the main looper. It then runs each
 * IntentService that was started, one by one, so all handling is finished when push returns.
 */
package com.norrerio.publicconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.norrerio.publicconnect.chat.ChatScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The group name as pushes carry it: directory id, an underscore, then the name. Notification
     * texts show only the part after the underscore, as the asserted texts below show.
     */
    static final String GREEN_PARK = "101_Green Park Residents";

    @Before
    public void startBackend() {
        // Called before every test, because each test reaches the backend through registration,
        // the admin pages or the services that push starts.
        Backend.start();
    }

    /** Delivers a push message as the device does, with the app's screen in front, and runs each service it starts. */
    static void push(Class<?> inFront, String message) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The single running task gets inFront as its top activity. Code that asks the
        // ActivityManager which screen is showing then sees the screen the test names.
        task.topActivity = new ComponentName(app, inFront);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // Uses the same receive action the messaging library delivers, with the JSON in the
        // "message" extra. Receivers only run once the looper idles on the next line.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message));
        // Idling the main looper runs the receiver's onReceive and anything it posted to the main
        // thread.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records started services but does not run them, so each one is built by its
        // class name and handled synchronously. Services started while one is handled join the
        // queue and are picked up by the next call. asSubclass throws if a started service is not
        // an IntentService.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildIntentService(Class.forName(started.getComponent().getClassName()).asSubclass(IntentService.class),
                    started).create().handleIntent();
        }
    }

    /**
     * Builds a Green Park push by plain concatenation, with more inserted just before the closing
     * brace, so more must be empty or begin with a comma. For example, ("delete", "3", "") gives
     * {"type":"delete","group_name":"101_Green Park
     * Residents","id":"3","uid":"101","notification_id":"77"}. Nothing is escaped, so the
     * arguments must not contain quotes.
     */
    static String message(String type, String id, String more) {
        return "{\"type\":\"" + type + "\",\"group_name\":\"" + GREEN_PARK + "\",\"id\":\"" + id
                + "\",\"uid\":\"101\",\"notification_id\":\"77\"" + more + "}";
    }

    /** The members count of the first directory the list shows, once opened by intent. */
    static String members(Intent lists) {
        // The list screen is opened anew on each call, so the count reflects what is stored now,
        // not when the intent was made.
        ListView joined = FrontDoorTest.open(Lists_activity.class, lists).findViewById(R.id.list);
        // Row 0 is built straight from the adapter, without layout, and its record_count text is
        // read, such as "3 members".
        return FrontDoorTest.text(joined.getAdapter().getView(0, null, joined), R.id.record_count);
    }

    /** The rows of the first directory's contacts, opened from the directory list. */
    static List<String> contacts(Intent lists) {
        // Opens the list screen, opens the first directory's contacts from it, applies the labels,
        // then reads every row as a string.
        return ContactsTest.rows(ContactsTest.list(ContactsTest.withLabels(ContactsTest.openFrom(FrontDoorTest.open(Lists_activity.class, lists)))));
    }

    static SharedPreferences records() {
        // The preferences file that holds one entry per member, keyed "record" plus the member id,
        // with # separated fields.
        return RuntimeEnvironment.getApplication().getSharedPreferences(ContactsTest.RECORDS, Context.MODE_PRIVATE);
    }

    /** The notification showing a text, which must have been shown. */
    static Notification notification(String text) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Matches the whole EXTRA_TEXT of every notification posted so far. The text must
        // therefore match exactly, including embedded newlines.
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            if (text.equals(shown.extras.getString(Notification.EXTRA_TEXT))) {
                return shown;
            }
        }
        // Throwing instead of returning null makes a missing notification fail the test, which is
        // why some tests call this and ignore the result.
        throw new AssertionError("no notification " + text);
    }

    /** The screen a notification opens when tapped. */
    static Intent tap(Notification notification) {
        // The intent saved in the notification's PendingIntent, which is what tapping it would
        // start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** A stand-in page as the admin's browser gets it; form null for a GET. */
    static String page(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A non-null form makes the connection send the UTF-8 bytes as a request body, which turns
        // the request into a POST. setDoOutput has to come before getOutputStream.
        if (form != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Returns the whole body as UTF-8. An error status makes getInputStream throw, which fails
        // the test.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // Ravi Kumar, a sub-admin of Green Park Residents
    static final String ADMIN_QUERY = "?dir_id=101&admin_id=2&user_type=subadmin&update_type=1";

    /**
     * The contacts row for the referred friend, in the "name | mobile | tower : x | flat : y" form
     * the list renders.
     */
    static final String KIRAN = "Kiran Rao | 9876500099 | tower : C | flat : 301";

    @Test
    public void aPushedNewMemberIsAddedToTheList() throws Exception {
        // register returns the intent that opens the directory list; it is reused to reopen the
        // list after the push.
        Intent lists = FrontDoorTest.register();
        assertEquals("3 members", members(lists));
        // An add with id 30 and every member field, arriving while the directory list is in front.
        push(Lists_activity.class, message("add", "30", ",\"name\":\"Kiran Rao\",\"mobile\":\"9876500099\",\"email\":\"kiran@example.com\","
                + "\"tower\":\"C\",\"flat\":\"301\",\"blood_group\":\"O+\",\"mobile_hide\":\"0\",\"pin\":\"8181\""));
        assertEquals("4 members", members(lists));
        // The record keeps the message's fields in order: id, name, mobile, email, tower, flat,
        // blood group, hide flag and pin. NA fills the two fields the message did not carry, and
        // the record ends with a trailing #.
        assertEquals("30#Kiran Rao#9876500099#kiran@example.com#C#301#O+#0#8181#NA#NA#", records().getString("record30", ""));
        // The new row comes second, after the first seeded member and before the other two.
        assertEquals(Arrays.asList(ContactsTest.MEMBERS.get(0), KIRAN, ContactsTest.MEMBERS.get(1), ContactsTest.MEMBERS.get(2)),
                contacts(lists));
        // The add notification's text has three lines: the count and group, the name, then the
        // mobile.
        Intent open = tap(notification("1 new record add in Green Park Residents\nName : Kiran Rao\nMobile : 9876500099"));
        assertEquals(Open_Notification.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void aPushedDeleteRemovesTheMember() throws Exception {
        Intent lists = FrontDoorTest.register();
        // A delete needs only type and id. Removing record 3 drops the second seeded contacts row.
        push(Lists_activity.class, message("delete", "3", ""));
        assertEquals("2 members", members(lists));
        // The record's key is removed outright, not left blank.
        assertFalse(records().contains("record3"));
        assertEquals(Arrays.asList(ContactsTest.MEMBERS.get(0), ContactsTest.MEMBERS.get(2)), contacts(lists));
        notification("1 record deleted. Meena Iyer record has been deleted from group Green Park Residents");
    }

    @Test
    public void aPushedUpdateChangesTheRecordAndTellsTheOpenContactsOfTheNewPhoto() throws Exception {
        Intent lists = FrontDoorTest.register();
        // The contacts screen is opened first, so that the update arrives with mainlist_activity
        // in front, as push then reports.
        ContactsTest.withLabels(ContactsTest.openFrom(FrontDoorTest.open(Lists_activity.class, lists)));
        push(mainlist_activity.class, message("update", "3", ",\"flat\":\"202\",\"photo\":\"3.jpg\""));
        // Only flat and photo were sent. The other fields keep their stored values, the photo
        // field takes "3.jpg" and the field after it becomes 0.
        assertEquals("3#Meena Iyer#9876500002#meena@example.com#B#202#A+#0#2222#3.jpg#0#", records().getString("record3", ""));
        // Finds, by its action, the broadcast that tells the open contacts screen about the new
        // photo, among all broadcasts the app sent.
        Intent told = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(sent -> mainlist_activity.MyWebRequestReceiver.PROCESS_RESPONSE.equals(sent.getAction())).findFirst().get();
        assertEquals("3", told.getStringExtra("myResponse"));
        // The photo address joins the upload folder, directory id 101 and the file name from the
        // message.
        assertEquals("http://app-backend.example/user_photo_upload/101/3.jpg", told.getStringExtra("myResponseMessage"));
    }

    @Test
    public void aNewsMessageRaisesTheHomeBadgeAndItsNotificationOpensTheMessage() throws Exception {
        // A controller is kept so the same home screen can be paused and resumed.
        ActivityController<NewNotification> home = HomeTest.home();
        // With no news received, the badge starts hidden.
        assertEquals(View.GONE, home.get().findViewById(R.id.notification_count_news).getVisibility());
        push(NewNotification.class, message("news", "0", ",\"notification_title\":\"Water supply\","
                + "\"notification_description\":\"No water on Tuesday.\""));
        // The same screen is paused and resumed, so the badge is read after it comes back to the
        // front.
        home.pause().resume();
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.notification_count_news).getVisibility());
        assertEquals("1", HomeTest.text(home.get(), R.id.notification_count_news));

        // The news notification joins title and description with " : ".
        Intent open = tap(notification("Water supply : No water on Tuesday."));
        // Builds the screen the tap would open, to check it shows the app name as title and the
        // joined text as body.
        Open_Notification shown = Robolectric.buildActivity(Open_Notification.class, open).setup().get();
        assertEquals("Public Connect", HomeTest.text(shown, R.id.txt_title));
        assertEquals("Water supply : No water on Tuesday.", HomeTest.text(shown, R.id.txt_desc));
    }

    @Test
    public void aBulkMessageSyncsTheMembersTheAdminApprovedAndDeleted() throws Exception {
        Intent lists = FrontDoorTest.register();
        // The referral puts the friend on the admin's pending list. The approval then adds them
        // and "delete=3" removes record 3, so the backend differs from the device in two ways.
        ReferTest.refer("Kiran Rao", "9876500099");
        assertTrue(page("http://directory-portal.example/pending_request_responsive.php" + ADMIN_QUERY, "approve=0")
                .contains("Record updated successfully."));
        page("http://directory-host.example/view_directory_responsive.php" + ADMIN_QUERY, "delete=3");

        // A bulk message carries no member fields. The approved friend's details in record 4
        // therefore come from the backend.
        push(Lists_activity.class, message("bulk", "0", ""));
        // The approved friend gets id 4 and pin 1004. This record has ten fields and no trailing
        // #, unlike the one written by an add push.
        assertEquals("4#Kiran Rao#9876500099#kiran@example.com#C#301#O+#0#1004#NA#0", records().getString("record4", ""));
        assertFalse(records().contains("record3"));
        // Three seeded members plus one approved, minus one deleted, gives 3.
        assertEquals("3 members", members(lists));
        assertEquals(Arrays.asList(ContactsTest.MEMBERS.get(0), KIRAN, ContactsTest.MEMBERS.get(2)), contacts(lists));
        // The bulk notification counts only the removed records.
        notification("Green Park Residents directory has been updated. 1 records removed successfully.");
    }

    @Test
    public void aSyncedDirectoryWithoutOffersShowsTheChatButtonThatOpensTheChatHome() throws Exception {
        // Logs in to directory 102, City Traders Association, with a mobile number registered
        // there.
        UID_activity login = FrontDoorTest.privateLogin("9822000001");
        FrontDoorTest.chooseDirectory(login, "City Traders Association");
        ((EditText) login.findViewById(R.id.uid_text)).setText("5555");
        // Submitting the UID starts the directory list, whose intent nextStarted returns.
        login.findViewById(R.id.submitUID).performClick();
        Intent lists = FrontDoorTest.nextStarted(login);
        // The admin deletes record 8 of directory 102 before the sync.
        page("http://directory-host.example/view_directory_responsive.php?dir_id=102&admin_id=7&user_type=admin&update_type=1", "delete=8");
        // Written by hand, because message() always fills in the Green Park group.
        push(Lists_activity.class, "{\"type\":\"bulk\",\"group_name\":\"102_City Traders Association\",\"id\":\"0\","
                + "\"uid\":\"102\",\"notification_id\":\"78\"}");

        mainlist_activity traders = ContactsTest.openFrom(FrontDoorTest.open(Lists_activity.class, lists));
        // After the sync, the contacts screen of this directory shows the floating chat button.
        assertEquals(View.VISIBLE, traders.findViewById(R.id.fab).getVisibility());
        traders.findViewById(R.id.fab).performClick();
        Intent chat = shadowOf(traders).getNextStartedActivity();
        assertEquals(ChatScreen.class.getName(), chat.getComponent().getClassName());
        assertEquals("102", chat.getStringExtra("dir_id"));
        ListView home = FrontDoorTest.open(ChatScreen.class, chat).findViewById(R.id.list);
        // The chat home lists exactly one entry, Group Chat.
        assertEquals(Arrays.asList("Group Chat"), FrontDoorTest.names(home));
    }

    @Test
    public void aSyncForAMemberTheAdminRemovedTakesTheDirectoryOffTheDevice() throws Exception {
        FrontDoorTest.register();
        // Deleting record 1 removes the member this device registered as, so the bulk sync blocks
        // the directory.
        page("http://directory-host.example/view_directory_responsive.php" + ADMIN_QUERY, "delete=1");
        push(Lists_activity.class, message("bulk", "0", ""));

        Intent open = tap(notification("Directory (Green Park Residents) access has been blocked."));
        // The block notification opens the directory list, which now has no rows and shows its
        // empty view.
        assertEquals(Lists_activity.class.getName(), open.getComponent().getClassName());
        Lists_activity directories = FrontDoorTest.open(Lists_activity.class, open);
        assertEquals(0, ((ListView) directories.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, directories.findViewById(R.id.empty).getVisibility());
    }
}

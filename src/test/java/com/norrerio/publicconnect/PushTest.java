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
import android.widget.TextView;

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
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    static final String LAKE_VIEW = "103_Lake View Apartments";

    @Before
    public void startBackend() {
        Backend.start();
    }

    /** Registers Asha Verma with Lake View Apartments, whose fields are the ones the push and referral code read. */
    static Intent joinLakeView() {
        UID_activity login = FrontDoorTest.privateLogin();
        FrontDoorTest.chooseDirectory(login, "Lake View Apartments");
        ((EditText) login.findViewById(R.id.uid_text)).setText("5151");
        login.findViewById(R.id.submitUID).performClick();
        return FrontDoorTest.nextStarted(login);
    }

    /** Delivers a push message as the device does, with the app's screen in front, and runs each service it starts. */
    static void push(Class<?> inFront, String message) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, inFront);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message));
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildIntentService(Class.forName(started.getComponent().getClassName()).asSubclass(IntentService.class),
                    started).create().handleIntent();
        }
    }

    static String message(String type, String id, String more) {
        return "{\"type\":\"" + type + "\",\"group_name\":\"" + LAKE_VIEW + "\",\"id\":\"" + id
                + "\",\"uid\":\"103\",\"notification_id\":\"77\"" + more + "}";
    }

    /** The members count of the first directory the list shows, once opened by intent. */
    static String members(Intent lists) {
        ListView joined = Robolectric.buildActivity(Lists_activity.class, lists).setup().get().findViewById(R.id.list);
        return FrontDoorTest.text(joined.getAdapter().getView(0, null, joined), R.id.record_count);
    }

    static SharedPreferences records() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Lake View Apartments_records", 0);
    }

    /** The notification showing a text, which must have been shown. */
    static Notification notification(String text) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            if (text.equals(shown.extras.getString(Notification.EXTRA_TEXT))) {
                return shown;
            }
        }
        throw new AssertionError("no notification " + text);
    }

    /** The screen a notification opens when tapped. */
    static Intent tap(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** A stand-in page as the admin's browser gets it; form null for a GET. */
    static String page(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static final String ADMIN_QUERY = "?dir_id=103&admin_id=22&user_type=admin&update_type=1";

    @Test
    public void aPushedNewMemberIsAddedToTheList() throws Exception {
        Intent lists = joinLakeView();
        assertEquals("3 members", members(lists));
        push(Lists_activity.class, message("add", "30", ",\"name\":\"Kiran Rao\",\"mobile\":\"9876500099\","
                + "\"email\":\"kiran@example.com\",\"flat\":\"D-4\",\"mobile_hide\":\"0\",\"pin\":\"8181\""));
        assertEquals("4 members", members(lists));
        assertEquals("30#Kiran Rao#9876500099#kiran@example.com#D-4#0#8181#NA#NA#", records().getString("record30", ""));
        Intent open = tap(notification("1 new record add in Lake View Apartments\nName : Kiran Rao\nMobile : 9876500099"));
        assertEquals(Open_Notification.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void aPushedDeleteRemovesTheMember() throws Exception {
        Intent lists = joinLakeView();
        push(Lists_activity.class, message("delete", "23", ""));
        assertEquals("2 members", members(lists));
        assertFalse(records().contains("record23"));
        notification("1 record deleted. Farah Khan record has been deleted from group Lake View Apartments");
    }

    @Test
    public void aNewsMessageRaisesTheHomeBadgeAndItsNotificationOpensTheMessage() throws Exception {
        ActivityController<NewNotification> home = HomeTest.home();
        assertEquals(View.GONE, home.get().findViewById(R.id.notification_count_news).getVisibility());
        push(NewNotification.class, "{\"type\":\"news\",\"group_name\":\"101_Green Park Residents\",\"id\":\"0\",\"uid\":\"101\","
                + "\"notification_id\":\"78\",\"notification_title\":\"Water supply\",\"notification_description\":\"No water on Tuesday.\"}");
        home.pause().resume();
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.notification_count_news).getVisibility());
        assertEquals("1", HomeTest.text(home.get(), R.id.notification_count_news));

        Intent open = tap(notification("Water supply : No water on Tuesday."));
        Open_Notification shown = Robolectric.buildActivity(Open_Notification.class, open).setup().get();
        assertEquals("Public Connect", HomeTest.text(shown, R.id.txt_title));
        assertEquals("Water supply : No water on Tuesday.", HomeTest.text(shown, R.id.txt_desc));
    }

    @Test
    public void aBulkMessageSyncsTheMembersTheAdminApprovedAndDeleted() throws Exception {
        Intent lists = joinLakeView();
        ReferTest.refer("Kiran Rao", "9876500099");
        assertTrue(page("http://directory-portal.example/pending_request_responsive.php" + ADMIN_QUERY, "approve=0")
                .contains("Record updated successfully."));
        page("http://directory-host.example/view_directory_responsive.php" + ADMIN_QUERY, "delete=23");

        push(Lists_activity.class, message("bulk", "0", ""));
        assertEquals("24#Kiran Rao#9876500099#kiran@example.com#D-4#0#1024#NA#0", records().getString("record24", ""));
        assertFalse(records().contains("record23"));
        assertEquals("3 members", members(lists));
        notification("Lake View Apartments directory has been updated. 1 records removed successfully.");
    }

    @Test
    public void aSyncForAMemberTheAdminRemovedTakesTheDirectoryOffTheDevice() throws Exception {
        joinLakeView();
        page("http://directory-host.example/view_directory_responsive.php" + ADMIN_QUERY, "delete=21");
        push(Lists_activity.class, message("bulk", "0", ""));

        Intent open = tap(notification("Directory (Lake View Apartments) access has been blocked."));
        assertEquals(Lists_activity.class.getName(), open.getComponent().getClassName());
        Lists_activity directories = Robolectric.buildActivity(Lists_activity.class, open).setup().get();
        assertEquals(0, ((ListView) directories.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, directories.findViewById(R.id.empty).getVisibility());
    }
}

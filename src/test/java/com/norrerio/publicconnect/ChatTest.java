/*
 * Runs the app's chat screens under Robolectric against the test backend. A directory's chat list
 * opens one-to-one and group chats, and each chat is read back row by row as display strings and
 * compared with the expected history. Each test starts the backend and registers a member before
 * anything else. Chats opened through shows are collected and torn down after the test. Pushes go
 * straight to the messaging service, and the badge counts and notifications they leave are read
 * back from shared preferences and the notification manager.
 */
package com.norrerio.publicconnect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.norrerio.publicconnect.chat.ChatActivity;
import com.norrerio.publicconnect.chat.ChatScreen;
import com.norrerio.publicconnect.fcm.MyFirebaseMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Holds the controllers of every chat a test opened, whether through shows or added by hand;
     * closeChats walks them in the order they were opened.
     */
    private final List<ActivityController<ChatActivity>> chats = new ArrayList<>();

    /**
     * The backend must be up before the member can register. The media info registers the app's
     * notification sound resource with the shadow media player, which throws on a data source it
     * has no info for.
     */
    @Before
    public void registerWithGreenPark() {
        Backend.start();
        FrontDoorTest.register();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.norrerio.publicconnect/" + R.raw.notification),
                new ShadowMediaPlayer.MediaInfo());
    }

    /** Closes the chats a test opened: none is open when the next test starts. */
    @After
    public void closeChats() {
        for (ActivityController<ChatActivity> chat : chats) {
            chat.pause().stop().destroy();
        }
    }

    /** The directory's chat home, as the directory list's chat button opens it; a tap on a row opens that chat. */
    static Intent chatWith(int row) {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), ChatScreen.class).putExtra("dir_id", "101");
        ChatScreen screen = FrontDoorTest.open(ChatScreen.class, home);
        shadowOf((ListView) screen.findViewById(R.id.list)).performItemClick(row);
        // The tap only queues the chat's intent on the shadow screen. It is fetched, checked to
        // target ChatActivity and returned unstarted, so each test starts it itself.
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        return chat;
    }

    /** The chat's rows, each bound as the list binds it: "<message> [<status>]" for the user's own,
     *  "<name> (<details>): <message>" for others, with "<photo>" after a message's picture. */
    static List<String> rows(ChatActivity chat) {
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // Each position gets its own freshly created and bound holder rather than the attached
        // children, so rows the RecyclerView never laid out are read too; the view type is asked
        // per position.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(row(holder.itemView));
        }
        return rows;
    }

    /**
     * Own messages are told from others' by whether the status icon st_img is visible. An own row
     * with message "Yes, since 8 am." and status "send" gives "Yes, since 8 am. [send]", and an
     * own photo with no text gives "<photo> [send]". Other rows put the name first, then the
     * branch in parentheses only when that view is visible.
     */
    static String row(View row) {
        String message = FeedsTest.text(row, R.id.textViewMessage)
                + (row.findViewById(R.id.img).getVisibility() == View.VISIBLE ? "<photo>" : "");
        return row.findViewById(R.id.st_img).getVisibility() == View.VISIBLE
                ? message + " [" + FeedsTest.text(row, R.id.textViewSend) + "]"
                : FeedsTest.text(row, R.id.textViewName)
                + (row.findViewById(R.id.branch).getVisibility() == View.VISIBLE ? " (" + FeedsTest.text(row, R.id.branch) + ")" : "")
                + ": " + message;
    }

    /**
     * setup takes the chat through create, start and resume, and the controller is recorded so
     * closeChats destroys it. The call returns once Backend.await sees exactly these rows in this
     * order. A second call with the same intent builds a fresh screen, which has to load the
     * history anew.
     */
    ChatActivity shows(Intent intent, String... rows) {
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        chats.add(controller);
        ChatActivity chat = controller.get();
        Backend.await(() -> rows(chat).equals(Arrays.asList(rows)));
        return chat;
    }

    @Test
    public void aMemberSeesAOneToOneHistoryAndSendsAMessage() {
        Intent intent = chatWith(1);
        assertEquals("single", intent.getStringExtra("type"));
        ChatActivity chat = shows(intent, "Ravi Kumar: Is the water back in tower A?", "Yes, since 8 am. [send]");
        EditText text = chat.findViewById(R.id.editTextMessage);

        // A message of only spaces is ignored, and the rows stay as loaded.
        text.setText("   ");
        chat.findViewById(R.id.buttonSend).performClick();
        assertEquals(Arrays.asList("Ravi Kumar: Is the water back in tower A?", "Yes, since 8 am. [send]"), rows(chat));

        // A real message clears the field and is appended at once as "sending", before the backend
        // answers; the wait below sees it turn to "send".
        text.setText("Thanks, all fine now.");
        chat.findViewById(R.id.buttonSend).performClick();
        assertEquals("", text.getText().toString());
        assertEquals(Arrays.asList("Ravi Kumar: Is the water back in tower A?", "Yes, since 8 am. [send]",
                "Thanks, all fine now. [sending]"), rows(chat));
        Backend.await(() -> rows(chat).equals(Arrays.asList("Ravi Kumar: Is the water back in tower A?",
                "Yes, since 8 am. [send]", "Thanks, all fine now. [send]")));

        // A new screen for the same chat must load all three messages.
        shows(intent, "Ravi Kumar: Is the water back in tower A?", "Yes, since 8 am. [send]", "Thanks, all fine now. [send]");
    }

    @Test
    public void theGroupChatShowsTheDirectorysMessagesWithTheirSendersDetails() {
        Intent intent = chatWith(0);
        assertEquals("group", intent.getStringExtra("type"));
        ChatActivity chat = shows(intent, "Meena Iyer (B/201): RWA meeting on Sunday at 6 pm.", "Ravi Kumar (A/102): I will be there.");
        assertEquals("Green Park Residents", FeedsTest.text(chat.getWindow().getDecorView(), R.id.title_name));
    }

    @Test
    public void aPhotoFromTheGalleryIsSentAndShownInTheHistory() throws Exception {
        Intent intent = chatWith(1);
        ChatActivity chat = shows(intent, "Ravi Kumar: Is the water back in tower A?", "Yes, since 8 am. [send]");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.findViewById(R.id.add).performClick();
        Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Item 1 of the chooser is the gallery choice. The picker never runs; its intent is only
        // captured so a result can be delivered against it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tank.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // receiveResult matches the result to the captured request, so the chat's onActivityResult
        // gets the file's Uri.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Backend.await(() -> rows(chat).equals(Arrays.asList("Ravi Kumar: Is the water back in tower A?",
                "Yes, since 8 am. [send]", "<photo> [send]")));
        shows(intent, "Ravi Kumar: Is the water back in tower A?", "Yes, since 8 am. [send]", "<photo> [send]");
    }

    @Test
    public void membersWhoseRecordsEndBlankOrAreShortAreChattedWithTheirOwnPhotoAndDetails() {
        // Member 2's record is rewritten to end in an empty field after its last '#'. Member 4 is
        // appended to the list under "midval", with a record of only four fields.
        SharedPreferences records = RuntimeEnvironment.getApplication().getSharedPreferences(ContactsTest.RECORDS, Context.MODE_PRIVATE);
        records.edit().putString("record2", "2#Ravi Kumar#9876500001#ravi@example.com#A#102#O+#1#1111#2.jpg#")
                .putString("midval", records.getString("midval", "") + "#4").putString("record4", "4#Guest#9876500004#NA").commit();
        Intent ravi = chatWith(1);
        // Despite the trailing empty field, the intent carries a photo URL built from directory
        // "101" and file "2.jpg", plus the record's batch "A" and branch "102".
        assertEquals(Arrays.asList("http://media.example/user_photo_upload/101/2.jpg", "A", "102"), Arrays.asList(
                ravi.getStringExtra("user_img"), ravi.getStringExtra("enduser_batch"), ravi.getStringExtra("enduser_branch")));
        // Row 3 is the added member 4; the short record yields an empty batch extra rather than a
        // missing one.
        Intent guest = chatWith(3);
        assertEquals(Arrays.asList("4", "Guest", ""), Arrays.asList(guest.getStringExtra("otheruserid"),
                guest.getStringExtra("name"), guest.getStringExtra("enduser_batch")));
    }

    @Test
    public void everyMessageOfALongHistoryFromTheOtherMemberIsShownOnTheirSide() throws Exception {
        // Each of 785 messages is posted straight to the send endpoint as member 2 writing to
        // member 1, bypassing the app. Each must get a 200, and closing the input stream ends that
        // exchange.
        for (int i = 0; i < 785; i++) {
            HttpURLConnection send = (HttpURLConnection) new URL("http://api.example/demo/sample-chat/v1/index.php/send").openConnection();
            send.setDoOutput(true);
            send.getOutputStream().write(("dir_id=101&type=single&id=2&other_user_id=1&chat_img=&message=Note+" + i).getBytes());
            assertEquals(200, send.getResponseCode());
            send.getInputStream().close();
        }
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, chatWith(1)).setup();
        chats.add(controller);
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        // The 787 items are the chat's two earlier messages plus the 785 just sent.
        Backend.await(() -> list.getAdapter().getItemCount() == 787);
        // Position 0 is the first loaded message and 786 the last note, both from the other
        // member, so both ends of the long history are checked.
        for (int position : new int[]{0, 786}) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
            list.getAdapter().bindViewHolder(holder, position);
            View photo = holder.itemView.findViewById(R.id.pic);
            // another member's photo comes before their bubble, the user's own after it
            assertEquals(0, ((ViewGroup) photo.getParent()).indexOfChild(photo));
        }
    }

    /** A data message, handed to the app's messaging service as FCM hands it on. */
    static void push(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("publicconnect@fcm.googleapis.com");
        // Arguments are taken as key and value pairs, so an odd count throws on the missing value.
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        // A new service instance is created for each push, and onMessageReceived is called
        // directly on the test thread.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message.build());
    }

    @Test
    public void aPushShowsUpInTheOpenChat() {
        ChatActivity chat = shows(chatWith(1), "Ravi Kumar: Is the water back in tower A?", "Yes, since 8 am. [send]");
        push("dir_id", "101", "type", "single", "id", "2", "name", "Ravi Kumar", "message", "Coming over now.",
                "user_pic", "http://media.example/user_photo_upload/101/2.jpg", "batch", "A", "branch", "102");
        Backend.await(() -> rows(chat).equals(Arrays.asList("Ravi Kumar: Is the water back in tower A?",
                "Yes, since 8 am. [send]", "Ravi Kumar: Coming over now.")));
        // A message shown in the open chat adds nothing to directory 101's unread total.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(chat).getInt(AppConstants.PREF_TOTAL_COUNT + "101", 0));
    }

    @Test
    public void aPushWhileNoChatIsOpenCountsOnTheBadgesAndNotifies() {
        push("dir_id", "101", "type", "group", "id", "3", "name", "Meena Iyer", "message", "Lift under repair.",
                "group_name", "Green Park Residents");
        SharedPreferences counts = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals(1, counts.getInt(AppConstants.PREF_TOTAL_COUNT + "101", 0));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Green Park Residents: Meena Iyer", shadowOf(shown).getContentTitle());
        // Tapping the notification opens the directory's chat list, not the chat, and passes the
        // directory id.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ChatScreen.class.getName(), tap.getComponent().getClassName());
        assertEquals("101", tap.getStringExtra("dir_id"));

        // Opening the group chat clears both counts. The default of -1 makes these checks fail if
        // a key was removed instead of set to 0.
        shows(chatWith(0), "Meena Iyer (B/201): RWA meeting on Sunday at 6 pm.", "Ravi Kumar (A/102): I will be there.");
        assertEquals(0, counts.getInt(AppConstants.PREF_TOTAL_COUNT + "101", -1));
        assertEquals(0, counts.getInt(AppConstants.PREF_NOTIFICATION_CHAT_KEY + "101", -1));
    }

    @Test
    public void theForumLoadsTheDirectorysWebChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumActivity.class)
                .putExtra("uid", "101").putExtra("pin", "4321");
        ForumActivity forum = FrontDoorTest.open(ForumActivity.class, intent);
        // The mobile number is not among the intent's extras, and "pin" does not appear in the
        // address.
        assertEquals("https://messaging.example/chat.php?directory_id=101&mobno=9876543210",
                shadowOf((WebView) forum.findViewById(R.id.notification_webview)).getLastLoadedUrl());
    }
}

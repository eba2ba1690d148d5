/*
 * Drives the contacts screen (mainlist_activity) and the screens it opens under Robolectric,
 * against the Backend started before each test, and checks what they show, the intents they start
 * and the records they store. Most tests begin with contacts() and withLabels(), which register,
 * open the first directory and answer the label dialog. rows() and fields() turn a list or table
 * into strings, so one assertEquals compares a whole screen. Records in the RECORDS preferences
 * are '#'-separated strings that tests overwrite to make stale or incomplete state, then read back
 * after a refresh or profile update. swipe() and tap() send MotionEvents, after idling the main
 * looper so the views are laid out.
 */
package com.norrerio.publicconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.norrerio.publicconnect.NearBy.AllShopDetails;
import com.norrerio.publicconnect.NearBy.NearBy;
import com.norrerio.publicconnect.NearBy.Near_by_Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// A directory's contacts, from the directory list after registration: the list and its search, the view preference,
// the privacy policy, a contact and its refresh, one's own profile and photo, swipe and multi-select actions, the
// groupings with a group SMS, and the screens that the footers and the menu open.
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Name of the SharedPreferences file holding the directory's stored records; tests read and
     * write its "record1", "record2" and "midval" keys directly.
     */
    static final String RECORDS = "Green Park Residents_records";

    /**
     * Runs before every test, so each test's requests get answers.
     */
    @Before
    public void startBackend() {
        Backend.start();
    }

    /** Green Park Residents' contacts, opened from the directory list after registration. */
    static mainlist_activity contacts() {
        // The value that register() returns is the intent that opens the directory list.
        Lists_activity directories = FrontDoorTest.open(Lists_activity.class, FrontDoorTest.register());
        return openFrom(directories);
    }

    static mainlist_activity openFrom(Lists_activity directories) {
        // This always clicks the first directory row; which directory that is depends on what the
        // user has joined.
        shadowOf((ListView) directories.findViewById(R.id.list)).performItemClick(0);
        // getNextStartedActivity consumes the started intent, so a later call in the same test
        // will not return it again.
        Intent intent = shadowOf(directories).getNextStartedActivity();
        // Checks the target first, so a click that opens the wrong screen fails here and not in
        // the later assertions.
        assertEquals(mainlist_activity.class.getName(), intent.getComponent().getClassName());
        return FrontDoorTest.open(mainlist_activity.class, intent);
    }

    /**
     * Searches from the newest shown dialog back to the oldest and skips dismissed ones, so the
     * latest visible dialog with that view wins; an AssertionError is thrown when none matches.
     */
    static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no such dialog shown");
    }

    /** The first time: the view preference, name and mobile ticked, then tower and flat. */
    static mainlist_activity withLabels(mainlist_activity contacts) {
        // Children 3 and 4 of the label layout are the tower and flat boxes; name and mobile are
        // already ticked, which gives the four columns in MEMBERS.
        LinearLayout labels = dialogWith(R.id.select_label).findViewById(R.id.select_label);
        ((CheckBox) labels.getChildAt(3)).setChecked(true);
        ((CheckBox) labels.getChildAt(4)).setChecked(true);
        // The last child of the label layout confirms the choice; without this click the labels
        // are not applied.
        labels.getChildAt(labels.getChildCount() - 1).performClick();
        return contacts;
    }

    /** Each row as the list shows it: its four labels. */
    static List<String> rows(ListView list) {
        // Each position is rendered with a null convertView, so every row is built fresh,
        // including rows that are not on screen; the four labels are joined with " | ".
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.add(FrontDoorTest.text(row, R.id.label1) + " | " + FrontDoorTest.text(row, R.id.label2) + " | "
                    + FrontDoorTest.text(row, R.id.label3) + " | " + FrontDoorTest.text(row, R.id.label4));
        }
        return rows;
    }

    static ListView list(mainlist_activity contacts) {
        return contacts.findViewById(R.id.myListView);
    }

    /**
     * The expected rows in adapter order, as name | mobile | tower | flat; Ravi's number is masked
     * as ten asterisks.
     */
    static final List<String> MEMBERS = Arrays.asList("Asha Verma | 9876543210 | tower : A | flat : 101",
            "Meena Iyer | 9876500002 | tower : B | flat : 201", "Ravi Kumar | ********** | tower : A | flat : 102");

    @Test
    public void aDirectoryShowsItsMembersWithTheLabelsChosen() {
        assertEquals(MEMBERS, rows(list(withLabels(contacts()))));
    }

    @Test
    public void aJoinedPublicDirectoryShowsItsMembers() {
        // Clicking the first offered public directory starts the directory list; opening the first
        // entry there then gives three members.
        GetPublic_Directory_List offered = FrontDoorTest.publicDirectories();
        shadowOf((ListView) offered.findViewById(R.id.myListView)).performItemClick(0);
        Lists_activity directories = FrontDoorTest.open(Lists_activity.class, FrontDoorTest.nextStarted(offered));
        assertEquals(3, list(withLabels(openFrom(directories))).getAdapter().getCount());
    }

    /**
     * submit is false, so the query only changes the filter text and is never submitted.
     */
    static void search(mainlist_activity contacts, String text) {
        Toolbar bar = contacts.findViewById(R.id.action_bar);
        ((SearchView) bar.getMenu().findItem(R.id.search).getActionView()).setQuery(text, false);
    }

    @Test
    public void aSearchFindsMembersKeepsHiddenNumbersHiddenAndSaysWhenNothingMatches() {
        mainlist_activity contacts = withLabels(contacts());
        // Matching ignores case and checks the label text too, so "tower : b" picks Meena by her
        // tower label.
        search(contacts, "ravi");
        assertEquals(Arrays.asList("Ravi Kumar | ********** | tower : A | flat : 102"), rows(list(contacts)));
        search(contacts, "tower : b");
        assertEquals(Arrays.asList("Meena Iyer | 9876500002 | tower : B | flat : 201"), rows(list(contacts)));
        // Position 0 of the filtered list is Meena, and her RECORD starts with her id 3, so clicks
        // go through the filtered rows, not the original positions.
        shadowOf(list(contacts)).performItemClick(0);
        Intent meena = shadowOf(contacts).getNextStartedActivity();
        assertTrue(meena.getStringExtra("RECORD").startsWith("3#Meena Iyer#"));

        // With no match, the nomatchfound view replaces the list.
        search(contacts, "zzz");
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.nomatchfound).getVisibility());
        assertEquals(View.GONE, list(contacts).getVisibility());
    }

    @Test
    public void thePrivacyPolicyIsAcceptedOnceForTheDirectory() {
        mainlist_activity contacts = withLabels(contacts());
        // The policy dialog comes up together with the label dialog on the first open.
        Dialog policy = dialogWith(R.id.check_terms);
        View agree = policy.findViewById(R.id.button2);
        ((CheckBox) policy.findViewById(R.id.check_terms)).setChecked(true);
        // Ticking only the terms box leaves the agree button disabled; both boxes are needed.
        assertTrue(!agree.isEnabled());
        ((CheckBox) policy.findViewById(R.id.check_policy)).setChecked(true);
        agree.performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contacts);
        // The acceptance is written as policy101 = 1 in the default preferences, after a delay, so
        // the test waits for it.
        Backend.await(() -> prefs.getInt("policy101", 0) == 1);

        // Reopening the directory from a fresh directory list must show no new dialog, so the
        // count of shown dialogs stays the same.
        int shown = ShadowDialog.getShownDialogs().size();
        openFrom(FrontDoorTest.open(Lists_activity.class, new Intent(contacts, Lists_activity.class)));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /** A member's contact as the list opens it. */
    static ViewContact_activity contact(mainlist_activity contacts, int row) {
        shadowOf(list(contacts)).performItemClick(row);
        Intent intent = shadowOf(contacts).getNextStartedActivity();
        assertEquals(ViewContact_activity.class.getName(), intent.getComponent().getClassName());
        return FrontDoorTest.open(ViewContact_activity.class, intent);
    }

    /** The contact's fields, "label: value". */
    static List<String> fields(ViewContact_activity contact) {
        // Each TableRow holds a label TextView and a value TextView; the label is trimmed and the
        // value is kept as shown.
        List<String> fields = new ArrayList<>();
        TableLayout table = contact.findViewById(R.id.relativeLayout);
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            fields.add(((TextView) row.getChildAt(0)).getText().toString().trim() + ": " + ((TextView) row.getChildAt(1)).getText());
        }
        return fields;
    }

    @Test
    public void aContactShowsTheMembersFieldsAndARefreshBringsTheirRecordUpToDate() {
        mainlist_activity contacts = withLabels(contacts());
        SharedPreferences records = contacts.getSharedPreferences(RECORDS, Context.MODE_PRIVATE);
        // Puts in a stale record for Ravi, with tower C and flat 999, where the backend has A and
        // 102, so the refresh below has a visible effect; the tenth field, 2.jpg, is the photo
        // file used in the URL further down.
        records.edit().putString("record2", "2#Ravi Kumar#9876500001#ravi@example.com#C#999#O+#1#1111#2.jpg#1").commit();
        ViewContact_activity ravi = contact(contacts, 2);
        assertEquals("Ravi Kumar", FrontDoorTest.text(ravi.getWindow().getDecorView(), R.id.textViewName));
        assertEquals(Arrays.asList("Mobile: **********", "Email: ravi@example.com", "Tower: C", "Flat: 999", "Blood group: O+"), fields(ravi));
        // The call button is GONE for this contact, whose mobile is masked.
        assertEquals(View.GONE, ravi.findViewById(R.id.buttonCal).getVisibility());

        // Calls onRefresh directly rather than pulling; the fetch is asynchronous, so the test
        // waits for the new tower to appear.
        ravi.onRefresh();
        Backend.await(() -> fields(ravi).contains("Tower: A"));
        assertEquals(Arrays.asList("Mobile: **********", "Email: ravi@example.com", "Tower: A", "Flat: 102", "Blood group: O+"), fields(ravi));
        // After the refresh, only tower and flat change in the stored record; the other fields are
        // kept.
        assertEquals("2#Ravi Kumar#9876500001#ravi@example.com#A#102#O+#1#1111#2.jpg#1", records.getString("record2", ""));

        ravi.findViewById(R.id.imageViewContact).performClick();
        Intent photo = shadowOf(ravi).getNextStartedActivity();
        assertEquals(DisplayImage.class.getName(), photo.getComponent().getClassName());
        // The photo URL joins 101 with the record's photo field, 2.jpg.
        assertEquals("http://photos.example/user_photo_upload/101/2.jpg", photo.getStringExtra("url"));
        ravi.findViewById(R.id.chat).performClick();
        Intent chat = shadowOf(ravi).getNextStartedActivity();
        assertEquals(com.norrerio.publicconnect.chat.ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("single", chat.getStringExtra("type"));
        // A single chat is opened, with otheruserid taken from the record's first field.
        assertEquals("2", chat.getStringExtra("otheruserid"));
    }

    @Test
    public void aContactOpenedFromAnOfferCommentLoadsTheMemberAndStartsAChat() {
        // A contact opened with from "is_al" and only uid and mid loads the member from the
        // backend, not from stored records.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewContact_activity.class)
                .putExtra("from", "is_al").putExtra("uid", "101").putExtra("mid", "2");
        ViewContact_activity ravi = FrontDoorTest.open(ViewContact_activity.class, intent);
        Backend.await(() -> fields(ravi).contains("Tower: A"));
        ravi.findViewById(R.id.chat).performClick();
        Intent chat = shadowOf(ravi).getNextStartedActivity();
        assertEquals(com.norrerio.publicconnect.chat.ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries the member's name, and their tower and flat as enduser_batch and
        // enduser_branch.
        assertEquals(Arrays.asList("2", "Ravi Kumar", "A", "102"), Arrays.asList(chat.getStringExtra("otheruserid"),
                chat.getStringExtra("name"), chat.getStringExtra("enduser_batch"), chat.getStringExtra("enduser_branch")));
    }

    static void drawer(mainlist_activity contacts, int item) {
        NavigationView drawer = contacts.findViewById(R.id.navigation_view);
        // performIdentifierAction fires the navigation item's action as if it were tapped, without
        // opening the drawer.
        drawer.getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void aMemberEditsTheirProfileAndPhotoAndTheRefreshedDirectoryHasThem() throws Exception {
        mainlist_activity contacts = withLabels(contacts());
        drawer(contacts, R.id.edit_profile);
        EditProfile_activity edit = FrontDoorTest.open(EditProfile_activity.class, shadowOf(contacts).getNextStartedActivity());
        LinearLayout form = edit.findViewById(R.id.mainData);
        // Form child 8 is the "Flat" label and child 9 holds its value; ticking the box in child 3
        // leaves Asha's mobile masked in the refreshed list.
        assertEquals("Flat", ((TextView) form.getChildAt(8)).getText().toString());
        ((EditText) form.getChildAt(9).findViewById(R.id.TxtValue)).setText("105");
        ((CheckBox) form.getChildAt(3).findViewById(R.id.chk)).setChecked(true);

        newPhoto(edit);
        // Waits for the upload to finish before the update, so the record gets the new photo name,
        // 1_1.jpg.
        Backend.await(() -> "Image uploaded successfully.".equals(ShadowToast.getTextOfLatestToast()));

        edit.findViewById(R.id.update_profile).performClick();
        // A successful update starts mainlist_activity again.
        Intent back = FrontDoorTest.nextStarted(edit);
        assertEquals(mainlist_activity.class.getName(), back.getComponent().getClassName());

        mainlist_activity again = FrontDoorTest.open(mainlist_activity.class, back);
        // The list only shows the edited values after a refresh.
        refresh(again);
        SharedPreferences records = again.getSharedPreferences(RECORDS, Context.MODE_PRIVATE);
        assertEquals("Asha Verma | ********** | tower : A | flat : 105", rows(list(again)).get(0));
        // Flat 105 is stored, the eighth field becomes 1 (the masked number), and the photo field
        // is 1_1.jpg.
        assertEquals("1#Asha Verma#9876543210#asha@example.com#A#105#B+#1#4321#1_1.jpg#1", records.getString("record1", ""));
    }

    /** A new photo for the profile, picked from the gallery in the photo screen that the profile opens. */
    static void newPhoto(EditProfile_activity edit) throws Exception {
        // The profile's change-image button starts PhotoFilterActivity; that activity's
        // choose-photo button then starts a picker.
        edit.findViewById(R.id.changeimage).performClick();
        Intent photoIntent = shadowOf(edit).getNextStartedActivity();
        PhotoFilterActivity photoFilter = FrontDoorTest.open(PhotoFilterActivity.class, photoIntent);
        photoFilter.findViewById(R.id.choose_photo).performClick();
        // A blank 300x300 JPEG written to the cache serves as the picked gallery image.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The file Uri is returned as RESULT_OK to the picker request that the filter started.
        shadowOf(photoFilter).receiveResult(shadowOf(photoFilter).getNextStartedActivity(),
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        photoFilter.findViewById(R.id.save_photo).performClick();
        // save_photo sets the filter's result, which is delivered to the profile under its
        // original request, so the request code matches.
        shadowOf(edit).receiveResult(photoIntent, Activity.RESULT_OK, shadowOf(photoFilter).getResultIntent());
    }

    @Test
    public void aProfileMissingAMandatoryFieldWithAFailedPhotoAndAFailedUpdateIsSavedWholeWhenSentAgain() throws Exception {
        mainlist_activity contacts = withLabels(contacts());
        SharedPreferences records = contacts.getSharedPreferences(RECORDS, Context.MODE_PRIVATE);
        // Sets email to "NA" and the eighth field to 0; the reopened list below loads this record.
        records.edit().putString("record1", "1#Asha Verma#9876543210#NA#A#101#B+#0#4321#1.jpg#1").commit();
        mainlist_activity again = FrontDoorTest.open(mainlist_activity.class, contacts.getIntent());
        drawer(again, R.id.edit_profile);
        EditProfile_activity edit = FrontDoorTest.open(EditProfile_activity.class, shadowOf(again).getNextStartedActivity());
        LinearLayout form = edit.findViewById(R.id.mainData);
        ((EditText) form.getChildAt(9).findViewById(R.id.TxtValue)).setText("105");
        edit.findViewById(R.id.update_profile).performClick();
        // The update stops at the blank email: a toast names it, and nothing is started.
        assertEquals("email is blank. Please fill out all mandatory field.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(edit).getNextStartedActivity());

        ((EditText) form.getChildAt(5).findViewById(R.id.TxtValue)).setText("asha@example.com");
        // With the backend down, the photo upload fails, and so does the first full update.
        Backend.down(true);
        newPhoto(edit);
        Backend.await(() -> "Error in uploading image.".equals(ShadowToast.getTextOfLatestToast()));
        edit.findViewById(R.id.update_profile).performClick();
        // The latest dialog is the progress dialog of this update, which closes when the request
        // fails.
        Dialog sending = ShadowDialog.getLatestDialog();
        Backend.await(() -> !sending.isShowing());
        Backend.down(false);
        edit.findViewById(R.id.update_profile).performClick();
        // Once the backend is back, a second press saves, and returns to the list.
        assertEquals(mainlist_activity.class.getName(), FrontDoorTest.nextStarted(edit).getComponent().getClassName());
        // Email and flat 105 are saved, while the photo stays 1.jpg, since that upload failed.
        assertEquals("1#Asha Verma#9876543210#asha@example.com#A#105#B+#0#4321#1.jpg#1", records.getString("record1", ""));
    }

    /**
     * Must run right after the drawer action, so that the latest dialog is that action's loading
     * dialog; it returns when that dialog closes.
     */
    static void refresh(mainlist_activity contacts) {
        drawer(contacts, R.id.refresh_diectory);
        Dialog loading = ShadowDialog.getLatestDialog();
        Backend.await(() -> !loading.isShowing());
    }

    @Test
    public void aRefreshRightAfterChoosingTheLabelsListsTheMembersUnderThem() {
        mainlist_activity contacts = withLabels(contacts());
        refresh(contacts);
        // A refresh right after the label choice must still list the rows under the chosen labels.
        assertEquals(MEMBERS, rows(list(contacts)));
    }

    @Test
    public void refreshingThePrivateDirectoryTwiceKeepsThePublicOneAndEachDirectoryOnce() {
        // The user joins the public directory and then opens their private one, Green Park, which
        // is refreshed twice.
        FrontDoorTest.register();
        GetPublic_Directory_List offered = FrontDoorTest.publicDirectories();
        shadowOf((ListView) offered.findViewById(R.id.myListView)).performItemClick(0);
        mainlist_activity greenPark = withLabels(openFrom(FrontDoorTest.open(Lists_activity.class, FrontDoorTest.nextStarted(offered))));
        refresh(greenPark);
        refresh(greenPark);
        assertEquals(MEMBERS, rows(list(greenPark)));
        ListView joined = FrontDoorTest.open(Lists_activity.class, new Intent(greenPark, Lists_activity.class)).findViewById(R.id.list);
        List<String> directories = new ArrayList<>();
        for (int i = 0; i < joined.getAdapter().getCount(); i++) {
            View row = joined.getAdapter().getView(i, null, joined);
            directories.add(FrontDoorTest.text(row, R.id.title) + ": " + FrontDoorTest.text(row, R.id.record_count));
        }
        // Each directory shows up once, with its member count, despite the two refreshes.
        assertEquals(Arrays.asList("City Helplines: 3 members", "Green Park Residents: 3 members"), directories);
        View helplines = joined.getAdapter().getView(0, null, joined), refreshed = joined.getAdapter().getView(1, null, joined);
        // Only the refreshed Green Park row has the admin flag Y and the offer flag Yes.
        assertEquals("", FrontDoorTest.text(helplines, R.id.admin));
        assertEquals("Y", FrontDoorTest.text(refreshed, R.id.admin));
        assertEquals("Yes", FrontDoorTest.text(refreshed, R.id.offer));
    }

    /** Swipes a row of a swipe-menu list to the left; the menu of buttons it shows. */
    static ViewGroup swipe(ListView list, int row) {
        // Idles one second so the list lays out its children and any pending animation ends before
        // the touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // getChildAt counts visible children, so the row must be on screen.
        View item = list.getChildAt(row);
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A 200 px drag to the left, from x 300 to x 100 along the row's centre line, over 100 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, y, 0));
        // Child 1 of a swiped row is its button menu, which must be visible after the swipe.
        ViewGroup menu = (ViewGroup) ((ViewGroup) list.getChildAt(row)).getChildAt(1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        return menu;
    }

    @Test
    public void aSwipedRowCallsTheMemberAndMarkedRowsGetOneSms() {
        // Granting CALL_PHONE lets the call button start ACTION_CALL directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        mainlist_activity contacts = withLabels(contacts());
        ListView list = list(contacts);
        // Row 1 is Meena; the first menu button calls her number.
        swipe(list, 1).getChildAt(0).performClick();
        Intent call = FrontDoorTest.nextStarted(contacts);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876500002", call.getDataString());

        // Checking rows starts the list's multi-choice action mode.
        list.setItemChecked(0, true);
        list.setItemChecked(1, true);
        // The ListView keeps its action mode in the private field mChoiceActionMode, read here by
        // reflection.
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.sendsms, 0);
        Intent sms = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The numbers come out Meena first, then Asha, each followed by a comma, trailing comma
        // included.
        assertEquals("smsto:9876500002,9876543210,", sms.getDataString());
    }

    @Test
    public void theFooterAndTheMenuOpenTheDirectorysScreens() {
        mainlist_activity contacts = withLabels(contacts());
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.ll_footer).getVisibility());
        // Home, offers and shops open Directory_Notification with pos 0, 2 and 1; forum opens
        // GalleryFolder and feed opens TwitterWebView.
        int[] entries = {R.id.ll_home, R.id.ll_offer, R.id.ll_shops, R.id.ll_forum, R.id.ll_feed};
        Class<?>[] screens = {Directory_Notification.class, Directory_Notification.class, Directory_Notification.class,
                GalleryFolder.class, TwitterWebView.class};
        // Holds pos values for the first three entries only, so the pos and aid checks cover just
        // those three.
        int[] feeds = {0, 2, 1};
        for (int i = 0; i < entries.length; i++) {
            contacts.findViewById(entries[i]).performClick();
            Intent screen = shadowOf(contacts).getNextStartedActivity();
            assertEquals(screens[i].getName(), screen.getComponent().getClassName());
            if (i < feeds.length) {
                assertEquals(feeds[i], screen.getIntExtra("pos", 0));
                assertEquals("1", screen.getStringExtra("aid"));
            }
            // Entry 3, the forum, also passes the user id 101.
            if (i == 3) {
                assertEquals("101", screen.getStringExtra("uid"));
            }
        }
        drawer(contacts, R.id.info);
        Intent info = shadowOf(contacts).getNextStartedActivity();
        assertEquals(AdminInfo.class.getName(), info.getComponent().getClassName());
        // The info screen gets the user's mobile number.
        assertEquals("9876543210", info.getStringExtra("mobile"));
        drawer(contacts, R.id.feedback);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
    }

    static void tap(View list, View item) {
        // The child's left and top are relative to the parent view, so x and y are the child's
        // centre in the parent's coordinates; down and up come 50 ms apart.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The values of the field a directory is grouped by, "value (count)". */
    static List<String> groups(SortedList_activity grouped) {
        // Renders each grouping row fresh, as "value (count)", for example "a (2)".
        List<String> groups = new ArrayList<>();
        ListView list = grouped.findViewById(R.id.myListSortView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            groups.add(FrontDoorTest.text(row, R.id.sort_option) + " (" + FrontDoorTest.text(row, R.id.sort_count) + ")");
        }
        return groups;
    }

    /** The directory grouped by the field of the chip tapped. */
    static SortedList_activity groupedBy(mainlist_activity contacts, int chip) {
        RecyclerView chips = contacts.findViewById(R.id.recycler_view);
        // Idles so the RecyclerView lays out its chips; the chip index counts laid-out children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(chips, chips.getChildAt(chip));
        Intent intent = shadowOf(contacts).getNextStartedActivity();
        assertEquals(SortedList_activity.class.getName(), intent.getComponent().getClassName());
        return FrontDoorTest.open(SortedList_activity.class, intent);
    }

    @Test
    public void aGroupOfMembersIsOpenedAndTwoOfThemAreMarkedForOneSms() {
        mainlist_activity contacts = withLabels(contacts());
        SortedList_activity towers = groupedBy(contacts, 0);
        // Chip 0 groups by tower; values are lowercased, with two members in tower A and one in B.
        assertEquals(Arrays.asList("a (2)", "b (1)"), groups(towers));

        shadowOf((ListView) towers.findViewById(R.id.myListSortView)).performItemClick(0);
        Intent intent = shadowOf(towers).getNextStartedActivity();
        SortedContact_activity towerA = FrontDoorTest.open(SortedContact_activity.class, intent);
        // A group's rows show email and tower as the third and fourth labels.
        assertEquals(Arrays.asList("Asha Verma | 9876543210 | email : asha@example.com | tower : A",
                "Ravi Kumar | ********** | email : ravi@example.com | tower : A"), rows(towerA.findViewById(R.id.list)));

        towerA.findViewById(R.id.mark).performClick();
        MarkedList_activity marked = FrontDoorTest.open(MarkedList_activity.class, shadowOf(towerA).getNextStartedActivity());
        ListView members = marked.findViewById(R.id.myMarkedList);
        // Idles so the marked list lays out before its rows are clicked; each click marks a
        // member.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(members).performItemClick(0);
        shadowOf(members).performItemClick(1);
        marked.findViewById(R.id.groupsmsfooter).performClick();
        Intent sms = shadowOf(marked).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Both marked members of tower A get the SMS, Asha first, then Ravi.
        assertEquals("smsto:9876543210,9876500001,", sms.getDataString());
    }

    @Test
    public void aSwipedGroupIsTextedAndMailedThoughOneListedMemberHasNoRecord() {
        mainlist_activity contacts = withLabels(contacts());
        SharedPreferences records = contacts.getSharedPreferences(RECORDS, Context.MODE_PRIVATE);
        // Appends member id 4, which has no stored record, to the directory's member ids.
        records.edit().putString("midval", records.getString("midval", "") + "#4").commit();
        SortedList_activity towers = groupedBy(contacts, 0);
        ListView groups = towers.findViewById(R.id.myListSortView);
        // Row 0 is tower A; menu button 0 sends an SMS and button 1 sends mail, each after its own
        // swipe.
        swipe(groups, 0).getChildAt(0).performClick();
        // Member 4 is skipped, so only the two tower-A numbers are listed.
        assertEquals("smsto:9876543210,9876500001,", shadowOf(towers).getNextStartedActivity().getDataString());
        swipe(groups, 0).getChildAt(1).performClick();
        assertEquals(Arrays.asList("asha@example.com", "ravi@example.com"),
                Arrays.asList(shadowOf(towers).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL)));
    }

    @Test
    public void theGroupingOptionsOpenTheChosenGrouping() {
        mainlist_activity contacts = withLabels(contacts());
        drawer(contacts, R.id.sort);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Idles so the sort dialog's list is laid out; item 1 is blood group, passed as
        // SELECT_SORT.
        shadowOf((ListView) dialogWith(R.id.mySortList).findViewById(R.id.mySortList)).performItemClick(1);
        Intent intent = shadowOf(contacts).getNextStartedActivity();
        assertEquals("blood_group", intent.getStringExtra("SELECT_SORT"));
        // Each blood group has one member.
        assertEquals(Arrays.asList("a+ (1)", "b+ (1)", "o+ (1)"), groups(FrontDoorTest.open(SortedList_activity.class, intent)));
    }

    @Test
    public void theGroupingsFooterReachesTheNearByScreens() {
        SortedList_activity towers = groupedBy(withLabels(contacts()), 0);
        assertEquals(View.VISIBLE, towers.findViewById(R.id.ll_footer).getVisibility());
        // The groupings footer opens offers, the nearby map and the shops, each with uid 101.
        int[] entries = {R.id.ll_offer, R.id.ll_nearby, R.id.ll_shops};
        Class<?>[] screens = {NearBy.class, Near_by_Map.class, AllShopDetails.class};
        List<Intent> opened = new ArrayList<>();
        for (int i = 0; i < entries.length; i++) {
            towers.findViewById(entries[i]).performClick();
            opened.add(shadowOf(towers).getNextStartedActivity());
            assertEquals(screens[i].getName(), opened.get(i).getComponent().getClassName());
            assertEquals("101", opened.get(i).getStringExtra("uid"));
        }
        NearBy offers = FrontDoorTest.open(NearBy.class, opened.get(0));
        RecyclerView list = offers.findViewById(R.id.recycler_view);
        // The offers screen fills its RecyclerView asynchronously, with two offers.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
    }
}

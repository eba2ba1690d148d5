/*
 * Robolectric tests that drive the app's entry screens from end to end: the splash, the directory
 * choice, the private-directory login by mobile number and unique ID, joining a public directory,
 * and what the resulting directory list shows. The static helpers chain screens together. Each one
 * clicks a button, waits for the launched Intent with nextStarted, asserts which class it targets,
 * then builds that activity from the Intent with open. As a result, privateLogin and register hand
 * back the exact state that later steps need. Backend is started before every test, and
 * GalleryTest reuses register for its own setup.
 */
package com.norrerio.publicconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norrerio.publicconnect.chat.ChatScreen;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrontDoorTest {

    @Before
    public void startBackend() {
        // Runs before every test, so each helper and test below can rely on Backend having been
        // started.
        Backend.start();
    }

    /**
     * Launches can follow asynchronous work, so this first polls with peekNextStartedActivity,
     * which leaves the Intent queued. It then takes the Intent with getNextStartedActivity, which
     * consumes it, so a later call returns the next launch and not this one again.
     */
    static Intent nextStarted(Activity from) {
        Backend.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views are inflated and
     * can be clicked.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Splash, private directory, mobile number: UID_activity with the saved directory list. */
    static UID_activity privateLogin() {
        return privateLogin("9876543210");
    }

    /**
     * Walks SelectDirectory, then VerifyMobile, then UID_activity, asserting the target of each
     * hop and that the mobile number arrives as the "mobile" extra.
     */
    static UID_activity privateLogin(String mobile) {
        SelectDirectory select = Robolectric.buildActivity(SelectDirectory.class).setup().get();
        select.findViewById(R.id.private_directory).performClick();
        Intent verify = nextStarted(select);
        assertEquals(VerifyMobile.class.getName(), verify.getComponent().getClassName());

        VerifyMobile verifyMobile = open(VerifyMobile.class, verify);
        ((EditText) verifyMobile.findViewById(R.id.mobile_number)).setText(mobile);
        // The default number 9876543210 has ten digits, which passes the length check that
        // verifyMobileRefusesANumberThatIsNotTenDigits exercises with a five-digit one.
        verifyMobile.findViewById(R.id.verify).performClick();
        Intent uid = nextStarted(verifyMobile);
        assertEquals(UID_activity.class.getName(), uid.getComponent().getClassName());
        assertEquals(mobile, uid.getStringExtra("mobile"));
        return open(UID_activity.class, uid);
    }

    /**
     * Matches spinner items by DirectoryModel name. If several share the name, the last one stays
     * selected; if none match, the selection is left unchanged.
     */
    static void chooseDirectory(UID_activity login, String name) {
        Spinner spinner = login.findViewById(R.id.directory_id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((DirectoryModel) spinner.getItemAtPosition(i)).getName().equals(name)) {
                spinner.setSelection(i);
            }
        }
        // Spinner selection callbacks are posted to the main looper, so they must run here before
        // the caller reads the choice or clicks submit.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsTheSplashThenTheDirectoryChoice() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Advancing the main looper clock by three seconds lets the splash's delayed launch fire;
        // without it no Intent would be queued yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SelectDirectory.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void uidSubmitWithoutMobileNumberIsRefused() {
        UID_activity login = privateLogin();
        chooseDirectory(login, "Green Park Residents");
        ((EditText) login.findViewById(R.id.mobile_number)).setText("");
        ((EditText) login.findViewById(R.id.uid_text)).setText("4321");
        // The mobile field was cleared after a full login, so the refusal comes from this screen's
        // own field and not from the "mobile" extra, which still holds the number.
        login.findViewById(R.id.submitUID).performClick();
        assertEquals("Please enter your mobile number.", ShadowToast.getTextOfLatestToast());
        // No screen may be launched when the form is refused.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void uidSubmitWithoutTheSavedDirectoryListAsksForADirectory() {
        // Builds UID_activity's Intent by hand, skipping the VerifyMobile step, so the saved
        // directory list that privateLogin's path leaves behind is absent and no directory can be
        // chosen.
        Intent uid = new Intent(RuntimeEnvironment.getApplication(), UID_activity.class)
                .putExtra("mobile", "9876543210").putExtra("n_mobile", "+919876543210");
        UID_activity login = open(UID_activity.class, uid);
        ((EditText) login.findViewById(R.id.uid_text)).setText("4321");
        login.findViewById(R.id.submitUID).performClick();
        assertEquals("Please Select Directory.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUidSubmitWhileTheBackendIsDownSaysSoAndStays() {
        UID_activity login = privateLogin();
        chooseDirectory(login, "Green Park Residents");
        ((EditText) login.findViewById(R.id.uid_text)).setText("4321");
        // The backend goes down only after the directory is chosen, so the login steps succeed and
        // only the submit meets the failure.
        Backend.down(true);
        // Clears earlier toasts so the wait below cannot be satisfied by a stale message.
        ShadowToast.reset();
        login.findViewById(R.id.submitUID).performClick();
        // Waits for either outcome, so a wrong launch fails the assertion below instead of waiting
        // forever on a toast.
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        // The expected text, including its double space, must match the app's message character
        // for character.
        assertEquals("Error in  Service. Please retry after some time.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verifyMobileRefusesANumberThatIsNotTenDigits() {
        // Opened without extras, straight from its class; "98765" has five digits, so it is
        // refused.
        VerifyMobile verifyMobile = Robolectric.buildActivity(VerifyMobile.class).setup().get();
        ((EditText) verifyMobile.findViewById(R.id.mobile_number)).setText("98765");
        verifyMobile.findViewById(R.id.verify).performClick();
        assertEquals("Please enter your 10 digit mobile number.", ShadowToast.getTextOfLatestToast());
    }

    /** Registers Asha Verma with Green Park Residents: the directory list that follows. */
    static Intent register() {
        return register("9876543210", "4321");
    }

    /** Registers the Green Park Residents member with this mobile number and unique ID. */
    static Intent register(String mobile, String uid) {
        // Chains privateLogin, the directory choice and the unique ID submit. A known mobile and
        // ID pair leads to Lists_activity, whose Intent is returned unopened so that callers can
        // seed preferences first.
        UID_activity login = privateLogin(mobile);
        chooseDirectory(login, "Green Park Residents");
        ((EditText) login.findViewById(R.id.uid_text)).setText(uid);
        login.findViewById(R.id.submitUID).performClick();
        Intent lists = nextStarted(login);
        assertEquals(Lists_activity.class.getName(), lists.getComponent().getClassName());
        return lists;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aMemberRegistersWithAPrivateDirectory() {
        ListView joined = open(Lists_activity.class, register()).findViewById(R.id.list);
        assertEquals(1, joined.getAdapter().getCount());
        View row = joined.getAdapter().getView(0, null, joined);
        assertEquals("Green Park Residents", text(row, R.id.title));
        // The row values come from Backend's data for Green Park Residents as seen by the default
        // member 9876543210 / 4321.
        assertEquals("3 members", text(row, R.id.record_count));
        assertEquals("No", text(row, R.id.sub_check));
        assertEquals("N", text(row, R.id.moderator));
        assertEquals("Y", text(row, R.id.admin));
        assertEquals("1", text(row, R.id.admin_id));
        assertEquals("Yes", text(row, R.id.offer));
    }

    @Test
    public void unreadChatsOpenTheDirectoryChatHome() {
        Intent lists = register();
        // The unread count key is the constant followed by the directory id, here 101. It is
        // written after registering but before Lists_activity is opened, so the row is built with
        // a count of 2.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(AppConstants.PREF_TOTAL_COUNT + "101", 2).commit();
        Lists_activity directories = open(Lists_activity.class, lists);
        ListView joined = directories.findViewById(R.id.list);
        View row = joined.getAdapter().getView(0, null, joined);
        assertEquals("2", text(row, R.id.count));
        // Tapping the chat area of the row opens the chat home for that directory, identified by
        // the "dir_id" extra.
        row.findViewById(R.id.ll_chat).performClick();

        Intent chat = shadowOf(directories).getNextStartedActivity();
        assertEquals("101", chat.getStringExtra("dir_id"));
        ListView home = open(ChatScreen.class, chat).findViewById(R.id.list);
        // The chat home lists the group chat first, followed by the directory's other members.
        assertEquals(Arrays.asList("Group Chat", "Ravi Kumar", "Meena Iyer"), names(home));
    }

    @Test
    public void aWrongUidIsNotFoundAndOffersToJoin() {
        UID_activity login = privateLogin();
        chooseDirectory(login, "Green Park Residents");
        ((EditText) login.findViewById(R.id.uid_text)).setText("9999");
        login.findViewById(R.id.submitUID).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);

        SweetAlertDialog offer = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No record found", ((TextView) offer.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
        // Confirming the dialog's offer leads to AddMember_WebView, which loads the add-member
        // page for directory 101.
        offer.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent join = shadowOf(login).getNextStartedActivity();
        assertEquals(AddMember_WebView.class.getName(), join.getComponent().getClassName());

        AddMember_WebView page = open(AddMember_WebView.class, join);
        assertEquals("http://directory-portal.example/add_member_responsive.php?dir_id=101",
                shadowOf((WebView) page.findViewById(R.id.notification_webview)).getLastLoadedUrl());
    }

    /**
     * Each call builds a new SelectDirectory, so a second call fetches the public list afresh.
     */
    static GetPublic_Directory_List publicDirectories() {
        SelectDirectory select = Robolectric.buildActivity(SelectDirectory.class).setup().get();
        select.findViewById(R.id.public_directory).performClick();
        return open(GetPublic_Directory_List.class, nextStarted(select));
    }

    /**
     * The loop condition checks the adapter on every pass, so a list that has no adapter yields an
     * empty list instead of throwing. Items are cast to String, so the adapter must hold names.
     */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add((String) list.getAdapter().getItem(i));
        }
        return names;
    }

    @Test
    public void joiningAPublicDirectoryListsItAndTakesItOffThePublicList() {
        GetPublic_Directory_List offered = publicDirectories();
        ListView list = offered.findViewById(R.id.myListView);
        assertEquals(Arrays.asList("City Helplines", "Blood Donors Club"), names(list));

        // Tapping position 0 joins City Helplines; the follow-up launch lands on the member's
        // directory list.
        shadowOf(list).performItemClick(0);
        Intent lists = nextStarted(offered);
        assertEquals(Lists_activity.class.getName(), lists.getComponent().getClassName());
        ListView joined = open(Lists_activity.class, lists).findViewById(R.id.list);
        View row = joined.getAdapter().getView(0, null, joined);
        assertEquals("City Helplines", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("3 members", ((TextView) row.findViewById(R.id.record_count)).getText().toString());

        // A second fetch of the public list no longer offers the directory just joined.
        assertEquals(Arrays.asList("Blood Donors Club"), names(publicDirectories().findViewById(R.id.myListView)));
    }

    @Test
    public void aSubAdminIsKnownAsOneAfterRegisteringAndDeletesAnyBuzzPost() {
        // Mobile 9876500002 with ID 2222 is the sub-admin member, registered here in place of the
        // default one.
        register("9876500002", "2222");
        // Waits for directory 101's feed to list three posts before the long-click.
        ListView list = FeedsTest.listed(FeedsTest.hub(0, "101"), R.id.news_list, 3);
        BuzzTest.shownRow(list, 0).performLongClick();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // The confirmed delete takes the list from three posts to two.
        Backend.await(() -> list.getAdapter().getCount() == 2);
    }
}

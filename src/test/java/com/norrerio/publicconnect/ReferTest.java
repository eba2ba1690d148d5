/*
 * Tests the refer-a-friend form. Opening it with a friend's name, number and email fills the first
 * three fields. Submitting runs local checks, then a backend request whose result appears as a
 * toast. form builds the activity and drains the main looper, and submit waits for the next toast
 * and returns its text. refer is also used by PushTest to put a pending request in front of the
 * admin.
 */
package com.norrerio.publicconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReferTest {

    @Before
    public void startBackend() {
        // Called before every test, because submitting the form and the admin page both reach the
        // backend.
        Backend.start();
    }

    /** The referral form, opened with the friend's bundle, for the member's only directory. */
    static ReferAFriendActivity form(String name, String number) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ReferAFriendActivity.class)
                .putExtra("name", name).putExtra("number", number).putExtra("email", "kiran@example.com");
        ReferAFriendActivity form = Robolectric.buildActivity(ReferAFriendActivity.class, open).setup().get();
        // Draining the main looper lets anything the activity posted during setup run before its
        // fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    /** The form's field at a position, in the directory's field order: name, mobile, email, tower, flat, blood group. */
    static EditText field(ReferAFriendActivity form, int position) {
        // Fields are the direct children of mainLayout, so position counts children in the order
        // they were added. A child at that position that is not an EditText throws
        // ClassCastException.
        return (EditText) ((LinearLayout) form.findViewById(R.id.mainLayout)).getChildAt(position);
    }

    static String submit(ReferAFriendActivity form) {
        // Resetting first keeps the wait from being satisfied by a toast from an earlier submit.
        ShadowToast.reset();
        form.findViewById(R.id.submit_btn).performClick();
        // Waits until any toast has been shown, whether it comes from local validation or from the
        // backend's reply.
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Refers a friend to Green Park Residents, as its member Asha Verma. */
    static void refer(String name, String number) {
        ReferAFriendActivity form = form(name, number);
        // Tower, flat and blood group sit at positions 3 to 5, after the three fields the intent
        // filled.
        field(form, 3).setText("C");
        field(form, 4).setText("301");
        field(form, 5).setText("O+");
        assertEquals("Your request has been successfully sent.", submit(form));
        // A successful send closes the form.
        assertTrue(form.isFinishing());
    }

    @Test
    public void aFriendNeedsANameAndMobileAndTheFullFormWaitsForTheAdmin() throws Exception {
        FrontDoorTest.register();
        // The number is passed with a space in it; the mobile field shows it without one, as
        // checked below.
        ReferAFriendActivity form = form("Kiran Rao", "98765 00099");
        assertEquals("Kiran Rao", field(form, 0).getText().toString());
        assertEquals("9876500099", field(form, 1).getText().toString());
        assertEquals("kiran@example.com", field(form, 2).getText().toString());

        field(form, 0).setText("");
        assertEquals("Please enter the name", submit(form));
        field(form, 0).setText("Kiran Rao");
        field(form, 1).setText("");
        assertEquals("Please enter the mobile", submit(form));
        // A failed check leaves the form open.
        assertFalse(form.isFinishing());

        refer("Kiran Rao", "9876500099");
        // A GET of the admin's pending page (form null) shows the request as name followed by
        // mobile.
        assertTrue(PushTest.page("http://directory-portal.example/pending_request_responsive.php" + PushTest.ADMIN_QUERY, null)
                .contains("Kiran Rao 9876500099"));
    }

    @Test
    public void withNoDirectoryStoredTheFormAsksForOne() {
        // Without register no directory is stored, so the form refuses before any request is sent.
        ReferAFriendActivity form = form("Kiran Rao", "9876500099");
        assertEquals("Please select a directory", submit(form));
        assertFalse(form.isFinishing());
    }

    @Test
    public void aFriendAlreadyInTheDirectoryIsRefusedByTheBackend() {
        FrontDoorTest.register();
        // The mobile belongs to a member already in the directory, so the backend's refusal comes
        // back as the toast.
        ReferAFriendActivity form = form("Ravi Kumar", "9876500001");
        assertEquals("Mobile number already exists in Directory.", submit(form));
        assertFalse(form.isFinishing());
    }
}

/*
 * Runs the complaints screen under Robolectric against the test backend, one activity per member
 * and starting tab. Helpers open the screen with a member id, tab name and directory id. They find
 * whichever fragment the container shows now and wait for its list to reach an exact count. Tests
 * lodge a complaint and find it pending, open a pending complaint's detail and officer call, and
 * pull to refresh. They also fail the fetch and read the attended tab.
 */
package com.norrerio.publicconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norrerio.publicconnect.NearBy.ImageShow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

// The dashboard's complaints: lodging one, and the pending and attended lists.
@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {

    @Before
    public void startBackend() {
        Backend.start();
    }

    /** The complaints screen as the dashboard opens it for a member, on the tab that "from" names. */
    static ComplaintActivity open(String mid, String from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComplaintActivity.class)
                .putExtra("mid", mid).putExtra("from", from).putExtra("uid", "101");
        return Robolectric.buildActivity(ComplaintActivity.class, intent).setup().get();
    }

    /**
     * The fragment is looked up afresh on each call, because switching tabs replaces the fragment
     * in frame_container.
     */
    static Fragment tab(ComplaintActivity complaints) {
        return complaints.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * The adapter is checked for null first, since the list may have none yet. The count must
     * match exactly, not merely be reached.
     */
    static ListView listed(ComplaintActivity complaints, int count) {
        ListView list = tab(complaints).getView().findViewById(R.id.listview);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Presses lodge on an incomplete form and checks that the latest toast names what is missing.
     */
    static void lodge(View form, String missing) {
        form.findViewById(R.id.btn_lodge).performClick();
        assertEquals(missing, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLodgedComplaintWithItsPhotoIsListedAsPending() throws Exception {
        ComplaintActivity complaints = open("1", "");
        LodgeFragment lodge = (LodgeFragment) tab(complaints);
        View form = lodge.getView();
        Spinner area = form.findViewById(R.id.spinner_area);
        // The area choices come from the backend, so selecting one waits until the spinner holds
        // its three entries.
        Backend.await(() -> area.getAdapter().getCount() == 3);
        // With no area picked, lodging stops at the area. Once area, type and subject are set, it
        // stops at the missing description.
        lodge(form, "Please select Area");
        area.setSelection(1);
        ((Spinner) form.findViewById(R.id.spinner_type)).setSelection(1);
        ((EditText) form.findViewById(R.id.edt_subject)).setText("Broken footpath");
        lodge(form, "Please describe your complaint");
        ((EditText) form.findViewById(R.id.edt_complaint)).setText("The footpath tiles are broken.");
        ((EditText) form.findViewById(R.id.edt_landmark)).setText("City Centre Mall");

        form.findViewById(R.id.btn_photos).performClick();
        // The photo button only starts the picker. The test checks the picker's intent and then
        // hands the fragment its result directly.
        assertEquals(CustomGalleryActivity1.class.getName(), shadowOf(complaints).getNextStartedActivity().getComponent().getClassName());
        // a photo as the picker returns it
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "footpath.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries the chosen paths in "all_path" and their number in "total", here one
        // 32 by 32 JPEG.
        lodge.onActivityResult(LodgeFragment.PICK_PHOTOS, Activity.RESULT_OK,
                new Intent().putExtra("all_path", new String[]{photo.getPath()}).putExtra("total", 1));
        assertEquals("1 photo(s) chosen", text(form, R.id.txt_photos));
        form.findViewById(R.id.btn_lodge).performClick();
        // With the form complete, lodging succeeds, and the confirmation dialog reports the number
        // the backend gave the complaint.
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("Your complaint number 1003 is lodged.", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                cn.pedant.SweetAlert.R.id.content_text));

        ((BottomNavigationView) complaints.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_pending);
        // Selecting the tab queues the fragment change on the main looper; idling it runs the
        // change before tab() is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The pending list holds the complaint already on file plus the new one at index 1.
        ListView pending = listed(complaints, 2);
        View row = pending.getAdapter().getView(1, null, pending);
        assertEquals("1003", text(row, R.id.id));
        assertEquals("Pending", text(row, R.id.status));
        assertEquals("The footpath tiles are broken.", text(row, R.id.comp));
        assertEquals("Roads", text(row, R.id.comp_type));
        assertEquals("Sector 18", text(row, R.id.area));
        // the landmark as the geocoder placed it in the chosen area
        assertEquals("City Centre Mall, Sector 18, Noida, Uttar Pradesh 201301", text(row, R.id.landmark));
        row.findViewById(R.id.img).performClick();
        Intent viewer = shadowOf(complaints).getNextStartedActivity();
        assertEquals(ImageShow.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the uploaded photo's address, named by complaint number and photo
        // position, as in "1003_1.jpg".
        assertEquals(Arrays.asList("https://publicconnect.example/mcg/uploads/complaints/1003_1.jpg"),
                Arrays.asList(viewer.getStringArrayExtra("img")));
    }

    @Test
    public void aPendingComplaintShowsItsDetailAndCallsItsOfficer() {
        // The "updated" tab is the pending list, which is why the fragment is cast to
        // PendingCompFragment below.
        ComplaintActivity complaints = open("1", "updated");
        ListView pending = listed(complaints, 1);
        View row = pending.getAdapter().getView(0, null, pending);
        row.findViewById(R.id.comp).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("Pothole", text(detail.getWindow().getDecorView(), R.id.subtype));
        assertEquals("Sector 62 bus stop, Noida", text(detail.getWindow().getDecorView(), R.id.location));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row.findViewById(R.id.phone).performClick();
        Intent call = shadowOf(complaints).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876500012", call.getDataString());

        // pulled down, the list loads again, and the refresh that runs off the main thread does not crash
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> crash = new AtomicReference<>();
        // The default handler catches exceptions from any thread, including the refresh's worker.
        // It is restored in finally so later tests keep their own handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            // Clearing the adapter makes listed wait for the list the refresh loads, not the one
            // already shown.
            pending.setAdapter(null);
            ((SwipeRefreshLayout) tab(complaints).getView().findViewById(R.id.swipe_refresh_layout)).setRefreshing(true);
            ((PendingCompFragment) tab(complaints)).onRefresh();
            listed(complaints, 1);
            assertNull(crash.get());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void complaintsThatCannotBeFetchedStopLoadingAndSaySo() {
        Backend.down(true);
        PendingCompFragment pending = (PendingCompFragment) tab(open("1", "updated"));
        // The wait reads the fragment's own progressDialog, so it ends only when that dialog is
        // dismissed.
        Backend.await(() -> !pending.progressDialog.isShowing());
        assertFalse(((SwipeRefreshLayout) pending.getView().findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        assertEquals("No Network connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAttendedTabListsTheAttendedComplaints() {
        ComplaintActivity complaints = open("1", "attended");
        ListView attended = listed(complaints, 1);
        View row = attended.getAdapter().getView(0, null, attended);
        assertEquals("1001", text(row, R.id.id));
        assertEquals("Attended", text(row, R.id.status));
        // An attended complaint with no photo hides its image view.
        assertEquals(View.GONE, row.findViewById(R.id.img).getVisibility());

        // Member "2" has no attended complaints, so the fragment shows its empty message instead
        // of rows.
        ComplaintActivity none = open("2", "attended");
        TextView empty = tab(none).getView().findViewById(R.id.no_comp);
        Backend.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No Attended Complaints...", empty.getText().toString());
    }
}

/*
 * Robolectric tests of the admin info screen against the backend the tests start. They check the
 * directory's title, its admin's name and number, its sub-admins as list rows, the call and mail
 * taps, and the sub-admin list read back from the saved reply when there is no network. info opens
 * the screen and waits for its list, and greenPark registers first and reads the user's number.
 * rows reads one column back from every list row, and tap returns the screen a click starts.
 */
package com.norrerio.publicconnect;

import static com.norrerio.publicconnect.FrontDoorTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdminInfoTest {

    @Before
    public void startBackend() {
        // Each test starts from the backend's seed data, so one test's changes do not carry into
        // the next.
        Backend.start();
    }

    /** AdminInfo with the extras mainlist_activity's "Info" sends; its sub-admin list once it is set. */
    static AdminInfo info(String uid, String aid, String mobile) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdminInfo.class)
                .putExtra("uid", uid).putExtra("aid", aid).putExtra("mobile", mobile);
        AdminInfo info = FrontDoorTest.open(AdminInfo.class, intent);
        // The sub-admin list is filled only when the reply arrives, so a set adapter is the sign
        // that the screen is ready.
        Backend.await(() -> ((ListView) info.findViewById(R.id.list)).getAdapter() != null);
        return info;
    }

    /** Asha Verma registers with Green Park Residents and opens its admin info. */
    static AdminInfo greenPark() {
        FrontDoorTest.register();
        // MOBILE is '#'-joined; index 1 is the entry after the first '#'.
        String mobile = RuntimeEnvironment.getApplication().getSharedPreferences("applist", Context.MODE_PRIVATE)
                .getString("MOBILE", "").split("#")[1];
        return info("101", "1", mobile);
    }

    static List<String> rows(AdminInfo info, int id) {
        ListView list = info.findViewById(R.id.list);
        List<String> texts = new ArrayList<>();
        // Each row is made fresh through getView with no view to reuse, so rows that are off
        // screen are read as well.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(text(list.getAdapter().getView(i, null, list), id));
        }
        return texts;
    }

    static Intent tap(Activity screen, View view) {
        view.performClick();
        // Idling the main looper runs what the click posted; the result is null if nothing was
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void showsTheDirectoryItsAdminAndItsSubAdmins() {
        AdminInfo info = greenPark();
        View screen = info.getWindow().getDecorView();
        assertEquals("Green Park Residents", text(screen, R.id.title_name));
        assertEquals("Asha Verma (Admin)", text(screen, R.id.admin_name));
        assertEquals("9876543210", text(screen, R.id.admin_mobile));
        assertEquals(Arrays.asList("Ravi Kumar", "Meena Iyer"), rows(info, R.id.sub_admin_name));
        assertEquals(Arrays.asList("9876500001", "9876500002"), rows(info, R.id.sub_admin_mobile));
        assertEquals(Arrays.asList("ravi@example.com", "meena@example.com"), rows(info, R.id.sub_admin_email));
    }

    @Test
    public void aDirectoryWithNoSubAdminsShowsNoRows() {
        FrontDoorTest.privateLogin();
        AdminInfo info = info("102", "7", "9822000001");
        View screen = info.getWindow().getDecorView();
        assertEquals("City Traders Association", text(screen, R.id.title_name));
        assertEquals("Vikram Shah (Admin)", text(screen, R.id.admin_name));
        assertEquals(0, ((ListView) info.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void aTapOnANumberCallsItAndOnAnAddressMailsIt() {
        // The call tap is checked with CALL_PHONE granted, under which it must start ACTION_CALL.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        AdminInfo info = greenPark();
        ListView list = info.findViewById(R.id.list);
        // Row 1 is the second sub-admin.
        View meena = list.getAdapter().getView(1, null, list);

        Intent call = tap(info, meena.findViewById(R.id.sub_admin_mobile));
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876500002", call.getDataString());
        // The mail tap starts an intent that carries the ACTION_SEND intent in EXTRA_INTENT, as a
        // chooser does, so the send intent is read from that extra.
        Intent mail = tap(info, meena.findViewById(R.id.sub_admin_email)).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("meena@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The admin's own number can be called too, not only the sub-admins' numbers.
        assertEquals("tel:9876543210", tap(info, info.findViewById(R.id.admin_mobile)).getDataString());
    }

    @Test
    public void withNoNetworkTheSubAdminsComeFromTheLastReply() {
        greenPark();
        File cache = new File(RuntimeEnvironment.getApplication().getDir("virtuosos", Context.MODE_PRIVATE), "subAdmin.bin");
        // The reply is saved to subAdmin.bin in the app's virtuosos directory. Waiting until the
        // file is over 100 bytes means the sub-admins were written before the network is taken
        // away.
        Backend.await(() -> cache.length() > 100);

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the screen sees as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        AdminInfo offline = info("101", "1", "9876543210");
        // These rows can match the online ones only if they came from the saved file.
        assertEquals(Arrays.asList("Ravi Kumar", "Meena Iyer"), rows(offline, R.id.sub_admin_name));
    }
}

/*
 * Robolectric tests of the admin panel. The news tab's button shows only for an admin and opens
 * the panel on its publish page. An approved request restarts the panel for the same directory and
 * admin. Each web tab keeps links to its own host inside the WebView and sends other hosts to the
 * browser. tab finds a shown fragment by its exact class.
 */
package com.norrerio.publicconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdminTest {

    @Before
    public void startBackend() {
        Backend.start();
    }

    static FragmentActivity newsAs(String admin) {
        // Opens the hub at position 3 for directory 101 with the given admin flag and returns its
        // activity, which holds the news button.
        return FeedsTest.hub(3, "101", admin).getActivity();
    }

    static <T extends Fragment> T tab(AdminPanel panel, Class<T> type) {
        for (Fragment fragment : panel.getSupportFragmentManager().getFragments()) {
            // The class must match exactly, so a subclass of type is not taken; if nothing
            // matches, the test fails.
            if (fragment.getClass() == type) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    @Test
    public void theNewsButtonOpensThePublishTabForAnAdminOnly() {
        // With the flag "N" the button is gone, not just disabled.
        assertEquals(View.GONE, newsAs("N").findViewById(R.id.fab).getVisibility());

        FragmentActivity news = newsAs("Y");
        news.findViewById(R.id.fab).performClick();
        Intent publish = shadowOf(news).getNextStartedActivity();
        AdminPanel panel = Robolectric.buildActivity(AdminPanel.class, publish).setup().get();
        // Page 2 of the pager is the publish tab; the started intent alone must select it.
        assertEquals(2, ((ViewPager) panel.findViewById(R.id.pager)).getCurrentItem());
        WebView page = tab(panel, PublishAdminFragment.class).getView().findViewById(R.id.notification_webview);
        // The page is loaded with the directory, the admin id and the user type as query
        // parameters.
        assertEquals("https://directory-host.example/publish_responsive.php?dir_id=101&admin_id=1&user_type=admin&update_type=1",
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void anApprovedRequestReopensThePanelOfTheSameDirectory() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AdminPanel.class)
                .putExtra("uid", "101").putExtra("aid", "1").putExtra("moderator", "N").putExtra("pos", 0);
        AdminPanel panel = Robolectric.buildActivity(AdminPanel.class, open).setup().get();
        RequestAdminFragment requests = tab(panel, RequestAdminFragment.class);
        assertEquals("https://directory-portal.example/pending_request_responsive.php?dir_id=101&admin_id=1&user_type=admin&update_type=1",
                shadowOf((WebView) requests.getView().findViewById(R.id.notification_webview)).getLastLoadedUrl());

        // onData is fed the page's success text, as if the request page had answered.
        requests.onData("Record updated successfully.");
        Intent again = shadowOf(panel).getNextStartedActivity();
        assertEquals(AdminPanel.class.getName(), again.getComponent().getClassName());
        assertEquals("101", again.getStringExtra("uid"));
        assertEquals("1", again.getStringExtra("aid"));
        // The old panel finishes, so only the restarted one stays.
        assertTrue(panel.isFinishing());
    }

    @Test
    public void aLinkToAnotherSiteOpensInTheBrowserAndThePanelsOwnPagesStayInTheTab() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AdminPanel.class)
                .putExtra("uid", "101").putExtra("aid", "1").putExtra("moderator", "N").putExtra("pos", 0);
        AdminPanel panel = Robolectric.buildActivity(AdminPanel.class, open).setup().get();
        for (Fragment tab : new Fragment[]{tab(panel, RequestAdminFragment.class), tab(panel, UserAdminFragment.class)}) {
            WebView page = tab.getView().findViewById(R.id.notification_webview);
            // The own page is built from the tab's host, so the same check works for both tabs
            // whatever host each one loads.
            String own = "https://" + Uri.parse(shadowOf(page).getLastLoadedUrl()).getHost() + "/help.php";
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, own);
            // A link on the same host is loaded in the tab itself.
            assertEquals(own, shadowOf(page).getLastLoadedUrl());

            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.example.org/");
            // Another host leaves the tab's last URL unchanged and starts ACTION_VIEW for the link
            // instead.
            assertEquals(own, shadowOf(page).getLastLoadedUrl());
            Intent browser = shadowOf(panel).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("https://www.example.org/", browser.getDataString());
        }
    }
}

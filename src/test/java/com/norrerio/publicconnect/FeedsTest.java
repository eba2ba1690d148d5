package com.norrerio.publicconnect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

    @Before
    public void registerWithGreenPark() {
        Backend.start();
        FrontDoorTest.register();
    }

    /** A plain host for a feed fragment, with the extras the directory screens send. */
    static FragmentActivity host(Fragment fragment, String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)
                .putExtra("uid", uid).putExtra("mid", "1").putExtra("mobile", "9876543210")
                .putExtra("admin", "N").putExtra("moderator", "N");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    static ListView listed(Fragment fragment, int list, int count) {
        ListView view = fragment.getView().findViewById(list);
        Backend.await(() -> view.getAdapter() != null && view.getAdapter().getCount() == count);
        return view;
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void showsEmpty(Fragment fragment, int empty) {
        Backend.await(() -> fragment.getView().findViewById(empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void newsRowOpensItsDetailWhoseAttachmentOpensInThePdfViewer() {
        NewsFragment_Dir news = new NewsFragment_Dir();
        FragmentActivity host = host(news, "101");
        ListView list = listed(news, R.id.news_list, 2);
        View row = row(list, 0);
        assertEquals("Water tank cleaning on Sunday", text(row, R.id.notification_title));
        row.findViewById(R.id.rlt_main).performClick();

        Intent detail = shadowOf(host).getNextStartedActivity();
        News_Detail screen = Robolectric.buildActivity(News_Detail.class, detail).setup().get();
        assertEquals("Water tank cleaning on Sunday", text(screen.getWindow().getDecorView(), R.id.notification_title));
        assertEquals("By Asha Verma", text(screen.getWindow().getDecorView(), R.id.publish_by));
        assertEquals("Cleaning schedule", text(screen.getWindow().getDecorView(), R.id.attachment1));
        assertEquals(View.GONE, screen.findViewById(R.id.attachment2).getVisibility());
        screen.findViewById(R.id.attachment1).performClick();

        Intent pdf = shadowOf(screen).getNextStartedActivity();
        assertEquals(PDFViewer.class.getName(), pdf.getComponent().getClassName());
        assertEquals("http://news-portal.example/uploads/news/601_schedule.pdf", pdf.getStringExtra("url"));
        assertEquals("Cleaning schedule", pdf.getStringExtra("title"));

        NewsFragment_Dir none = new NewsFragment_Dir();
        host(none, "102");
        showsEmpty(none, R.id.no_record_found);
    }

    @Test
    public void eventRowOpensTheDirectoryEvent() {
        EventFragment_Dir events = new EventFragment_Dir();
        FragmentActivity host = host(events, "101");
        View row = row(listed(events, R.id.news_list, 2), 0);
        row.findViewById(R.id.rlt_main).performClick();

        Event_Dir event = Robolectric.buildActivity(Event_Dir.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("Diwali Mela", text(event.getWindow().getDecorView(), R.id.event_title));
        assertEquals("2026-11-01 to 2026-11-03", text(event.getWindow().getDecorView(), R.id.event_date));
        assertEquals("Club House", text(event.getWindow().getDecorView(), R.id.event_venue));

        EventFragment_Dir none = new EventFragment_Dir();
        host(none, "102");
        showsEmpty(none, R.id.no_record_found);
    }

    @Test
    public void schemeAttachmentPagesOpenInThePageViewer() {
        SchemesFragment schemes = new SchemesFragment();
        FragmentActivity host = host(schemes, "101");
        View row = row(listed(schemes, R.id.listview, 2), 1);
        assertEquals("Solar rooftop scheme", text(row, R.id.title));
        row.findViewById(R.id.ff3).performClick();

        Intent pages = shadowOf(host).getNextStartedActivity();
        assertEquals(PDFViewerImage.class.getName(), pages.getComponent().getClassName());
        assertEquals(Arrays.asList("http://portal.example/uploads/schemes/702_guide_0.jpeg",
                "http://portal.example/uploads/schemes/702_guide_1.jpeg",
                "http://portal.example/uploads/schemes/702_guide_2.jpeg"), pages.getStringArrayListExtra("img"));

        SchemesFragment none = new SchemesFragment();
        host(none, "102");
        showsEmpty(none, R.id.no_data);
    }

    @Test
    public void achievementsListTheirOwnTopicAndClearTheirBadge() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(AppConstants.PREF_NOTIFICATION_Ach_KEY, 3).putInt(AppConstants.PREF_NOTIFICATION_Scheme_KEY, 2).commit();
        AchievementFragment achievements = new AchievementFragment();
        host(achievements, "101");
        ListView list = listed(achievements, R.id.listview, 2);
        assertEquals("Cleanest society award", text(row(list, 0), R.id.title));
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt(AppConstants.PREF_NOTIFICATION_Ach_KEY, -1));
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt(AppConstants.PREF_NOTIFICATION_Scheme_KEY, -1));

        AchievementFragment none = new AchievementFragment();
        host(none, "102");
        showsEmpty(none, R.id.no_data);
    }

    @Test
    public void refreshedInstructionsOpenTheirPage() {
        InstructionFragment instructions = new InstructionFragment();
        FragmentActivity host = host(instructions, "101");
        instructions.onRefresh();
        ListView list = listed(instructions, R.id.news_list, 2);
        assertEquals("Garbage segregation", text(row(list, 1), R.id.notification_title));
        shadowOf(list).performItemClick(1);
        assertEquals("http://news-portal.example/notification_detail.php?id=802",
                shadowOf(host).getNextStartedActivity().getStringExtra("notification_url"));

        InstructionFragment none = new InstructionFragment();
        host(none, "102");
        none.onRefresh();
        showsEmpty(none, R.id.no_record_found);
        assertEquals("No Instructions", text(none.getView(), R.id.no_record_found));
    }

    @Test
    public void generalNewsCardsPageVerticallyAndOpenTheirSource() {
        General_News1 general = new General_News1();
        FragmentActivity host = host(general, "101");
        general.onRefresh();
        VerticalViewPager pager = general.getView().findViewById(R.id.viewpager);
        Backend.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();

        swipeUp(pager);
        assertEquals(1, pager.getCurrentItem());
        View card = pager.getChildAt(1);
        assertEquals("Winter timings for parks", text(card, R.id.notification_title));
        card.findViewById(R.id.source_url).performClick();
        assertEquals("http://news-portal.example/notification_detail.php?id=852",
                shadowOf(host).getNextStartedActivity().getStringExtra("notification_url"));

        General_News1 none = new General_News1();
        host(none, "102");
        none.onRefresh();
        showsEmpty(none, R.id.no_record_found);
    }

    static void swipeUp(View pager) {
        long start = SystemClock.uptimeMillis();
        float x = pager.getWidth() / 2f, bottom = pager.getHeight() * 0.9f;
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, bottom, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE, x, bottom - i * pager.getHeight() * 0.07f, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, x, bottom - pager.getHeight() * 0.7f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }
}

/*
 * Robolectric tests of a directory's buzz posts, each starting from the backend's seed data and a
 * registered user. They cover listing, opening and filtering posts; failure while the backend is
 * down; likes; and comments and replies, whose counts are passed back through activity results.
 * They also cover posting with a photo through the app's picker, and who may delete a post.
 * Pictures is a content provider that answers the picker's MediaStore queries with one album of
 * one photo. reload refetches the list, likes reads a like count, and shownRow scrolls a row into
 * view so it can take a long click.
 */
package com.norrerio.publicconnect;

import static com.norrerio.publicconnect.FeedsTest.hub;
import static com.norrerio.publicconnect.FeedsTest.listed;
import static com.norrerio.publicconnect.FeedsTest.row;
import static com.norrerio.publicconnect.FeedsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norrerio.publicconnect.NearBy.zoomImage.ZoomableApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.time.Duration;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class BuzzTest {

    @Before
    public void registerWithGreenPark() {
        Backend.start();
        FrontDoorTest.register();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start, resume and visible, so its views can be
        // clicked at once.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Pulls the buzz list down to refresh it once the minute that the app keeps the last reply for has passed: the
     * reply is then taken from the server again (here the app's Volley cache is emptied for that minute).
     */
    static ListView reload(Fragment buzz) {
        ListView list = buzz.getView().findViewById(R.id.news_list);
        ListAdapter before = list.getAdapter();
        ZoomableApplication.getInstance().getRequestQueue().getCache().clear();
        ((AlertFragment1) buzz).onRefresh();
        // The adapter is replaced when the new reply is shown, so a change in its identity marks
        // the end of the refresh.
        Backend.await(() -> list.getAdapter() != before);
        return list;
    }

    static String likes(ListView list, int position) {
        return text(row(list, position), R.id.like_count);
    }

    @Test
    public void buzzListOpensAPostAndFiltersByCategory() {
        Fragment buzz = hub(0, "101");
        assertEquals(AlertFragment1.class, buzz.getClass());
        ListView list = listed(buzz, R.id.news_list, 3);
        assertEquals("Keys found near the gym", text(row(list, 0), R.id.notification_title));
        assertEquals("Asha Verma", text(row(list, 0), R.id.user_name));
        shadowOf(list).performItemClick(0);
        // Opening a post passes its detail page, with the post id and the user's number, to the
        // next screen.
        assertEquals("http://news-portal.example/buzz_detail.php?id=403&&mobile=9876543210",
                shadowOf(buzz.getActivity()).getNextStartedActivity().getStringExtra("notification_url"));

        File saved = new File(buzz.getContext().getDir("virtuosos", Context.MODE_PRIVATE), "json_alert.bin");
        // The filter works on the saved reply, so the test waits until json_alert.bin reads back
        // as an object. A missing or half-written file throws, which counts as not yet.
        Backend.await(() -> {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(saved))) {
                return in.readObject() != null;
            } catch (Exception e) {
                return false;
            }
        });
        buzz.getView().findViewById(R.id.filter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.btn).performClick();
        // OK with no category ticked only shows this toast.
        assertEquals("Please select", ShadowToast.getTextOfLatestToast());
        ListView categories = filter.findViewById(R.id.list_filter);
        // Each row of the category list is a CheckBox; position 1 is the Sale category.
        CheckBox sale = (CheckBox) categories.getAdapter().getView(1, null, categories);
        assertEquals("Sale", sale.getText().toString());
        sale.setChecked(true);
        filter.findViewById(R.id.btn).performClick();
        // Ticking Sale leaves one of the three posts, and a tap now opens that post's page, not
        // the first one's.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Sofa set for sale", text(row(list, 0), R.id.notification_title));
        shadowOf(list).performItemClick(0);
        assertEquals("http://news-portal.example/buzz_detail.php?id=401&&mobile=9876543210",
                shadowOf(buzz.getActivity()).getNextStartedActivity().getStringExtra("notification_url"));

        // each post of a filtered list with its own photos: the sofa's two, none for the cook
        buzz.getView().findViewById(R.id.filter).performClick();
        filter = ShadowDialog.getLatestDialog();
        categories = filter.findViewById(R.id.list_filter);
        ((CheckBox) categories.getAdapter().getView(1, null, categories)).setChecked(true);
        ((CheckBox) categories.getAdapter().getView(4, null, categories)).setChecked(true);
        filter.findViewById(R.id.btn).performClick();
        // The order of the two posts is not assumed: each row is checked by its title.
        for (int i = 0; i < 2; i++) {
            boolean sofa = text(row(list, i), R.id.notification_title).equals("Sofa set for sale");
            assertEquals(sofa ? View.VISIBLE : View.GONE, row(list, i).findViewById(R.id.news_pic2).getVisibility());
        }

        // Directory 102 has no posts, so the empty view shows.
        FeedsTest.showsEmpty(hub(0, "102"), R.id.no_record_found);
    }

    @Test
    public void aBuzzListTheBackendCannotGiveStopsLoadingAndSaysSo() {
        // Set before the hub opens, so the very first fetch fails.
        Backend.down(true);
        Fragment buzz = hub(0, "101");
        Backend.await(() -> buzz.getString(R.string.error_msg).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, neither the pull-to-refresh spinner nor the progress bar is left
        // running.
        assertFalse(((SwipeRefreshLayout) buzz.getView().findViewById(R.id.activity_main_swipe_refresh_layout)).isRefreshing());
        assertEquals(View.GONE, buzz.getView().findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void likeThenUnlikeCountsAreKeptAndShowWhoLiked() {
        Fragment buzz = hub(0, "101");
        ListView list = listed(buzz, R.id.news_list, 3);
        // A post with no likes shows an empty count, not 0.
        assertEquals("", likes(list, 1));
        row(list, 1).findViewById(R.id.like).performClick();
        // The count changes at once on the tap; the reload then checks that the server kept it.
        assertEquals("1", likes(list, 1));
        Backend.await(() -> likes(reload(buzz), 1).equals("1"));

        row(list, 1).findViewById(R.id.like_count).performClick();
        Intent toLikers = shadowOf(buzz.getActivity()).getNextStartedActivity();
        // with the backend down the likers can't be had: the loading dialog goes and the reason shows
        Backend.down(true);
        // Service Unavailable is the standard reason phrase of the 503 that the backend now
        // answers with.
        open(LikeBuzzDetail.class, toLikers);
        Dialog loading = ShadowDialog.getLatestDialog();
        Backend.await(() -> !loading.isShowing());
        assertEquals("Service Unavailable", ShadowToast.getTextOfLatestToast());
        Backend.down(false);
        // The same intent, with the backend back, lists the one liker.
        LikeBuzzDetail likers = open(LikeBuzzDetail.class, toLikers);
        ListView who = likers.findViewById(R.id.list);
        Backend.await(() -> who.getAdapter().getCount() == 1);
        assertEquals("Asha Verma", text(who.getAdapter().getView(0, null, who), R.id.namerate));

        row(list, 1).findViewById(R.id.img_like).performClick();
        // img_like on a liked post takes the like back, and the count goes blank again.
        assertEquals("", likes(list, 1));
        Backend.await(() -> likes(reload(buzz), 1).equals(""));
    }

    @Test
    public void commentAndReplyAreAddedAndCounted() {
        Fragment buzz = hub(0, "101");
        ListView list = listed(buzz, R.id.news_list, 3);
        assertEquals("1 Comments", text(row(list, 2), R.id.comm_count));
        row(list, 2).findViewById(R.id.comment).performClick();
        IntentForResult toComments = shadowOf(buzz.getActivity()).getNextStartedActivityForResult();
        assertEquals(100, toComments.requestCode);
        BuzzComment comments = open(BuzzComment.class, toComments.intent);
        ListView thread = comments.findViewById(R.id.list);
        Backend.await(() -> thread.getAdapter().getCount() == 1);
        View first = row(thread, 0);
        assertEquals("Is it still available?", text(first, R.id.commentsrate));
        assertEquals("View 1 more comment", text(first, R.id.comment_count));

        comments.findViewById(R.id.img_send).performClick();
        // An empty box is refused with a toast before anything is sent.
        assertEquals("Please Enter Comments!", ShadowToast.getTextOfLatestToast());
        ((EditText) comments.findViewById(R.id.ed_comment)).setText("Can I see it on Sunday?");
        comments.findViewById(R.id.img_send).performClick();
        // The sent comment is added at the end of the thread.
        Backend.await(() -> thread.getAdapter().getCount() == 2);
        assertEquals("Can I see it on Sunday?", text(row(thread, 1), R.id.commentsrate));

        // ll_rply opens the replies of that comment for a result.
        row(thread, 0).findViewById(R.id.ll_rply).performClick();
        IntentForResult toReplies = shadowOf(comments).getNextStartedActivityForResult();
        ReplyComment replies = open(ReplyComment.class, toReplies.intent);
        ListView answers = replies.findViewById(R.id.list);
        Backend.await(() -> answers.getAdapter().getCount() == 1);
        assertEquals("Yes, come by any evening.", text(row(answers, 0), R.id.commentsrate));
        ((EditText) replies.findViewById(R.id.ed_comment)).setText("Sunday morning then.");
        replies.findViewById(R.id.img_send).performClick();
        Backend.await(() -> answers.getAdapter().getCount() == 2);
        replies.finish();
        // The reply screen's result is handed to the comments screen by hand, because each screen
        // here is built on its own. That result raises the first comment's reply count from 1 to
        // 2.
        shadowOf(comments).receiveResult(toReplies.intent, shadowOf(replies).getResultCode(), shadowOf(replies).getResultIntent());
        Backend.await(() -> thread.getAdapter().getCount() == 2 && text(row(thread, 0), R.id.comment_count).equals("View 2 more comment"));

        comments.finish();
        // The comments screen's result goes back to the hub in the same way, and the hub updates
        // the post's count from 1 to 2 without a reload.
        shadowOf(buzz.getActivity()).receiveResult(toComments.intent, shadowOf(comments).getResultCode(), shadowOf(comments).getResultIntent());
        assertEquals("2 Comments", text(row(list, 2), R.id.comm_count));
    }

    /** The device's pictures: one album, Camera, of one photo; as since Android 10, a selection is a WHERE clause alone. */
    public static class Pictures extends ContentProvider {
        /**
         * Set by each test before the provider is registered; it is the path returned in the DATA
         * column.
         */
        static String photo;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A selection that carries GROUP BY fails with an exception, so a picker that builds
            // its albums that way breaks here instead of getting rows.
            if (selection != null && selection.contains("GROUP BY")) {
                throw new IllegalArgumentException("Invalid token GROUP");
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED});
            // Only the external volume answers, and only when there are no selection arguments or
            // the album is Camera; any other query gets an empty cursor.
            if (uri.getPathSegments().get(0).equals("external") && (args == null || args[0].equals("Camera"))) {
                cursor.addRow(new Object[]{photo, "Camera", "1764000000"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // true reports the provider as loaded; the write methods below return null or 0.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aBuzzPostedWithAPickedPhotoIsListedFirst() throws Exception {
        // The bytes written become the photo that the picker finds through Pictures.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_1.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        }
        Pictures.photo = photo.getPath();
        // Registered under MediaStore's authority, so the app's media queries reach Pictures.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        // Granted up front, so the picker already holds them when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Fragment buzz = hub(0, "101");
        listed(buzz, R.id.news_list, 3);
        buzz.getView().findViewById(R.id.fab).performClick();
        // The add button finishes the hub and starts the post form.
        assertTrue(buzz.getActivity().isFinishing());
        Create_News post = open(Create_News.class, shadowOf(buzz.getActivity()).getNextStartedActivity());
        Spinner category = post.findViewById(R.id.category);
        // The category spinner is filled from a reply, so the test waits for its adapter.
        Backend.await(() -> category.getAdapter() != null);

        post.findViewById(R.id.add_photos).performClick();
        IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
        // Cleared so that later reads of the form's started screens see only what posting starts.
        shadowOf(post).clearNextStartedActivities();
        CustomGalleryActivity1 albums = open(CustomGalleryActivity1.class, pick.intent);
        GridView albumGrid = albums.findViewById(R.id.galleryGridView);
        // The child count needs the grid to be laid out, which the looper idling inside await
        // provides.
        Backend.await(() -> albumGrid.getAdapter() != null && albumGrid.getChildCount() == 1);
        AlbumViewHolder camera = (AlbumViewHolder) albumGrid.getChildAt(0).getTag();
        assertEquals("Camera", camera.gallery_title.getText().toString());
        assertEquals("1", camera.gallery_count.getText().toString());
        shadowOf(albumGrid).performItemClick(0);
        Intent album = shadowOf(albums).getNextStartedActivity();
        // The album screen is started with FORWARD_RESULT, which the receiveResult below relies
        // on.
        assertTrue((album.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        AlbumActivity pictures = open(AlbumActivity.class, album);
        GridView grid = pictures.findViewById(R.id.galleryGridView);
        Backend.await(() -> grid.getAdapter() != null && grid.getChildCount() == 1);
        shadowOf(grid).performItemClick(0);
        pictures.findViewById(R.id.btnGalleryOk).performClick();
        // AlbumActivity forwards its result past the album list, to the screen that opened the picker.
        shadowOf(post).receiveResult(pick.intent, shadowOf(pictures).getResultCode(), shadowOf(pictures).getResultIntent());
        // One picked photo shows in the count text.
        assertEquals("1 photo(s) selected", FeedsTest.text(post.findViewById(android.R.id.content), R.id.photo_count));

        post.findViewById(R.id.post).performClick();
        // Posting without a title and a description is refused.
        assertEquals("Please enter a title and a description.", ShadowToast.getTextOfLatestToast());
        ((EditText) post.findViewById(R.id.news_title)).setText("Bicycle for sale");
        ((EditText) post.findViewById(R.id.news_desc)).setText("A 21-gear bicycle, two years old.");
        // Picks the second entry of the category spinner.
        category.setSelection(1);
        post.findViewById(R.id.post).performClick();
        // A posted buzz sends the user back to the directory's notification screen.
        Intent back = FrontDoorTest.nextStarted(post);
        assertEquals(Directory_Notification.class.getName(), back.getComponent().getClassName());

        Directory_Notification again = open(Directory_Notification.class, back);
        // The reopened list holds four posts, with the new one first.
        ListView list = listed(again.getSupportFragmentManager().getFragments().get(0), R.id.news_list, 4);
        View mine = row(list, 0);
        assertEquals("Bicycle for sale", text(mine, R.id.notification_title));
        mine.findViewById(R.id.news_pic1).performClick();
        String[] shown = shadowOf(again).getNextStartedActivity().getStringArrayExtra("img");
        assertEquals(1, shown.length);
        // The uploaded name starts with a number that is not fixed in advance, so it is matched by
        // a pattern.
        assertTrue(shown[0].matches("http://news-portal.example/uploads/buzz/\\d+_0.jpg"));
    }

    @Test
    public void thePickerListsItsAlbumsOnceWhenAllowedAndAnEarlyOkPicksNone() {
        Pictures.photo = "/sdcard/DCIM/Camera/IMG_1.jpg";
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        // AsyncTask work is held on a paused executor until runAll, so every load queued by
        // create, the permission result and the resume runs in one batch. One album in the grid
        // then means the album was not added twice.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);

        // the picker asks for the storage permissions, is allowed, and resumes
        ActivityController<CustomGalleryActivity1> picker = Robolectric.buildActivity(CustomGalleryActivity1.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomGalleryActivity1.class)).setup();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // The permission result is delivered directly, as the system would deliver it after the
        // user allows.
        picker.get().onRequestPermissionsResult(CustomGalleryActivity1.REQUEST_PERMISSION_KEY, storage,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Pausing and resuming takes the picker through onResume again after the grant.
        picker.pause().resume();
        background.runAll();
        GridView albums = picker.get().findViewById(R.id.galleryGridView);
        Backend.await(() -> albums.getAdapter() != null);
        assertEquals(1, albums.getAdapter().getCount());

        // OK tapped before the album's pictures are loaded
        shadowOf(albums).performItemClick(0);
        AlbumActivity pictures = open(AlbumActivity.class, shadowOf(picker.get()).getNextStartedActivity());
        pictures.findViewById(R.id.btnGalleryOk).performClick();
        // The picker still returns RESULT_OK, with a total of 0 picks.
        assertEquals(Activity.RESULT_OK, shadowOf(pictures).getResultCode());
        assertEquals(0, shadowOf(pictures).getResultIntent().getIntExtra("total", -1));
    }

    /** A row of the list as it is shown, scrolled to. */
    static View shownRow(ListView list, int position) {
        // setSelection scrolls the row to the top, and a second of idling lays it out. Child 0 is
        // then that row, attached, as a long click needs.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return list.getChildAt(0);
    }

    @Test
    public void aMemberDeletesOnlyTheirOwnPostAndTheAdminAnyPost() {
        // Asha as a plain member of the directory first
        RuntimeEnvironment.getApplication().getSharedPreferences("applist", Context.MODE_PRIVATE).edit().putString("admin", "#N").commit();
        Fragment buzz = hub(0, "101");
        ListView list = listed(buzz, R.id.news_list, 3);
        // Row 1 is another member's post, so a member's long click on it is refused.
        shownRow(list, 1).performLongClick();
        assertEquals("You are not allowed to delete this buzz!!", ShadowToast.getTextOfLatestToast());

        // with the backend down her post can't be deleted: the dialog goes, the reason shows, the post stays
        Backend.down(true);
        shownRow(list, 0).performLongClick();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Dialog deleting = ShadowDialog.getLatestDialog();
        Backend.await(() -> !deleting.isShowing());
        assertEquals("Service Unavailable", ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getAdapter().getCount());
        Backend.down(false);

        shownRow(list, 0).performLongClick();
        SweetAlertDialog confirm = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // The user's own post at row 0 is deleted, and the next post moves up.
        Backend.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("Looking for a cook", text(row(list, 0), R.id.notification_title));

        // then as the directory's admin, which she is
        RuntimeEnvironment.getApplication().getSharedPreferences("applist", Context.MODE_PRIVATE).edit().putString("admin", "#Y").commit();
        // Cleared so the admin's hub fetches the list from the server, without the deleted post,
        // instead of using a kept reply.
        ZoomableApplication.getInstance().getRequestQueue().getCache().clear();
        Fragment admin = hub(0, "101");
        ListView asAdmin = listed(admin, R.id.news_list, 2);
        // As admin, the long click deletes the top post, whoever wrote it.
        shownRow(asAdmin, 0).performLongClick();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Backend.await(() -> asAdmin.getAdapter().getCount() == 1);
        // A reload from the server confirms that one post is left.
        assertEquals(1, reload(admin).getAdapter().getCount());
    }
}

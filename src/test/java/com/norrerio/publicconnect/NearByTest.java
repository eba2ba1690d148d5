/*
 * Robolectric tests drive the near-by activities against a backend that is started before each
 * test. Each test opens an activity from an intent and waits with Backend.await for lists or
 * labels that load asynchronously. It then taps views and checks the texts shown, the intents and
 * services started, the toasts and the dialogs. Shared helpers build the footer intent, bind every
 * row of a RecyclerView, open an offer's details, and carry a rating through the Rating screen
 * back to the shop screen. Failure paths wrap requests in Backend.down(true) and
 * Backend.down(false), and the map gets its position from the shadow LocationManager.
 */
package com.norrerio.publicconnect;

import static com.norrerio.publicconnect.AdminInfoTest.tap;
import static com.norrerio.publicconnect.BuzzTest.open;
import static com.norrerio.publicconnect.ComplaintTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norrerio.publicconnect.NearBy.AllShopDetails;
import com.norrerio.publicconnect.NearBy.ImageShow;
import com.norrerio.publicconnect.NearBy.NBoffers_allimages;
import com.norrerio.publicconnect.NearBy.NearBy;
import com.norrerio.publicconnect.NearBy.Near_by_Map;
import com.norrerio.publicconnect.NearBy.OfferDetails;
import com.norrerio.publicconnect.NearBy.OneShopDetails;
import com.norrerio.publicconnect.NearBy.Rating;
import com.norrerio.publicconnect.NearBy.ShopMain;
import com.norrerio.publicconnect.NearBy.ShopRating;
import com.norrerio.publicconnect.NearBy.TrackAdd;
import com.norrerio.publicconnect.NearBy.TrackService;
import com.norrerio.publicconnect.NearBy.offerComments;

import host.PlayServicesMarkers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

// The near-by screens: offers with their likes, comments and call log; shops by category with their ratings; the map.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesMarkers.class, instrumentedPackages = "com.google.android.gms.maps.model")
public class NearByTest {

    /**
     * Runs before every test. The media info is registered because ShadowMediaPlayer refuses a
     * data source it has no info for, so the like sound's resource URI must be known before any
     * like is tapped.
     */
    @Before
    public void registerWithGreenPark() {
        Backend.start();
        FrontDoorTest.register();
        // the sound a like plays
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.norrerio.publicconnect/"
                + R.raw.hangouts_message), new ShadowMediaPlayer.MediaInfo());
    }

    /** A screen of the footer, opened with the extras that the directory's contacts footer sends. */
    static Intent footer(Class<?> screen) {
        // Every test that opens a screen with this intent acts as uid 101, and later assertions
        // compare the uid extra of started intents against that value.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("uid", "101").putExtra("pin", "4321")
                .putExtra("mid", "1").putExtra("from", "dir").putExtra("mobile", "9876543210").putExtra("admin", "Y")
                .putExtra("user_type", "admin").putExtra("sb_id", "").putExtra("aid", "1").putExtra("moderator", "N");
    }

    /** The rows a recycler view's adapter makes, bound. */
    static List<View> rows(RecyclerView list) {
        // Rows are built by hand, without layout, so every position exists even though the
        // RecyclerView was never measured. Each call creates fresh holders, so rows read after a
        // filter or a result reflect the adapter's current data.
        List<View> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // The holder is created for the position's own view type, so an adapter with mixed row
            // layouts still binds each row into a matching view.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    /**
     * Reads the text of view id from each row in adapter order, so the result lines up position
     * for position with the rows list.
     */
    static List<String> texts(List<View> rows, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows) {
            texts.add(text(row, id));
        }
        return texts;
    }

    static NearBy offers() {
        NearBy offers = open(NearBy.class, footer(NearBy.class));
        RecyclerView list = offers.findViewById(R.id.recycler_view);
        // The adapter can be set before its data arrives, so the wait also needs a non-zero item
        // count, not just a non-null adapter.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return offers;
    }

    static String shown(Activity screen, int id) {
        // Searching from the decor view finds a view anywhere in the window, including in included
        // layouts.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Taps an offer's card: its details, as the offers screen opens them. */
    static OfferDetails details(NearBy offers, int card) {
        // Clicking the bound copy of the card runs the listener set in the adapter's bind, which
        // starts the details activity read on the next line.
        rows(offers.findViewById(R.id.recycler_view)).get(card).performClick();
        OfferDetails details = open(OfferDetails.class, shadowOf(offers).getNextStartedActivity());
        // The like view only becomes visible once the details have loaded, so later assertions
        // read loaded values rather than layout defaults.
        Backend.await(() -> details.findViewById(R.id.like).getVisibility() == View.VISIBLE);
        return details;
    }

    static void awaitToast(String text) {
        // Only the latest toast is compared, so a toast with the same text shown earlier satisfies
        // the wait at once. Tests that expect a repeat reset ShadowToast first.
        Backend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void offersAreListedAndFilteredByCategory() {
        NearBy offers = offers();
        List<View> cards = rows(offers.findViewById(R.id.recycler_view));
        // Titles come from the title view and the offer text from the count view. Both lists
        // follow the adapter order of the two offers.
        assertEquals(List.of("Fresh Mart", "Pizza Corner"), texts(cards, R.id.title));
        assertEquals(List.of("10% off on fruits", "Buy 1 get 1 pizza"), texts(cards, R.id.count));
        RecyclerView categories = offers.findViewById(R.id.recycler_view1);
        Backend.await(() -> categories.getAdapter() != null);
        List<View> tabs = rows(categories);
        assertEquals(List.of("Food", "Beauty"), texts(tabs, R.id.shoptype));

        // The listener sits on the rlmain view inside the tab, not on the row itself, so that
        // child is what gets clicked.
        tabs.get(1).findViewById(R.id.rlmain).performClick();
        // Rows are rebuilt after the tap because the earlier list still holds views bound to the
        // unfiltered data.
        List<View> beauty = rows(offers.findViewById(R.id.recycler_view));
        assertEquals(List.of("Style Studio"), texts(beauty, R.id.title));
        assertEquals(List.of("Haircut at Rs 199"), texts(beauty, R.id.count));
        // searched: the category's offers whose advertiser, title or description has the words
        tabs.get(0).findViewById(R.id.rlmain).performClick();
        ((EditText) offers.findViewById(R.id.search)).setText("PIZZA");
        // Searching "PIZZA" still finds "Pizza Corner", so the match ignores case, and it only
        // runs within the Food category selected just before.
        assertEquals(List.of("Pizza Corner"), texts(rows(offers.findViewById(R.id.recycler_view)), R.id.title));
    }

    @Test
    public void anOfferShowsItsPicturesItsPlaceOnTheMapAndItsShare() {
        OfferDetails details = details(offers(), 0);
        // The first offer has four pictures and its label reads "+1", the count shown next to the
        // pictures already on the card.
        assertEquals("+1", shown(details, R.id.image_count));
        details.findViewById(R.id.ff2).performClick();
        Intent picture = shadowOf(details).getNextStartedActivity();
        assertEquals(ImageShow.class.getName(), picture.getComponent().getClassName());
        assertEquals(4, picture.getStringArrayExtra("img").length);
        // Tapping ff2 opens the picture viewer with all four URLs and position 1, so the viewer
        // starts on the second picture.
        assertEquals(1, picture.getIntExtra("pos", -1));

        details.findViewById(R.id.ff3).performClick();
        NBoffers_allimages all = open(NBoffers_allimages.class, shadowOf(details).getNextStartedActivity());
        // With four pictures the fifth slot is hidden. The fourth slot opens the viewer at
        // zero-based position 3, whose URL is the fourth in the array.
        assertEquals(View.GONE, all.findViewById(R.id.allimagefive).getVisibility());
        all.findViewById(R.id.allimagefour).performClick();
        picture = shadowOf(all).getNextStartedActivity();
        assertEquals("http://vendor-api.example/uploads/offers/301_4.jpg", picture.getStringArrayExtra("img")[3]);
        assertEquals(3, picture.getIntExtra("pos", -1));

        details.findViewById(R.id.map).performClick();
        Intent map = shadowOf(details).getNextStartedActivity();
        assertEquals(Near_by_Map.class.getName(), map.getComponent().getClassName());
        assertEquals("101", map.getStringExtra("uid"));
        details.findViewById(R.id.share).performClick();
        // The share is started through a chooser, so the ACTION_SEND intent is unwrapped from the
        // chooser's EXTRA_INTENT.
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Fresh Mart", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anOfferIsLikedAndCommentedOnAndBothAreSeenAfterReload() {
        OfferDetails details = details(offers(), 0);
        assertEquals("1", shown(details, R.id.like));
        assertEquals("(1)", shown(details, R.id.comm_count));
        details.findViewById(R.id.ll_like).performClick();
        Backend.await(() -> shown(details, R.id.like).equals("2"));
        // The like count goes from 1 to 2. A likevalue of "1" marks that this member has liked the
        // offer.
        assertEquals("1", shown(details, R.id.likevalue));

        details.findViewById(R.id.img_send).performClick();
        // The empty-comment check runs without a request, so its toast is already there without
        // any wait.
        assertEquals("Please Enter Comments!", ShadowToast.getTextOfLatestToast());
        ((EditText) details.findViewById(R.id.ed_comment)).setText("Are mangoes in the offer too?");
        details.findViewById(R.id.img_send).performClick();
        awaitToast("Comment Post Successful!");
        // Posting raises the shown comment count from "(1)" to "(2)" on this screen before any
        // reload.
        assertEquals("(2)", shown(details, R.id.comm_count));

        // reloaded: the offer as the server now has it, liked by this member, with both comments
        NearBy again = offers();
        OfferDetails reloaded = details(again, 0);
        assertEquals("2", shown(reloaded, R.id.like));
        assertEquals("(2)", shown(reloaded, R.id.comm_count));
        assertEquals("1", shown(reloaded, R.id.likevalue));

        reloaded.findViewById(R.id.txt_comment).performClick();
        offerComments comments = open(offerComments.class, shadowOf(reloaded).getNextStartedActivity());
        ListView list = comments.findViewById(R.id.list);
        // The ListView wraps its adapter because it has header or footer views, so the wrapped
        // adapter's count is the number of comments alone.
        Backend.await(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
        // Position 0 holds the comment just posted and position 1 the older one, so the newest
        // comment comes first.
        View latest = list.getAdapter().getView(0, null, list);
        assertEquals("Asha Verma", text(latest, R.id.namerate));
        assertEquals("Are mangoes in the offer too?", text(latest, R.id.commentsrate));
        assertEquals("Great deal on mangoes!", text(list.getAdapter().getView(1, null, list), R.id.commentsrate));
        // the commenter's name opens their entry in their directory
        latest.findViewById(R.id.namerate).performClick();
        Intent contact = shadowOf(comments).getNextStartedActivity();
        assertEquals(ViewContact_activity.class.getName(), contact.getComponent().getClassName());
        // The three extras are compared as one list so a mismatch shows all of them together.
        assertEquals(List.of("is_al", "101", "1"), List.of(contact.getStringExtra("from"), contact.getStringExtra("uid"),
                contact.getStringExtra("mid")));
    }

    @Test
    public void theViewAndTheCallOfAnOfferAreLoggedByTheTrackService() {
        NearBy offers = offers();
        OfferDetails details = details(offers, 0);
        // The call permission is granted before the tap, and the test then expects the ACTION_CALL
        // intent itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        details.findViewById(R.id.phone).performClick();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876511111", call.getDataString());

        TrackAdd log = new TrackAdd(RuntimeEnvironment.getApplication());
        // Two clicks are logged for this offer: one for opening its details and one for the call.
        assertEquals(2, log.getclickcount());
        // Robolectric records a started service without running it. buildService(...).create()
        // runs the service's onCreate with the recorded intent, and the log count is then expected
        // to drop to zero.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TrackService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(TrackService.class, service).create();
        // the stand-in acknowledges the rows it took, of a member of the directory, and the app drops them
        Backend.await(() -> log.getclickcount() == 0);
    }

    /** Rates the shop on its details screen: the rating screen it opens, given stars and remarks, and its reply. */
    static Intent rate(OneShopDetails shop, float stars, String remarks, String said) {
        // The shop starts the rating screen for a result, so the request's intent is kept to pass
        // the result back at the end.
        shop.findViewById(R.id.ratethis).performClick();
        IntentForResult opened = shadowOf(shop).getNextStartedActivityForResult();
        Rating rating = open(Rating.class, opened.intent);
        rating.findViewById(R.id.btn_sbmt).performClick();
        // Submitting with no stars is refused at once with a toast, before any request is made.
        assertEquals("Please give rating", ShadowToast.getTextOfLatestToast());
        ((RatingBar) rating.findViewById(R.id.ratingbar)).setRating(stars);
        ((EditText) rating.findViewById(R.id.remarks)).setText(remarks);
        rating.findViewById(R.id.btn_sbmt).performClick();
        // Success is confirmed in a SweetAlertDialog. Its content text is checked against said, so
        // the same helper covers both a first rating and an updated one.
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        SweetAlertDialog done = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(said, text(done.getWindow().getDecorView(), cn.pedant.SweetAlert.R.id.content_text));
        done.getWindow().getDecorView().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Robolectric does not deliver activity results by itself. The rating screen's result code
        // and intent are handed to the shop by hand, and the shop then sets its own result, which
        // is returned for the list screen.
        shadowOf(shop).receiveResult(opened.intent, shadowOf(rating).getResultCode(), shadowOf(rating).getResultIntent());
        return shadowOf(shop).getResultIntent();
    }

    @Test
    public void aShopOfTheTappedCategoryIsRatedAndShowsItsNewAverage() {
        ShopMain grid = open(ShopMain.class, new Intent(RuntimeEnvironment.getApplication(), ShopMain.class)
                .putExtra("uid", "101"));
        RecyclerView categories = grid.findViewById(R.id.rv_shopgrid);
        Backend.await(() -> categories.getAdapter() != null);
        List<View> tiles = rows(categories);
        // The grid's three categories are read from the shoptype view of each bound tile.
        assertEquals(List.of("Grocery", "Pharmacy", "Street Food"), texts(tiles, R.id.shoptype));
        tiles.get(0).findViewById(R.id.rlmain).performClick();
        Intent grocery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AllShopDetails shops = open(AllShopDetails.class, grocery);
        RecyclerView list = shops.findViewById(R.id.recyclerview_allshop);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        List<View> rows = rows(list);
        assertEquals(List.of("Daily Needs Store", "Fresh Mart"), texts(rows, R.id.shop_name));
        // An unrated shop shows "0" and a shop with one 4-star rating shows "4.0".
        assertEquals(List.of("0", "4.0"), texts(rows, R.id.shop_rating));

        // searched first: the row tapped is the list's only one
        ((EditText) shops.findViewById(R.id.search)).setText("fresh");
        rows(list).get(0).performClick();
        IntentForResult opened = shadowOf(shops).getNextStartedActivityForResult();
        OneShopDetails shop = open(OneShopDetails.class, opened.intent);
        assertEquals("Fresh Mart", shown(shop, R.id.shopnameindetails));
        assertEquals("4.0", shown(shop, R.id.rate));
        assertEquals("1 Ratings", shown(shop, R.id.noofuserrating));
        assertEquals("Rate This", shown(shop, R.id.ratethis));

        // A 5-star rating on top of the existing 4 gives (4 + 5) / 2 = 4.5 over 2 ratings. The
        // ratethis label then shows this member's own 5.0.
        Intent rated = rate(shop, 5, "Good mangoes", "Rating Submitted Successfully..!!");
        assertEquals("4.5", shown(shop, R.id.rate));
        assertEquals("2 Ratings", shown(shop, R.id.noofuserrating));
        assertEquals("5.0", shown(shop, R.id.ratethis));
        // back on the list, the shop's row has the new average, with the search cleared too, as it has when the list
        // is loaded again
        shadowOf(shops).receiveResult(opened.intent, Activity.RESULT_OK, rated);
        assertEquals("4.5", text(rows(list).get(0), R.id.shop_rating));
        ((EditText) shops.findViewById(R.id.search)).setText("");
        // Clearing the search brings back both shops, with the updated 4.5 on Fresh Mart's row.
        assertEquals(List.of("0", "4.5"), texts(rows(list), R.id.shop_rating));
        // A new list screen from the same intent loads from the backend, so 4.5 at index 1 shows
        // that the rating was stored.
        AllShopDetails again = open(AllShopDetails.class, grocery);
        RecyclerView reloaded = again.findViewById(R.id.recyclerview_allshop);
        Backend.await(() -> reloaded.getAdapter() != null && reloaded.getAdapter().getItemCount() > 0);
        assertEquals("4.5", text(rows(reloaded).get(1), R.id.shop_rating));

        // rating again replaces this member's rating
        rate(open(OneShopDetails.class, opened.intent), 3, "", "Rating Updated successfully..!!");
        // the shop's ratings: the average, the count of each star, and who rated it
        shop.findViewById(R.id.starandrating).performClick();
        // The first shop screen is reused to open the ratings, which load afresh and so show the
        // replaced rating.
        ShopRating ratings = open(ShopRating.class, shadowOf(shop).getNextStartedActivity());
        ListView people = ratings.findViewById(R.id.recycler_view);
        // The wait counts the wrapped adapter's items, the two raters, without the ListView's
        // header or footer views.
        Backend.await(() -> ((HeaderViewListAdapter) people.getAdapter()).getWrappedAdapter().getCount() == 2);
        assertEquals("3.5", shown(ratings, R.id.overallrating));
        assertEquals("2 Ratings", shown(ratings, R.id.noofuser));
        // Both raters are listed in the order the server returns them, and the first row's remarks
        // come from the existing rating.
        assertEquals(List.of("Ravi Kumar", "Asha Verma"), List.of(text(people.getAdapter().getView(0, null, people), R.id.namerate),
                text(people.getAdapter().getView(1, null, people), R.id.namerate)));
        assertEquals("Fresh vegetables, fair prices.", text(people.getAdapter().getView(0, null, people), R.id.commentsrate));
    }

    /** Has the device's GPS on, or off, at Green Park. */
    static void gps(boolean on) {
        // Fine location is granted so the map may read the position. The provider's enabled state
        // is what the map checks, and the simulated fix supplies the fixed coordinates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.5705);
        here.setLongitude(77.3222);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(locations).simulateLocation(here);
    }

    static Near_by_Map map() {
        // Only the uid extra is passed, and the tests below check it is forwarded when a shop is
        // opened.
        return open(Near_by_Map.class, new Intent(RuntimeEnvironment.getApplication(), Near_by_Map.class).putExtra("uid", "101"));
    }

    @Test
    public void theMapListsTheShopsNearTheDeviceAndOpensOneThatCanBeRated() {
        gps(true);
        Near_by_Map map = map();
        ListView list = map.findViewById(R.id.listview);
        Backend.await(() -> list.getAdapter() != null);
        List<String> names = new ArrayList<>();
        // The ListView adapter's getView builds each row directly, so names are read without
        // layout.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(text(list.getAdapter().getView(i, null, list), R.id.snameinmap));
        }
        // Daily Needs Store, 7 km away, is not near
        assertEquals(List.of("Fresh Mart", "City Pharmacy", "Raju's Chaat Cart"), names);

        // The click goes to the name view inside the row, which holds the listener that opens the
        // shop.
        list.getAdapter().getView(1, null, list).findViewById(R.id.snameinmap).performClick();
        Intent opened = shadowOf(map).getNextStartedActivity();
        // The uid is carried into the opened shop screen, so its rating is made as the same
        // member.
        assertEquals("101", opened.getStringExtra("uid"));
        OneShopDetails shop = open(OneShopDetails.class, opened);
        assertEquals("City Pharmacy", shown(shop, R.id.shopnameindetails));
        // rated from the map, the rating reaches the shop's directory
        rate(shop, 4, "Helpful staff", "Rating Submitted Successfully..!!");
        // This shop had no ratings, so one 4-star rating gives an average of 4.0 from 1 rating.
        assertEquals("4.0", shown(shop, R.id.rate));
        assertEquals("1 Ratings", shown(shop, R.id.noofuserrating));
    }

    @Test
    public void aRecycledOfferCardShowsEveryPictureOfItsOffer() {
        RecyclerView list = offers().findViewById(R.id.recycler_view);
        // One holder is bound twice, the way recycling reuses a card for another offer.
        RecyclerView.ViewHolder card = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        // the card showed Pizza Corner, with one picture, and then shows Fresh Mart, with four
        list.getAdapter().bindViewHolder(card, 1);
        list.getAdapter().bindViewHolder(card, 0);
        ViewFlipper pictures = card.itemView.findViewById(R.id.flipper1);
        assertEquals(View.VISIBLE, pictures.getVisibility());
        // Four children show the flipper was rebuilt for Fresh Mart. One would mean the Pizza
        // Corner picture stayed, and five would mean pictures piled up.
        assertEquals(4, pictures.getChildCount());
    }

    @Test
    public void aLikeOrUnlikeThatFailsLeavesTheOfferAsItWasAndSaysSo() {
        OfferDetails details = details(offers(), 0);
        // With the backend down, the like request fails and the like count and likevalue must keep
        // their loaded values, 1 and empty.
        Backend.down(true);
        details.findViewById(R.id.ll_like).performClick();
        awaitToast("Like Unsuccessful!");
        assertEquals("1", shown(details, R.id.like));
        assertEquals("", shown(details, R.id.likevalue));

        Backend.down(false);
        details.findViewById(R.id.ll_like).performClick();
        Backend.await(() -> shown(details, R.id.like).equals("2"));
        // After a successful like the backend is taken down again, so the unlike fails and must
        // leave count 2 and likevalue 1 as they were.
        Backend.down(true);
        details.findViewById(R.id.ll_like).performClick();
        awaitToast("Unlike Unsuccessful!");
        assertEquals("2", shown(details, R.id.like));
        assertEquals("1", shown(details, R.id.likevalue));
    }

    @Test
    public void theCommentsSayWhenTheyCannotBeHadAndComeOnTheNextScroll() {
        OfferDetails details = details(offers(), 0);
        Backend.down(true);
        // The backend is down when the comments screen opens, so its first load fails with the
        // toast awaited below.
        details.findViewById(R.id.txt_comment).performClick();
        offerComments comments = open(offerComments.class, shadowOf(details).getNextStartedActivity());
        awaitToast("Service Unavailable");
        Backend.down(false);
        ListView list = comments.findViewById(R.id.list);
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener")).onScroll(list, 0, 1, 1);
        Backend.await(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
        assertEquals("Great deal on mangoes!", text(list.getAdapter().getView(0, null, list), R.id.commentsrate));
    }

    @Test
    public void aRatingAndTheRatingsSayWhenTheServerIsDown() {
        NearBy offers = offers();
        // The shops footer of the offers screen lists every category, so index 2 is Fresh Mart
        // after City Pharmacy and Daily Needs Store.
        AllShopDetails all = open(AllShopDetails.class, tap(offers, offers.findViewById(R.id.ll_shops)));
        RecyclerView shops = all.findViewById(R.id.recyclerview_allshop);
        Backend.await(() -> shops.getAdapter() != null && shops.getAdapter().getItemCount() > 0);
        rows(shops).get(2).performClick();
        OneShopDetails shop = open(OneShopDetails.class, shadowOf(all).getNextStartedActivityForResult().intent);
        assertEquals("Fresh Mart", shown(shop, R.id.shopnameindetails));

        Backend.down(true);
        shop.findViewById(R.id.ratethis).performClick();
        Rating rating = open(Rating.class, shadowOf(shop).getNextStartedActivityForResult().intent);
        ((RatingBar) rating.findViewById(R.id.ratingbar)).setRating(5);
        rating.findViewById(R.id.btn_sbmt).performClick();
        awaitToast("Request Failed. Please try again.");
        // On failure the progress dialog is dismissed and the rating screen stays open, so the
        // member can submit again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(rating.isFinishing());

        shop.findViewById(R.id.starandrating).performClick();
        ShopRating ratings = open(ShopRating.class, shadowOf(shop).getNextStartedActivity());
        // Two toasts are expected, the rating failure and then the ratings screen's own, and both
        // carry the same text.
        Backend.await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Request Failed. Please try again.", ShadowToast.getTextOfLatestToast());
        // The ratings list still has exactly one footer view after its load fails.
        assertEquals(1, ((ListView) ratings.findViewById(R.id.recycler_view)).getFooterViewsCount());
    }

    @Test
    public void aMapWhoseShopsCannotBeHadSaysSoAndCloses() {
        gps(true);
        Backend.down(true);
        // The map's first load fails, so it shows a toast and finishes itself.
        Near_by_Map first = map();
        awaitToast("Service Unavailable");
        assertTrue(first.isFinishing());

        // its home's shops come, and then the device's cannot be had
        Backend.down(false);
        Near_by_Map map = map();
        ListView list = map.findViewById(R.id.listview);
        Backend.await(() -> list.getAdapter() != null);
        map.findViewById(R.id.homeimage).performClick();
        // Tapping the home image loads that location's shops, and the current-position control
        // becomes visible once they have come.
        Backend.await(() -> map.findViewById(R.id.currentposition).getVisibility() == View.VISIBLE);
        Backend.down(true);
        // The toasts are cleared so the wait below cannot match the earlier "Service Unavailable"
        // from the first map.
        ShadowToast.reset();
        map.findViewById(R.id.currentposition).performClick();
        awaitToast("Service Unavailable");
        // The failed load dismisses its dialog and closes the map, just as a failed first load
        // does.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(map.isFinishing());
    }

    @Test
    public void theMapLoadsTheShopsNearOnceLocationIsSwitchedOnFromItsRequest() {
        // GPS is off when the map opens. It is switched on before the result arrives, as if the
        // member had turned it on from the map's request.
        gps(false);
        Near_by_Map map = map();
        gps(true);
        // onActivityResult is protected, so it is called by reflection with request code 1,
        // RESULT_OK and no data, as the map expects back from its location request.
        ReflectionHelpers.callInstanceMethod(map, "onActivityResult", ClassParameter.from(int.class, 1),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, null));
        ListView list = map.findViewById(R.id.listview);
        Backend.await(() -> list.getAdapter() != null);
        // The same three near shops load as when GPS was already on, and the map stays open.
        assertEquals(3, list.getAdapter().getCount());
        assertFalse(map.isFinishing());
    }

    @Test
    public void theShopCategoriesOpenTheDirectorysOffers() {
        ShopMain grid = open(ShopMain.class, new Intent(RuntimeEnvironment.getApplication(), ShopMain.class)
                .putExtra("uid", "101"));
        // tap returns the intent the tapped view started, which here is the offers screen.
        Intent offers = tap(grid, grid.findViewById(R.id.ll_offer));
        assertEquals(NearBy.class.getName(), offers.getComponent().getClassName());
        NearBy shown = open(NearBy.class, offers);
        RecyclerView list = shown.findViewById(R.id.recycler_view);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The offers opened from the grid are the same two offers the footer intent lists.
        assertEquals(List.of("Fresh Mart", "Pizza Corner"), texts(rows(list), R.id.title));
    }

    @Test
    public void theFooterOpensTheDirectorysOtherNearByScreens() {
        NearBy offers = offers();
        Intent shops = tap(offers, offers.findViewById(R.id.ll_shops));
        assertEquals(AllShopDetails.class.getName(), shops.getComponent().getClassName());
        AllShopDetails all = open(AllShopDetails.class, shops);
        RecyclerView list = all.findViewById(R.id.recyclerview_allshop);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // every category's shops
        assertEquals(List.of("City Pharmacy", "Daily Needs Store", "Fresh Mart", "Raju's Chaat Cart"),
                texts(rows(list), R.id.shop_name));

        // Each footer link of the shop list carries the uid on, so the screen it opens acts for
        // the same member.
        Intent map = tap(all, all.findViewById(R.id.ll_nearby));
        assertEquals(Near_by_Map.class.getName(), map.getComponent().getClassName());
        assertEquals("101", map.getStringExtra("uid"));
        Intent back = tap(all, all.findViewById(R.id.ll_offer));
        assertEquals(NearBy.class.getName(), back.getComponent().getClassName());
        assertEquals("101", back.getStringExtra("uid"));
        Intent home = tap(all, all.findViewById(R.id.ll_home));
        // The home link leads to Directory_Notification rather than back to the grid.
        assertEquals(Directory_Notification.class.getName(), home.getComponent().getClassName());
        assertEquals("101", home.getStringExtra("uid"));
    }
}

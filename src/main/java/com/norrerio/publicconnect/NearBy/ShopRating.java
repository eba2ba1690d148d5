/*
 * Lists members' ratings of one shop page by page, under the overall average, the number of raters
 * and a horizontal bar chart of how many gave each star count. load increments page, fetches that
 * page from the rating endpoint on a background thread, and passes the body, or null, to show on
 * the UI thread. show fills the header and chart from each response and appends the page's ratings
 * to countryList. It reopens loading unless the page came back empty, and the scroll listener
 * calls load again when the end of the list is reached. RatingAdapter renders countryList
 * directly.
 */
package com.norrerio.publicconnect.NearBy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.norrerio.publicconnect.Modelforrating;
import com.norrerio.publicconnect.R;
import com.norrerio.publicconnect.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShopRating extends AppCompatActivity {
    TextView list;
    String p;
    String uid;
    ProgressDialog progressDialog;
    ImageView userimage;
    int page = 0;
    int pagee = 0;
    int start = 0;
    String id;

    View loadMoreView;
    int uu = 0;

    SharedPreferences sharedpreferences;

    /**
     * True while a page is being fetched, or once an empty page has been seen; it stops the scroll
     * listener from starting overlapping loads.
     */
    boolean loadingMore = false;
    String URL = "https://vendor-portal.example/mobile_api/json_shop_rating.php";

    HorizontalBarChart chart;
    BarEntry v1e1, vl2, vl3, vl4, vl5;
    ArrayList<Modelforrating> countryList;
    String idd;
    TextView totalrating, users, textView;
    ImageView totalstar;
    ListView listView;
    private RatingAdapter adapter;
    /**
     * Star drawables indexed by rating minus one, so index 0 is one star and index 4 is five.
     */
    private static final int[] STARS = {R.drawable.star1, R.drawable.star2, R.drawable.star3, R.drawable.star4, R.drawable.star5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_rating);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        TextView titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText("Shop-Rating");
        sharedpreferences = getSharedPreferences("id", Context.MODE_PRIVATE);
        id = sharedpreferences.getString("id", "not id");
        idd = getIntent().getStringExtra("id");
        uid = getIntent().getStringExtra("uid");
        textView = (TextView) findViewById(R.id.no_data_tabrating);
        totalrating = (TextView) findViewById(R.id.overallrating);
        totalstar = (ImageView) findViewById(R.id.noofstar);
        users = (TextView) findViewById(R.id.noofuser);
        listView = (ListView) findViewById(R.id.recycler_view);
        chart = (HorizontalBarChart) findViewById(R.id.chart);
        progressDialog = new ProgressDialog(ShopRating.this );
        progressDialog.setMessage("Loading..");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        userimage = (ImageView) findViewById(R.id.userimagemr);
        list = (TextView) findViewById(R.id.no_data_tabrating);
        // The loading footer is added before the adapter is set, and stays until an empty page or
        // a parse failure removes it.
        loadMoreView = getLayoutInflater().inflate(R.layout.layout_loading_item, null);
        listView.addFooterView(loadMoreView);
        countryList = new ArrayList<>();
        adapter = new RatingAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last visible row, footer included, is the last item. page > 0
                // keeps it quiet until the first load from onCreate has begun.
                if (firstVisibleItem + visibleItemCount == totalItemCount && !loadingMore && page > 0) {
                    load();
                }
            }
        });
        load();
    }

    // The next page of the shop's ratings (json_shop_rating.php), with the average and the count of each star.
    private void load() {
        // Both values change on the UI thread before the worker starts, so a second scroll event
        // cannot request the same page.
        loadingMore = true;
        page++;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String content = null;
                try {
                    HttpPost post = new HttpPost(URL);
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("id", idd));
                    params.add(new BasicNameValuePair("dir_id", uid));
                    // page is read on the worker after the increment, so the first request asks
                    // for page 1.
                    params.add(new BasicNameValuePair("page", String.valueOf(page)));
                    post.setEntity(new UrlEncodedFormEntity(params));
                    HttpResponse response = new DefaultHttpClient().execute(post);
                    // A status other than 200, or any exception, leaves content null, and show
                    // treats null as a failure.
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        content = Utility.convertStreamToString(response.getEntity().getContent());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String body = content;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show(body);
                    }
                });
            }
        }).start();
    }

    private void show(String body) {
        progressDialog.cancel();
        if (body == null) {
            // the page could not be had: said, and not counted as loaded
            page--;
            loadingMore = false;
            Toast.makeText(this, "Request Failed. Please try again.", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject response = new JSONObject(body).getJSONObject("response");
            String average = response.getString("Average Rating");
            totalrating.setText(average);
            users.setText(response.getString("Total Users") + " Ratings");
            // The average is rounded to choose the header star: "3.6" rounds to 4 and shows
            // STARS[3]. An average below 0.5 rounds to 0 and is clamped to the one-star image.
            totalstar.setImageResource(STARS[Math.max(0, Math.round(Float.parseFloat(average)) - 1)]);
            JSONArray stars = response.getJSONArray("stars");
            ArrayList<BarEntry> bars = new ArrayList<>();
            // Exactly five counts are read, stars[0] for one star through stars[4] for five, each
            // placed at x index star under the labels "1" to "5".
            for (int star = 0; star < 5; star++) {
                bars.add(new BarEntry(stars.getInt(star), star));
            }
            chart.setData(new BarData(Arrays.asList("1", "2", "3", "4", "5"), new BarDataSet(bars, "Ratings")));
            JSONArray ratings = response.getJSONArray("ratings");
            // Ratings are appended rather than replaced, so countryList grows by one page on each
            // successful load.
            for (int i = 0; i < ratings.length(); i++) {
                JSONObject one = ratings.getJSONObject(i);
                Modelforrating rating = new Modelforrating();
                rating.setName(one.optString("name"));
                rating.setComments(one.optString("remarks"));
                rating.setDate(one.optString("date"));
                rating.setImage(one.optString("user_image"));
                rating.setRating(one.optString("rating"));
                countryList.add(rating);
            }
            adapter.notifyDataSetChanged();
            // An empty page is taken as the end: the footer is removed and loadingMore stays true,
            // so scrolling requests nothing more.
            if (ratings.length() == 0) {
                listView.removeFooterView(loadMoreView);
            } else {
                loadingMore = false;
            }
            // The no-data text shows only while no rating has been loaded at all.
            textView.setVisibility(countryList.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            // After a parse failure loadingMore stays true, so no further pages are requested.
            listView.removeFooterView(loadMoreView);
        }
    }

    // A member's rating: who, the stars, the remarks and when.
    private class RatingAdapter extends ArrayAdapter<Modelforrating> {

        RatingAdapter() {
            // Backed by countryList itself, so rows added in show appear once notifyDataSetChanged
            // is called.
            super(ShopRating.this, R.layout.offer_rating_row, countryList);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A row view is inflated only when no recycled view is handed in.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.offer_rating_row, parent, false);
            }
            Modelforrating rating = getItem(position);
            ((TextView) view.findViewById(R.id.namerate)).setText(rating.getName());
            ((TextView) view.findViewById(R.id.commentsrate)).setText(rating.getComments());
            ((TextView) view.findViewById(R.id.daterate)).setText(rating.getDate());
            ((SimpleDraweeView) view.findViewById(R.id.farsco)).setImageURI(Uri.parse(rating.getImage()));
            ImageView star = (ImageView) view.findViewById(R.id.star);
            // Uses the same rounding and clamping as the header star; a rating string that is not
            // a number throws here.
            star.setImageResource(STARS[Math.max(0, Math.round(Float.parseFloat(rating.getRating())) - 1)]);
            star.setVisibility(View.VISIBLE);
            return view;
        }
    }
}

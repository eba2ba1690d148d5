/*
 * Fills an event's title, description, time, dates and directory either straight from intent
 * extras or, when no title extra came, from a fetch of the directory's event list matched by
 * notification id. All values pass through show(), which hands the dates and directory to
 * showDates() so a subclass can lay those out differently. A one-shot static flag shows the status
 * line.
 */
package com.norrerio.publicconnect;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norrerio.publicconnect.NearBy.zoomImage.ZoomableApplication;

import org.json.JSONArray;
import org.json.JSONObject;

// An event's detail. A list row sends the event itself; a participation page's alert "1" (Constants.Event_msg)
// sends only its directory and notification ids, and the event is fetched with the directory's events.
public class Event extends AppCompatActivity {

    TextView title, date, venue, time, directory, description, status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        ((TextView) findViewById(R.id.title_name)).setText("Event");

        title = (TextView) findViewById(R.id.event_title);
        date = (TextView) findViewById(R.id.event_date);
        venue = (TextView) findViewById(R.id.event_venue);
        time = (TextView) findViewById(R.id.event_time);
        directory = (TextView) findViewById(R.id.event_directory);
        description = (TextView) findViewById(R.id.event_desc);
        status = (TextView) findViewById(R.id.event_status);

        // The venue extra is shown first on both paths; a fetched event replaces it with its own
        // event_venue.
        venue.setText(getIntent().getStringExtra("notification_venue"));
        // The title extra decides the path: present means the sender passed the whole event.
        if (getIntent().getStringExtra("notification_title") != null) {
            show(getIntent().getStringExtra("notification_title"), getIntent().getStringExtra("notification_desc"),
                    getIntent().getStringExtra("notification_time"), getIntent().getStringExtra("notification_date"),
                    getIntent().getStringExtra("directory"));
        } else {
            fetchEvent(getIntent().getStringExtra("dir_id"), getIntent().getStringExtra("noti_id"));
        }
        // The flag is cleared once used, so only the first Event opened after it was set shows the
        // status line.
        if (Constants.Event_msg.equals("1")) {
            status.setVisibility(View.VISIBLE);
            Constants.Event_msg = "";
        }
    }

    /**
     * The description is HTML and is rendered as such; the dates and directory go through
     * showDates.
     */
    void show(String eventTitle, String eventDescription, String eventTime, String eventDate, String eventDirectory) {
        title.setText(eventTitle);
        description.setText(Html.fromHtml(eventDescription));
        time.setText(eventTime);
        showDates(eventDate, eventDirectory);
    }

    /**
     * Protected and called from show(): Event_Dir overrides it and reads its second argument as
     * the event's last day.
     */
    protected void showDates(String eventDate, String eventDirectory) {
        date.setText(eventDate);
        directory.setText(eventDirectory);
    }

    private void fetchEvent(String dir_id, final String noti_id) {
        // The UID in the URL is the only filter; the notification id is matched on the device.
        String url = "http://newsfeed.example/json_news_new_api.php?UID=" + dir_id + "&topic=event";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray events = response.optJSONArray("EVENT");
                // A missing EVENT array skips the loop and leaves the screen as the extras filled
                // it. Every entry with the id is shown in turn, so with duplicates the last one
                // stays.
                for (int i = 0; events != null && i < events.length(); i++) {
                    JSONObject event = events.optJSONObject(i);
                    if (event.optString("notification_id").equals(noti_id)) {
                        show(event.optString("notification_title"), event.optString("notification_description"),
                                event.optString("notification_time"), event.optString("event_date"),
                                getIntent().getStringExtra("directory"));
                        venue.setText(event.optString("event_venue"));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(Event.this, "No Internet Connection or Slow Connection", Toast.LENGTH_LONG).show();
            }
        });
        ZoomableApplication.getInstance().addToRequestQueue(request);
    }
}

/*
 * Fetches the leader entries for the stored directory id, lists each leader's name and full-size
 * picture, and opens MainDetail for a tapped row. onCreate wires the row click first, then queues
 * one Volley GET. Its listener fills the leaders field and only then sets the adapter, so taps
 * index the same list the rows were built from. An empty reply and a network error both leave the
 * no-data text showing.
 */
package com.norrerio.publicconnect;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.norrerio.publicconnect.NearBy.zoomImage.ZoomableApplication;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

// The directory's leaders (topic leader, which the dashboard's leader card previews); a tapped one opens MainDetail.
public class Leaders extends AppCompatActivity {

    /**
     * Filled only by the response listener; both row positions and click positions index this
     * list.
     */
    ArrayList<NotificationModel> leaders = new ArrayList<NotificationModel>();
    ListView list;
    TextView no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaders);
        setTitle(R.string.leaders);
        list = (ListView) findViewById(R.id.leader_list);
        no_data = (TextView) findViewById(R.id.no_data);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Leaders.this, MainDetail.class);
                Bundle args = new Bundle();
                // MainDetail reads only the first element, so a one-element list carrying just the
                // tapped leader is enough.
                args.putSerializable("ARRAYLIST", new ArrayList<NotificationModel>(Collections.singletonList(leaders.get(position))));
                intent.putExtra("detail", args);
                startActivity(intent);
            }
        });

        // the dashboard's directory, read as NewNotification reads it
        String UID = getSharedPreferences("applist", MODE_PRIVATE).getString("uidval", "").replace("#", "");
        // The stored id has every "#" removed before it goes into the query, so "#12#" becomes
        // "12". The topic parameter asks for leaders, which arrive under "LEADER".
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "http://news-api.example/json_news_new_api.php?" +
                "UID=" + UID + "&topic=leader", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray array = response.optJSONArray("LEADER");
                // A missing "LEADER" array ends the loop at once, leaving the list empty and the
                // no-data text visible.
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject jo = array.optJSONObject(i);
                    // Dropping "_thumb" from the thumbnail name gives the full picture, e.g.
                    // "a_thumb.jpg" becomes "a.jpg".
                    leaders.add(new NotificationModel(jo.optString("notification_title"), jo.optString("notification_description"),
                            jo.optString("notification_time"), jo.optString("notification_thumbnail").replace("_thumb", "")));
                }
                no_data.setVisibility(leaders.isEmpty() ? View.VISIBLE : View.GONE);
                // Resource 0 is never inflated, because getView is overridden and inflates
                // leader_row itself for every row, without reusing convertView.
                list.setAdapter(new ArrayAdapter<NotificationModel>(Leaders.this, 0, leaders) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View row = getLayoutInflater().inflate(R.layout.leader_row, parent, false);
                        ((TextView) row.findViewById(R.id.leader_name)).setText(Html.fromHtml(leaders.get(position).getTitle()));
                        Glide.with(Leaders.this).load(leaders.get(position).getImage()).into((ImageView) row.findViewById(R.id.leader_pic));
                        return row;
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The list keeps no adapter here, so only the no-data text shows.
                no_data.setVisibility(View.VISIBLE);
            }
        });
        ZoomableApplication.getInstance().addToRequestQueue(request);
    }
}

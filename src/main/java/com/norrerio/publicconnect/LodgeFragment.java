/*
 * Gathers a complaint from the form, checks it, and posts it with optional photos on a background
 * task. onCreateView seeds the area spinner with a placeholder at index 0 and queues a request
 * that appends the backend's areas, so spinner positions line up with the areas list. The photo
 * button goes through the picker, whose paths replace the paths field. The lodge button checks the
 * fields and starts LodgeComplaint, which copies the form, may geocode the landmark, posts
 * everything as a form, and on success shows the complaint id and clears the form.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norrerio.publicconnect.NearBy.zoomImage.ZoomableApplication;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

// The complaint form, ComplaintActivity's default tab: the area (AreaAdapter over the areas the backend lists,
// after "Please select Area"), the type, a subject, the complaint, a landmark that the map service's geocoder
// places (GeocodeJSONParser), and up to five photos from the picker (CustomGalleryActivity1, which returns
// their paths as all_path and their number as total). It lodges the complaint, which the pending tab then lists.
public class LodgeFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    static final int PICK_PHOTOS = 200;

    /**
     * The hosting activity's "mid" extra, read in onCreate before the view exists. It goes into
     * both the area query and the lodged form.
     */
    String id;
    Spinner area, type;
    EditText subject, complaint, landmark;
    TextView photos;
    /**
     * onCreateView fills this with the placeholder with id "0" first and the fetched areas after
     * it, so a spinner position is also an index here.
     */
    ArrayList<SpinnerModel> areas;
    /**
     * Starts empty, so a complaint with no photos sends no image fields. The picker's result
     * replaces it, and a successful lodge resets it.
     */
    String[] paths = new String[0];
    ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getActivity().getIntent().getStringExtra("mid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lodge, container, false);
        area = rootView.findViewById(R.id.spinner_area);
        type = rootView.findViewById(R.id.spinner_type);
        subject = rootView.findViewById(R.id.edt_subject);
        complaint = rootView.findViewById(R.id.edt_complaint);
        landmark = rootView.findViewById(R.id.edt_landmark);
        photos = rootView.findViewById(R.id.txt_photos);
        rootView.findViewById(R.id.btn_photos).setOnClickListener(this);
        rootView.findViewById(R.id.btn_lodge).setOnClickListener(this);
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.loading));

        areas = new ArrayList<>();
        areas.add(new SpinnerModel("0", getString(R.string.select_area)));
        area.setAdapter(new AreaAdapter(R.layout.spinner_row, getActivity(), areas, getResources()));
        // Called after the adapter is set, because the response listener notifies that adapter.
        fetchAreas();
        return rootView;
    }

    private void fetchAreas() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                "https://publicconnect.example/mcg/mobile/complaint_area_mobile.php?id=" + Uri.encode(id),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONArray list = response.optJSONArray("response");
                        // A missing "response" array adds nothing, leaving only the placeholder.
                        for (int i = 0; list != null && i < list.length(); i++) {
                            areas.add(new SpinnerModel(list.optJSONObject(i).optString("area_id"),
                                    list.optJSONObject(i).optString("area_name")));
                        }
                        ((AreaAdapter) area.getAdapter()).notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity(), "No Network connection", Toast.LENGTH_SHORT).show();
                    }
                });
        ZoomableApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_photos) {
            startActivityForResult(new Intent(getActivity(), CustomGalleryActivity1.class), PICK_PHOTOS);
        } else if (v.getId() == R.id.btn_lodge) {
            // Checks the area, then the type, then the subject, then the complaint, and reports
            // only the first gap. Position 0 in each spinner counts as no choice, and blank or
            // all-space text counts as empty. The landmark and the photos are optional.
            String missing = area.getSelectedItemPosition() < 1 ? getString(R.string.select_area)
                    : type.getSelectedItemPosition() < 1 ? getString(R.string.select_type)
                    : subject.getText().toString().trim().isEmpty() ? getString(R.string.enter_subject)
                    : complaint.getText().toString().trim().isEmpty() ? getString(R.string.enter_complaint) : null;
            if (missing != null) {
                Toast.makeText(getActivity(), missing, Toast.LENGTH_SHORT).show();
                return;
            }
            // onPostExecute dismisses the dialog whatever the outcome.
            dialog.show();
            new LodgeComplaint().execute();
        }
    }

    // The picker's photos: their paths, to be sent with the complaint.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTOS && resultCode == Activity.RESULT_OK) {
            // The count shown falls back to the number of paths when the picker sends no total.
            paths = data.getStringArrayExtra("all_path");
            photos.setText(getString(R.string.photos_chosen, data.getIntExtra("total", paths.length)));
        }
    }

    // Places the landmark with the geocoder (within the chosen area), then posts the complaint with its photos.
    class LodgeComplaint extends AsyncTask<Void, Void, String> {

        /**
         * These field initialisers run when onClick constructs the task on the main thread, so the
         * form is read there and doInBackground touches no view. sent keeps the paths chosen at
         * that moment even if the user picks again. Validation ensures chosen is a fetched area,
         * not the placeholder.
         */
        SpinnerModel chosen = areas.get(area.getSelectedItemPosition());
        String kind = type.getSelectedItem().toString(), sub = subject.getText().toString().trim(),
                text = complaint.getText().toString().trim(), place = landmark.getText().toString().trim();
        String[] sent = paths;

        @Override
        protected String doInBackground(Void... params) {
            try {
                // With no landmark, or when geocoding fails or finds nothing, the landmark is sent
                // as typed and latitude and longitude as empty strings.
                String location = place, lat = "", lng = "";
                if (!place.isEmpty()) {
                    // the complaint goes with the landmark as typed if the geocoder can't place it
                    try {
                        // The area name is appended to narrow the search, so "Clock Tower" in area
                        // "Sector 5" is looked up as "Clock Tower, Sector 5".
                        String json = EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(
                                "http://maps.googleapis.com/maps/api/geocode/json?address="
                                        + URLEncoder.encode(place + ", " + chosen.getName(), "UTF-8") + "&sensor=false")).getEntity());
                        List<HashMap<String, String>> found = new GeocodeJSONParser().parse(new JSONObject(json));
                        // Only the first match is used: its formatted address replaces the typed
                        // landmark.
                        if (!found.isEmpty()) {
                            location = found.get(0).get("formatted_address");
                            lat = found.get(0).get("lat");
                            lng = found.get(0).get("lng");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                List<NameValuePair> form = new ArrayList<>();
                form.add(new BasicNameValuePair("id", id));
                form.add(new BasicNameValuePair("area_id", chosen.getId()));
                form.add(new BasicNameValuePair("complaint_type", kind));
                form.add(new BasicNameValuePair("complaint_subtype", sub));
                form.add(new BasicNameValuePair("complaint", text));
                form.add(new BasicNameValuePair("landmark", location));
                form.add(new BasicNameValuePair("latitude", lat));
                form.add(new BasicNameValuePair("longitude", lng));
                // Pre-increment numbers the image fields from image1 upward, and only for files
                // that decode, so the paths [a, unreadable, c] send image1 and image2.
                int total = 0;
                for (String path : sent) {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap != null) {
                        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                        // Each photo is re-encoded as JPEG at quality 50 and travels as Base64
                        // text inside the form.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, jpeg);
                        form.add(new BasicNameValuePair("image" + ++total, Base64.encodeBytes(jpeg.toByteArray())));
                    }
                }
                HttpPost post = new HttpPost("https://publicconnect.example/mcg/mobile/lodge_complaint_mobile.php");
                post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
                // The reply body goes to onPostExecute; any failure in this method returns null
                // instead.
                return EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String reply) {
            dialog.dismiss();
            JSONObject json;
            try {
                // A null or non-JSON reply throws here and is reported as a network failure.
                json = new JSONObject(reply);
            } catch (Exception e) {
                Toast.makeText(getActivity(), "No Network connection", Toast.LENGTH_SHORT).show();
                return;
            }
            // Any "response" value other than "ok" is shown to the user as the error text.
            if (!json.optString("response").equals("ok")) {
                Toast.makeText(getActivity(), json.optString("response"), Toast.LENGTH_SHORT).show();
                return;
            }
            new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE).setTitleText("Success")
                    .setContentText(getString(R.string.lodged, json.optString("complaint_id"))).show();
            // Position 0 puts both spinners back on their first entries. The cleared paths mean
            // the next complaint starts without photos.
            area.setSelection(0);
            type.setSelection(0);
            subject.setText("");
            complaint.setText("");
            landmark.setText("");
            paths = new String[0];
            photos.setText("");
        }
    }
}

/*
 * Shows a paged list of user comments for one offer and loads more pages as the user scrolls to
 * the end. onCreate fills the header from intent extras, reads the user's mobile number from
 * shared preferences and asks for the first page. After that, the scroll listener asks for the
 * next page whenever the last item is visible and no load is marked as running. Each request runs
 * in a preparedata task that posts mobile, id and page; on success displayCountryList1 parses the
 * JSON and appends rows. The loadingMore flag and the page counter are shared by the listener, the
 * task and the parser to decide when another page may be requested.
 */
package com.norrerio.publicconnect.NearBy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.norrerio.publicconnect.Modelforrating;
import com.norrerio.publicconnect.R;
import com.norrerio.publicconnect.Utility;
import com.norrerio.publicconnect.ViewContact_activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class offerComments extends AppCompatActivity {
    /**
     * Name of the preferences file that holds the stored MOBILE value.
     */
    private final String APP_LIST_SHAREDPREF = "applist";
    private SharedPreferences myPrefs;
     String url = "https://api.example/be-konnected/mobile_api/json_offer_comments.php";
    String StoredNames_Mobile;
    /**
     * Parts of the MOBILE preference split on #; requests send element 1, so the stored value
     * needs at least one # or the task fails with an index error that is shown as a toast.
     */
    String[] mobileArray;
    String uid, adv, img;
    ListView listView;
    ArrayList<Modelforrating> countryList;
    MyCustomAdapter dataAdapter = null;
    ProgressDialog progressDialog;
    /**
     * True from the start of a request until its rows are added or it fails; while true the scroll
     * listener starts no new request.
     */
    boolean loadingMore=false;
    /**
     * Footer row with a loading indicator, removed once the server has no more rows.
     */
    View loadMoreView;
    /**
     * Last page requested; it is incremented before each request, so the first call sends page 1.
     */
    int page = 0;
    TextView advname;
    SimpleDraweeView farsco;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_comments);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        TextView tv = (TextView) findViewById(R.id.title_name);
        tv.setText("Offer Comments");


        uid = getIntent().getStringExtra("uid");
        adv = getIntent().getStringExtra("adv");
        img = getIntent().getStringExtra("img");

        progressDialog = new ProgressDialog(this);
        myPrefs = this.getSharedPreferences(APP_LIST_SHAREDPREF,
                Context.MODE_PRIVATE);
        StoredNames_Mobile = myPrefs.getString("MOBILE", "");
        mobileArray = StoredNames_Mobile.split("#");

        listView = (ListView) findViewById(R.id.list);
        textView = (TextView) findViewById(R.id.empty);
        advname = (TextView) findViewById(R.id.advname);
        farsco = (SimpleDraweeView) findViewById(R.id.farsco);
        Uri imageUri = Uri.parse(img);
        advname.setText(adv);
        farsco.setImageURI(imageUri);
        // The extra value NA marks an offer without an image, so the header picture is hidden.
        if(img.equals("NA")){
            farsco.setVisibility(View.GONE);
        }else {
            farsco.setVisibility(View.VISIBLE);
        }
        loadMoreView = ((LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.layout_loading_item, null, false);
        // The footer is added before setAdapter because older Android versions reject footers
        // added afterwards; it also counts in totalItemCount for onScroll.
        listView.addFooterView(loadMoreView);
        countryList = new ArrayList<Modelforrating>();
        // The adapter gets countryList itself as its backing list, which sets the row count, and
        // also keeps its own copy for getView; both must grow together.
        dataAdapter = new MyCustomAdapter(getApplicationContext(),
                R.layout.rating_row, countryList);

        listView.setAdapter(dataAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView,
                                             int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last item, footer included, is visible; e.g. 10 rows plus the
                // footer with items 6 to 10 on screen gives 6 + 5 == 11.
                if (firstVisibleItem + visibleItemCount == totalItemCount
                        && !loadingMore)
                    grabURL(url);
            }
        });

        // Loads the first page; later pages come from the scroll listener.
        grabURL(url);


    }


    public void grabURL(String url) {
        // Without a connection nothing is requested and loadingMore is unchanged, so the next
        // scroll to the end tries again.
        if (Utility.isConnectingToInternet(this)) {
            offerComments.preparedata task = new offerComments.preparedata();
            task.execute(new String[]{url});

        } else {
            Toast.makeText(this, "No Internet Connection!!", Toast.LENGTH_SHORT).show();
        }
    }

    public class preparedata extends AsyncTask<String, Void, String> {
        HttpResponse response;
        /**
         * Each task creates its own client, so the timeouts set in doInBackground apply only to
         * this request.
         */
        final HttpClient httpclient = new DefaultHttpClient();
        final HttpParams params = httpclient.getParams();
        private String content = null;
        private boolean error = false;

        /**
         * Limit of 8 seconds for opening the connection.
         */
        private static final int REGISTRATION_TIMEOUT = 8 * 1000;
        /**
         * Limit of 50 seconds both for waiting on data and for getting a connection from the
         * connection manager.
         */
        private static final int WAIT_TIMEOUT = 50 * 1000;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected String doInBackground(String... urls) {
            // Set before the request is sent, so scroll events arriving later start no further
            // load until the result is handled.
            loadingMore = true;
            page++;

            try {
                String url = urls[0];

                HttpConnectionParams.setConnectionTimeout(params,
                        REGISTRATION_TIMEOUT);

                HttpConnectionParams.setSoTimeout(params, WAIT_TIMEOUT);
                ConnManagerParams.setTimeout(params, WAIT_TIMEOUT);
                HttpPost httppost = new HttpPost(url);

                // Add your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

                nameValuePairs.add(new BasicNameValuePair("mobile", mobileArray[1]));
                nameValuePairs.add(new BasicNameValuePair("id", uid));
                nameValuePairs.add(new BasicNameValuePair("page", String
                        .valueOf(page)));

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                // Execute HTTP Post Request

                response = httpclient.execute(httppost);

                StatusLine statusLine = response.getStatusLine();

                // Only status 200 is read as content; any other status closes the entity and
                // becomes an IOException, so it takes the same error path as network failures.
                if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    response.getEntity().writeTo(out);
                    out.close();
                    content = out.toString();

                } else {

                    Log.w("HTTP1:", statusLine.getReasonPhrase());

                    // Closes the connection.
                    response.getEntity().getContent().close();
                    throw new IOException(statusLine.getReasonPhrase());

                }

            } catch (ClientProtocolException e) {

                Log.w("HTTP2:", e);
                content = e.getMessage();
                error = true;

            } catch (IOException e) {

                Log.w("HTTP3:", e);
                content = e.getMessage();
                error = true;

            } catch (Exception e) {
                Log.w("HTTP4:", e);
                content = e.getMessage();
                error = true;

            }

            return content;

        }

        // on error the message is shown in a Toast, otherwise the list is filled
        @Override
        protected void onPostExecute(String content) {
            super.onPostExecute(content);

            if (error) {
                Toast toast = Toast.makeText(offerComments.this, content, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 25, 400);
                progressDialog.dismiss();
                toast.show();
                // the page is asked for again on the next scroll
                page--;
                loadingMore = false;
            } else {


                // On success the raw body goes to the parser, which decides whether loadingMore is
                // cleared.
                displayCountryList1(content);


            }
        }

    }

    private void displayCountryList1(String content) {

        try {

            JSONObject jsonObj = new JSONObject(content);
            JSONArray array = jsonObj.optJSONArray("response");
            // An empty response array means no further pages: the footer goes and loadingMore is
            // left true, so scrolling starts no more requests. A missing array throws and is
            // handled by the catch below.
            if (array.length() == 0) {

                listView.removeFooterView(loadMoreView);
            } else {
                for (int i = 0; i < array.length(); i++) {



                    // The server may place this message string in the array instead of comment
                    // objects; it means the offer has no comments, so the empty text is shown
                    // instead of rows.
                    if (array.optString(i).equals("No details found of this store id.")) {

                        listView.removeFooterView(loadMoreView);

                        listView.setEmptyView(findViewById(R.id.empty));

                        textView.setVisibility(View.VISIBLE);



                    } else {
                        Modelforrating countryModel = new Modelforrating();
                        countryModel.setName(array.optJSONObject(i).optString("name"));
                        countryModel.setComments(array.optJSONObject(i).optString("comment"));
                        countryModel.setDate(array.optJSONObject(i).optString("date"));
                        countryModel.setImage(array.optJSONObject(i).optString("user_image"));
                        countryModel.setUser_id(array.optJSONObject(i).optString("user_id"));
                        countryModel.setTower(array.optJSONObject(i).optString("user_tower"));
                        countryModel.setFlat(array.optJSONObject(i).optString("user_flat"));
                        countryModel.setDir_id(array.optJSONObject(i).optString("dir_id"));


                        // Each row goes into both lists: countryList is the adapter's backing list
                        // and drives the row count, while dataAdapter.add only fills the copy used
                        // by getView, so skipping either would make the count and the rows
                        // disagree.
                        countryList.add(countryModel);
                        dataAdapter.add(countryModel);
                    }

                }

                // notify data changes to list adapater
                dataAdapter.notifyDataSetChanged();
                // Cleared only after rows are added, so the next scroll to the end asks for the
                // following page.
                loadingMore = false;

            }

        } catch (Exception e) {

            // Malformed JSON or a missing response array lands here; the footer is removed, and
            // loadingMore stays true from doInBackground, which stops further loads.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            listView.removeFooterView(loadMoreView);
        }

    }

    /**
     * Binds comment rows from its own copy of the list rather than the ArrayAdapter storage; add
     * is overridden to append only to that copy.
     */
    private class MyCustomAdapter extends ArrayAdapter<Modelforrating> {


        private ArrayList<Modelforrating> countryList;

        public MyCustomAdapter(Context context,
                               int textViewResourceId,
                               ArrayList<Modelforrating> countryList) {
            // The layout id given here is not used for rows, since getView inflates
            // offer_rating_row itself.
            super(context, textViewResourceId, countryList);
            this.countryList = new ArrayList<Modelforrating>();
            this.countryList.addAll(countryList);
        }

        @Override
        public void add(Modelforrating object) {

            countryList.add(object);
        }

        /**
         * Caches the row views and the ids of the bound comment, so a recycled row skips
         * findViewById and a click reads the current row's ids.
         */
        private class ViewHolder {
            TextView code;
            TextView name;
            TextView tower;
            TextView flat;
            TextView date;
            String user_id;
            String dir_id;
            TextView comments;
            SimpleDraweeView userimage;
            ImageView star;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            final Modelforrating countryModel;
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.offer_rating_row, null);

                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.namerate);
                holder.tower = (TextView) convertView.findViewById(R.id.tower);
                holder.flat = (TextView) convertView.findViewById(R.id.flat);
                holder.date = (TextView) convertView.findViewById(R.id.daterate);
                holder.comments =(TextView) convertView.findViewById(R.id.commentsrate);
                holder.userimage = (SimpleDraweeView)convertView.findViewById(R.id.farsco);
                holder.star =(ImageView) convertView.findViewById(R.id.star);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            countryModel = countryList.get(position);
            holder.name.setText(countryModel.getName());
            holder.flat.setText(countryModel.getFlat());


            // Tower and flat appear only when a flat is present, e.g. tower B and flat 204 show B
            // and /204; an empty flat clears the tower so a recycled row does not keep old text.
            if (!holder.flat.getText().toString().equals("")) {

                holder.flat.setText("/" + countryModel.getFlat());
                holder.tower.setText(countryModel.getTower());
            } else {
                holder.tower.setText("");
            }
            holder.date.setText(countryModel.getDate());


            holder.comments.setText(countryModel.getComments());
            Uri imageUri = Uri.parse(countryModel.getImage());
            holder.userimage.setImageURI(imageUri);
            holder.user_id = countryModel.getUser_id();
            holder.dir_id =  countryModel.getDir_id();

            // The listener captures the holder rather than the model and is set again on every
            // bind, so a click uses the ids of the comment the row currently shows.
            final ViewHolder finalHolder = holder;

            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle b = new Bundle();
                    b.putString("from","is_al");
                    // The contact screen gets dir_id under uid and the commenter's user_id under
                    // mid, with from set to is_al.
                    b.putString("uid", finalHolder.dir_id);
                    b.putString("mid", finalHolder.user_id);
                    Intent i = new Intent(getContext(), ViewContact_activity.class);
                    i.putExtras(b);
                    startActivity(i);
                }
            });

            return convertView;

        }

    }
}

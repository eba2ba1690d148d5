/*
 * Shows one citizen poll for the poll id passed in the launching intent. The user can pick one
 * answer and submit it, and can chart the percentage of votes each of up to five options received.
 * onCreate renders a saved copy of the poll from private storage when that file exists and Utility
 * reports no connection; otherwise a background thread fetches it and hands the text back to the
 * UI thread. Every loading path parses the same JSON shape into one RadioGroup, whose listener
 * stores the picked option's number and text in fields that onClick later sends.
 */
package com.norrerio.publicconnect;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.norrerio.publicconnect.NearBy.zoomImage.ZoomableApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for both the submit and the result buttons, so onClick tells them
 * apart by view id.
 */
public class Survey extends AppCompatActivity implements View.OnClickListener {
    String username;
    TextView title_suv,no_sur,txt_result,opt_choose;
    Button btn,btn_showresult;
    /**
     * Integer parts of the five option percentages computed for the result chart, in option order.
     */
    int part1,part11,part12,part13,part14;
    /**
     * jsonarray holds the latest "All Poll" array, and ans holds the "Answer" array of the last
     * question parsed.
     */
    JSONArray jsonarray,ans;
    /**
     * question and question_id end up holding the last question read from the poll. question_id is
     * sent on submit and appended to the result URL. The two URLs are built in onCreate from the
     * intent id.
     */
    String question,question_id,Url_survey,Url_survey_result;
    /**
     * ansid is the option number taken from the checked button's text, and result is that button's
     * full text. result stays null until a choice is made, which is what the submit branch checks.
     */
    String resp,ansid,result,city,id;
    RadioGroup hourButtonLayout;
    /**
     * Reused as scratch: it holds each newly created option button while parsing, and later the
     * checked button found by id.
     */
    RadioButton button;
    /**
     * submiited is the "submitted" value from the poll and decides whether options are drawn
     * without radio circles. sub_ans is the answer id shown to a user who already voted.
     */
    String c,submiited,sub_ans;
    JSONObject jsonobject,jobj;
    /**
     * One progress dialog shared by loading, submitting and result requests; each path shows it
     * and cancels or dismisses it when its response or error arrives.
     */
    ProgressDialog dialog;
    BarChart mChart;
    private SeekBar mSeekBarX, mSeekBarY;
    private TextView tvX, tvY;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);

        // Shown before the poll is loaded; the rendering paths below close it once data has been
        // read.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.show();

        // The poll id from the intent is embedded in both URLs and is sent again as the id
        // parameter on submit.
        id=getIntent().getStringExtra("id");
        Url_survey="http://poll.example/mcg/mobile/citizen_poll.php?id="+id+"&flag=poll_list";
        Url_survey_result = "http://poll.example/mcg/mobile/citizen_poll.php?id="+id+"&flag=result_poll";
        hourButtonLayout=(RadioGroup)findViewById(R.id.radio_grp);
        title_suv=(TextView) findViewById(R.id.title_sur);
        no_sur=(TextView) findViewById(R.id.title_nosur);
        txt_result=(TextView) findViewById(R.id.text_result);
        btn=(Button)findViewById(R.id.btn_sur);
        btn_showresult=(Button)findViewById(R.id.btn_result);
        btn_showresult.setText(getString(R.string.show_result));
        opt_choose=(TextView) findViewById(R.id.opt_choose);
        btn_showresult.setOnClickListener(this);
        btn.setOnClickListener(this);
        mChart = (BarChart)findViewById(R.id.chart);
            try {

            // getDir creates the app-private directory if needed, so the exists check below
            // depends only on the saved file.
            File dir = getDir("virtuosos", Context.MODE_PRIVATE);

                //Use the saved survey when offline, otherwise load it from the server...
                File file = new File(dir, "survey.bin");
                // The saved copy is used only when it exists and Utility.isConnectingToInternet
                // returns false; in every other case the poll is fetched from the server.
                if(file.exists() && !Utility.isConnectingToInternet(this)) {
                    // The file must hold one serialized String containing the poll JSON. Any other
                    // object type fails the cast and lands in the outer catch before the dialog is
                    // cancelled.
                    JSONObject jsonObject = new JSONObject((String) new ObjectInputStream(new FileInputStream(new File(String.valueOf(file)))).readObject());
                    dialog.cancel();
                    resp = jsonObject.optString("response");
                    // A "response" of "Poll Not Found" hides both buttons and shows the no-survey
                    // text; any other value is treated as a poll.
                    if (resp.equals("Poll Not Found")) {
                        no_sur.setVisibility(View.VISIBLE);
                        no_sur.setText("No Survey...");
                        btn.setVisibility(View.GONE);
                        btn_showresult.setVisibility(View.GONE);
                    } else {
                        btn.setVisibility(View.VISIBLE);
                        btn_showresult.setVisibility(View.VISIBLE);
                        System.out.println("--rssww-" + jsonObject);

                        jsonarray = jsonObject.optJSONArray("All Poll");
                        System.out.println("--rss array-" + jsonarray);

                        // Element 0 of "All Poll" carries the "submitted" flag and element 1 the
                        // recorded "answer id". Poll entries start at index 2, which is why the
                        // loop below begins there.
                        JSONObject jsonObject1 = jsonarray.optJSONObject(0);
                        submiited = jsonObject1.optString("submitted");
                        JSONObject jsonObject2=jsonarray.optJSONObject(1);
                        sub_ans=jsonObject2.optString("answer id");
                        System.out.println("-ans id-"+sub_ans);
                        // A user who already voted sees the earlier answer and gets no submit
                        // button.
                        if (submiited.equals("yes")) {
                            btn.setVisibility(View.GONE);
                            opt_choose.setText("You have opted option: "+sub_ans);
                            opt_choose.setVisibility(View.VISIBLE);
                        } else {
                            btn.setVisibility(View.VISIBLE);
                            opt_choose.setVisibility(View.GONE);
                        }
                        // Each entry is parsed inside its own try, so one malformed entry skips
                        // only its own options.
                        for (int i = 2; i < jsonarray.length(); i++) {
                            try

                            {

                                JSONObject jsonob = jsonarray.optJSONObject(i);
                                System.out.println("--jsonob in for--" + jsonob);

                                // Each question overwrites the title and question_id, so the
                                // screen and later requests use the last question. Options from
                                // every question are added to the same group.
                                JSONArray citizenpol = jsonob.optJSONArray("Citizen Poll");
                                for (int k = 0; k < citizenpol.length(); k++) {
                                    JSONObject jsonObject4 = citizenpol.optJSONObject(k);
                                    question = jsonObject4.optString("Question");
                                    question_id=jsonObject4.optString("QuestionId");
                                    title_suv.setText("" + question);

                                    ans = jsonObject4.optJSONArray("Answer");
                                    for (int j = 0; j < ans.length(); j++) {
                                        System.out.println("---len ans-" + ans.length());


                                        c = ans.optJSONObject(j).optString("option");

                                        // RadioGroup gives added children a generated id when they
                                        // have none, which is what lets the checked listener find
                                        // the button by id.
                                        button = new RadioButton(this);
                                        // For an answered poll the radio circle is replaced by a
                                        // transparent drawable, and a 31-pixel left padding keeps
                                        // the text inset, so options read as a plain list.
                                        if (submiited.equals("yes")) {
                                            button.setButtonDrawable(android.R.color.transparent);
                                            button.setPadding(31, 0, 0, 0);
                                        }
                                            // The text starts with the 1-based option number and a
                                            // dot, for example "2.  Yes"; the checked listener
                                            // relies on that prefix.
                                            button.setText((j + 1) + ".  " + c);
                                            hourButtonLayout.addView(button);


                                    }
                                    }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Set once after all options exist; the handler turns the checked button's
                        // text back into the option number.
                        hourButtonLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                button = findViewById(checkedId);

                                String s = String.valueOf(button.getText());

                                // Splitting "2.  Yes" on a literal dot gives "2" as the first
                                // piece, which becomes ansid. A dot inside the option text only
                                // affects later pieces.
                                String[] words = s.split("\\.");

                                ansid = words[0];
                                result = button.getText().toString();

                            }

                        });

            }

        } else {
                    // The network call blocks, so it runs on a new thread; getSurvey posts its own
                    // UI updates back to the main thread.
                    Thread thread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            getSurvey();
                        }
                    });
                    thread.start();}
    }
        catch (Exception e)

    {
        // Any failure while reading or parsing the saved copy only prints a stack trace.
        e.printStackTrace();
    }

    }
    /**
     * Fetches the poll with a blocking Apache HTTP POST, so it must not run on the main thread.
     * The response text is parsed and rendered inside runOnUiThread because views can only change
     * there. The parsing mirrors the offline branch of onCreate.
     */
    private void getSurvey() {

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(Url_survey);
        // Request parameters and other properties.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        try {
            // The form entity is built from an empty list, so the POST body carries no fields and
            // the poll id travels only in the URL query.
            httppost.setEntity(new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {

            HttpResponse response = httpclient.execute(httppost);
            Log.d("Http Get Response:", response.toString());


            // The whole body is read into a String on this background thread before switching
            // threads, so the UI runnable only parses text.
            final String responseText = Utility.convertStreamToString(response.getEntity().getContent());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog closes before parsing, so a parse failure leaves an empty screen
                    // rather than an open dialog.
                    dialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(responseText);
                        // Clears values from any earlier load before the new response fills them.
                        c="";sub_ans="";
                        resp = jsonObject.optString("response");
                        if (resp.equals("Poll Not Found")) {
                            no_sur.setVisibility(View.VISIBLE);

                            no_sur.setText("No Survey...");
                            btn.setVisibility(View.GONE);
                            btn_showresult.setVisibility(View.GONE);

                        } else {
                            btn.setVisibility(View.VISIBLE);
                            btn_showresult.setVisibility(View.VISIBLE);
                            System.out.println("--rssww-" + jsonObject);

                            jsonarray = jsonObject.optJSONArray("All Poll");
                            System.out.println("--rss array-" + jsonarray);

                            JSONObject jsonObject1 = jsonarray.optJSONObject(0);
                            submiited = jsonObject1.optString("submitted");
                            JSONObject jsonObject2=jsonarray.optJSONObject(1);
                            sub_ans=jsonObject2.optString("answer id");
                            System.out.println("-ans id-"+sub_ans);
                            if (submiited.equals("yes")) {
                                btn.setVisibility(View.GONE);
                                opt_choose.setText("You have opted option: "+sub_ans);
                                opt_choose.setVisibility(View.VISIBLE);
                            } else {
                                btn.setVisibility(View.VISIBLE);
                                opt_choose.setVisibility(View.GONE);
                            }
                            // Entries from index 2 hold the questions, as in the offline branch,
                            // and each is wrapped in its own try.
                            for (int i = 2; i < jsonarray.length(); i++)

                            {
                                try {
                                    JSONObject jsonob = jsonarray.optJSONObject(i);
                                    System.out.println("--jsonob in for--" + jsonob);
                                    JSONArray citizenpol = jsonob.optJSONArray("Citizen Poll");
                                    for (int k = 0; k < citizenpol.length(); k++) {
                                       JSONObject jsonObject3 = citizenpol.optJSONObject(k);
                                        question = jsonObject3.optString("Question");
                                        question_id=jsonObject3.optString("QuestionId");
                                        title_suv.setText("" + question);

                                        ans = jsonObject3.optJSONArray("Answer");
                                        for (int j = 0; j < ans.length(); j++) {
                                            System.out.println("---len ans-" + ans.length());
                                            JSONObject jsonObject4 = ans.optJSONObject(j);
                                            c = jsonObject4.optString("option");

                                                // Survey.this is needed here because the code runs
                                                // inside an anonymous Runnable.
                                                button = new RadioButton(Survey.this);
                                                if (submiited.equals("yes")) {
                                                    button.setButtonDrawable(android.R.color.transparent);
                                                    button.setPadding(31, 0, 0, 0);
                                                }
                                                    button.setText((j + 1) + ".  " + c);
                                                    hourButtonLayout.addView(button);

                                        }

                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Set after the options are added; it replaces any listener set
                            // earlier and writes ansid and result.
                            hourButtonLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    button = findViewById(checkedId);
                                    String s = String.valueOf(button.getText());


                                    String[] words = s.split("\\.");

                                    ansid = words[0];
                                    result = button.getText().toString();

                                }

                            });

                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Failures in executing the request or reading its body end here. The toast and dialog
            // dismissal are posted to the UI thread because this catch runs on the background
            // thread.
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    Toast.makeText(Survey.this, "No Internet.!! Try Again Later..!!", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }



    /**
     * The submit branch posts the chosen answer, and the result branch fetches and charts vote
     * counts. The final check after both branches collapses the results when the result button
     * already shows its hide text.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_sur) {
            dialog.show();
            // result is only set by the checked listener, so null means no option was picked since
            // the poll was loaded.
            if (result == null) {
                dialog.cancel();
                Toast.makeText(Survey.this, "Select option", Toast.LENGTH_SHORT).show();


            } else {
                        // Submits as a form POST. The params come from getParams below, so ansid,
                        // id and question_id are read when Volley builds the body, not when the
                        // request is created.
                        StringRequest request = new StringRequest(Request.Method.POST, "http://poll.example/mcg/mobile/citizen_poll.php", new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {

                                System.out.println("--res--" + response);
                                // Success is decided by substring: any response containing "ok"
                                // counts, and this is checked before the missing-parameter
                                // message. Every other text is reported as an earlier answer.
                                if (response.contains("ok")) {
                                    // Here dialog is still the progress dialog field; the local
                                    // SweetAlertDialog declared just below shadows it only from
                                    // its declaration on.
                                    dialog.cancel();
                                    System.out.println("--res--" + response);
                                    SweetAlertDialog dialog = new SweetAlertDialog(Survey.this, SweetAlertDialog.SUCCESS_TYPE);
                                    dialog.setTitleText("Success");
                                    dialog.setContentText("Thank you for your participation..!!");
                                    dialog.setConfirmText("ok");
                                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    });
                                    dialog.show();

                                    // Hiding the submit button after success keeps this screen
                                    // from sending a second answer.
                                    btn.setVisibility(View.GONE);
                                } else if(response.contains("Please pass required parameter for submit poll")){
                                    dialog.cancel();
                                    Toast.makeText(Survey.this, "Select Option", Toast.LENGTH_SHORT).show();
                                }
                                else {
                                    dialog.cancel();
                                    Toast.makeText(Survey.this, "Answer already submitted", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Any Volley error, not only a timeout, shows this message.
                                dialog.cancel();
                                Toast.makeText(Survey.this, "Connection TimeOut.!! Try Again Later..!!", Toast.LENGTH_SHORT).show();


                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() {

                                Map<String, String> params = new HashMap<String, String>();
                                // answer is the number prefix of the option text, for example "2"
                                // for "2.  Yes".
                                params.put("answer", ansid);
                                params.put("id", id);
                                params.put("question_id", question_id);
                                params.put("flag", "submit_poll");
                                System.out.println("--anss-- id"+id+"--ques id--"+question_id+"--ans id--"+ansid);

                                return params;
                            }

                        };
                // A new request queue is created for each submit, separate from the application
                // queue used by the other requests.
                RequestQueue requestQueue = Volley.newRequestQueue(Survey.this);
                requestQueue.add(request);


            }
        } else if (v.getId() == R.id.btn_result) {
            dialog.show();
            // The button text acts as the toggle state. Only the show text starts a fetch, and the
            // text switches to hide once a response arrives.
            if (btn_showresult.getText().toString().equals(getString(R.string.show_result))) {

                txt_result.setVisibility(View.VISIBLE);
                mChart.setVisibility(View.VISIBLE);
                // The city id is fixed at 6, and question_id is the last question parsed. If no
                // poll has loaded, question_id is null and the URL gets the text null.
                String URL = Url_survey_result + "&city_id=6&question_id="+question_id;
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                        URL, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("--redds--" + response);

                        dialog.cancel();
                        // Switching to the hide text inside the callback means the check at the
                        // end of onClick still sees the show text for this click, so the results
                        // stay open.
                        btn_showresult.setText(getString(R.string.hide_result));

                        try {
                            JSONObject respon = response.optJSONObject("response");
                            String data=respon.optString("data");
                            // When the server reports no record, the message is shown as text and
                            // no chart data is set.
                            if(data.equals("No Record Found")){
                                txt_result.setText(data);
                            }
                            else {
                                String opt1 = respon.optString("answer_opt1");
                                String opt2 = respon.optString("answer_opt2");
                                String opt3 = respon.optString("answer_opt3");
                                String opt4 = respon.optString("answer_opt4");
                                String opt5 = respon.optString("answer_opt5");

                                // Each answer_optN string must parse as an integer. A missing key
                                // gives an empty string, parseInt throws, and the outer catch
                                // skips the chart.
                                int sum = Integer.parseInt(opt1) + Integer.parseInt(opt2) + Integer.parseInt(opt3) + Integer.parseInt(opt4) + Integer.parseInt(opt5);
                                System.out.println("--sum--" + sum);

                                // Each percentage is the count divided by the total, times 100.
                                // For counts 3, 1, 0, 0, 0 the sum is 4 and the values are 75.0,
                                // 25.0, 0.0, 0.0, 0.0. With a total of zero every value is NaN.
                                double s = (Integer.parseInt(opt1) / (double) sum) * 100;
                                Double per = s;
                                double per1 = (Integer.parseInt(opt2) / (double) sum) * 100;
                                Double per2 = per1;

                                double per3 = (Integer.parseInt(opt3) / (double) sum) * 100;
                                Double per4 = per3;
                                double per5 = (Integer.parseInt(opt4) / (double) sum) * 100;
                                Double per6 = per5;
                                double per7 = (Integer.parseInt(opt5) / (double) sum) * 100;
                                Double per8 = per7;
                                System.out.println("--per double-" + per + "--" + per2 + "--" + per4 + "--" + per6 + "--" + per8);


                                System.out.println("---sss" + per2);

                                // The integer part is taken by splitting the decimal text at the
                                // dot, so 66.66666666666667 gives 66: values are truncated, not
                                // rounded. For NaN the text has no digits, parseInt throws and the
                                // chart is skipped.
                                String strNum = String.valueOf(per);
                                String[] words = strNum.split("\\.");

                                part1 = Integer.parseInt(words[0]);

                                String strNum1 = String.valueOf(per2);

                                String[] words1 = strNum1.split("\\.");

                                part11 = Integer.parseInt(words1[0]);

                                String strNum2 = String.valueOf(per4);

                                String[] words2 = strNum2.split("\\.");

                                part12 = Integer.parseInt(words2[0]);

                                String strNum3 = String.valueOf(per6);

                                String[] words3 = strNum3.split("\\.");

                                part13 = Integer.parseInt(words3[0]);

                                String strNum4 = String.valueOf(per8);

                                String[] words4 = strNum4.split("\\.");

                                part14 = Integer.parseInt(words4[0]);


                                // This BarEntry constructor takes the bar value first and its x
                                // index second; indices 0 to 4 match the five labels below.
                                ArrayList<BarEntry> BarEntry = new ArrayList<>();

                                BarEntry.add(new BarEntry(part1, 0));
                                BarEntry.add(new BarEntry(part11, 1));
                                BarEntry.add(new BarEntry(part12, 2));
                                BarEntry.add(new BarEntry(part13, 3));
                                BarEntry.add(new BarEntry(part14, 4));


                                BarDataSet bardataset = new BarDataSet(BarEntry, "Answer %");
                                bardataset.setColor(Color.rgb(0, 155, 0));

                                ArrayList<String> labels = new ArrayList<String>();
                                labels.add("Opt1");
                                labels.add("Opt2");
                                labels.add("Opt3");
                                labels.add("Opt4");
                                labels.add("Opt5");

                                // BarData pairs the x labels with the data set, so the label list
                                // needs one entry per x index used.
                                BarData data1 = new BarData(labels, bardataset);
                                mChart.setData(data1); // set the data and list of lables into chart

                                mChart.setDescription("");
                                // With touch off the chart cannot be zoomed or dragged. The
                                // animation runs 2000 ms on each axis, and invalidate forces the
                                // redraw.
                                mChart.setTouchEnabled(false);
                                mChart.animateXY(2000, 2000);

                                mChart.invalidate();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.cancel();
                        VolleyLog.d("Error", "Error: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), "No Internet.!! Try Again Later..!!", Toast.LENGTH_SHORT).show();
                        // On error the chart is hidden again, but the button keeps the show text,
                        // so the next click retries the fetch.
                        mChart.setVisibility(View.GONE);
                    }
                });

                // Adding request to request queue
                ZoomableApplication.getInstance().addToRequestQueue(jsonObjReq);
            }
        }
        // Runs after either branch. A click on the result button while it reads hide collapses the
        // results and cancels the dialog shown at the start of that branch. A submit click while
        // results are open also collapses them and cancels the dialog opened for the submit.
        if (btn_showresult.getText().equals(getString(R.string.hide_result))) {
            btn_showresult.setText(getString(R.string.show_result));
            txt_result.setVisibility(View.GONE);
            mChart.setVisibility(View.GONE);
            dialog.cancel();
        }

    }

    /**
     * Builds one green data set of five fixed sample values, 8, 5, 15, 25 and 18 at x indices 0 to
     * 4, with the same label as the live result chart; it uses no server data.
     */
    private ArrayList<BarDataSet> getDataSet() {
        ArrayList<BarDataSet> dataSets = null;

        ArrayList<BarEntry> valueSet1 = new ArrayList<>();
        BarEntry v1e1 = new BarEntry(8.000f, 0);
        valueSet1.add(v1e1);
        BarEntry v1e2 = new BarEntry(5.000f, 1);
        valueSet1.add(v1e2);
        BarEntry v1e3 = new BarEntry(15.000f, 2);
        valueSet1.add(v1e3);
        BarEntry v1e4 = new BarEntry(25.000f, 3);
        valueSet1.add(v1e4);
        BarEntry v1e5 = new BarEntry(18.000f, 4);
        valueSet1.add(v1e5);

        BarDataSet barDataSet1 = new BarDataSet(valueSet1, "Answer %");
        barDataSet1.setColor(Color.rgb(0, 155, 0));

        dataSets = new ArrayList<>();
        dataSets.add(barDataSet1);
        return dataSets;
    }
    /**
     * Volley variant of the poll load. It GETs the poll URL, resets the parse fields and renders
     * with the same rules as getSurvey. Its request subclass sets its own cache times instead of
     * relying on the server's headers.
     */
    private void fetchData() {

        JsonObjectRequest jsonobject = new JsonObjectRequest(Request.Method.GET, Url_survey, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();

                System.out.println("--rssww-" + response);


                try {

                    // Clears state from any earlier load before parsing the new response.
                    c="";ans = new JSONArray();
                    jsonarray=new JSONArray();
                    System.out.println("--jsonarray-"+jsonarray.length());

                    button= new RadioButton (Survey.this);
                    jobj=new JSONObject();
                    sub_ans="";
                    resp = response.optString("response");
                    if (resp.equals("Poll Not Found")) {
                        no_sur.setVisibility(View.VISIBLE);
                        no_sur.setText("No Survey...");
                        btn.setVisibility(View.GONE);
                        btn_showresult.setVisibility(View.GONE);
                    } else {
                        btn.setVisibility(View.VISIBLE);
                        btn_showresult.setVisibility(View.VISIBLE);
                        System.out.println("--rssww-" + response);

                        jsonarray = response.optJSONArray("All Poll");
                        System.out.println("--rss array-" + jsonarray);
                        // jobj is reused: first for the submitted flag in element 0, then for the
                        // answer id in element 1, then for each poll entry in the loop.
                        jobj=jsonarray.optJSONObject(0);
                        submiited =jobj.optString("submitted");
                        jobj=jsonarray.optJSONObject(1);
                        sub_ans=jobj.optString("answer id");
                        System.out.println("-ans id-"+sub_ans);
                        if (submiited.equals("yes")) {
                            btn.setVisibility(View.GONE);
                            opt_choose.setText("You have opted option: "+sub_ans);
                            opt_choose.setVisibility(View.VISIBLE);
                        } else {
                            btn.setVisibility(View.VISIBLE);
                            opt_choose.setVisibility(View.GONE);
                        }
                        for (int i = 2; i < jsonarray.length(); i++) {
                            try {
                                jobj=jsonarray.optJSONObject(i);
                                System.out.println("--jsonob in for--" + jobj);

                                JSONArray citizenpol=jobj.optJSONArray("Citizen Poll");
                                for(int k=0;k<citizenpol.length();k++) {
                                    JSONObject jsonObject = citizenpol.optJSONObject(k);
                                    question = jsonObject.optString("Question");
                                    question_id=jsonObject.optString("QuestionId");
                                    title_suv.setText("" + question);

                                    ans = jsonObject.optJSONArray("Answer");
                                    for (int j = 0; j < ans.length(); j++) {
                                        System.out.println("---len ans-" + ans.length());
                                        JSONObject jsonObject4 = ans.optJSONObject(j);
                                        c = jsonObject4.optString("option");
                                        button = new RadioButton(Survey.this);
                                        if (submiited.equals("yes")) {
                                            button.setButtonDrawable(android.R.color.transparent);
                                            button.setPadding(31, 0, 0, 0);
                                        }
                                            button.setText((j + 1) + ".  " + c);
                                            hourButtonLayout.addView(button);


                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        hourButtonLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                button = findViewById(checkedId);
                                String s = String.valueOf(button.getText());


                                String[] words = s.split("\\.");

                                ansid = words[0];
                                result = button.getText().toString();

                            }

                        });

                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only printed; nothing on screen changes.
                System.out.println("--eror volley-" + error.getMessage());
            }
        }) {

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    if (cacheEntry == null) {
                        cacheEntry = new Cache.Entry();
                    }
                    final long cacheHitButRefreshed = 3 * 60 * 1000; // in 3 minutes cache will be hit, but also refreshed on background
                    // 15 * 24 * 60 * 60 * 1000 is 1,296,000,000 ms, which still fits in an int, so
                    // the product does not overflow before it is widened to long.
                    final long cacheExpired = 15 * 24 * 60 * 60 * 1000; // in 15 days this cache entry expires completely
                    long now = System.currentTimeMillis();
                    // Both expiries are absolute times counted from now, which is the form
                    // Cache.Entry stores.
                    final long softExpire = now + cacheHitButRefreshed;
                    final long ttl = now + cacheExpired;
                    cacheEntry.data = response.data;
                    cacheEntry.softTtl = softExpire;
                    cacheEntry.ttl = ttl;
                    String headerValue;
                    // Date and Last-Modified are copied only when present; otherwise those fields
                    // keep what the header parser set.
                    headerValue = response.headers.get("Date");
                    if (headerValue != null) {
                        cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    headerValue = response.headers.get("Last-Modified");
                    if (headerValue != null) {
                        cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    cacheEntry.responseHeaders = response.headers;
                    // The body is decoded with the charset named in Content-Type, and Volley falls
                    // back to ISO-8859-1 when none is given.
                    final String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    System.out.println("-jsonstring -" + jsonString);
                    return Response.success(new JSONObject(jsonString), cacheEntry);
                } catch (UnsupportedEncodingException | JSONException e) {
                    // Both decoding and JSON failures become a ParseError, which reaches the error
                    // listener above.
                    return Response.error(new ParseError(e));
                }

            }


        };


       // Zero initial timeout, zero retries and a backoff multiplier of 1.0, so a failed attempt
       // is not repeated.
       jsonobject.setRetryPolicy(new DefaultRetryPolicy(
                0,
                0,
                1.0f));
        ZoomableApplication.getInstance().addToRequestQueue(jsonobject);


    }
    /**
     * Returns the five x-axis labels Opt1 to Opt5, the same labels the result chart builds inline.
     */
    private  ArrayList<String> getXAxisValues() {
        ArrayList<String> xAxis = new ArrayList<>();
        xAxis.add("Opt1");
        xAxis.add("Opt2");
        xAxis.add("Opt3");
        xAxis.add("Opt4");
        xAxis.add("Opt5");

        return xAxis;
    }


}

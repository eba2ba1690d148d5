package com.norrerio.publicconnect.NearBy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.norrerio.publicconnect.R;

import java.util.ArrayList;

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

    boolean loadingMore = false;
    String URL = "https://vendor-portal.example/mobile_api/json_shop_rating.php";

    HorizontalBarChart chart;
    BarEntry v1e1, vl2, vl3, vl4, vl5;
    ArrayList<Modelforrating> countryList;
    String idd;
    TextView totalrating, users, textView;
    ImageView totalstar;
    ListView listView;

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
        loadMoreView = getLayoutInflater().inflate(R.layout.layout_loading_item, null);
        listView.addFooterView(loadMoreView);
    }
}

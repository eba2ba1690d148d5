package com.norrerio.publicconnect;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

// One leader in full: the first of the Bundle "detail" → "ARRAYLIST", the leader the dashboard's card shows.
public class MainDetail extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<NotificationModel> list = (ArrayList<NotificationModel>) getIntent().getBundleExtra("detail").getSerializable("ARRAYLIST");
        if (list == null || list.isEmpty()) {
            // the card was tapped before its leader came
            finish();
            return;
        }
        setContentView(R.layout.activity_main_detail);
        setTitle(R.string.leaders);
        NotificationModel leader = list.get(0);
        ((TextView) findViewById(R.id.leader_name)).setText(Html.fromHtml(leader.getTitle()));
        ((TextView) findViewById(R.id.leader_description)).setText(Html.fromHtml(leader.getDescription()));
        Glide.with(this).load(leader.getImage()).into((ImageView) findViewById(R.id.leader_pic));
    }
}

/*
 * Shows a confirmation screen whose button, when the "msg" extra is "1", opens Event with the
 * directory, id and venue extras forwarded, stores msg in Constants.Event_msg and finishes; any
 * other msg leaves the button with no effect.
 */
package com.norrerio.publicconnect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class Event_Alert extends AppCompatActivity {
    Button sub;
    String msg, dir_name, dir_id, venue, noti_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event__alert);
        dir_name = getIntent().getStringExtra("directory");
        dir_id = getIntent().getStringExtra("dir_id");
        venue = getIntent().getStringExtra("notification_venue");
        noti_id = getIntent().getStringExtra("noti_id");
        msg = getIntent().getStringExtra("msg");
        sub = (Button)findViewById(R.id.sub);
        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // msg is taken from the launching intent, which Event_WebView fills from a page
                // alert.
                if(msg.equals("1")){
                Intent intent=new Intent(Event_Alert.this,Event.class);
                intent.putExtra("msg",msg);
                intent.putExtra("directory",dir_name);
                intent.putExtra("dir_id",dir_id);
                intent.putExtra("noti_id",noti_id);
                intent.putExtra("notification_venue",venue);
                // The shared static is set before Event starts so that screen can read it.
                Constants.Event_msg=msg;
                startActivity(intent);
                finish();}
            }
        });
    }
}

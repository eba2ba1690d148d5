package com.norrerio.publicconnect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class SplashScreen extends Activity {

    private static final int SPLASH_TIME_OUT = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // a member who has downloaded a directory goes to its home, a new one to the directory choice
                boolean registered = !getSharedPreferences("dirname", MODE_PRIVATE).getString("dirname", "").isEmpty();
                startActivity(new Intent(SplashScreen.this, registered ? NewNotification.class : SelectDirectory.class));
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}

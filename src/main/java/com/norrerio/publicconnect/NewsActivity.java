/*
 * Shows the activity_news layout, with no further setup, logic or state of its own.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.os.Bundle;

public class NewsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
    }
}

/*
 * Application subclass that initializes Fresco at app start, so Fresco views such as
 * ZoomableDraweeView can draw, and keeps one Volley request queue shared by the whole app.
 */
package com.norrerio.publicconnect.NearBy.zoomImage;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.backends.pipeline.Fresco;

public class ZoomableApplication extends Application {

    private static ZoomableApplication mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until onCreate has run, because mInstance is set only here.
        mInstance = this;
        Fresco.initialize(this);
    }

    public static synchronized ZoomableApplication getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // Created on first use with the application context; later calls reuse the same queue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}

package com.norrerio.publicconnect;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** The backend stand-in (stubs/server) for tests, and the wait for the replies the app gets from it. */
public class Backend {

    /** Starts the stand-in once per JVM, outside Robolectric's sandboxes, and loads its seed state again. */
    public static void start() {
        try {
            // Loaded through the system class loader so the server class and its static state sit
            // outside the Robolectric sandbox and are shared by every test in the JVM.
            ClassLoader.getSystemClassLoader().loadClass("backend.BackendServer").getMethod("start").invoke(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Has the stand-in fail every request (503), as a backend that is down, or serve again. */
    public static void down(boolean down) {
        try {
            // This is a static field, so the setting holds for all later requests until it is
            // changed again.
            ClassLoader.getSystemClassLoader().loadClass("backend.BackendServer").getField("down").setBoolean(null, down);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper, where AsyncTask and Volley deliver, until done holds. */
    public static void await(BooleanSupplier done) {
        // A 15-second limit makes a reply that never comes fail the test instead of hanging it.
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("no reply in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives background threads time to post their replies between
                // idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}

package com.norrerio.publicconnect;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** The backend stand-in (stubs/server) for tests, and the wait for the replies the app gets from it. */
public class Backend {

    /** Starts the stand-in once per JVM, outside Robolectric's sandboxes, and loads its seed state again. */
    public static void start() {
        try {
            ClassLoader.getSystemClassLoader().loadClass("backend.BackendServer").getMethod("start").invoke(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Sets a top-level entry of the stand-in's state, as the backend's own people would (a new app version). */
    public static void put(String key, String value) {
        try {
            Field state = ClassLoader.getSystemClassLoader().loadClass("backend.BackendServer").getDeclaredField("state");
            state.setAccessible(true);
            Object json = state.get(null);
            json.getClass().getMethod("put", String.class, Object.class).invoke(json, key, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper, where AsyncTask and Volley deliver, until done holds. */
    public static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("no reply in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}

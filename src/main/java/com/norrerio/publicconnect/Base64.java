package com.norrerio.publicconnect;

// Base64 for the pictures the app uploads in form fields: one line, no breaks.
public class Base64 {

    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}

package com.norrerio.publicconnect;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// Helpers of the photo picker (CustomGalleryActivity1 and AlbumActivity).
public class Function {

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().densityDpi / 160f;
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // The number of pictures in an album, on the device's storage and in its own.
    public static String getCount(Context context, String album) {
        int count = 0;
        Uri[] stores = {MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.INTERNAL_CONTENT_URI};
        for (Uri uri : stores) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    "bucket_display_name = ?", new String[]{album}, null);
            if (cursor != null) {
                count += cursor.getCount();
                cursor.close();
            }
        }
        return String.valueOf(count);
    }

    // A picture's modification time (seconds since 1970, as the media store keeps it) as a date; "" for none.
    public static String converToTime(String timestamp) {
        if (timestamp.isEmpty()) {
            return "";
        }
        Date modified = new Date(Long.parseLong(timestamp) * 1000);
        return new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(modified);
    }
}

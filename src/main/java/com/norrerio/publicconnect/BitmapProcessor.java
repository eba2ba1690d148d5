package com.norrerio.publicconnect;

import android.graphics.Bitmap;

// A picture scaled down, keeping its shape, to fit within maxWidth x maxHeight; a smaller one is kept as it is.
public class BitmapProcessor {

    private final Bitmap bitmap;

    public BitmapProcessor(Bitmap source, int maxWidth, int maxHeight) {
        float scale = Math.min(1f, Math.min(maxWidth / (float) source.getWidth(), maxHeight / (float) source.getHeight()));
        bitmap = scale == 1f ? source : Bitmap.createScaledBitmap(source,
                Math.max(1, Math.round(source.getWidth() * scale)), Math.max(1, Math.round(source.getHeight() * scale)), true);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}

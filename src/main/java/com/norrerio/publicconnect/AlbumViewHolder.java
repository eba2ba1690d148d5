/*
 * Caches the three child views of an album row so they are looked up once.
 */
package com.norrerio.publicconnect;

import android.widget.ImageView;
import android.widget.TextView;

class AlbumViewHolder {
    ImageView galleryImage;
    TextView gallery_count;
    TextView gallery_title;
}

/*
 * Holds one gallery row's image and selection-indicator views, stored as the row's tag.
 */
package com.norrerio.publicconnect;

import android.widget.ImageView;

class SingleAlbumViewHolder {
    ImageView galleryImage;
    ImageView imgQueueMultiSelected;

}

/*
 * Holds one gallery album entry: album name, a sample image path, a raw and a converted time
 * string, and an image count; selection defaults to false.
 */
package com.norrerio.publicconnect;

public class CustomGallery {
    public String sdcardPath;
    public String album;
    public String path;
    public String time,time1;
    public String count;
    public boolean isSeleted = false;
    public CustomGallery() {

    }

    public CustomGallery(final String album, final String path,
                         final String time, final String time1, final String count) {

        this.album = album;
        this.path = path;

        this.time = time;
        this.time1 = time1;
        this.count = count;
    }
}

package com.norrerio.publicconnect;

import java.util.Comparator;

// Orders the picker's albums or pictures by their modification time: newest first for "dsc", else oldest first.
// Its callers also hand it the last time they read; the order needs only each item's own time.
public class MapComparator implements Comparator<CustomGallery> {

    private final String order;

    public MapComparator(String lastTime, String order) {
        this.order = order;
    }

    @Override
    public int compare(CustomGallery first, CustomGallery second) {
        int byTime = Long.compare(seconds(first.time), seconds(second.time));
        return order.equals("dsc") ? -byTime : byTime;
    }

    private static long seconds(String time) {
        return time == null || time.isEmpty() ? 0 : Long.parseLong(time);
    }
}

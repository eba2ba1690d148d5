package com.norrerio.publicconnect;

import com.norrerio.publicconnect.interfaces.Item;

// One picture row in EntryAdapter: title is the picture's URL.
public class EntryItem implements Item {

    public final String title;

    public EntryItem(String title) {
        this.title = title;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}

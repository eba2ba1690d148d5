/*
 * Holds only its title, fixed at construction; isSection answering true marks it as a header among
 * Item rows.
 */
package com.norrerio.publicconnect;

import com.norrerio.publicconnect.interfaces.Item;

// A section's header row in EntryAdapter.
public class SectionItem implements Item {

    private final String title;

    public SectionItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}

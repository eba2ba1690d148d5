package com.norrerio.publicconnect.interfaces;

import java.io.Serializable;

// A row of a sectioned picture list: a section's header or one entry (EntryAdapter); the list is handed on in a Bundle.
public interface Item extends Serializable {

    boolean isSection();
}

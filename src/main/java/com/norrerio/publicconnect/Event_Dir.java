package com.norrerio.publicconnect;

import android.view.View;

// A directory's event: its list rows send the event's last day where Event's senders send the directory.
public class Event_Dir extends Event {

    @Override
    protected void showDates(String eventDate, String eventToDate) {
        date.setText(eventDate + " to " + eventToDate);
        directory.setVisibility(View.GONE);
    }
}

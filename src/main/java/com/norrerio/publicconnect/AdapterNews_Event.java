/*
 * Builds each page of the event pager by letting PagerAdapterVertical create its card and then
 * rewriting that card's source line with the event's date and venue, hiding the source link. It
 * keeps its own reference to the same list it passes to the parent, so it can read the event
 * fields by position.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

// NewsDescription_Event's pages: the cards of PagerAdapterVertical, with the event's date and venue where news has its source.
public class AdapterNews_Event extends PagerAdapterVertical {

    private final ArrayList<NotificationModel> events;

    public AdapterNews_Event(Activity context, ArrayList<NotificationModel> itemsArrayList, String tag) {
        super(context, itemsArrayList);
        events = itemsArrayList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The card comes from the parent's instantiateItem. Only its source line and link are
        // changed here, so the layout must carry the source and source_url ids.
        View card = (View) super.instantiateItem(container, position);
        NotificationModel event = events.get(position);
        ((TextView) card.findViewById(R.id.source)).setText(event.getEventDate() + ", " + event.getEventVenue());
        card.findViewById(R.id.source_url).setVisibility(View.GONE);
        return card;
    }
}

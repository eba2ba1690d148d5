// Stand-in for the swipemenulistview library (com.baoyz), which no registry here serves: the items of the
// menu that a swiped row of a SwipeMenuListView shows, in order.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}

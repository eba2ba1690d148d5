// Stand-in for the swipemenulistview library (com.baoyz), which no registry here serves: what fills the menu
// that a swiped row of a SwipeMenuListView shows.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}

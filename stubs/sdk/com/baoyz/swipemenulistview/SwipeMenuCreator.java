// A stand-in of com.baoyz.swipemenulistview.SwipeMenuCreator (the SwipeMenuListView library, not served by any
// registry): fills the menu each row of a SwipeMenuListView reveals.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}

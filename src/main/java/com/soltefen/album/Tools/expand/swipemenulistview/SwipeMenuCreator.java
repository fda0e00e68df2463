package com.soltefen.album.Tools.expand.swipemenulistview;

/**
 * Fills the menu of a list row (called once for every row view created).
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}

package com.ixlerix.xinge.common.widget;

/**
 * What LoadMorePullListView runs when it is pulled at its top.
 */
public interface AutoLoadAction {
    void doAction(LoadMorePullListView listView);
}

package com.ixlerix.xinge.common.widget;

import android.widget.ListView;

/**
 * A double tap on the title bar jumps the list back to its first row.
 */
class ListScrollToTopListener implements OnDoubleClickListener {
    private final SystemTitle title;
    private final ListView listView;

    ListScrollToTopListener(SystemTitle title, ListView listView) {
        this.title = title;
        this.listView = listView;
    }

    @Override
    public void onDoubleClick() {
        listView.setSelection(0);
    }
}

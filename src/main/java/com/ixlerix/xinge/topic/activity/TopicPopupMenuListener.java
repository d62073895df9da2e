/*
 * Handles the topic list's popup menu for the selected topic: item 0 calls setTop on it, and item
 * 1 deletes it.
 */
package com.ixlerix.xinge.topic.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.xinge.common.widget.OnPopupMenuItemClickListener;
import com.ixlerix.xinge.topic.manager.TopicManager;

class TopicPopupMenuListener implements OnPopupMenuItemClickListener {
    final TopicListActivity activity;

    TopicPopupMenuListener(TopicListActivity activity) {
        this.activity = activity;
    }

    public void onPopupMenuItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (position) {
            case 0:
                // When getTop() is 0, the topic is moved to the front of the list locally after
                // setTop. Otherwise, after setTop, the list is reloaded with a type 8 load sized
                // to the current list.
                if (activity.selectedTopic.getTop() == 0) {
                    activity.topics.remove(activity.selectedTopic);
                    activity.selectedTopic.setTop(activity.context);
                    activity.topics.add(0, activity.selectedTopic);
                    activity.adapter.notifyDataSetChanged();
                    return;
                }
                activity.selectedTopic.setTop(activity.context);
                activity.loadTopicsAsync(8, 0, activity.topics.size());
                return;
            case 1:
                // After deletion, the topic is dropped from the list, the empty frame appears when
                // none remain, the adapter is notified and the unread count is refreshed.
                TopicManager.getInstance().deleteTopic(activity.selectedTopic.gettServerId());
                activity.topics.remove(activity.selectedTopic);
                if (activity.topics.size() == 0) {
                    activity.emptyFrame.setVisibility(View.VISIBLE);
                }
                activity.adapter.notifyDataSetChanged();
                TopicManager.getInstance().refrushUnreadN();
            default:
        }
    }
}

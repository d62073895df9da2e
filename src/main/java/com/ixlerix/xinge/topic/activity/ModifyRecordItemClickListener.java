/*
 * Opens the modify-record screen for a tapped history row, passing that entry and the one after it
 * together with the topic's server id.
 */
package com.ixlerix.xinge.topic.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.xinge.topic.model.TopicReply2;

class ModifyRecordItemClickListener implements AdapterView.OnItemClickListener {
    final SingleDetailActivity activity;

    ModifyRecordItemClickListener(SingleDetailActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(activity, TopicModifyRecordActivity.class);
        TopicReply2 afterReply = activity.detailList.get(position);
        // Requires an entry at position + 1, the item just after the tapped one, whose dServerId
        // is sent as tBeforeId.
        TopicReply2 beforeReply = activity.detailList.get(position + 1);
        intent.putExtra("tAfterId", afterReply.getdServerId());
        intent.putExtra("tBeforeId", beforeReply.getdServerId());
        intent.putExtra("tServerId", activity.topicServerId);
        activity.startActivity(intent);
    }
}

/*
 * Click handler that opens the topic search screen from the owning list adapter, starting it
 * through the preview launcher with the adapter's context.
 */
package com.ixlerix.xinge.topic.adapter;

import android.content.Intent;
import android.view.View;

import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.topic.activity.TopicSearchActivity;

class SearchClickListener implements View.OnClickListener {

    final TopicListAdapter owner;

    SearchClickListener(TopicListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.context,
                TopicSearchActivity.class);
        // Passes the adapter's chosen member to the search screen under the key "choseMember".
        intent.putExtra("choseMember", owner.choseAffairMember);
        PreviewLauncher.startPreviewActivity(owner.context, intent);
    }

}

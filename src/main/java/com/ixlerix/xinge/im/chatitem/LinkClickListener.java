/*
 * Opens a user's profile through TopicManager when a mention in a rich text bubble is tapped,
 * passing the tapped uid, the dId and the owner holder's context.
 */
package com.ixlerix.xinge.im.chatitem;

import com.ixlerix.xinge.schedule.callback.AlterClickListener;
import com.ixlerix.xinge.topic.manager.TopicManager;

class LinkClickListener implements AlterClickListener {
        final RichTextMessageHolder owner;
        LinkClickListener(RichTextMessageHolder owner){
            this.owner = owner;
        }

        @Override
        public void onAlterClick(Integer uId, String dId) {
            TopicManager.getInstance().toProfile(dId, null, uId, owner.context);
        }
    }

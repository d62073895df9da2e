/*
 * Opens the profile of one fixed user when an avatar in a topic-detail list is tapped, passing the
 * stored id, name and type plus the avatar view's context to the TopicManager singleton.
 */
package com.ixlerix.xinge.common.widget;

import android.view.View;

import com.ixlerix.xinge.topic.manager.TopicManager;

/**
 * 文件名称: AvatarClickListener.java
 * <p>
 * 文件描述: 话题详情-列表里用户点击事件
 */

class AvatarClickListener implements View.OnClickListener {

    final AvatarImageView avatarView;
    final String userId;
    final String userName;
    final int type;

    AvatarClickListener(AvatarImageView avatarView, String userId, String userName, int type) {
        this.avatarView = avatarView;
        this.userId = userId;
        this.userName = userName;
        this.type =type;
    }

    @Override
    public void onClick(View v) {
        TopicManager.getInstance().toProfile(userId,userName,type, avatarView.context);
    }
}

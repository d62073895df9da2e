/*
 * Applies a successful member removal. It drops the stored roomId from unmodifyJids, removes the
 * member at memberIndex and marks it with setSubMember(true). It updates the count, refreshes the
 * avatar list if present and closes the dialog. It then sets RESULT_OK with remove_other and
 * member_count.
 */
package com.ixlerix.xinge.im.activity;

import android.app.Activity;
import android.content.Intent;

import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.model.ChatMember;

class RemoveMemberSuccessRunnable implements Runnable {

    final RemoveMemberCallback removeCallback;

    RemoveMemberSuccessRunnable(RemoveMemberCallback removeCallback) {
        this.removeCallback = removeCallback;
    }

    @Override
    public void run() {
        removeCallback.activity.unmodifyJids.remove(removeCallback.roomId);
        // memberIndex must still point at the same member; if chatMembers changed after the
        // callback was built, another member is removed or the index is out of range.
        ChatMember chatMem = removeCallback.activity.chatMembers.remove(removeCallback.memberIndex);
        chatMem.setSubMember(true);
        removeCallback.activity.updateMemberCount();
        if(removeCallback.activity.avatarList != null) {
            removeCallback.activity.avatarList.notifyDataSetChanged();
        }
        removeCallback.activity.closeNoCancelDialog();
        Intent intent = new Intent();
        intent.putExtra("remove_other", true);
        intent.putExtra("member_count", removeCallback.activity.memberCount);
        // memberCount is read after updateMemberCount; at 1, the room picture is reset to the
        // default group drawable in both ChangeAvatarList and the database.
        if(removeCallback.activity.memberCount == 1) {
            ChatConstant.ChangeAvatarList.put(removeCallback.activity.chatRoomId, "/android_res/drawable/default_theme_group_chat_default.png");
            ImDbFacade.updateRoomPicUrl(removeCallback.activity.chatRoomId, "/android_res/drawable/default_theme_group_chat_default.png");
        }
        removeCallback.activity.setResult(Activity.RESULT_OK, intent);
    }
}

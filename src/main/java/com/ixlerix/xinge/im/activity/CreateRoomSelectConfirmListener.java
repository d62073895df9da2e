/*
 * Confirm handler for the selection screen that turns the app-wide selected members into
 * ChatMembers and acts on them according to createRoomMode. Mode 0 starts a chat. Mode 1 updates
 * an affair or a topic, or otherwise hands the list back to the calling activity as a result. Any
 * other mode does nothing. The member-limit check runs first and can stop everything.
 */
package com.ixlerix.xinge.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.AffairMember;

import java.util.ArrayList;

class CreateRoomSelectConfirmListener implements View.OnClickListener {
    final CreateRoomSelectActivity activity;

    CreateRoomSelectConfirmListener(CreateRoomSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The count given to the limit check is the size of unmodifyJids, not the size of the
        // current selection. A true result ends the click here.
        if (CreateRoomSelectActivity.checkMemCountOverMaxLimit(activity.context, activity.unmodifyJids.size())) {
            return;
        }

        final ArrayList<ChatMember> selectedMembers = CreateRoomSelectActivity.covertDataType(XingeApplication.selectedMembers);
        Logger.d("ForwardLog mFlagCreateRoomSelect = " + activity.createRoomMode);

        switch (activity.createRoomMode) {
            case 0:
                activity.startChat(selectedMembers);
                break;
            case 1:
                // The affair branch converts the selection again and passes it through
                // AffairsManager.addMember before updating. The topic branch passes the converted
                // list straight through.
                if (activity.isAffair) {
                    ArrayList<ChatMember> mChatMember = CreateRoomSelectActivity.covertDataType(XingeApplication.selectedMembers);
                    ArrayList<AffairMember> updateMember = AffairsManager.getInstance().addMember(mChatMember);
                    activity.updateAffair2(updateMember);
                } else if (activity.isTopic) {
                    ArrayList<ChatMember> updateMember = CreateRoomSelectActivity.covertDataType(XingeApplication.selectedMembers);
                    activity.updateTopicMember2(updateMember);
                } else {
                    Intent data = new Intent();
                    // The last converted entry is dropped before the list is returned. On an empty
                    // list lastIndex is -1 and remove throws IndexOutOfBoundsException.
                    final int lastIndex = selectedMembers.size() - 1;
                    selectedMembers.remove(lastIndex);
                    // When a single-chat jid is set, that contact is appended as a type-1 member.
                    // Its org id is set to 0 when the friend lookup on its uid returns false.
                    if (!StringUtils.isNullOrEmpty(activity.singleChatJid)) {
                        ChatMember chatMember = new ChatMember();
                        chatMember.setType(1);
                        chatMember.setmJid(activity.singleChatJid);
                        boolean isMyFriend = ImDbFacade
                                .isMyFriendByUid(ImUtils
                                        .jid2uidString(activity.singleChatJid));
                        Logger.iForIm("HW_ADD_CHAT_MEMBER jid = "
                                + activity.singleChatJid + " isMyFriend = "
                                + isMyFriend);
                        if (!isMyFriend)
                            chatMember.setmOrgId(0);
                        selectedMembers.add(chatMember);
                    }
                    // The caller must read the list under the key "chat_member" from a RESULT_OK
                    // result.
                    data.putParcelableArrayListExtra(
                            "chat_member",
                            selectedMembers);
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                }
                break;
        }
    }
}

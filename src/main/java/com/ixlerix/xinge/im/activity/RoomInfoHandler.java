/*
 * Applies member-loading results to the room info activity by message code. Code 2 pushes
 * chatMembers into the avatar list; only when flagCount is 0 does it also close the dialog, update
 * the count and cancel the countdown. Code 3 shows a refresh-error toast and then sends 2 through
 * updateHandler. Code 4 acts like 2 without the flagCount check, and other codes are ignored.
 */
package com.ixlerix.xinge.im.activity;

import android.os.Handler;
import android.os.Message;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;

class RoomInfoHandler extends Handler {
    final ChatRoomInfoNewActivity activity;

    /**
     * Built without a Looper, this Handler uses the looper of the thread that constructs it.
     */
    RoomInfoHandler(ChatRoomInfoNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                activity.avatarList.setDatas(activity.chatMembers);
                activity.avatarList.isHintAddAndDelBtn(activity.onlyShow);
                if (activity.flagCount == 0){
                    activity.closeNoCancelDialog();
                    activity.updateMemberCount();
                    activity.cancelCountdown();
                }
                break;
            case 3:
                ToastHelper.showToast(activity.getApplicationContext(),
                        activity.getString(R.string.dialog_refresh_error));
                activity.updateHandler.sendEmptyMessage(2);
                break;
            case 4:
                activity.avatarList.setDatas(activity.chatMembers);
                activity.avatarList.isHintAddAndDelBtn(activity.onlyShow);
                activity.closeNoCancelDialog();
                activity.updateMemberCount();
                activity.cancelCountdown();
                break;
            default:
                break;
        }
    }
}

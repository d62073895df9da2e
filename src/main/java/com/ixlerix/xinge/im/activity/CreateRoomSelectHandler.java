/*
 * Main-thread handler for the selection screen's background results. Message 1 carries the new
 * chat room id in msg.obj. For chat type 3 it shows a forward dialog; otherwise it builds a bundle
 * describing the item to forward, opens MainActivity with it and finishes with RESULT_OK. Message
 * 2 carries a XingeError and shows a generic error dialog unless the activity is finishing.
 */
package com.ixlerix.xinge.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.common.dialog.DialogFactory;

class CreateRoomSelectHandler extends Handler {
    final CreateRoomSelectActivity activity;

    CreateRoomSelectHandler(CreateRoomSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = null;
        switch (msg.what) {
            case 1:
                activity.closeDialog();
                bundle = new Bundle();
                // Chat type 3 stays on this screen: the room id and msgId go into the bundle
                // handed to showForwardDialog, and the activity is not finished here.
                if (activity.chatType == 3) {
                    bundle.putInt("chat_type", 3);
                    bundle.putString("msg_id", activity.msgId);
                    bundle.putString("chatRoomId",
                            (String) msg.obj);
                    activity.showForwardDialog("群聊房间", bundle);
                } else {
                    // Each chat type copies only its own payload field. Types 8 and 13 both use
                    // file_path, and any unlisted type falls back to chat_type 1 with only the
                    // room id.
                    if (activity.chatType == 6) {
                        bundle.putInt("chat_type", 6);
                        bundle.putString("image_url", activity.imageUrl);
                    } else if (activity.chatType == 7) {
                        bundle.putInt("chat_type", 7);
                        bundle.putString("image_path",
                                activity.imagePath);
                    } else if (activity.chatType == 9) {
                        bundle.putInt("chat_type", 9);
                        bundle.putString("text", activity.text);
                    } else if (activity.chatType == 8) {
                        bundle.putInt("chat_type", 8);
                        bundle.putString("file_path", activity.filePath);
                    } else if (activity.chatType == 13) {
                        bundle.putInt("chat_type", 13);
                        bundle.putString("file_path", activity.filePath);
                    } else if (activity.chatType == 5) {
                        bundle.putInt("chat_type", 5);
                        bundle.putInt("type", activity.type);
                        // org_id is added only when type equals ContactType.org's id. The other
                        // card fields are written in every case 5, even when they are null.
                        if (activity.type == ContactType.org.getId()) {
                            bundle.putInt("org_id", activity.orgId);
                        }
                        bundle.putInt("group_id", activity.groupId);
                        bundle.putInt("invite_id", activity.inviteId);
                        bundle.putString("cardJid", activity.cardJid);
                        bundle.putString("name", activity.name);
                        bundle.putString("real_name", activity.realName);
                        bundle.putString("avatar_url", activity.avatarUrl);
                        bundle.putString("mobile", activity.mobile);
                    } else {
                        bundle.putInt("chat_type", 1);
                    }
                    bundle.putString("chatRoomId", (String) msg.obj);
                    Logger.d("ForwardLog ShowDialog!!! = ");
                    // The forward extras are merged into the same intent as which_activity and
                    // is_swipe, so their keys share one extras namespace.
                    Intent intent = new Intent(activity,MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    intent.putExtra("which_activity", 0);
                    intent.putExtra("is_swipe", true);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    // The result is set before finish so the calling activity gets RESULT_OK.
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
                break;
            case 2:
                if (!activity.context.isFinishing()) {
                    // msg.obj must be a XingeError here, or the cast throws ClassCastException.
                    XingeError error = (XingeError) msg.obj;
                    DialogFactory.getDialogFactory()
                            .createGenericErrorDialog(activity.context, error.code()).show();
                }
            // Case 2 has no break and runs into default, which only breaks, so the result is the
            // same.
            default:
                break;
        }
    }
}

/*
 * Background job that gathers up to nine avatar entries for a room's other members and turns them
 * into a group avatar. A member with a stored avatar address contributes that address. A member
 * without one contributes their uid as a placeholder, and these uids go out in one batch profile
 * query whose ProfileQueryCallback finishes the build. When there are no placeholders, no
 * connection object or no network, or the query call returns an error code, the task builds at
 * once from what it has. Each build posts message 1 to the handler.
 */
package com.ixlerix.xinge.im.utils.avatar;

import android.os.Handler;

import com.cynovel.common.util.StringUtils;
import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBChatParticipant;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.im.utils.ImUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GroupAvatarTask extends JJRunnable {
    final AvatarLoader loader;
    final String roomId;
    final Handler handler;

    GroupAvatarTask(AvatarLoader loader, String roomId, Handler handler) {
        this.loader = loader;
        this.roomId = roomId;
        this.handler = handler;
    }

    @Override
    public void run() {
        Map<String, String> uidToName = new HashMap<String, String>();
        List<String> arrImage = new ArrayList<String>();
        List<String> uidList = new ArrayList<String>();

        List<DBChatParticipant> participantList = ImDbFacade.participantsAndProfileWithRoomId(roomId, 10);

        if(participantList != null){
            int nAdd = 0;
            for (DBChatParticipant pfl : participantList) {
                String jid = pfl.getJid();
                // Members with no jid, and the current user, are skipped and not counted toward
                // the nine.
                if(StringUtils.isNullOrEmpty(jid) || ImUtils.isSelf(jid)) {
                    if (nAdd == 9)
                        break;
                    continue;
                }
                // Example: a room with the user and three others, one having attr3 set and two
                // having neither attribute, gives arrImage [url, uidA, uidB] and uidList [uidA,
                // uidB].
                String avatarUrl = loader.firstNonEmpty(pfl.getAttr3(), pfl.getAttr2());
                if(!StringUtils.isNullOrEmpty(avatarUrl)) {
                    arrImage.add(avatarUrl);
                } else {
                    String uid = ImUtils.jid2uidString(jid);
                    uidList.add(uid);
                    arrImage.add(uid);
                    // When two members map to the same uid, the first member's name is kept for
                    // saving the avatar later.
                    if(!uidToName.containsKey(uid)) {
                        uidToName.put(uid, pfl.getName());
                    }
                }
                nAdd++;
                if (nAdd == 9)
                    break;
            }
            Logger.iForIm("LoadAvatarGroup roomID:" + roomId + " dddd:" + participantList.size() + " uidlist:" + uidList.size());
        }

        if (uidList.size() > 0) {
            if (XingeApplication.getInstance().getXingeConnect() != null && NetworkUtils.isConnected(XingeConnectContext.getAppContext())) {
                // arrImage and uidToName are shared with the callback, which edits arrImage in
                // place. When the call returns NO_ERROR this task neither builds nor posts, and
                // leaves both to the callback.
                int error = XingeApplication.getInstance().getXingeConnect().getBatchProfile(uidList, new ProfileQueryCallback(this, uidToName, arrImage));

                if (error != XingeError.NO_ERROR.code()) {
                    Logger.iForIm("roomID:" + roomId + " LoadAvatarGroup ImageLoader XingeError:" + arrImage.size());
                    String image = loader.buildGroupAvatar(roomId, arrImage);
                    handler.sendMessage(handler.obtainMessage(1, image));
                }
            } else {
                // Without a connection or network, the uid placeholders stay in arrImage and
                // buildGroupAvatar treats each one as an address.
                Logger.iForIm("roomID:" + roomId + " LoadAvatarGroup ImageLoader NetworkError:" + arrImage.size());
                String image = loader.buildGroupAvatar(roomId, arrImage);
                handler.sendMessage(handler.obtainMessage(1, image));
            }

        } else {
            Logger.iForIm("roomID:" + roomId + " LoadAvatarGroup ImageLoader size:" + arrImage.size());
            String image = loader.buildGroupAvatar(roomId, arrImage);
            handler.sendMessage(handler.obtainMessage(1, image));
        }
    }
}

/*
 * In group chats, a long press on a sender's avatar passes the sender's JID and a display name to
 * the chat callback; other chat types do nothing.
 */
package com.ixlerix.xinge.im.chatitem;

import android.view.View;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.organization.db.dao.MemberDao;

class GroupAvatarLongClickListener implements View.OnLongClickListener {
    final ChatMessageItem holder;

    GroupAvatarLongClickListener(ChatMessageItem holder){
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        if (XingeChatType.GROUP.equals(holder.chatType)) {
            String atUserMemberName = null;

            if (holder.sender != null) {
                atUserMemberName = holder.sender.getDisplayName(null);
            }
            // When the sender has no display name, the member's real name is looked up by the uid
            // derived from the JID, so the callback may still receive null.
            if (StringUtils.isNullOrEmpty(atUserMemberName)
                    && holder.sender!=null && !StringUtils.isNullOrEmpty(holder.sender.getJid())) {
                atUserMemberName =
                        MemberDao.getInstance().getMemberRealName(holder.context,
                                ImUtils.jid2uidString(holder.sender.getJid()));
            }

            if (holder.sender != null && !StringUtils.isNullOrEmpty(holder.sender.getJid())) {
                holder.chatCallback.longPressAvatar(holder.sender.getJid(), atUserMemberName);
            }
        }
        // The press is consumed in every chat type, even when nothing was done.
        return true;
    }
}

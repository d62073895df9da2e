/*
 * Merges fetched avatar URLs into the activity's member list and then signals the UI handler. The
 * map keys are numeric uid strings and the values are image URLs. Each key is turned into a jid
 * and compared with every member, and each match is replaced by a new ChatMember that copies the
 * jid, name and pinyin name and takes the new URL. Message code 4 is sent after the loops even
 * when nothing matched, but only if members is not null.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.ChatMember;

import java.util.Map;
import java.util.Set;

class AvatarMergeTask implements Runnable {
    final CreateRoomHandler owner;
    final Map avatarMap;

    AvatarMergeTask(CreateRoomHandler owner, Map avatarMap) {
        this.owner = owner;
        this.avatarMap = avatarMap;
    }

    public void run() {
        if (owner.activity.members != null) {
            for (Map.Entry entry : (Set<Map.Entry>) avatarMap.entrySet()) {
                for (int i = 0; i < owner.activity.members.size(); i++) {
                    ChatMember member = owner.activity.members.get(i);
                    // Integer.parseInt throws NumberFormatException for a key that is not a
                    // decimal integer, which ends the run before message 4 is sent.
                    if (ImUtils.uid2jid(Integer.parseInt((String)entry
                            .getKey())).equals(member.getmJid())) {
                        // The slot gets a new object, so other references to the old member keep
                        // the old URL, and fields other than jid, name and pinyin name start at
                        // ChatMember's defaults.
                        member = new ChatMember();
                        member.setmJid(owner.activity.members.get(i).getmJid());
                        member.setmName(owner.activity.members.get(i).getmName());
                        member.setmPinyinName(owner.activity.members.get(i)
                                .getmPinyinName());
                        member.setmImageUrl(((String) entry.getValue()).toString());
                        owner.activity.members.set(i, member);
                    }
                }
            }
            owner.activity.handler.sendEmptyMessage(4);
        }
    }
}

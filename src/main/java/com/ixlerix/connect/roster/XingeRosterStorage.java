/*
 * Writes roster items into XingeUser rows of a caller-supplied ManagedObjectContext, which the
 * caller saves. prepare and finished bracket one packet so that a jid inserted earlier in the same
 * batch is not inserted again before the save. removeEntry deletes the user directly, outside the
 * context.
 */
package com.ixlerix.connect.roster;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.ixlerix.connect.database.DBXingeUser;
import com.ixlerix.connect.database.ManagedObjectContext;
import com.ixlerix.connect.database.ManagedObjectFactory;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.connect.base.util.XingeStringUtils;

import java.util.List;
import java.util.Set;

public class XingeRosterStorage {

    /**
     * Null outside a prepare/finished pair; while it is null, addEntry creates no row for an
     * unknown jid.
     */
    private Set<String> mInsertedUsers = null;

    public void prepare() {
        mInsertedUsers = Sets.newHashSet();
    }

    public void finished() {
        mInsertedUsers = null;
    }

    /**
     * Looks up the rows with this jid in the context and inserts one only when none exist and the
     * jid is not yet in this batch. If nothing matches and the jid was already inserted here, or
     * no batch is open, no row is created.
     */
    public synchronized void addEntry(XingeRosterItem item, String ver, ManagedObjectContext context) {
        Logger.d("addRosterEntry version:" + ver);

        String jid = item.jid;
        Logger.d("jid = " + jid);
        String selection = "jid=? ";
        String selectionArgs[] = {jid};
        List<DBXingeUser> users = context.objectsWithSelection(XingeConnectTable.XingeUser,
                selection,
                selectionArgs);

        if (users == null || users.isEmpty()) {
            if(null != mInsertedUsers && !mInsertedUsers.contains(jid)){
                DBXingeUser  xingeUser = (DBXingeUser) context.insertObject(XingeConnectTable.XingeUser);
                users = Lists.newArrayListWithExpectedSize(1);
                users.add(xingeUser);
                mInsertedUsers.add(jid);
                Logger.d("Insert new XingeUser with jid:" + jid);
            }else{
                Logger.d("Already insert into context, no need to insert agagin, jid:" + jid);
            }
        } else {
            Logger.d("Update existing XingeUser:" + users.size() + " with jid:" + jid);
        }

        // Every matching row gets its jid, its UID parsed from the jid, and the subscription name.
        // Avatar, status and name overwrite stored values only when non-empty. A "from"
        // subscription resets star to 0.
        for (DBXingeUser user : users) {
            user.setJid(jid);
            user.setUID(XingeStringUtils.parseName(jid));

            if (!Strings.isNullOrEmpty(item.avatar)) {
                user.setPhotoUrl(item.avatar);
            }

            user.setUbscriptionStatus(item.subscription.name());
            Logger.d("item.subscription.name() = " + item.subscription.name());

            if (item.subscription.equals(XingeRosterItem.Subscription.from)) {
                Logger.d("set star ...");
                user.setStar(0);
            }

            if (!Strings.isNullOrEmpty(item.status)) {
                user.setStatus(item.status);
            }

            // A non-empty name also renames the user profile, the chat participant and the room
            // whose id is the jid plus "(NATIVE)", for example "a@host(NATIVE)". A pinyin failure
            // is logged and leaves the display name already set.
            if (!Strings.isNullOrEmpty(item.name)) {
                Logger.d("HanWei item.name = " + item.name);
                ManagedObjectFactory.UserProfile.updateNameForUserProfile(jid, item.name);
                ManagedObjectFactory.ChatParticipant.updateNameForChatParticipant(jid, item.name);
                String roomId = jid + "(NATIVE)";
                Logger.d("HW_SET_ROOMNAME 1111111 = ");
                ManagedObjectFactory.ChatRoom.updateRoomName(roomId, item.name);

                user.setDisplayName(item.name);
                try {
                    user.setPinyinName(PinyinUtil.cn2Spell(item.name));
                    user.setSimplePYName(PinyinUtil.cn2FirstSpell(item.name));
                } catch (Exception e){
                    Logger.e("PinyinUtil error. ignore.....");
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Deletes by jid immediately, independent of any context or batch.
     */
    public void removeEntry(XingeRosterItem item) {
        Logger.i("remove roster jid =" + item.jid);
        DBXingeUser.deleteUser(item.jid);
    }
}

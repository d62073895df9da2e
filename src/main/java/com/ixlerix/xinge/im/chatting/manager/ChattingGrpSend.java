/*
 * Builds the recipient list for a group-send text message and hands it to the chat room as a JSON
 * string. Recipients come from an org group and all its nested subgroups, from a caller's edited
 * selection, or from the info stored on an earlier group-send message. prepareGroupSendData turns
 * the current recipients into {"includembr":[{"uid":..,"name":..}]}, which is cached in
 * mUserStructure and pushed to the chat room before sending. The listener set through
 * initGrpSendListener receives the message type, the name list and the count; while it is null
 * those callbacks are skipped.
 */
package com.ixlerix.xinge.im.chatting.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.xinge.common.utils.IntentUtils;
import com.ixlerix.xinge.im.activity.ChatRoomInfoNewActivity;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.manager.MemberManager;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.db.dbmanager.GroupCursorManager;
import com.ixlerix.xinge.organization.db.dbmanager.MemberCursorManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChattingGrpSend {

    private Context mContext;
    private XingeChatRoom chatroom;
    /**
     * Checked by sendGroupMessage against its 1000 limit; set either from the deduplicated group
     * members or from the size of the edited selection.
     */
    int mNumOfGroupMember;/*the number of group member*/
    private List<OrgMember> mMembers = new ArrayList<OrgMember>();
    private ArrayList<ChatMember> mMembersModify;/*Member list when modify the group*/
    /**
     * Stays null until prepareGroupSendData runs, so the bundle and chat room calls that read it
     * can receive null before then.
     */
    private String mUserStructure;//append to output message
    private OnGrpSendCallBackListener mGrpSendCallBackListener = null;

    public interface OnGrpSendCallBackListener{
        void showGrpSendInputView(String mNameListOfGroupSend, int mNumOfGroupMember);
        void setGrpSendmType(int mType);
    }

    public ChattingGrpSend(Context context, XingeChatRoom chatroom){
        this.mContext = context;
        this.chatroom = chatroom;
    }

    /**
     * The name list and count are taken from the group members before prepareGroupSendData runs,
     * and that method rebuilds mMembers from mMembersModify once an edited selection exists.
     */
    public void initGrpSendShowView(OrgGroup mGroup){
        getMembers(mGroup);
        String mNameListOfGroupSend  = ImUtils.getMemberNameList(mMembers);
        mNumOfGroupMember = mMembers.size();
        prepareGroupSendData();
        if(mGrpSendCallBackListener!=null){
            mGrpSendCallBackListener.showGrpSendInputView(mNameListOfGroupSend, mNumOfGroupMember);
        }

    }


    /**
     * set the member of group send
     * @param mGroup
     */
    private void getMembers(OrgGroup mGroup) {
        // Own uid is derived from the self jid so the query leaves the current user out.
        int         orgId    = mGroup.getOrgId();
        int         groupId  = mGroup.getId();
        String      myJid    = ImUtils.getSelfJid();
        String      myUid    = ImUtils.jid2uidString(myJid);

        //Get the member of current group
        mMembers = MemberCursorManager.getInstance().queryMemberFromGroupExceptSelf(
                mContext,
                orgId,
                groupId,
                myUid);
        // The query result is copied first because mMembers is cleared and refilled from it;
        // iterating mMembers itself after clear() would find nothing.
        List<OrgMember> temp = new ArrayList<>();
        temp.addAll(mMembers);
        mMembers.clear();
        for (OrgMember m : temp) {
            // Keeps only members whose invite id is 0 and whose jid is not the fixed zero jid.
            if (!"0@ixlerix.com".equals(m.getJid()) && 0 == m.getInviteId()) {
                mMembers.add(m);
            }
        }

        //Get the SubGroups of current group
        List<OrgGroup> groups = GroupCursorManager.getInstance().queryGroupsByPid(mContext, orgId, groupId);
        //Get the member of SubGroup
        getGroupMember(groups);

        // Members reached through several subgroups are collapsed using OrgMember's equals and
        // hashCode, and list order is lost.
        HashSet hs = new HashSet(mMembers);
        mMembers.clear();
        mMembers = new ArrayList(hs);
    }

    /**
     * get all members of subgroup
     * @param groups subgroups
     */
    private void getGroupMember(List<OrgGroup> groups){
        // Recurses depth first: each subgroup's members are appended to mMembers, then that
        // subgroup's own children are visited, so a tree nested three levels deep yields all three
        // levels.
        String      myJid    = ImUtils.getSelfJid();
        String      myUid    = ImUtils.jid2uidString(myJid);

        for (OrgGroup group : groups) {
            List<OrgMember> groupMembers = MemberCursorManager.getInstance().queryMemberFromGroupExceptSelf(mContext, group.getOrgId(),group.getId(),myUid);
            for (OrgMember m : groupMembers) {
                if (!"0@ixlerix.com".equals(m.getJid()) && 0 == m.getInviteId()) {
                    mMembers.add(m);
                }
            }
            //get all sub group of group
            List<OrgGroup> groups2 = GroupCursorManager.getInstance().queryGroupsByPid(mContext, group.getOrgId(),group.getId());
            //add this new array to member list
            getGroupMember(groups2);
        }
    }

    /**
     * set the modify members which would be sent to group send
     * @param backMembers
     */
    public void RequestCode_GrpSendModify(ArrayList<ChatMember> backMembers) {
        // The listener is told the type before the recipient list is built and shown.
        setChatType(10);
        //Sort list before adding
        Collections.sort(backMembers);
        mMembersModify = new ArrayList<ChatMember>();
        for (ChatMember chatMember : backMembers) {
            String jid = chatMember.getmJid();
            // Null jids, jids outside the domain and the fixed zero jid are dropped.
            if (jid != null && jid.contains("ixlerix.com") && !jid.equals("0@ixlerix.com")) {
                mMembersModify.add(chatMember);
            }
        }
        prepareToSend(mMembersModify);
    }

    public void prepareGroupSendData(){
        // Once any edited selection exists, even an empty one, it replaces the group members; an
        // empty selection leaves mMembers empty and the JSON array empty.
        if(mMembersModify!=null && mMembersModify.size() >= 0){
            mMembers.clear();
            for(ChatMember chatMember : mMembersModify){
                // Self is excluded here, but the count set in prepareToSend still includes it.
                if(!ImUtils.isSelf(chatMember.getmJid())){
                    OrgMember member = new OrgMember();
                    member.setUid(ImUtils.jid2uidInt(chatMember.getmJid()));
                    String name = chatMember.getRealName();
                    // Falls back to the plain name when the real name is null or empty.
                    if(Common.isNullOrEmpty(name)){
                        name = chatMember.getmName();
                    }
                    member.setName(name);
                    mMembers.add(member);
                }
            }
        }

        JSONObject result = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for(OrgMember member : mMembers){
                int uid = member.getUid();
                // Entries whose uid is 0 or negative are left out of the JSON, though they still
                // count in mNumOfGroupMember.
                if(uid>0){
                    JSONObject object = new JSONObject();
                    object.put("uid",uid);
                    String name = member.getRealName();
                    if(Common.isNullOrEmpty(name)){
                        name = member.getName();
                    }
                    // Names are XML-escaped before they go into the JSON.
                    object.put("name",XingeStringUtils.escapeForXML(name));
                    jsonArray.put(object);
                }

            }
            Logger.iForIm("GROUP_SEND jsonArray  = " + jsonArray.toString());
            result.put("includembr",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the previous value, before the reassignment below.
        Logger.d("GROUP_SEND... NOTE set : mUserStructure = " + mUserStructure);
        mUserStructure = result.toString();
    }

    /**
     * prepare to send data and show of modify members
     * @param mMembersModify who receive the data of group send
     */
    private void prepareToSend(ArrayList<ChatMember> mMembersModify){
        String mNameListOfGroupSend  = ImUtils.getChatMemberNameList(mMembersModify);

        // Counts the selection as given, so a list holding self plus 3 others gives 4 although
        // only 3 entries reach the JSON.
        mNumOfGroupMember = mMembersModify.size();
        prepareGroupSendData();
        if(mGrpSendCallBackListener!=null){
            mGrpSendCallBackListener.showGrpSendInputView(mNameListOfGroupSend, mNumOfGroupMember);
        }
    }

    /**
     * Pushes the cached structure without changing the chat type or sending anything.
     */
    public void setGrpSendUserStruct(){
        if(chatroom != null){
            Logger.d("GROUP_SEND... NOTE 2: mUserStructure = " + mUserStructure);
            chatroom.setGroupSendUserStructure(mUserStructure);
        }
    }
    /**
     * send single message to group member
     * @return 1 on success, 0 if there are more than 1000 members, -1 without chat room
     */
    public int sendGroupMessage(String messageText){
        if(chatroom!=null){
            // Exactly 1000 recipients is allowed; 1001 falls through and returns 0.
            if(mNumOfGroupMember<=1000){
                // Type and recipient structure are set on the room before the text is sent.
                chatroom.getData().setType(XingeChatType.GROUP_SEND);
                Logger.d("GROUP_SEND... NOTE: mUserStructure = " + mUserStructure);
                chatroom.setGroupSendUserStructure(mUserStructure);
                chatroom.sendTextMessage(messageText);
                return 1;
            }
        }else{
            return -1;
        }
        return 0;
    }

    /**
     * prepare another group send to the members of an earlier group send message
     * @param chatMessage
     */
    public void sendGroupOneMoreFuc(XingeMessage chatMessage) {
        setChatType(10);
        // The earlier message's stored group-send JSON is parsed into the new selection; unlike
        // RequestCode_GrpSendModify, no jid filtering or sorting is applied here.
        String json = chatMessage.getData().getGroupSendInfo();
        Logger.iForIm("GROUP_SEND... sendGroupOneMore_json = " + json);
        mMembersModify = MemberManager.getInstance().paraseGroupSendJson(json);
        prepareToSend(mMembersModify);
    }

    /**
     * set message type as group send
     * @param mType message type
     */
    private void setChatType(int mType){
        if(mGrpSendCallBackListener!=null){
            mGrpSendCallBackListener.setGrpSendmType(mType);
        }
    }

    /**
     * show the name list of group member
     * @param context
     * @param chatMessage
     * @param mGroup
     * @param requestCode
     */
    public void showGroupSendInfoFuc(Context context, XingeMessage chatMessage, OrgGroup mGroup,int requestCode){
        String json = chatMessage.getData().getGroupSendInfo();
        Logger.iForIm("sendGroupOneMore_json = " + json);
        // Opens the info screen in show-only mode with the earlier message's own JSON rather than
        // the current selection.
        Intent intent = new Intent(context, ChatRoomInfoNewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("only_show", true);
        bundle.putInt("chat_room_info_type", 203);
        bundle.putSerializable("group", mGroup);
        bundle.putString("key_group_send_json",json);
        intent.putExtras(bundle);
        IntentUtils.startPreviewActivityForResult(context, intent, requestCode);
    }

    /**
     * return the information when clicking member of group send
     * @param mGroup
     * @return
     */
    public Bundle onGroupSendMemberListClickFuc(OrgGroup mGroup) {
        //if it is a group send,click name gridview,show names one by one
        Logger.iForIm("onGroupSendMemberListClick ... ");
        //Click name gridview
        Bundle bundle = new Bundle();
        // Editable counterpart of showGroupSendInfoFuc: only_show is false and the JSON is the
        // current cached structure, not a message's.
        bundle.putBoolean("only_show", false);
        bundle.putInt("chat_room_info_type", 203);
        bundle.putSerializable("group", mGroup);

        Logger.d("GROUP_SEND... NOTE 1 : mUserStructure = " + mUserStructure);
        bundle.putString("key_group_send_json",mUserStructure);
        return bundle;
    }

    public void initGrpSendListener(OnGrpSendCallBackListener ls) {
        // Must be set before the other public calls for their type and view callbacks to reach the
        // UI.
        mGrpSendCallBackListener = ls;
    }

}

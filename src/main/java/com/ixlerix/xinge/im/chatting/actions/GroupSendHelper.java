/*
 * Builds the recipient list and JSON payload for a group-send message and sends it through the
 * chat room. Recipients come either from an org group and all of its sub-groups
 * (initGrpSendShowView) or from an explicit ChatMember list (RequestCode_GrpSendModify,
 * sendGroupOneMoreFuc). prepareGroupSendData turns the current list into groupSendJson, which
 * sendGroupMessage, setGrpSendUserStruct and onGroupSendMemberListClickFuc read later. The input
 * view set by initGrpSendListener receives the name list and count; with no view set, those calls
 * only update state.
 */
package com.ixlerix.xinge.im.chatting.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.xinge.cms.OrgMemberCmsService;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.im.activity.ChatRoomInfoNewActivity;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.db.dao.GroupDao;
import com.ixlerix.xinge.organization.db.dao.MemberDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupSendHelper {
    private Context context;
    private XingeChatRoom chatRoom;
    /**
     * Recipients as org members. loadGroupMembers rebuilds this list, and so does
     * prepareGroupSendData while selectedMembers is set.
     */
    private List<OrgMember> members = new ArrayList<>();
    private GroupSendInputView listener = null;
    /**
     * The recipient count shown to the input view; sendGroupMessage refuses to send when it is
     * above 1000.
     */
    int memberCount;
    /**
     * The last JSON built by prepareGroupSendData; null until that method first runs.
     */
    private String groupSendJson;
    /**
     * An explicit recipient list. When non-null it replaces members in prepareGroupSendData;
     * initGrpSendShowView clears it.
     */
    private ArrayList<ChatMember> selectedMembers;


    public GroupSendHelper(Context context,XingeChatRoom chatRoom){
        this.context = context;
        this.chatRoom = chatRoom;
    }



    private void notifyGroupSendType(int type){
        if (listener != null){
            listener.setGrpSendmType(type);
        }

    }

    private void loadGroupMembers(final OrgGroup group){
        int clsId = group.getOrgId();
        int grpId = group.getId();
        String selfUid = ImUtils.jid2uidString(ImUtils.getSelfJid());
        members = MemberDao.getInstance().queryMemberFromGroupExceptSelf(context, clsId, grpId,selfUid);
        List<OrgMember> mems = new ArrayList<>();
        mems.addAll(members);
        members.clear();
        for (OrgMember mem : mems){
            if (!"0@chat.example".equals(mem.getJid()) && mem.getInviteId() == 0){
                members.add(mem);
            }
        }
        List<OrgGroup> grps = GroupDao.getInstance().queryGroupsByPid(context, clsId, grpId);
        loadMembersFromGroups(grps);
        // Duplicates arise when a member is in several groups. The HashSet compares with
        // OrgMember's equals and hashCode and loses the query order.
        Set<OrgMember> set = new HashSet<>(members);
        members.clear();
        members = new ArrayList<>(set);
    }

    /**
     * The count and names come from the list passed in, but the JSON is built from
     * selectedMembers; both callers set selectedMembers to this same list first.
     */
    private void showGroupSendInput(ArrayList<ChatMember> list){
        String grpSendNameList = ImUtils.getChatMemberNameList(list);
        memberCount = list.size();
        prepareGroupSendData();
        if (listener != null){
            listener.showGrpSendInputView(grpSendNameList,memberCount);
        }
    }


    /**
     * Walks depth-first and recursively: each group's filtered members are appended, then its
     * child groups are queried and walked. A group with no children ends that branch.
     */
    private void loadMembersFromGroups(List<OrgGroup> subGrps){
        String selfUid = ImUtils.jid2uidString(ImUtils.getSelfJid());
        for (OrgGroup group : subGrps){
            List<OrgMember> mbrs = MemberDao.getInstance().queryMemberFromGroupExceptSelf(context, group.getOrgId(), group.getId(), selfUid);
            for (OrgMember mem : mbrs){
                if (!"0@chat.example".equals(mem.getJid()) && mem.getInviteId() == 0){
                    this.members.add(mem);
                }
            }
            // Reassigning the parameter does not affect this loop, which keeps iterating the list
            // it started with.
            subGrps = GroupDao.getInstance().queryGroupsByPid(context, group.getOrgId(), group.getId());
            loadMembersFromGroups(subGrps);
        }
    }


    public void RequestCode_GrpSendModify(ArrayList<ChatMember> grpSendMemberList) {
        notifyGroupSendType(10);
        Collections.sort(grpSendMemberList);
        this.selectedMembers = new ArrayList<>();
        for (ChatMember chatMember : grpSendMemberList) {
            String mJid = chatMember.getmJid();
            if (mJid != null && mJid.contains("im.example") && !mJid.equals("0@im.example")) {
                this.selectedMembers.add(chatMember);
            }
        }
        showGroupSendInput(selectedMembers);
    }

    public void initGrpSendListener(GroupSendInputView listener) {
        this.listener = listener;
    }

    /**
     * selectedMembers must be nulled before prepareGroupSendData runs, or an earlier explicit list
     * would replace the group members just loaded.
     */
    public void initGrpSendShowView(OrgGroup group) {
        this.selectedMembers = null;
        loadGroupMembers(group);
        String grpSendNameList = ImUtils.getMemberNameList(this.members);
        memberCount = this.members.size();
        prepareGroupSendData();
        if (listener != null){
            listener.showGrpSendInputView(grpSendNameList,memberCount);
        }

    }

    /**
     * Builds extras for the member-list screen in editable mode (only_show false, type 203). They
     * carry the JSON from the last prepareGroupSendData call.
     */
    public Bundle onGroupSendMemberListClickFuc(OrgGroup group){
        Logger.iForIm("onGroupSendMemberListClick ... ");
        Bundle extras = new Bundle();
        extras.putBoolean("only_show", false);
        extras.putInt("chat_room_info_type",203);
        extras.putSerializable("group", group);
        Logger.d("GROUP_SEND... NOTE 1 : mUserStructure = " + this.groupSendJson);
        extras.putString("key_group_send_json",this.groupSendJson);
        return extras;
    }

    /**
     * Produces {"includembr":[{"uid":...,"name":...}]}. Members with a uid of 0 or less are left
     * out, so uids 5 and 0 give one entry. Each name is the non-empty real name, else the name,
     * and is XML-escaped.
     */
    public void prepareGroupSendData() {
        // size() is never negative, so this is a null check. While selectedMembers is set, it
        // replaces members on every call.
        if (this.selectedMembers != null && this.selectedMembers.size() >= 0) {
            this.members.clear();
            for (ChatMember chatMember : this.selectedMembers) {
                // Self is skipped. Every other ChatMember becomes an OrgMember with the uid parsed
                // from its jid and its real name, falling back to its display name.
                boolean result = ImUtils.isSelf(chatMember.getmJid());
                if (!result) {
                    OrgMember mOrgMember = new OrgMember();
                    int uid = ImUtils.jid2uidInt(chatMember.getmJid());
                    mOrgMember.setUid(uid);
                    String realName = chatMember.getRealName();
                    mOrgMember.setName(StringUtils.isNullOrEmpty(realName) ? chatMember.getmName() : realName);
                    this.members.add(mOrgMember);
                }
            }
        }

        JSONObject childObject = new JSONObject();
        JSONArray jayArray = new JSONArray();

        try {
            for (OrgMember member : this.members) {
                int id = member.getUid();
                if (id > 0) {
                    JSONObject tmpObj = new JSONObject();
                    tmpObj.put("uid", id);
                    String realName = member.getRealName();
                    tmpObj.put("name", XingeStringUtils.escapeForXML(StringUtils.isNullOrEmpty(realName) ? member.getName() : realName));
                    jayArray.put(tmpObj);
                }
            }
            Logger.iForIm("GROUP_SEND jsonArray  = " + jayArray.toString());
            childObject.put("includembr", jayArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.d("GROUP_SEND... NOTE set : mUserStructure = " + this.groupSendJson);
        this.groupSendJson = childObject.toString();
    }


    /**
     * Returns -1 with no chat room, and 0 above 1000 recipients (1001 gives 0, 1000 still sends).
     * Otherwise it switches the room to GROUP_SEND, attaches groupSendJson, sends the text and
     * returns 1.
     */
    public int sendGroupMessage(String messageContent) {
        if (this.chatRoom != null) {
            if (this.memberCount > 1000) {
                return 0;
            } else {
                this.chatRoom.getData().setType(XingeChatType.GROUP_SEND);
                Logger.d("GROUP_SEND... NOTE: mUserStructure = " + this.groupSendJson);
                this.chatRoom.setGroupSendUserStructure(this.groupSendJson);
                this.chatRoom.sendTextMessage(messageContent);
                return 1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Re-sends to the recipients of an earlier group-send message: its stored JSON is parsed back
     * into ChatMembers, which then drive both the input view and the new JSON.
     */
    public void sendGroupOneMoreFuc(XingeMessage theMsg) {
        notifyGroupSendType(10);
        String sendGroupOneMore_json = theMsg.getData().getGroupSendInfo();
        Logger.iForIm("GROUP_SEND... sendGroupOneMore_json = " + sendGroupOneMore_json);
        this.selectedMembers = OrgMemberCmsService.getInstance().paraseGroupSendJson(sendGroupOneMore_json);
        showGroupSendInput(selectedMembers);
    }


    /**
     * Pushes the current JSON to the chat room without sending anything; does nothing when there
     * is no room.
     */
    public void setGrpSendUserStruct() {
        if (chatRoom != null) {
            Logger.d("GROUP_SEND... NOTE 2: mUserStructure = " + this.groupSendJson);
            chatRoom.setGroupSendUserStructure(this.groupSendJson);
        }

    }

    /**
     * Opens the member list read-only (only_show true) for a past message. It uses that message's
     * JSON, not groupSendJson, and code is the request code for the result.
     */
    public void showGroupSendInfoFuc(Context context,XingeMessage msg,OrgGroup group,int code ) {
        String sendGroupOneMore_json = msg.getData().getGroupSendInfo();
        Logger.iForIm("sendGroupOneMore_json = " + sendGroupOneMore_json);
        Intent intent = new Intent(context, ChatRoomInfoNewActivity.class);
        Bundle extras = new Bundle();
        extras.putBoolean("only_show", true);
        extras.putInt("chat_room_info_type",203);
        extras.putSerializable("group", group);
        extras.putString("key_group_send_json",sendGroupOneMore_json);
        intent.putExtras(extras);
        PreviewLauncher.startPreviewActivityForResult(context, intent, code);
    }
}

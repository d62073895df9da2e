/*
 * Adapts a bulletin room to the chat screen, with titles of the form prefix【name】 where the prefix
 * is a resource string. The mode decides where the room comes from. Built from an existing room,
 * it copies that room's id and name into its org fields; setmGroup in send mode instead looks up
 * the bulletin room for the group's id and labels it. Show mode hides the edit panel and pages by
 * the room id, while send mode pages by the group's org id. checkIsAdmin queries the current
 * user's admin status in the group and shows a toast when access is refused.
 */
package com.ixlerix.xinge.im.chatting.control;

import android.content.Context;
import android.os.Bundle;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeSUC;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.activity.DetailSetActivity;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.db.dao.UserDao;

/**
 * 通告聊天室类
 */
public class BulletinChatRoom extends BaseChatRoom {


    /**
     * Leaves chatRoom null; setmGroup in send mode is what loads the room here.
     */
    public BulletinChatRoom(Context context) {
        super(context);
    }

    public BulletinChatRoom(XingeChatRoom xingeChatRoom, Context context) {
        super(xingeChatRoom, context);
        // Needs a room with data, whose fields are copied straight away.
        initOrgFields();
    }

    /**
     * 删除通告前缀
     */
    private String stripTitlePrefix(String json) {

        String mlistTitle = json;
        // Only text containing the prefix followed by "(" is changed. Every such occurrence is
        // removed, and the text is cut before its last ")". Example, with prefix P: "P(News)"
        // becomes "News", while "P【News】" comes back unchanged.
        if (mlistTitle.contains(context.getString(R.string.label_bulletin_prefix) + "(")) {
            String result = mlistTitle.replace(
                    context.getString(R.string.label_bulletin_prefix) + "(", "");
            int last = result.lastIndexOf(")");
            mlistTitle = last >= 0 ? result.substring(0, last) : result;
        }

        return mlistTitle;

    }

    /**
     * The room's id doubles as the org id, and its stored name as the org name.
     */
    private void initOrgFields() {
        String orgId = chatRoom.getData().getRoomId();

        chatRoom.setOrgId(orgId);
        String orgname = chatRoom.getData().getRoomName();
        chatRoom.setOrgName(orgname);
    }

    /**
     * Does nothing without a group. Otherwise it fetches the SUC bulletin room keyed by the group
     * id and, if one is found, sets its org id to that key and its org name to prefix【group name】.
     * A null result leaves chatRoom null.
     */
    private void loadBulletinRoom() {
        if (group != null) {
            String roomId = String.valueOf(group.getId());
            if (!StringUtils.isNullOrEmpty(roomId)) {
                chatRoom = XingeSUC.getInstance().getBulletinRoom(roomId);

                if (chatRoom != null) {
                    chatRoom.setOrgId(roomId);
                    String orgName = context.getString(R.string.label_bulletin_prefix) + "【"
                            + group.getName() + "】";
                    chatRoom.setOrgName(orgName);
                }
            }

        }
    }

    /**
     * 获取标题
     */
    @Override
    public String getRoomName() {
        String json = "";
        // With a group, its name is stripped of any prefix( wrapper and wrapped as prefix【name】
        // unless it already contains that form. Example: group "Sales" gives prefix【Sales】.
        if (group != null) {

            json = stripTitlePrefix(group.getName());
            if (!json.contains(context.getResources().getString(R.string.label_bulletin_prefix)
                    + "【")) {
                json = context.getResources().getString(R.string.label_bulletin_prefix) + "【"
                        + json + "】";
            }

            // The title is also written back as the room's name, but only once a room is loaded.
            if (chatRoom != null) {
                chatRoom.setRoomName(json);
            }
        } else {
            // Without a group, the title comes from the stored room name, which needs a loaded
            // room with data; nothing is written back.
            json = stripTitlePrefix(chatRoom.getData().getRoomName());
            if (!json.contains(context.getResources().getString(R.string.label_bulletin_prefix)
                    + "【")) {
                json = context.getResources().getString(R.string.label_bulletin_prefix) + "【"
                        + json + "】";
            }
        }

        return json;
    }

    @Override
    public int getRightButImage() {
        return R.drawable.messagemanage;
    }

    @Override
    public void toOtherActivity(String from) {

    }

    @Override
    public Class getRightBtn2Class() {

        return DetailSetActivity.class;
    }

    @Override
    public Bundle getRightBtnParamer() {

        Bundle extras = new Bundle();

        // The extras carry the room id and mark the detail screen's type as bulletin.
        extras.putString("chatroomid", chatRoom.getData().getRoomId());
        extras.putString("type", "bulletin");
        return extras;
    }

    @Override
    public String getLoadMoreRoomId() {

        String loadmoreroomid;
        // Show mode pages by the loaded room's id, and send mode by the group's org id, so a group
        // must be set first. Both add the same bulletin server suffix.
        if (isShowMode()) {
            loadmoreroomid = chatRoom.getData().getRoomId() + "@bulletin.ixlerix.com";
        } else {
            loadmoreroomid = group.getOrgId() + "@bulletin.ixlerix.com";
        }
        return loadmoreroomid;
    }

    @Override
    public String getLoadMoreMsgChatType() {

        return "bulletin";
    }

    @Override
    public boolean ishiddenEditPannel() {

        // The panel is hidden exactly in show mode, so only send mode lets the user type.
        return isShowMode();
    }

    @Override
    public boolean checkIsAdmin() {
        boolean isGroup = true;
        // Needs a group. Only top-level groups (parent id 0) with a non-zero org id are checked:
        // isGroupAdmin returning 1 or 0 shows the matching toast and denies, and any other value
        // allows.
        if (group.getParentId() == 0) {
            // The current user is found by the mobile number stored in preferences.
            UserInfo member = UserDao.getInstance().queryUserByMobile(context,
                    UserPreferences.getMobile());

            int gid = group.getOrgId();
            if (gid != 0) {
                int result = ImUtils.isGroupAdmin(context, gid, member.getuID());
                if (result == 1) {
                    ToastHelper.showToast(context, context.getString(R.string.info_temp_disable));
                    isGroup = false;
                } else if (result == 0) {
                    ToastHelper.showToast(context, context.getString(R.string.info_temp_delete));
                    isGroup = false;
                }
            }
        }

        return isGroup;
    }

    @Override
    public void setmGroup(OrgGroup group) {

        // The group is stored first because loadBulletinRoom reads it; in show mode the existing
        // room is kept.
        super.setmGroup(group);

        if (!isShowMode()) {
            loadBulletinRoom();
        }
    }

}

/*
 * Starts each organization operation as a task on the cached background executor and routes its
 * outcome back to a single listener. The tasks report through postResponse(resultCode, type),
 * which wraps [type, resultCode] in a Message with what 1 and puts it at the front of the
 * handler's queue. ResponseHandler unpacks that message and calls onResponse, which forwards to
 * whatever OrgNetListener registerOrgNetListener last set. A listener must be registered by the
 * time the message is handled, or the result is dropped. getAlterMsgId turns a type and result
 * pair into a string resource for display.
 */
package com.ixlerix.xinge.organization;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ixlerix.connect.base.thread.JJExecutorFactory;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.cms.JsonApiBase;
import com.ixlerix.xinge.model.InvitedGroup;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class OrganizationManager2 {
    /**
     * Built when the singleton is created. A Handler made without an explicit Looper binds to the
     * creating thread's Looper, so results arrive on the thread that first called getInstance, and
     * that thread needs a Looper.
     */
    protected Handler handler = new ResponseHandler(this);
    
    /**
     * Shared by modifyOrgName (isOrganization true, id is the organization id) and modifyGroupName
     * (false, id is the group id).
     */
    private void updateName(Context context, String name, boolean isOrganization,
                            int id) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new UpdateNameTask(this,
            isOrganization, context, id, name));
    }
    
    /**
     * 返回提示文字的资源 id
     */
    public static int getAlterMsgId(int type, int result) {
        // Starts from the generic failure text, and each case picks a success or failure pair
        // based on whether result is 0. Types without a case, such as 9, 10, 11 or 12, fall to the
        // default update pair. For example, (13, 0) gives common_delete_success, and (14, -1)
        // gives common_update_failed.
        int str = R.string.common_update_failed;
        switch (type) {
            case 16:
                str = result == 0 ? R.string.location_success : R.string.location_failed;
                break;
            case 17:
                str = result == 0 ? R.string.location_success : R.string.location_failed;
                break;
            case 18:
                str = result == 0 ? R.string.common_update_ok : R.string.common_update_failed;
                break;
            case 2:
                str = result == 0 ? R.string.location_success : R.string.location_failed;
                break;
            case 3:
                str = result == 0 ? R.string.common_update_ok : R.string.common_update_failed;
                break;
            case 4:
                str = result == 0 ? R.string.location_success : R.string.location_failed;
                break;
            case 13:
                str = result == 0 ? R.string.common_delete_success : R.string.common_delete_failed;
                break;
            case 14:
                str = result == 0 ? R.string.invite_group_send : R.string.common_update_failed;
                break;
            case 15:
                str = result == 0 ? R.string.common_update_ok : R.string.common_update_failed;
                break;

            default:
                str = result == 0 ? R.string.common_update_ok : R.string.common_update_failed;
                break;
        }
        // Checked after the switch, so this result overrides the chosen text for every type.
        if (result == JsonApiBase.STATUS_MINUS_EIGHT) {
            str = R.string.out_of_manager;
        }
        return str;
    }
    
    private OrganizationManager2() {
    }
    
    private static OrganizationManager2 instance;
    
    /**
     * Lazily creates the one shared instance. Later calls return it, so all callers and tasks
     * share its handler and listener.
     */
    public static OrganizationManager2 getInstance() {
        if (instance == null) {
            instance = new OrganizationManager2();
        }
        return instance;
    }
    
    public
    void addMemberFromFriends(final Context context, final OrgGroup mCurrentGroup,
        final List<UserInfo> members) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new
            InviteMembersTask(this, context, mCurrentGroup, members));
    }
    
    public
    void addMemberFromMobileName(final Context context, final OrgGroup mCurrentGroup,
        final String name, final String phone) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new InviteByMobileTask(this,
            context, name, phone, mCurrentGroup));
    }
    
    /**
     * 设置组织可见性
     */
    public
    void changeOrgHitMemberFlag(final Context context, final Organization organization) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new ChangeOrgHitMemberFlagTask(this,
            context, organization));
    }
    
    /**
     * 更新组织设置
     */
    public
    void changeOrgInviteFlag(final Context context, final Organization organization) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new ChangeOrgInviteFlagTask(this,
            context, organization));
    }
    
    public
    void choseRealName(final Context context, final InvitedGroup invite,
        final int uid, final String realName) {
        // The argument order differs from the task constructor: realName comes before uid there.
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new ChoseRealNameTask(this,
            context, invite, realName, uid));
    }
    
    public
    void creatGroup(final Context context, final OrgGroup currentG, final String title) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new CreateGroupTask(this,
            context, title, currentG));
    }
    
    public
    void deleteGroups(final Context context, final List<OrgGroup> group) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new DeleteGroupsTask(this,
            group, context));
    }
    
    public
    void deleteMember(final Context context, final OrgGroup currentG,
        final ArrayList<OrgMember> to) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new RemoveMembersTask(this,
            context, to, currentG));
    }
    
    /**
     * Runs QuitOrganizationTask with the organization id.
     */
    public void deleteOrg(final Context context, final int oid) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new QuitOrganizationTask(this,
            context, oid));
    }
    
    public
    void deleteSingleGroup(final Context context, final int oid) {
        // oid is used here as a group id. It is wrapped in a bare OrgGroup carrying only that id,
        // so DeleteGroupsTask receives a one-element list through the same path as deleteGroups.
        final int groupId = oid;
        OrgGroup group = new OrgGroup();
        group.setId(groupId);
        List<OrgGroup> groups = new ArrayList<OrgGroup>();
        groups.add(group);
        deleteGroups(context, groups);
    }
    
    public
    void deleteSingleMember(final Context context, final OrgGroup currentGroup, final OrgMember m) {
        // DeleteMemberTask chooses between quitting the organization, leaving a subgroup, or
        // deleting an invitation, and reports with type 13.
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new DeleteMemberTask(this,
            m, currentGroup, context));
    }
    
    public
    void invitedMember(final Context context, final int groupID,
        final String mobile, final String name) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new InviteMemberTask(this,
            context, mobile, name, groupID));
        
    }
    
    public
    void modifyGroupName(final Context context, final String newName, final int groupId) {
        updateName(context, newName, false, groupId);
    }
    
    public
    void modifyOrgName(final Context context, final String newName, final int oid) {
        updateName(context, newName, true, oid);
    }
    
    /**
     * 返回消息
     *
     * @param resultCode 结果
     * @param type       返回类型
     */
    final void postResponse(int resultCode, int type) {
        // Index 0 holds type and index 1 holds resultCode, the order ResponseHandler reads them
        // in. Keep the two sides in step when changing either.
        List<Integer> objects = new ArrayList<Integer>();
        objects.add(type);
        objects.add(resultCode);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = objects;
        // Called from background task threads. Putting the message at the front lets the result
        // run ahead of messages already queued on the handler's thread.
        handler.sendMessageAtFrontOfQueue(msg);
    }
    
    
    /**
     * Only one listener is held, so registering another replaces the previous one.
     */
    private OrgNetListener listener;
    
    /**
     * Runs on the handler's thread. When no listener is set, the result is silently discarded.
     */
    synchronized public void onResponse(int resultCode, int type) {
        if (listener != null) {
            listener.onOrgNetResponse(resultCode, type);
        }
    }
    
    /**
     * 获取组织成员信息
     */
    public void queryMemberNoAvatars(final ArrayList<String> oids) {
        // This list is created here and handed to FetchProfilesTask together with the ids; the
        // caller keeps no reference to it.
        final ArrayList<OrgMember> members = new ArrayList<OrgMember>();
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new FetchProfilesTask(this,
            oids, members));
    }
    
    public
    void quitGroup(final Context context, final OrgGroup currentG, final int oid) {
        // oid is passed through to QuitGroupTask, which uses it as the user id to remove; the
        // result comes back as type 9.
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new QuitGroupTask(this,
            context, currentG, oid));
    }
    
    public void registerOrgNetListener(OrgNetListener lis) {
        // Replaces any earlier listener rather than adding to a set.
        listener = lis;
    }
    
    public void setAdmin(final Context context, final OrgMember info) {
        // SetAdminTask toggles the member's admin role based on the local admin table, so the same
        // call both grants and revokes.
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new SetAdminTask(this, context, info));
        
    }
    
    public
    void setGroupToTopOnServer(final Context context, final int groupId) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new SetGroupLocationTask(this,
            context, groupId));
    }
    
    public void unRegisterOrgNetListener(OrgNetListener listener) {
        // Clears the current listener only when it is the one passed.
        if (this.listener == listener) {
            this.listener = null;
        }
    }
    
    public void updateCustomField(final Context context, final OrgMember member) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new UpdateCustomFieldTask(this,
            member, context));
    }
    
    public void updateMemberInfo(final Context context, final int groupId,
                                 final OrgMember om, final int sex) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new UpdateMemberTask(this,
            om, sex, context, groupId));
        
    }
    
    public void updateMemberTopStatus(final Context context, final OrgGroup g,
        final OrgMember member) {
        // The task reads the member's current pinned state in g and sends the opposite, so
        // repeated calls toggle it.
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new UpdateMemberTopStatusTask(this,
            context, g, member));
    }
    
    /**
     * 更新org使用随心信单选框在CMS上的状态 和 更新DB
     */
    public void updateOpenMobile(final Context context, final int orgId, final OrgMember member) {
        // UpdateOpenMobileTask chooses the invite or regular member path by the member's inviteId
        // and reports with type 15.
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new UpdateOpenMobileTask(this,
            member, context, orgId));
    }
}

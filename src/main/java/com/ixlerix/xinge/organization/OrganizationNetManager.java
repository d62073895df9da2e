/*
 * Runs organization, group and member edits against the server on background threads, mirrors each
 * accepted change into the local database, and reports every outcome to one registered listener.
 * Most public operations follow the same steps: call a manager that talks to the server, read a
 * result code from the returned JSON, write to the local tables only when that code is 0 (or also
 * partial success when adding friends), and hand the code with a TYPE_ constant to
 * setHanderMessage. That message goes to mHander, which calls onResponse and then the listener.
 * getAlterMsgId turns the same type and code pair into a string resource for display. Several
 * operations hold OrganizationDbHelper's lock across the server call and the database writes and
 * release it in a finally block.
 */
package com.ixlerix.xinge.organization;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.thread.JJExecutorFactory;
import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.model.ProfileBatchBean;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbBase.ManagedObjectContext;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.common.systemfuntion.UserSharedPreferencesHelper;
import com.ixlerix.xinge.manager.GroupManager;
import com.ixlerix.xinge.manager.InvitedMemberManager;
import com.ixlerix.xinge.manager.MemberManager;
import com.ixlerix.xinge.manager.ModelManager;
import com.ixlerix.xinge.manager.OrganizationManger;
import com.ixlerix.xinge.manager.UserManager;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.GroupMember;
import com.ixlerix.xinge.model.InvitedGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.GroupInvite;
import com.ixlerix.xinge.model.MemberV2JsonModel;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.model.OrganizationAdmin;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.db.OrganizationDbHelper;
import com.ixlerix.xinge.organization.db.dbmanager.GroupCursorManager;
import com.ixlerix.xinge.organization.db.dbmanager.GroupMemberCursorManager;
import com.ixlerix.xinge.organization.db.dbmanager.InvitedGroupCursorManager;
import com.ixlerix.xinge.organization.db.dbmanager.MemberCursorManager;
import com.ixlerix.xinge.organization.db.dbmanager.OrgAdminCursorManager;
import com.ixlerix.xinge.organization.db.dbmanager.OrganizationCursorManager;
import com.ixlerix.xinge.organization.db.dbmanager.UserCursorManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class OrganizationNetManager {

    /**
     * Operation tags sent to the listener with each result code. They let one callback tell the
     * operations apart and let getAlterMsgId choose a message. The values 1 to 20 are all
     * distinct.
     */
    public static final int TYPE_CREAT_GROUP = 1;
    public static final int TYPE_GROUP_TOTOP_ONSERVER = 2;
    public static final int TYPE_MODIFY_GROUP_NAME = 3;
    public static final int TYPE_DELETE_GROUP = 4;
    public static final int TYPE_DELETE_ORG = 5;
    public static final int TYPE_DELETE_MEMBER = 6;
    public static final int TYPE_ADD_MEMBER_FROM_FRIENDS = 7;
    public static final int TYPE_ADD_MEMBER_BY_MOILE = 8;
    public static final int TYPE_QUIT_GROUP = 9;
    /** invite_flag,limit_view_member*/
    public static final int TYPE_INVITED_FLAG = 10;
    public static final int TYPE_SET_REALNAME = 11;
    public static final int TYPE_UPDATE_CUSTOM = 12;
    public static final int TYPE_DELETE_SINGLE_MEMBER = 13;
    public static final int TYPE_INVITED_MEMBER = 14;
    public static final int TYPE_UPDATE_OPEN_MOBILE = 15;
    public static final int TYPE_UPDATE_MEMBER_TOP = 16;

    public static final int TYPE_SET_ADMIN = 17;
    /** 修改成员信息，如名字*/
    public static final int TYPE_UPDATE_MEMBER_INFO = 18;

    public static final int TYPE_CREAT_ORG = 19;

    public static final int TYPE_UPDATE_AVTAR = 20;

    /**
     * There is only one listener slot. A result that finishes while no listener is set is dropped
     * in onResponse.
     */
    private OnOrgNetCallback callback;

    /**
     * Created lazily by getInstance. Because mHander is an instance field, creating this object
     * also binds mHander to the Looper of the thread that first calls getInstance.
     */
    private static OrganizationNetManager mManager;

    private OrganizationNetManager() {
    }

    /**
     * The first call creates the instance. A Handler made with no arguments takes the current
     * thread's Looper, so the first call should come from a thread that has a Looper, such as the
     * main thread. Results are then delivered on that thread.
     */
    public static OrganizationNetManager getInstance() {
        if (mManager == null) {
            mManager = new OrganizationNetManager();
        }
        return mManager;
    }

    /**
     * Called from mHander's handleMessage, so it runs on the handler's thread. Nothing happens if
     * no listener is registered.
     */
    public synchronized void onResponse(int resultCode, int type) {
        if (callback != null) {
            callback.onOrgNetResponse(resultCode, type);
        }
    }

    /**
     * Replaces any listener that was registered before, so only the most recent caller receives
     * results.
     */
    public void registerOrgNetListener(OnOrgNetCallback callback) {
        this.callback = callback;
    }

    /**
     * Clears the slot whatever callback is passed. The argument is not compared with the
     * registered listener.
     */
    public void unRegisterOrgNetListener(OnOrgNetCallback callback) {
        this.callback = null;
    }

    /**
     * Creates a subgroup under group.getParentId() on the server. On success it updates the
     * caller's OrgGroup in place with the server id, version, name and pinyin name, then inserts
     * it locally. Because the caller's object is changed, the caller can read the new id once the
     * TYPE_CREAT_GROUP result arrives.
     */
    public void creatGroup(final Context context, final OrgGroup group, final String groupName) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new JJRunnable() {
            @Override
            public void run() {
                int resultCode = -1;
                try {
                    // The database lock is taken before the server call and held until the local
                    // insert finishes. The finally block releases it even when parsing or
                    // inserting throws.
                    OrganizationDbHelper.getInstance(context).lock();
                    String result = "";
                    try {
                        // A NetworkException is only printed here, so result keeps its initial
                        // value and getResultCode decides the reported code.
                        result = GroupManager.getInstance().insertGroup2Cms(context, groupName, group.getParentId());
                    } catch (NetworkException e) {
                        e.printStackTrace();
                    }
                    resultCode = GroupManager.getInstance().getResultCode(result);
                    if (resultCode == 0) {
                        // parserSaveGroupOnCMSResult supplies only the id and version assigned by
                        // the server. The other fields come from the arguments the caller passed.
                        OrgGroup resultGroup = GroupManager.getInstance().parserSaveGroupOnCMSResult(result);
                        group.setId(resultGroup.getId());
                        group.setVersion(resultGroup.getVersion());
                        group.setLevel(group.getLevel());
                        group.setName(groupName);
                        group.setPyName(PinyinUtil.cn2Spell(groupName));
                        GroupManager.insertGroup2DB(context, group);
                        Logger.iForOrganization("Z_r" + OrganizationCursorManager.queryByOrgId(context, group.getOrgId()).size());
                    } else {
                        Logger.iForOrganization("wk : cms create group failed , message : " + GroupManager.getInstance().getResultMessage(result));
                    }

                } finally {
                    OrganizationDbHelper.getInstance(context).unLock();
                }
                // Sent after the lock is released, so the listener never runs while this task
                // still holds the database lock.
                setHanderMessage(resultCode, TYPE_CREAT_GROUP);
            }
        });
    }

    /**
     * Packs the type at index 0 and the code at index 1. handleMessage reads the list in that
     * order, so both sides must change together.
     */
    private void setHanderMessage(int resultCode, int type) {
        ArrayList<Object> arr = new ArrayList<Object>();
        arr.add(Integer.valueOf(type));
        arr.add(Integer.valueOf(resultCode));
        Message m = new Message();
        // what 1 is the only value handleMessage acts on.
        m.what = 1;
        m.obj = arr;
        // Placing the message at the front of the queue delivers it ahead of other messages
        // already waiting on the handler's Looper.
        mHander.sendMessageAtFrontOfQueue(m);
    }

    /**
     * Receives results posted from background tasks and passes them on to onResponse on the thread
     * that owns this handler.
     */
    protected Handler mHander = new Handler() {
        public void handleMessage(Message msg) {
            Logger.iForOrganization(" hander z---------r  org   begin");
            ArrayList<Object> arr = (ArrayList<Object>) msg.obj;
            Integer type = (Integer) arr.get(0);
            Integer resulcode = (Integer) arr.get(1);
            switch (msg.what) {
                case 1:
                    if (arr != null) {
                        Logger.iForOrganization(" hander z---------r resulcode=" + resulcode + "type=" + type);
                        onResponse(resulcode, type);
                    }
                    break;
            }
        }

        ;
    };

    /**
     * Asks the server to put the group first and stores the position the server returns. If the
     * group id is not found locally, an empty OrgGroup is sent instead.
     */
    public void setGroupToTopOnServer(final Context context, final int groupId) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new JJRunnable() {
            @Override
            public void run() {
                int resultCode = -1;
                List<OrgGroup> groups = GroupCursorManager.getInstance().queryGroupById(context, groupId);
                OrgGroup group = new OrgGroup();
                if (groups.size() > 0) {
                    group = groups.get(0);
                }
                String result = "";
                try {
                    result = GroupManager.getInstance().doSetFirstOnCMS(context, group);
                    resultCode = GroupManager.getInstance().getResultCode(result);
                    if (resultCode == 0) {
                        // The server decides the new position. The local row only copies it, so
                        // the local order follows the server order.
                        int location = GroupManager.getInstance().getLocation(result);
                        group.setLocation(location);
                        int locationResult = GroupCursorManager.updateLocation(context, group);
                        // A failed local write turns a server success into -1. This tells the
                        // listener that the local data was not updated.
                        if (locationResult == -1) {
                            resultCode = -1;
                        }
                    }
                } catch (NetworkException e) {
                    Logger.e(e.getMessage());
                    resultCode = -1;
                }
                setHanderMessage(resultCode, TYPE_GROUP_TOTOP_ONSERVER);

            }
        });
    }

    /**
     * Shares modifyName with group renames. The boolean chooses whether the organization table or
     * the group table is changed.
     */
    public void modifyOrgName(final Context context, String newName, int id) {
        modifyName(context, newName, true, id);
    }

    public void modifyGroupName(final Context context, final String newName, final int id) {
        modifyName(context, newName, false, id);
    }

    /**
     * Renames on the server first and changes the local name only after a result code of 0. The id
     * is read as an organization id or a group id depending on isModifyOrgName.
     */
    private void modifyName(final Context context, final String newName, final boolean isModifyOrgName, final int id) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new JJRunnable() {
            @Override
            public void run() {
                int resultCode = -1;
                String result = "";
                try {
                    if (isModifyOrgName) {
                        // The organization is loaded from the database and its name is changed in
                        // memory, then the whole object is sent. Other fields go to the server as
                        // they are stored locally. If no row matches, no request is made.
                        List<Organization> orgs = OrganizationCursorManager.queryByOrgId(context, id);
                        if (orgs != null && orgs.size() > 0) {
                            Organization org = orgs.get(0);
                            org.setName(newName);
                            try {
                                // Any exception here is only logged, so the result code is taken
                                // from the value result still holds.
                                result = OrganizationManger.getInstance().doUpdateOrganizationOnCMS(context, org);
                            } catch (Exception e) {
                                Logger.iForOrganization(e.toString());
                                e.toString();
                            }
                        }
                    } else {
                        result = GroupManager.getInstance().updateGroup2Cms(context, newName, id);
                    }

                    resultCode = GroupManager.getInstance().getResultCode(result);
                    if (resultCode == 0) {
                        int updateResult;
                        if (isModifyOrgName) {
                            updateResult = OrganizationCursorManager.updateNameByOrgId(context, id, newName);
                        } else {
                            updateResult = GroupCursorManager.getInstance().updateNameByGroupId(context, id, newName);
                        }
                        // A failed local update makes the reported code -1 even though the server
                        // accepted the new name.
                        if (updateResult == -1) {

                            resultCode = -1;
                        }
                    }

                } catch (NetworkException e) {
                    resultCode = -1;
                }
                int types = isModifyOrgName ? TYPE_MODIFY_GROUP_NAME : TYPE_MODIFY_GROUP_NAME;
                setHanderMessage(resultCode, types);
            }
        });
    }

    /**
     * Only the id is set on the OrgGroup, which is enough because deleteGroups reads only getId.
     */
    public void deleteSingleGroup(Context context, int groupid) {
        OrgGroup group = new OrgGroup();
        group.setId(groupid);
        List<OrgGroup> groups = new ArrayList<OrgGroup>();
        groups.add(group);
        deleteGroups(context, groups);
    }

    /**
     * Deletes each group on the server one request at a time and changes no local table. The
     * reported code is the one from the last group. A NetworkException stops the loop and reports
     * -1. An empty list reports -1 because the loop never runs.
     */
    public void deleteGroups(final Context context, final List<OrgGroup> groups) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new JJRunnable() {
            @Override
            public void run() {
                int resultCode = -1;
                String resultJosn;
                try {
                    for (OrgGroup group : groups) {
                        resultJosn = GroupManager.getInstance().doDeleteGroupOnCMS(context, group.getId(), false, true);
                        resultCode = ModelManager.getResultCode(resultJosn);
                    }
                } catch (NetworkException e) {
                    resultCode = -1;
                }
                setHanderMessage(resultCode, TYPE_DELETE_GROUP);
            }
        });
    }

    /**
     * The current user leaves the organization. The user's uid is found through the mobile number
     * saved in the user preferences, and after the server accepts, the user's member row, the
     * organization row and the organization's group-member rows are removed locally.
     */
    public void deleteOrg(final Context context, final int orgId) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new JJRunnable() {
            @Override
            public void run() {
                int resultCode = -1;
                String resultJosn;
                int uid = UserCursorManager.getInstance().queryUserByMobile(context, UserSharedPreferencesHelper.getMobile()).getuID();
                OrganizationManger manager = OrganizationManger.getInstance();
                try {
                    resultJosn = manager.doQuitOrganizationOnCMS(context, orgId, uid);
                    resultCode = OrganizationManger.getResultCode(resultJosn);
                    // Any code other than 0 from the server is reported as -1, so the listener
                    // never sees this operation's specific server error codes.
                    if (resultCode != 0) {
                        resultCode = -1;
                    } else {
                        int delMemResult = OrgDaoManager.getInstance().deleteMemberByUid(context, orgId, uid);
                        int delOrgResult = OrganizationCursorManager.deleteOrgById(context, orgId);
                        // The return value of this delete is not checked. Only failures of the
                        // member delete and the organization delete change the reported code.
                        GroupMemberCursorManager.getInstance().deleteGroupMemberByOrgId(context, orgId);
                        if (delMemResult == -1 || delOrgResult == -1) {
                            resultCode = -1;
                        }
                    }
                } catch (NetworkException e) {
                    resultCode = -1;
                }

                setHanderMessage(resultCode, TYPE_DELETE_ORG);
            }
        });
    }

    /**
     * Removes the selected members from the whole organization when mGroup is a root group
     * (parentId 0), or otherwise from mGroup only. Registered members and invited members go to
     * the server as separate id arrays, and the local rows are removed only after the server
     * returns ERR_SOK.
     */
    public void deleteMember(final Context context, final OrgGroup mGroup,
                             final ArrayList<OrgMember> mChatMemberSelected) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new JJRunnable() {
            @Override
            public void run() {
                int resultCode = -1;
                int[] uids;
                int uid = UserCursorManager.getInstance().queryUserByMobile(context, UserSharedPreferencesHelper.getMobile()).getuID();
                List<Integer> uidList = new ArrayList<Integer>();
                List<Integer> inviteIds = new ArrayList<Integer>();
                for (int i = 0; i < mChatMemberSelected.size(); i++) {
                    OrgMember member = mChatMemberSelected.get(i);
                    // An inviteId of 0 marks a registered member, who is identified by uid. Any
                    // other value marks an invited member, who is identified by inviteId.
                    if (member.getInviteId() == 0) {
                        // The current user is left out of the server request. For example, a
                        // selection of uid 5, the user's own uid 7 and inviteId 3 sends uids [5]
                        // and invited [3].
                        if (member.getUid() == uid) {
                            continue;
                        }
                        uidList.add(member.getUid());
                    } else {
                        inviteIds.add(member.getInviteId());
                    }
                }
                // The lists are copied into int arrays because the manager calls take primitive
                // arrays.
                int[] invited = new int[inviteIds.size()];
                for (int i = 0; i < inviteIds.size(); i++) {
                    invited[i] = inviteIds.get(i);
                }
                uids = new int[uidList.size()];
                for (int i = 0; i < uids.length; i++) {
                    uids[i] = uidList.get(i);
                }
                try {
                    OrganizationDbHelper.getInstance(context).lock();
                    ApiResult2 cmcModel;
                    if (mGroup != null && mGroup.getParentId() == 0) {
                        String resultJosn = OrganizationManger.getInstance().doQuitOrganizationV2OnCMS(context, mGroup.getOrgId(), uids, invited);
                        cmcModel = OrganizationManger.getJsonModel(resultJosn);
                    } else {
                        // The group request maps this group's id to the uids to remove, so only
                        // one group is affected.
                        HashMap<Integer, int[]> data = new HashMap<Integer, int[]>();
                        data.put(mGroup.getId(), uids);
                        String resultJson = GroupManager.getInstance().doQuitGroupV2OnCMS(context, mGroup.getOrgId(), data, invited);
                        cmcModel = GroupManager.getJsonModel(resultJson);
                    }
                    resultCode = cmcModel.getCode();
                    if (resultCode == ModelManager.ERR_SOK) {
                        // doDelete receives the full selection, including the current user if that
                        // user was selected.
                        OrgDaoManager.getInstance().doDelete(context, mGroup, mChatMemberSelected);
                    }
                } catch (NetworkException e) {
                    e.printStackTrace();
                    resultCode = -1;
                } finally {
                    OrganizationDbHelper.getInstance(context).unLock();
                }
                setHanderMessage(resultCode, TYPE_DELETE_MEMBER);
            }
        });
    }

    /**
     * Invites registered friends into mGroup. The server reports a result for each invitee, and
     * only invitees whose own result is ERR_SOK get an organization member row and a group-member
     * row locally.
     */
    public void addMemberFromFriends(final Context mContext, final OrgGroup mGroup, final List<UserInfo> users) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new JJRunnable() {
            @Override
            public void run() {
                int resultCode = -1;
                try {
                    // The lock covers both the invite request and the local inserts.
                    OrganizationDbHelper.getInstance(mContext).lock();
                    GroupManager manager = GroupManager.getInstance();
                    String resultJson = manager.invite2Group_v2(mContext, mGroup.getOrgId(), mGroup.getId(), users);
                    ApiResult2 model = GroupManager.getJsonModel(resultJson);
                    resultCode = model.getCode();
                    // ERR_PART_OK is accepted as well, because some invitees can succeed while
                    // others fail. The per-entry check below filters out the failed ones.
                    if (resultCode == ModelManager.ERR_SOK || resultCode == ModelManager.ERR_PART_OK) {
                        List<OrgMember> members = new ArrayList<OrgMember>();
                        List<GroupMember> groupMembers = new ArrayList<GroupMember>();

                        try {
                            // The data array is read through the raw payload and parsed again with
                            // fastjson, because each entry has to become a GroupInvite.
                            JSONArray data = JSON.parseArray(model.getRawData().getJSONArray("data").toString());
                            for (int i = 0; i < data.size(); i++) {
                                GroupInvite model2 = JSON.parseObject(data.getString(i), GroupInvite.class);
                                if (model2.getResult().getCode() == ModelManager.ERR_SOK) {
                                    OrgMember member = new OrgMember(model2, mContext, mGroup.getOrgId());
                                    members.add(member);
                                    GroupMember groupMember = new GroupMember(member);
                                    groupMembers.add(groupMember);
                                }
                            }
                            // Both inserts run once after the loop. An empty list is passed when
                            // no invitee succeeded.
                            MemberCursorManager.getInstance().insertMember(mContext, members);
                            GroupMemberCursorManager.getInstance().insertMember(mContext, groupMembers);
                        } catch (JSONException e) {
                            // A parse failure reports -1 even though the server may already have
                            // applied the invitations.
                            resultCode = -1;
                            e.printStackTrace();
                        }
                    }
                } catch (NetworkException e) {
                    resultCode = -1;
                } finally {
                    OrganizationDbHelper.getInstance(mContext).unLock();
                }
                setHanderMessage(resultCode, TYPE_ADD_MEMBER_FROM_FRIENDS);
            }
        });
    }

    /**
     * Invites a person by mobile number and name. The server's status field chooses the outcome:
     * status 1 reports 0, status 2 reports 2, and status 0 stores the person locally as a member
     * with uid -1 linked to mGroup. Any other status keeps -1.
     */
    public void addMemberFromMobileName(final Context mContext, final OrgGroup mGroup, final String mobile,
                                        final String name) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new JJRunnable() {
            @Override
            public void run() {
                int resultCode = -1;
                try {
                    GroupManager manager = GroupManager.getInstance();
                    String resultJosn = manager.inviteJoinGroup2Cms(mContext, mobile, name, mGroup.getId());
                    int statusResult = GroupManager.getInstance().getRawData(resultJosn).getIntValue("status");
                    switch (statusResult) {
                        case 2:
                        case 1:
                            resultCode = 0;
                            OrgMember member = new OrgMember();
                            member.setFromUid(UserCursorManager.getInstance().queryUserByMobile(mContext, UserSharedPreferencesHelper.getMobile()).getuID());
                            member.setGroupid(mGroup.getId());
                            int maxInvitedId = OrgDaoManager.getInstance().queryMaxInvitedId(mContext, mGroup.getOrgId());
                            member.setInviteId(maxInvitedId + 1);
                            member.setMobile(mobile);
                            member.setName(name);
                            if (name != null) {
                                try {
                                    member.setPyName(PinyinUtil.cn2Spell(name));
                                } catch (Exception e) {
                                    // When the pinyin conversion throws, "##" is stored as the
                                    // pinyin name.
                                    member.setPyName("##");
                                }
                            }

                            member.setOrgid(mGroup.getOrgId());
                            if (statusResult == 1) {
                                int _uid = OrgDaoManager.getInstance().queryMaxInvitedId(mContext, mGroup.getOrgId());
                                member.setUid(_uid);
                            } else {
                                member.setUid(0);
                            }
                            // Status 2 reports code 2 to the listener. The listener can use it to
                            // tell this outcome apart from status 1, which reports 0.
                            if (statusResult == 2) {
                                resultCode = 2;
                            }
                            break;
                        case 0:
                            OrgMember member1 = new OrgMember();
                            // A uid of -1 marks a member added by mobile number only, as described
                            // in the comment below.
                            member1.setUid(-1);
                            member1.setOrgid(mGroup.getOrgId());
                            member1.setMobile(mobile);
                            member1.setName(name);
                            member1.setPyName(PinyinUtil.cn2Spell(name));
                            int memberId;
                            // Every member added by mobile number only is stored with uid -1 in
                            // its organization, so an existing uid -1 row is reused for the group
                            // link, instead of inserting another member, only when it holds the
                            // same mobile.
                            OrgMember tempMember = OrgDaoManager.getInstance().queryMemberByUid(mContext, member1.getOrgid(), member1.getUid());
                            if (tempMember != null && mobile.equals(tempMember.getMobile())) {
                                memberId = tempMember.getMid();
                            } else {
                                memberId = (int) OrgDaoManager.getInstance().insertMember(mContext, member1);
                            }
                            GroupMember member2 = new GroupMember();
                            member2.setOrgid(mGroup.getOrgId());
                            member2.setGroupid(mGroup.getId());
                            member2.setMemberid(memberId);
                            // The group link is the last write. Its result alone decides whether
                            // status 0 reports 0 or -1.
                            long result = GroupMemberCursorManager.getInstance().insertGroupMember(mContext, member2.getContentValues());
                            if (result != -1) {
                                resultCode = 0;
                            } else {
                                resultCode = -1;
                            }
                            break;
                    }
                } catch (NetworkException e) {
                    resultCode = -1;
                }
                setHanderMessage(resultCode, TYPE_ADD_MEMBER_BY_MOILE);
            }
        });
    }

    /**
     * Removes uid from mGroup on the server and then removes that member's link to the group
     * locally. If the member has no group links left in this organization, the organization row is
     * deleted locally as well.
     */
    public void quitGroup(final Context mContext, final OrgGroup mGroup, final int uid) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new JJRunnable() {
            @Override
            public void run() {
                int resultCode = -1;
                String result;
                try {
                    result = GroupManager.getInstance().doQuitGroupOnCMS(mContext, mGroup.getId(), uid);
                    resultCode = OrganizationManger.getInstance().getResultCode(result);
                    if (resultCode == 0) {
                        // The local member is looked up by uid within the organization. If no row
                        // is found, the server change stands and the code stays 0.
                        OrgMember member = OrgDaoManager.getInstance().queryMemberByUid(mContext, mGroup.getOrgId(), uid);
                        if (member != null) {
                            long delMemResult = GroupMemberCursorManager.getInstance().deleteMemberInGroup(mContext, member.getMid(), mGroup.getId());
                            List<GroupMember> groupMembers = GroupMemberCursorManager.getInstance().queryByOidMid(mContext, member.getMid(), mGroup.getOrgId());
                            // No remaining group link means the member no longer belongs to any
                            // group of this organization, so the local organization row is
                            // removed.
                            if (groupMembers.size() == 0) {
                                OrganizationCursorManager.deleteOrgById(mContext, mGroup.getOrgId());
                            }
                            if (delMemResult == -1) {
                                resultCode = -1;
                            }
                        }
                    }

                } catch (NetworkException e) {
                    resultCode = -1;
                }
                setHanderMessage(resultCode, TYPE_QUIT_GROUP);
            }
        });

    }

    /**
     * Sends the whole organization to the server but copies only invite_flag into the local row.
     * The broad catch also turns parsing failures into -1.
     */
    public void changeOrgInviteFlag(final Context context, final Organization org) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new JJRunnable() {
            @Override
            public void run() {
                int resultCode = -1;
                String result;
                try {
                    result = OrganizationManger.getInstance().doUpdateOrganizationOnCMS(context, org);
                    Logger.iForOrganization("ORG_SETTING result = " + result);
                    resultCode = OrganizationManger.getInstance().getResultCode(result);
                    if (resultCode == 0) {
                        Logger.iForOrganization("ORG_SETTING update mOrg.getInvite_flag() = " + org.getInvite_flag());
                        int updateResult = OrganizationCursorManager.updateInviteFlagByOrgId(context, org.getOrgid(), org.getInvite_flag());
                        Logger.iForOrganization("ORG_SETTING updateResult = " + updateResult);
                        if (updateResult == -1) {
                            resultCode = -1;
                        }
                    }
                } catch (Exception e) {
                    Logger.iForOrganization(e.toString());
                    resultCode = -1;
                }
                setHanderMessage(resultCode, TYPE_INVITED_FLAG);
            }
        });

    }

    /**
     * Works like changeOrgInviteFlag, but only limit_view_member is copied into the local row.
     */
    public void changeOrgHitMemberFlag(final Context context, final Organization org) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new JJRunnable() {
            @Override
            public void run() {
                int resultCode = -1;
                String result;
                try {
                    result = OrganizationManger.getInstance().doUpdateOrganizationOnCMS(context, org);
                    Logger.iForOrganization("ORG_SETTING result = " + result);
                    resultCode = OrganizationManger.getInstance().getResultCode(result);
                    if (resultCode == 0) {
                        Logger.iForOrganization("ORG_SETTING update mOrg.getLimit_view_member() = " + org.getLimit_view_member());
                        int updateResult = OrganizationCursorManager.updateHitMemberFlagByOrgId(context, org.getOrgid(), org.getLimit_view_member());
                        if (updateResult == -1) {
                            resultCode = -1;
                        }
                    }
                } catch (Exception e) {
                    Logger.iForOrganization(e.toString());
                    resultCode = -1;
                }
                setHanderMessage(resultCode, TYPE_INVITED_FLAG);
            }
        });

    }

    /**
     * Accepts an invitation to join an organization under the name mName. On success it removes
     * the pending invitation, reloads the user's information from the server, and stores mName as
     * the real name of the member with that uid.
     */
    public void choseRealName(final Context context, final InvitedGroup group, final int uid, final String mName) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new JJRunnable() {
            @Override
            public void run() {
                // This path uses 200 as its failure value instead of -1, and a NetworkException
                // also reports 200.
                int resultCode = 200;
                String result;
                try {
                    result = UserManager.getInstance().confirmJoinOrg(context, group, mName, true);
                    resultCode = UserManager.getInstance().getResultCode(result);
                    if (resultCode == 0) {
                        InvitedGroupCursorManager.deleteInvitedGroup(context, group);
                        Logger.iForOrganization("HW_ORG 555 get group from cms!");
                        // The user's information is reloaded from the server before the real name
                        // is written, so the local name update is applied after the refresh.
                        UserManager.getInstance().updateDBUserInfoFromCMS(context);
                        MemberCursorManager.getInstance().updateRealNameByUid(context, uid, mName);
                    }

                } catch (NetworkException e) {
                    resultCode = 200;
                }
                setHanderMessage(resultCode, TYPE_SET_REALNAME);
            }
        });

    }

    /**
     * The update request depends on the member type: invited members (inviteId not 0) go through
     * InvitedMemberManager and registered members through MemberManager. The local row changes
     * only after the server returns 0, and any exception reports -1.
     */
    public void updateCustomField(final Context context, final OrgMember member) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                int resultCode = -1;
                String result;
                try {
                    if (member.getInviteId() == 0) {
                        result = MemberManager.getInstance().doUpdateMemberCustomFieldOnCMS(context, member.getOrgid(), member);
                    } else {
                        result = InvitedMemberManager.getInstance().doUpdateInviteMemberOnCMS(context, member);
                    }
                    resultCode = MemberManager.getInstance().getResultCode(result);
                    if (resultCode == 0) {
                        OrgDaoManager.getInstance().updateMember(context, member);
                    }

                } catch (Exception e) {
                    resultCode = -1;
                }
                setHanderMessage(resultCode, TYPE_UPDATE_CUSTOM);
            }
        });
    }

    /**
     * Deletes one member and has three paths. A registered member in a root group leaves the
     * organization. A registered member in a subgroup is removed from that group only. An invited
     * member's invitation is deleted. Each local change waits for a server code of 0.
     */
    public void deleteSingleMember(final Context context, final OrgGroup group, final OrgMember member) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new JJRunnable() {
            @Override
            public void run() {
                int resultCode = -1;
                try {
                    if (member.getInviteId() == 0) {
                        // When the group is a root group (parentId 0), the member leaves the whole
                        // organization, so the member row itself is deleted.
                        if (group != null && group.getParentId() == 0) {
                            String resultJson = OrganizationManger.getInstance()
                                    .doQuitOrganizationOnCMS(context, member.getOrgid(), member.getUid());
                            resultCode = OrganizationManger.getInstance().getResultCode(resultJson);
                            if (OrganizationManger.getInstance().getResultCode(resultJson) == 0) {
                                MemberCursorManager.getInstance().deleteMemberByMid(context, member.getMid());
                            }
                        } else {

                            // The member's uid goes in the last array, with null in the other list
                            // argument.
                            String result = GroupManager.getInstance().updateGroupMembewr2Cms(context, group.getId(), null, new int[]{member.getUid()});
                            resultCode = GroupManager.getInstance().getResultCode(result);

                            if (resultCode == 0) {
                                GroupMemberCursorManager.getInstance().deleteMemberInGroup(context, member.getMid(), group.getId());
                                // After the link is removed, a member with no group links left is
                                // also removed from the member table.
                                List<GroupMember> groupMembers = GroupMemberCursorManager.getInstance().queryByMemeberId(context, member.getMid());
                                if (groupMembers.size() == 0) {
                                    MemberCursorManager.getInstance().deleteMemberByMid(context, member.getMid());
                                }
                            }


                        }
                    } else {
                        InvitedMemberManager manager = InvitedMemberManager.getInstance();
                        // The group id is written onto the caller's member object before the
                        // request, so the invitation delete is tied to this group.
                        member.setGroupid(group.getId());
                        String resultJson = manager.doDeleteInviteMemberOnCMS(context, member);
                        resultCode = OrganizationManger.getInstance().getResultCode(resultJson);
                        if (resultCode == 0) {
                            OrgDaoManager.getInstance().deleteMemberByInviteId(context, member.getInviteId());
                        }
                    }
                } catch (NetworkException e) {
                    resultCode = -1;
                }
                setHanderMessage(resultCode, TYPE_DELETE_SINGLE_MEMBER);
            }
        });
    }

    /**
     * Only sends the invitation. Nothing is stored locally, and the server code is passed on
     * unchanged, so a permission error reaches getAlterMsgId as it came from the server.
     */
    public void invitedMember(final Context context, final int groupid, final String mobile, final String name) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new JJRunnable() {
            @Override
            public void run() {
                int resultCode = -1;
                try {
                    String resultJosn = GroupManager.getInstance().inviteJoinGroup2Cms(context, mobile, name, groupid);
                    ApiResult2 cmcModel = GroupManager.getJsonModel(resultJosn);
                    resultCode = cmcModel.getCode();
                } catch (NetworkException e) {
                }
                setHanderMessage(resultCode, TYPE_INVITED_MEMBER);
            }
        });

    }

    /**
     * Updates whether a member's mobile number is shown, using the invited-member request or the
     * registered-member request depending on inviteId. Each path has its own local update, and a
     * failed local write reports -1.
     */
    public void updateOpenMobile(final Context context, final int orgId, final OrgMember member) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new JJRunnable() {
            @Override
            public void run() {
                int resultCode = -1;
                try {
                    String result;
                    long updateResult;
                    if (member.getInviteId() != 0) {
                        result = InvitedMemberManager.getInstance().doUpdateInviteMemberOnCMS(context, member);
                        resultCode = InvitedMemberManager.getInstance().getResultCode(result);
                        if (resultCode == 0) {
                            updateResult = MemberCursorManager.getInstance().updateInvitedMember(context, member);
                            if (updateResult == -1) {
                                resultCode = -1;
                            }
                        }

                    } else {
                        result = MemberManager.getInstance().doUpdateMemberOpenMobileStatusOnCMS(context, orgId, member);
                        resultCode = MemberManager.getInstance().getResultCode(result);
                        if (resultCode == 0) {

                            updateResult = MemberCursorManager.getInstance().updateMember(context, member);
                            if (updateResult == -1) {
                                resultCode = -1;
                            }
                        }
                    }

                } catch (Exception e) {
                    Logger.e(e.toString());
                    resultCode = -1;
                }
                setHanderMessage(resultCode, TYPE_UPDATE_OPEN_MOBILE);
            }
        });
    }

    /**
     * Toggles whether a member is pinned first in the group. The local group-member row's current
     * state decides the request, and the local row then stores the position returned by the
     * server.
     */
    public void updateMemberTopStatus(final Context context, final OrgGroup group, final OrgMember member) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new JJRunnable() {
            @Override
            public void run() {
                int resultCode = -1;
                // opetype flips the current state. A member who is already first is sent 0, and
                // any other member is sent 1.
                boolean isTop = GroupMemberCursorManager.getInstance().isMemberSetFirst(context, group.getId(), member);
                int opetype;
                if (isTop) {
                    opetype = 0;
                } else {
                    opetype = 1;
                }

                String result = "";
                try {
                    result = MemberManager.getInstance().doSetFirstOnCMS(context, member, group, opetype);
                    resultCode = MemberManager.getInstance().getResultCode(result);
                    if (resultCode == 0) {
                        // A new GroupMember is built with only the organization, group, member and
                        // position fields set, and is passed to the update.
                        int location = ModelManager.getLocation(result);
                        GroupMember member1 = new GroupMember();
                        member1.setOrgid(group.getOrgId());
                        member1.setGroupid(group.getId());
                        member1.setMemberid(member.getMid());
                        member1.setMemberlocation(location);
                        long l = GroupMemberCursorManager.getInstance().update(context, member1);
                        if (l == -1) {
                            resultCode = -1;
                        }
                    }
                } catch (NetworkException e) {
                    resultCode = -1;
                }
                setHanderMessage(resultCode, TYPE_UPDATE_MEMBER_TOP);
            }
        });
    }

    /**
     * Toggles admin rights for a member. If the local admin table already lists the member, the
     * uid is sent in the second array and the local admin row is deleted. Otherwise the uid is
     * sent in the first array and a local admin row is inserted.
     */
    public void setAdmin(final Context mContext, final OrgMember member) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new JJRunnable() {
            @Override
            public void run() {
                int resultCode = -1;
                try {
                    String resultJson;
                    String type;
                    OrganizationManger manager = OrganizationManger.getInstance();

                    if (OrgDaoManager.getInstance().isAdmin(mContext, member.getOrgid(), member.getUid())) {
                        resultJson = manager.updateAdmin2Cms(mContext, member.getOrgid(), new int[]{}, new int[]{member.getUid()});
                        type = "del";
                    } else {
                        resultJson = manager.updateAdmin2Cms(mContext, member.getOrgid(), new int[]{member.getUid()}, new int[]{});
                        type = "add";
                    }

                    resultCode = OrganizationManger.getInstance().getResultCode(resultJson);
                    // The type string records which branch was taken, so the same change is
                    // mirrored locally.
                    if (resultCode == 0) {
                        OrganizationAdmin admin = new OrganizationAdmin();
                        admin.setUid(member.getUid());
                        admin.setOrgid(member.getOrgid());
                        long result = -1;
                        if ("del".equals(type)) {
                            result = OrgAdminCursorManager.deleteOrgAdmin(mContext, admin);
                        } else if ("add".equals(type)) {
                            result = OrgAdminCursorManager.insertOrganizationAdmin(mContext, admin);
                        }
                        if (result == -1) {
                            resultCode = -1;
                        }
                    }

                } catch (NetworkException e) {
                    resultCode = -1;
                }
                setHanderMessage(resultCode, TYPE_SET_ADMIN);
            }
        });
    }

    /**
     * Saves edited member fields on the server and then locally. Registered members with
     * modifyType 100 use the full member update, and any other modifyType sends only the
     * open-mobile status. Invited members always use the invitation update, whatever modifyType
     * is.
     */
    public void updateMemberInfo(final Context mContext, final int orgId, final OrgMember mMember, final int modifyType) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                int resultCode = -1;
                try {
                    String resultJson;
                    if (mMember.getInviteId() == 0) {
                        if (modifyType == 100) {
                            resultJson = MemberManager.getInstance().doUpdateMemberOnCMS(mContext, orgId, mMember);
                        } else {
                            resultJson = MemberManager.getInstance().doUpdateMemberOpenMobileStatusOnCMS(mContext, orgId, mMember);
                        }
                    } else {
                        resultJson = InvitedMemberManager.getInstance().doUpdateInviteMemberOnCMS(mContext, mMember);
                    }

                    //解析cms请求结果
                    resultCode = MemberManager.getInstance().getResultCode(resultJson);

                    // A failed local write reports -1 after a server success, and any exception,
                    // including one from parsing, also reports -1.
                    if (resultCode == 0) {
                        long updateResult = OrgDaoManager.getInstance().updateMember(mContext, mMember);
                        if (updateResult == -1) {
                            resultCode = -1;
                        }
                    }
                } catch (Exception e) {
                    resultCode = -1;
                }
                setHanderMessage(resultCode, TYPE_UPDATE_MEMBER_INFO);
            }
        });
    }

    /**
     * Fetches profiles for the given ids in one batch and saves every profile that has both a jid
     * and an avatar into the user profile table. TYPE_UPDATE_AVTAR with code 0 is sent after each
     * successful reply, even when no row was written.
     */
    public void queryMemberNoAvatars(final ArrayList<String> noAvatarList) {

        // A new list is created for each call, and the callback below fills it.
        final List<ContentValues> values = new ArrayList<ContentValues>();
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new JJRunnable() {
            @Override
            public void run() {
                XingeApplication.getInstance().getXingeConnect()
                        .getBatchProfile(noAvatarList, new IXingeConnect.ProfileBatchQueryCallback() {

                            @Override
                            public void profileBatchQueryError(String message) {
                            }

                            @Override
                            public void profileBatchQuery(List<ProfileBatchBean> list) {
                                for (ProfileBatchBean node : list) {
                                    // Profiles without a jid or an avatar are skipped. Each saved
                                    // row uses the display name as both name and realname, with
                                    // empty placeholder values in the other fields.
                                    if (!Common.isNullOrEmpty(node.getJid()) && !Common.isNullOrEmpty(node.getAvatar())) {
                                        ContentValues value = new ContentValues();
                                        value.put("birthday", "");
                                        value.put("email", "");
                                        value.put("hobby", "");
                                        value.put("jid", node.getJid());
                                        value.put("sex", "0");
                                        value.put("lastUpdateDate", System.currentTimeMillis());
                                        value.put("name", node.getDisplayname());
                                        value.put("phone", "");
                                        value.put("photoUrl", node.getAvatar());
                                        value.put("status", "");
                                        value.put("realname", node.getDisplayname());
                                        values.add(value);
                                    }
                                }

                                // The insert-or-update is skipped when there are no rows. The
                                // result message is sent either way.
                                if (values.size() > 0) {
                                    ManagedObjectContext.InsertOrUpdateWithValues(XingeConnectTable.UserProfile.getTableName(), values);
                                }
                                setHanderMessage(0, TYPE_UPDATE_AVTAR);
                            }
                        });

            }
        });
    }

    /**
     * Maps a result to a string resource. For example, TYPE_DELETE_SINGLE_MEMBER with 0 gives
     * common_delete_success, TYPE_INVITED_MEMBER with a failing code keeps common_update_failed,
     * and TYPE_SET_ADMIN with 0 gives location_success.
     */
    public static int getAlterMsgId(int type, int resultCode) {
        int msgId;
        // common_update_failed is the fallback for any type whose branch sets nothing on failure.
        msgId = R.string.common_update_failed;
        switch (type) {
            case TYPE_DELETE_SINGLE_MEMBER:
                if (resultCode == 0) {
                    msgId = R.string.common_delete_success;
                } else {
                    msgId = R.string.common_delete_failed;
                }
                break;
            case TYPE_INVITED_MEMBER:
                if (resultCode == 0) {
                    msgId = R.string.invite_group_send;
                }
                break;
            case TYPE_UPDATE_OPEN_MOBILE:
            case TYPE_UPDATE_MEMBER_INFO:
                if (resultCode == 0) {
                    msgId = R.string.common_update_ok;
                }
                break;
            case TYPE_SET_ADMIN:
            case TYPE_UPDATE_MEMBER_TOP:
                if (resultCode == 0) {
                    msgId = R.string.location_success;
                } else {
                    msgId = R.string.location_failed;
                }
                break;
            case TYPE_GROUP_TOTOP_ONSERVER:
            case TYPE_DELETE_GROUP:
                if (resultCode == 0) {
                    msgId = R.string.location_success;
                } else {
                    msgId = R.string.location_failed;
                }
                break;
            case TYPE_MODIFY_GROUP_NAME:
                if (resultCode == 0) {
                    msgId = R.string.common_update_ok;
                }
                break;
            default:
                if (resultCode == 0) {
                    msgId = R.string.common_update_ok;
                }
                break;
        }
        // A permission-denied code replaces whatever message the type chose, so it takes priority
        // over every other case.
        if (resultCode == ModelManager.ERR_CHECK_PRIV_DENIED) {
            msgId = R.string.out_of_manager;
        }
        return msgId;
    }

}

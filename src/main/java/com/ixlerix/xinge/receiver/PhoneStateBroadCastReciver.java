/*
 * Handles call broadcasts, but only while the user is logged in and
 * AppPreferences.getDisplayFloatViewWhenCall is true. onReceive takes the number from a
 * phone-state change or from the result data of an outgoing call, then checks the local
 * organization database for a member with that mobile or telephone. If such a member exists, it
 * registers a CallStatePopup for call-state changes and starts a PrepareDataThread. The static
 * prepareData turns the member's rows, at most one per organization, into a CallerData holding the
 * caller's profile and, for each organization, a group path up to the top level.
 */
package com.ixlerix.xinge.receiver;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.cms.LoginManager;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.adapter.GroupNode;
import com.ixlerix.xinge.organization.adapter.OrgMember;
import com.ixlerix.xinge.organization.adapter.SubGroupNode;
import com.ixlerix.xinge.organization.db.OrganizationDbHelper;
import com.ixlerix.xinge.organization.db.dao.GroupDao;

import java.util.ArrayList;
import java.util.List;

public class PhoneStateBroadCastReciver extends BroadcastReceiver {
    CallStatePopup phoneListener;
    /**
     * A broadcast without a number leaves the value from the previous one on this instance, which
     * may be null.
     */
    String incomingNumber;
    /**
     * Created in onReceive with no looper argument, so it binds to the receiving thread's looper.
     */
    Handler handler = null;

    private static com.ixlerix.xinge.model.OrgMember toUserModel(OrgMemberInfo memberInfo) {
        // Real name and mobile come from the row; the avatar is looked up only when
        // ImUtils.uid2jid gives a non-empty id.
        com.ixlerix.xinge.model.OrgMember org_user = new com.ixlerix.xinge.model.OrgMember();
        org_user.setRealName(memberInfo.getUser_realname());
		String jid = ImUtils.uid2jid(memberInfo.getUserid());
		if (!StringUtils.isNullOrEmpty(jid)) {
			String avater = ImDbFacade.queryAvatar(jid);
			org_user.setPicture(avater);
		}
        org_user.setMobile(memberInfo.getMobile());
        return org_user;
    }

    private static OrgMemberInfo readGroupRow(Cursor cursor) {
        OrgMemberInfo orgMemberInfo = new OrgMemberInfo();
        // Indexes are found by the aliases in prepareData's query, so a renamed alias must change
        // here too; a name not in the result gives -1.
        int groupName = cursor.getColumnIndex("groupname");
        int orgId = cursor.getColumnIndex("org_id");
        int groupId = cursor.getColumnIndex("groupid");
        int parentId = cursor.getColumnIndex("pid");
        int level = cursor.getColumnIndex("level");
        int mobile = cursor.getColumnIndex("mobile");
        int userRealName = cursor.getColumnIndex("user_real_name");
        int userName = cursor.getColumnIndex("user_name");
        int userId= cursor.getColumnIndex("userid");
        orgMemberInfo.setGroupname(cursor.getString(orgId));
        orgMemberInfo.setOrg_id(cursor.getInt(orgId));
        orgMemberInfo.setGroupid(cursor.getInt(groupId));
        orgMemberInfo.setParent_id(cursor.getInt(parentId));
        orgMemberInfo.setLevel(cursor.getInt(level));
        orgMemberInfo.setGroupname(cursor.getString(groupName));
        orgMemberInfo.setMobile(cursor.getString(mobile));
        orgMemberInfo.setUser_realname(cursor.getString(userRealName));
        orgMemberInfo.setUser_name(cursor.getString(userName));
        orgMemberInfo.setUserid(cursor.getString(userId));
        return orgMemberInfo;
    }

    // 沿父级向上查找，直到顶层机构，构建机构/部门层级
    private static void buildOrgTree(Context context, OrgGroup grp, OrgMember org_member) {
        if (grp.getLevel() > 1) {
            // Groups of the same organization are loaded once; each step up scans this list for
            // the parent id.
            List<OrgGroup> queryGroup = GroupDao.getInstance().queryGroupsByOrgid(context, grp.getOrgId());
            GroupNode groupNode = null;
            OrgGroup g = grp;
            // The loop stops at a group whose parentId is 0, or whose parent is not stored.
            // Example: C (level 3) under B (level 2) under A (level 1). The first pass builds node
            // B holding C, the second puts that node under A, and A's parentId 0 ends the loop.
            while (g.getParentId() != 0) {
                OrgGroup parent = g;
                for (OrgGroup _g : queryGroup) {
                    if (_g.getId() == g.getParentId()) {
                        // A level-2 parent starts a new node holding the current group as its only
                        // child, replacing any node built on an earlier step.
                        if (_g.getLevel() == 2) {
                            SubGroupNode user = new SubGroupNode();
                            user.group = g;
                            groupNode = new GroupNode();
                            groupNode.group = _g;
                            groupNode.children.add(user);
                        } else if (_g.getLevel() == 1) {
                            // When the member's own group is level 2, no node exists yet, so that
                            // group itself becomes the node placed under the top level.
                            if (groupNode == null) {
                                groupNode = new GroupNode();
                                groupNode.group = g;
                            }
                            org_member.group = _g;
                            org_member.children.add(groupNode);
                        }
                        // Parents at level 3 or deeper match neither branch and are only stepped
                        // through. Example: for D at level 4 under C, B and A, the result is A
                        // holding B holding C, and D itself is not in the tree.
                        parent = _g;
                        break;
                    }
                }
                // No parent found in the list: stop instead of looping on the same group.
                if (parent == g) {
                    break;
                }
                g = parent;
            }
        }

    }

    private static OrgGroup toGroupModel(OrgMemberInfo orgMemberInfo) {
        OrgGroup grp = new OrgGroup();
        grp.setName(orgMemberInfo.getGroupname());
        grp.setId(orgMemberInfo.getGroupid());
        grp.setParentId(orgMemberInfo.getParent_id());
        grp.setOrgId(orgMemberInfo.getOrg_id());
        grp.setLevel(orgMemberInfo.getLevel());
        return grp;
    }

    private static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    public static boolean memIsExistInXingeOrg(Context context, String phoneNumber) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean result = false;
        // A match on either mobile or telephone counts; count(*) gives exactly one row, so the
        // loop reads it once.
        String countOfUsers = "SELECT count(*) FROM xinge_member WHERE mobile =? OR telephone =?";
        try {
            OrganizationDbHelper dbHelper = OrganizationDbHelper.getInstance(context);
            db = dbHelper.getWritableDatabase();
            String args[] = {phoneNumber, phoneNumber};
            cursor = db.rawQuery(countOfUsers, args);
            while (cursor != null && cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                } else {
                    result = false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    public static CallerData prepareData(Context context, String phoneNumber) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // The innermost select takes members with inviteid 0 whose mobile or telephone matches,
        // the middle one joins them to their group memberships, and the outer one adds each
        // group's parent, name and level. Group by orgid keeps one row per organization, so for a
        // member in two groups of one organization only one group is returned.
        String searchMobileNoUser = "SELECT g.pid AS pid, g" +
                ".name AS groupname, g.orgid AS org_id, g.grpid AS groupid, g.grplevel AS level, gl.mobile AS mobile, gl.udata_realname AS" +
                " user_real_name, gl.name AS user_name , gl.user_id AS userid \n" +
                "FROM ( SELECT gm.orgid AS orgid, grpid, mobile, udata_realname, name, user_id  \n" +
                "FROM ( SELECT mid AS member_id, uid AS user_id, udata_realname, name,  orgid, mobile FROM xinge_member AS m WHERE inviteid=0 and (mobile =? OR telephone =?) ) AS ml, xinge_group_member AS gm  WHERE ml.member_id == gm.mid ) AS gl, xinge_group AS g  WHERE  gl.grpid == g.grpid  group by  g.orgid;";
        List<OrgMemberInfo> list = new ArrayList<OrgMemberInfo>();
        try {
            OrganizationDbHelper dbHelper = OrganizationDbHelper.getInstance(context);
            db = dbHelper.getWritableDatabase();
            String args[] = {phoneNumber, phoneNumber};
            cursor = db.rawQuery(searchMobileNoUser, args);
            OrgMemberInfo moi = null;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    moi = readGroupRow(cursor);
                    list.add(moi);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A failed query is only logged; rows read before the failure are still used below.
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        CallerData callerData = new CallerData();
        if (list.size() > 0) {
            // The caller profile comes from the first row only, even when the number matches
            // members in several organizations.
            OrgMemberInfo item = list.get(0);
            callerData.info = toUserModel(item);
            for (int j = 0; j < list.size(); j++) {
                OrgMemberInfo n = list.get(j);
                OrgGroup grp = toGroupModel(n);
                OrgMember orgMember= new OrgMember();
                // A level-1 group is the top of its organization and goes in with no children;
                // deeper groups get the path built by buildOrgTree.
                if (n.getLevel() == 1) {
                    orgMember.group=grp;
                    callerData.members.add(orgMember);
                } else {
                    buildOrgTree(context, grp, orgMember);
                    callerData.members.add(orgMember);

                }

            }
        }

        // With no rows, the CallerData is returned as constructed, with its info never set.
        return callerData;
    }

    public void doReceivePhone(Context context, boolean incomingPhone) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
        // RINGING falls through to OFFHOOK, so both register a new CallStatePopup; an idle state
        // registers nothing.
        switch (tm.getCallState()) {
            case TelephonyManager.CALL_STATE_RINGING:

            case TelephonyManager.CALL_STATE_OFFHOOK:
                TelephonyManager tele = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
                phoneListener = new CallStatePopup(context, incomingPhone);
                tele.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                break;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isIncoming = false;
        String action = intent.getAction();
        if (LoginManager.getInstance().getLoginStatus() && AppPreferences.getDisplayFloatViewWhenCall()) {
            if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED) || action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                    String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    // An empty extra leaves isIncoming false and incomingNumber at its earlier
                    // value.
                    if (!TextUtils.isEmpty(number)) {
                        isIncoming = true;
                        incomingNumber = number;
                    }
                } else {
                    // For an outgoing call, the number is the ordered broadcast's result data,
                    // which earlier receivers may have changed.
                    String number = getResultData();
                    if (!TextUtils.isEmpty(number)) {
                        isIncoming = false;
                        incomingNumber = number;
                    }

                }
                // The lookup runs for every matching broadcast, using whatever incomingNumber
                // holds at this point.
                boolean isExist = memIsExistInXingeOrg(context, incomingNumber);
                if (isExist) {
                    doReceivePhone(context, isIncoming);
                }
                if (!TextUtils.isEmpty(incomingNumber) && isExist) {
                    // The handler is created on this thread before PrepareDataThread starts with
                    // this receiver and the context.
                    handler = new Handler();
                    new PrepareDataThread(this, context).start();
                }

            }
        }
    }
}

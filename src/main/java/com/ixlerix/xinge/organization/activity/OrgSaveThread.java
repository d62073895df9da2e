/*
 * Creates a new organization on a background thread. It builds an Organization from the name and
 * the two switches and saves it through the CMS service. On result code 0, it writes the
 * organization, an admin row, its top group, the creator as a member and the group-member link
 * into the local database, then sends what 2 to activity.handler. Failures send what 0 with a
 * message in obj. The database helper stays locked for the whole run.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.Message;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.cms.OrganizationCmsService;
import com.ixlerix.xinge.cms.PassportCmsService;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.GroupMember;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.model.OrganizationAdmin;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.db.OrganizationDbHelper;
import com.ixlerix.xinge.organization.db.dao.AdminDao;
import com.ixlerix.xinge.organization.db.dao.GroupMemberDao;
import com.ixlerix.xinge.organization.db.dao.UserDao;

class OrgSaveThread extends Thread {
    final OrgCreateOneActivity activity;
    final String name;

    OrgSaveThread(OrgCreateOneActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    @Override
    public void run() {
        Message m = new Message();
        Organization org = new Organization();
        org.setName(name);
        org.setVersion(0);
        org.setOpen_mobile(1);
        // As in OrgCreateClickListener, a checked invite switch gives limit_view_member 1, and a
        // checked public switch gives invite_flag 0, otherwise 1.
        org.setLimit_view_member(activity.inviteSwitch.isChecked() ? 1 : 0);
        if (activity.publicSwitch.isChecked()) {
            org.setInvite_flag(0);
        } else {
            org.setInvite_flag(1);
        }
        // activity.member is fetched before the CMS call because both the save request and the
        // later local inserts use it.
        activity.member = OrganizationManager.getInstance().getCurrentUserMember(activity.getApplicationContext());
        OrganizationDbHelper.getInstance(activity.context).lock();

        try {
            String ret;
            // A NetworkException is caught apart from other exceptions: it sends what 0 and
            // returns at once.
            try {
                ret = OrganizationCmsService.getInstance().doSaveOrganizationOnCMS(
                        activity.context, org, activity.member);
            } catch (NetworkException e) {
                e.printStackTrace();
                Logger.e("wk : cms save org failed, message : " + e.getMessage());
                m = activity.handler.obtainMessage();
                m.what = 0;
                m.obj = e.getMessage();
                if (StringUtils.isNullOrEmpty((String) m.obj)) {
                    Logger.e("wk : create org (cms) failed : msg obj is NULL !!");
                }
                activity.handler.sendMessage(m);
                return;
            }

            if (OrganizationCmsService.getInstance().getResultCode(ret) == 0) {
                // The reply supplies the server org id and group id. The user id comes from the
                // stored passport, and py_name is the pinyin spelling of the name.
                Organization saved = OrganizationCmsService.getInstance().parserSaveOrganizationOnCMSResult(ret);
                org.setGrpid(saved.getGrpid());
                org.setOrgid(saved.getOrgid());
                org.setOpen_mobile(1);
                org.setUserid(PassportCmsService.getInstance().getPassportObjFromSp(
                        activity.getApplicationContext()).getUid());
                org.setName(name);
                org.setPy_name(PinyinUtil.cn2Spell(name));
                // The returned local row id, not the server org id, is cast to int and keys both
                // the admin row and the group-member row below.
                long id = OrganizationManager.getInstance().doSaveOrganizationOnDB(activity.context, org);

                activity.organization = org;

                OrganizationAdmin adminObj = new OrganizationAdmin();
                adminObj.setOrgid((int) id);
                // The admin uid is the uID of the local user whose mobile equals the mobile in
                // UserPreferences.
                adminObj.setUid(UserDao.getInstance()
                        .queryUserByMobile(activity.getApplicationContext(),
                                UserPreferences.getMobile()).getuID());
                AdminDao.insertOrganizationAdmin(activity.context, adminObj);

                OrgGroup grp = new OrgGroup(org);

                OrganizationManager.getInstance().insertGroup(activity.context, grp);

                // The creator member is bound to the new server org id with an empty name before
                // it is inserted.
                activity.member.setOrgid(org.getOrgid());
                activity.member.setName("");

                // The current time in whole seconds serves as the member id; for example, 1234567
                // ms gives 1234. The same value links the member in the group-member row.
                int tempMid = (int) (System.currentTimeMillis() / 1000);
                Logger.iForOrganization("Z_r tempMid=" + tempMid);
                activity.member.setMid(tempMid);

                OrganizationManager.getInstance().insertMemeberWithId(activity.context, activity.member);

                GroupMember groupMember = new GroupMember();
                groupMember.setOrgid((int) id);
                groupMember.setGroupid(org.getGrpid());
                groupMember.setMemberid(tempMid);

                GroupMemberDao.getInstance().insertGroupMember(activity.context,
                        groupMember.getContentValues());

                // activity.group is set before what 2 is sent because the handler's what 2 case
                // reads activity.group and activity.member.
                activity.group = grp;

                m = activity.handler.obtainMessage();
                m.what = 2;
                activity.handler.sendMessage(m);
            } else {
                Logger.e("wk : cms save org failed, return message : "
                        + OrganizationCmsService.getInstance().getResultMessage(ret));
                m = activity.handler.obtainMessage();
                m.what = 0;
                m.obj = OrganizationCmsService.getInstance().getResultMessage(ret);
                activity.handler.sendMessage(m);
            }
            // On success, obj is left unset, so this check only logs; the message was already sent
            // above.
            if (StringUtils.isNullOrEmpty((String) m.obj)) {
                Logger.e("wk : create org (db) failed : msg obj is NULL !!");
            }
        } catch (Exception e) {
            // Any other exception is logged and reported to the handler as what 0.
            Logger.e("wk : db save org failed ," + e.getMessage());
            e.printStackTrace();
            m = activity.handler.obtainMessage();
            m.what = 0;
            m.obj = e.getMessage();
            activity.handler.sendMessage(m);
        } finally {
            // unLock runs on every exit path, including the early return after a network failure.
            OrganizationDbHelper.getInstance(activity.context).unLock();
        }
    }
}

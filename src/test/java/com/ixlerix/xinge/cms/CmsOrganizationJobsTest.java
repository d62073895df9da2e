package com.ixlerix.xinge.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.model.InvitedGroup;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.organization.db.dao.GroupDao;
import com.ixlerix.xinge.organization.db.dao.MemberDao;
import com.ixlerix.xinge.organization.db.dao.OrganizationDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.cms.CmsStandIn;

/**
 * Organizations, departments and members through the app's CMS services (OrganizationCmsService,
 * ActionConstants, OrgMemberCmsService, LoginManager) against the CMS stand-in; each list is the
 * structure the app fetches and stores in its organization database.
 */
@RunWith(RobolectricTestRunner.class)
public class CmsOrganizationJobsTest {
    /**
     * The Robolectric application context, which every service and DAO call here receives.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final OrganizationCmsService orgs = OrganizationCmsService.getInstance();
    /**
     * Used here for the structure fetch, department changes and invitations.
     */
    private final ActionConstants groups = ActionConstants.getInstance();
    private CmsStandIn cms;

    @Before
    public void startCms() {
        cms = CmsStandIn.start();
        CmsAccountJobsTest.wifi();
    }

    /** The next test class starts as a new app start would: nobody signed in. */
    @After
    public void signOut() {
        // This is an @After method, so it also runs when an assertion fails, and a failed test
        // cannot leave its passport behind.
        UserPreferences.clear();
    }

    private void signIn(JSONObject passport) {
        // Every later CMS call in the test acts as this account until another signIn replaces the
        // stored passport.
        PassportCmsService.getInstance().savePassport2Sp(context, passport.toJSONString(), false);
    }

    /** Creates an organization as its creator, the way the create screen's thread does. */
    private Organization create(JSONObject creator, String name) throws Exception {
        // The creator is signed in first, so the save request goes out under the creator's
        // passport.
        signIn(creator);
        Organization org = new Organization();
        org.setName(name);
        org.setOpen_mobile(1);
        org.setInvite_flag(1);
        OrgMember me = new OrgMember();
        // The creator member carries only its uid; the other member fields stay unset.
        me.setUid(creator.getIntValue("uid"));
        // The returned Organization holds the orgid and grpid that later calls need; grpid is the
        // root department that new departments hang under and that invitations name.
        return orgs.parserSaveOrganizationOnCMSResult(orgs.doSaveOrganizationOnCMS(context, org, me));
    }

    /** What the organization list does: fetch the structure and store it. */
    private void list() throws Exception {
        // Asserting 0 here makes a failed fetch or parse fail at the list step, not later as a
        // missing row in a DAO query.
        assertEquals(0, groups.parserOrgStruct(context, groups.getGroupStructFromCms(context), true, false));
    }

    @Test
    public void listCreateAndChangeOrganizations() throws Exception {
        Organization made = create(cms.signUp("13710000001", "Li Lei"), "Acme");
        // The organization reaches the local database only through this fetch; create alone stores
        // nothing there.
        list();
        assertEquals("Acme", OrganizationDao.queryByOrgId(context, made.getOrgid()).get(0).getName());

        made.setName("Acme Trading");
        // The update sends the same object, so it carries the orgid from the create, and 0 is the
        // success code.
        assertEquals(0, JsonApiBase.getResultCode(orgs.doUpdateOrganizationOnCMS(context, made)));
        list();
        assertEquals("Acme Trading", OrganizationDao.queryByOrgId(context, made.getOrgid()).get(0).getName());
        // A count of one shows that the second fetch replaced the stored row instead of adding a
        // renamed copy.
        assertEquals(1, OrganizationDao.queryOrganizations(context).size());
    }

    @Test
    public void createChangeAndDeleteDepartments() throws Exception {
        Organization made = create(cms.signUp("13710000002", "Zhang Wei"), "Harbour Works");
        // Both departments are created under the root grpid, and their parsed answers supply the
        // ids used for the rename and the delete.
        OrgGroup sales = groups.parserSaveGroupOnCMSResult(groups.insertGroup2Cms(context, "Sales", made.getGrpid()));
        OrgGroup stores = groups.parserSaveGroupOnCMSResult(groups.insertGroup2Cms(context, "Stores", made.getGrpid()));
        groups.updateGroup2Cms(context, "Sales East", sales.getId());
        groups.doDeleteGroupOnCMS(context, stores.getId(), true, true);
        // A single fetch after all the changes, so the stored tree reflects the server's final
        // state.
        list();

        OrgGroup stored = GroupDao.getInstance().queryGroupById(context, sales.getId()).get(0);
        assertEquals("Sales East", stored.getName());
        // The rename keeps the department under the root group.
        assertEquals(made.getGrpid(), stored.getParentId());
        // The deleted department must not survive the fetch as a stale row.
        assertTrue(GroupDao.getInstance().queryGroupById(context, stores.getId()).isEmpty());
    }

    @Test
    public void inviteAddAndChangeMembers() throws Exception {
        JSONObject boss = cms.signUp("13710000003", "Chen Jie"), clerk = cms.signUp("13710000004", "Han Mei");
        // create signs the first account in, so the department and the invitation below are made
        // as the creator.
        Organization made = create(boss, "Riverside Clinic");
        OrgGroup desk = groups.parserSaveGroupOnCMSResult(groups.insertGroup2Cms(context, "Front desk", made.getGrpid()));
        // The invitation names the second account by phone and name, and targets the root group.
        groups.inviteJoinGroup2Cms(context, "13710000004", "Han Mei", made.getGrpid());

        // The invitee has to be signed in to accept; confirmJoinOrg acts as the stored passport.
        signIn(clerk);
        InvitedGroup invitation = new InvitedGroup();
        // Only the group id is set on the invitation.
        invitation.setGroupid(made.getGrpid());
        LoginManager.getInstance().confirmJoinOrg(context, invitation, "Han Mei", true);

        // Back to the creator, who places the new member in a department.
        signIn(boss);
        int uid = clerk.getIntValue("uid");
        groups.updateGroupMembewr2Cms(context, desk.getId(), new int[] {uid}, null);
        list();
        // Two members in the root group: the creator and the account that accepted the invitation.
        assertEquals(2, MemberDao.getInstance().queryMemberFromGroup(context, made.getOrgid(), made.getGrpid()).size());

        OrgMember member = MemberDao.getInstance().queryMemberFromGroup(context, made.getOrgid(), desk.getId()).get(0);
        assertEquals(uid, member.getUid());
        member.setPosition("Receptionist");
        // The member update is sent with the organization id, and 0 means the server accepted it.
        assertEquals(0, JsonApiBase.getResultCode(OrgMemberCmsService.getInstance().doUpdateMemberOnCMS(context, made.getOrgid(), member)));
        list();
        OrgMember stored = MemberDao.getInstance().queryMemberFromGroup(context, made.getOrgid(), desk.getId()).get(0);
        assertEquals("Receptionist", stored.getPosition());
        // The name from the invitation is still there after the position change and the fetch that
        // follows.
        assertEquals("Han Mei", stored.getRealName());
    }

    @Test
    public void anOrganizationLeftIsDroppedFromTheLocalListAndTheOthersStay() throws Exception {
        JSONObject me = cms.signUp("13710000005", "Zhou Yu");
        Organization club = create(me, "Chess Club"), choir = create(me, "Choir");
        // The first fetch stores both organizations, so the next fetch has a row to drop.
        list();
        orgs.doQuitOrganizationOnCMS(context, club.getOrgid(), me.getIntValue("uid"));
        // Only a second fetch shows whether the stored list drops an organization that the server
        // no longer answers with.
        list();

        assertTrue(OrganizationDao.queryByOrgId(context, club.getOrgid()).isEmpty());
        assertEquals("Choir", OrganizationDao.queryByOrgId(context, choir.getOrgid()).get(0).getName());
    }
}

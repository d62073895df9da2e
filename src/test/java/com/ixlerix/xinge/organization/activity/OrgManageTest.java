package com.ixlerix.xinge.organization.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.EditText;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.db.dao.GroupDao;
import com.ixlerix.xinge.organization.db.dao.OrganizationDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.ixlerix.xinge.organization.activity.OrgTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 9: an organization's name and settings, and its departments. */
@RunWith(RobolectricTestRunner.class)
public class OrgManageTest {

    private static String nameOnCms(int orgid) throws Exception {
        syncFromCms();
        return OrganizationDao.querySingleOrgById(RuntimeEnvironment.getApplication(), orgid).getName();
    }

    /** A name against the rule is refused; a good one renames the organization on the CMS. */
    @Test
    public void renameTheOrganization() throws Exception {
        login(newMobile(), "Alice");
        OrgGroup root = myOrg("Tennis");
        OrgNameModifyActivity screen = start(OrgNameModifyActivity.class, with(OrgNameModifyActivity.class, "group", root));
        screen.nameEdit.setText("Tennis?");
        screen.saveButton.performClick();
        assertEquals(screen.getString(R.string.check_org_name_rule), lastToast());

        screen.nameEdit.setText("Tennis Club");
        screen.saveButton.performClick();
        waitFor(screen::isFinishing);
        assertEquals("Tennis Club", nameOnCms(root.getOrgId()));
    }

    /** Switching the invite setting off, then hiding the members, each is sent to the CMS. */
    @Test
    public void changeTheOrganizationsSettings() throws Exception {
        login(newMobile(), "Alice");
        OrgGroup root = myOrg("Library");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrgInfoModifyActivity.class).putExtra("orgid", root.getOrgId());
        OrgInfoModifyActivity screen = start(OrgInfoModifyActivity.class, intent);
        int before = screen.organization.getInvite_flag();
        screen.inviteSwitch.performClick();
        waitFor(() -> screen.getString(R.string.org_modify_success).equals(lastToast()));
        syncFromCms();
        assertEquals(1 - before, OrganizationDao.querySingleOrgById(screen, root.getOrgId()).getInvite_flag());

        org.robolectric.shadows.ShadowToast.reset();
        screen.findViewById(R.id.org_visiable_toggle).performClick();
        waitFor(() -> screen.getString(R.string.org_modify_success).equals(lastToast()));
        syncFromCms();
        assertEquals(1, OrganizationDao.querySingleOrgById(screen, root.getOrgId()).getLimit_view_member());
    }

    /** A department is created (an empty name refused), renamed and deleted, each on the CMS. */
    @Test
    public void createRenameAndDeleteADepartment() throws Exception {
        login(newMobile(), "Alice");
        OrgGroup root = myOrg("Garden");
        Intent create = with(GroupCreateOneActivity.class, "group", root.getChildGroup()).putExtra("createGroup", true);
        GroupCreateOneActivity creating = start(GroupCreateOneActivity.class, create);
        creating.findViewById(R.id.create_contact_group).performClick();
        assertEquals(creating.getString(2131297321), lastToast());
        ((EditText) creating.findViewById(R.id.group_name)).setText("Roses");
        creating.findViewById(R.id.create_contact_group).performClick();
        waitFor(creating::isFinishing);
        syncFromCms();
        List<OrgGroup> groups = GroupDao.getInstance().queryGroupsByOrgid(creating, root.getOrgId());
        OrgGroup roses = null;
        for (OrgGroup g : groups) if ("Roses".equals(g.getName())) roses = g;
        assertTrue(roses != null && roses.getParentId() == root.getId());

        OrgNameModifyActivity renaming = start(OrgNameModifyActivity.class, with(OrgNameModifyActivity.class, "group", roses));
        renaming.nameEdit.setText("Tulips");
        renaming.saveButton.performClick();
        waitFor(renaming::isFinishing);
        syncFromCms();
        assertEquals("Tulips", GroupDao.getInstance().queryGroupById(renaming, roses.getId()).get(0).getName());

        GroupManagerListActivity department = start(GroupManagerListActivity.class, with(GroupManagerListActivity.class, "tag_group", roses));
        // The confirm row of the screen's delete dialog.
        new GroupDeleteClickListener(department).onClick(null);
        waitFor(department::isFinishing);
        syncFromCms();
        assertTrue(GroupDao.getInstance().queryGroupById(department, roses.getId()).isEmpty());
    }

    /** The card's admin entry: refused on my own card; on a member's card it makes the member an admin on the CMS (the admin list shows both), and again takes it back. */
    @Test
    public void makeAMemberAnAdminFromTheCard() throws Exception {
        String alice = newMobile(), bob = newMobile();
        int aliceUid = login(alice, "Alice");
        OrgGroup root = myOrg("Sailing");
        int bobUid = joinAs(root, bob, "Bob", alice, "Alice");
        Context app = RuntimeEnvironment.getApplication();

        MemberInfoDetailActivity mine = start(MemberInfoDetailActivity.class, card(root, OrganizationManager.getInstance().queryMemberByUid(app, root.getOrgId(), aliceUid)));
        clickMenu(mine, 5);
        assertEquals(mine.getString(2131296635), lastToast());

        MemberInfoDetailActivity bobs = start(MemberInfoDetailActivity.class, card(root, OrganizationManager.getInstance().queryMemberByUid(app, root.getOrgId(), bobUid)));
        clickMenu(bobs, 5);
        waitFor(() -> OrganizationManager.getInstance().isAdmin(app, root.getOrgId(), bobUid));
        syncFromCms();
        assertTrue(OrganizationManager.getInstance().isAdmin(app, root.getOrgId(), bobUid));
        AdminListActivity admins = start(AdminListActivity.class, new Intent(app, AdminListActivity.class).putExtra(AdminListActivity.ORGID, root.getOrgId()));
        assertEquals(2, ((ListView) admins.findViewById(R.id.section_list_view)).getAdapter().getCount());

        clickMenu(start(MemberInfoDetailActivity.class, card(root, OrganizationManager.getInstance().queryMemberByUid(app, root.getOrgId(), bobUid))), 5);
        waitFor(() -> !OrganizationManager.getInstance().isAdmin(app, root.getOrgId(), bobUid));
        syncFromCms();
        assertTrue(!OrganizationManager.getInstance().isAdmin(app, root.getOrgId(), bobUid));
    }

    static Intent card(OrgGroup group, OrgMember member) {
        return with(MemberInfoDetailActivity.class, "group", group).putExtra("member", member)
                .putExtra("manager", "manager").putExtra("model_group_type", "group_known").putExtra("signature", "");
    }

    /** Opens the card's menu and clicks its entry at this position. */
    static void clickMenu(MemberInfoDetailActivity card, int position) {
        card.onExtraClick(null);
        ListView menu = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(2131690464);
        menu.performItemClick(null, position, position);
    }
}

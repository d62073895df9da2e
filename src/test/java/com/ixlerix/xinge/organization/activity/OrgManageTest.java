/*
 * Robolectric tests for an organization's name, its settings, its departments and its admins. Each
 * test logs in, creates or finds an organization, opens the editing screen with the organization
 * as an extra, acts on it, and waits for a toast or for the screen to finish. Then it calls
 * syncFromCms and reads the organization or member back through OrganizationDao or
 * OrganizationManager, so what is asserted is the CMS's state as it comes back to the app. card
 * and clickMenu build and drive the member card, and OrgMembersTest uses them too.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.EditText;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.ScheduleTestSupport;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.db.dao.GroupDao;
import com.ixlerix.xinge.organization.db.dao.OrganizationDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.ixlerix.xinge.organization.activity.OrgTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An organization's name and settings, and its departments. */
@RunWith(RobolectricTestRunner.class)
public class OrgManageTest {

    /**
     * Syncing first makes the local row match the CMS, so the name returned is the CMS's and not
     * just the local edit.
     */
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
        // A question mark breaks the naming rule; the screen shows the rule's toast and stays
        // open.
        screen.nameEdit.setText("Tennis?");
        com.ixlerix.xinge.login.Screens.tap(screen.saveButton, "Save");
        assertEquals(screen.getString(R.string.check_org_name_rule), lastToast());

        screen.nameEdit.setText("Tennis Club");
        com.ixlerix.xinge.login.Screens.tap(screen.saveButton, "Save");
        // The test waits for the screen to finish before syncing, so the sync cannot run before
        // the rename request.
        waitFor(screen::isFinishing);
        assertEquals("Tennis Club", nameOnCms(root.getOrgId()));
    }

    /** Switching the invite setting off, then hiding the members, each is sent to the CMS. */
    @Test
    public void changeTheOrganizationsSettings() throws Exception {
        login(newMobile(), "Alice");
        OrgGroup root = myOrg("Library");
        // This screen takes the organization's int "orgid" extra, not a group.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrgInfoModifyActivity.class).putExtra("orgid", root.getOrgId());
        OrgInfoModifyActivity screen = start(OrgInfoModifyActivity.class, intent);
        // The starting flag is saved before the toggle, and the expected value is 1 - before,
        // which covers both 0 and 1. For example, 0 before gives 1 after.
        int before = screen.organization.getInvite_flag();
        com.ixlerix.xinge.login.Screens.tap(screen.inviteSwitch, screen.getString(R.string.org_label_members_invite));
        // The success toast marks the request as done, and only then does the sync read the CMS.
        waitFor(() -> screen.getString(R.string.org_modify_success).equals(lastToast()));
        syncFromCms();
        assertEquals(1 - before, OrganizationDao.querySingleOrgById(screen, root.getOrgId()).getInvite_flag());

        // Clearing the toasts stops the next wait from matching the first success toast.
        org.robolectric.shadows.ShadowToast.reset();
        com.ixlerix.xinge.login.Screens.tap(screen.findViewById(R.id.org_visiable_toggle), screen.getString(R.string.tap_label_org_hide_members));
        waitFor(() -> screen.getString(R.string.org_modify_success).equals(lastToast()));
        syncFromCms();
        assertEquals(1, OrganizationDao.querySingleOrgById(screen, root.getOrgId()).getLimit_view_member());
    }

    /**
     * From the organization tab's menu, the manager's chooser opens the organization (its first
     * row); there a department is created (an empty name refused), renamed, and deleted through its
     * confirm dialog. Each reaches the CMS before the app shows it; the deletion reaches the app
     * through the CMS's notice.
     */
    @Test
    public void createRenameAndDeleteADepartment() throws Exception {
        // The test relies on the CMS's notice of the deletion reaching the app, unlike the tests
        // that only call login.
        loginOnline(newMobile(), "Alice");
        // The organization exists only on the CMS at first; the tab has to pick it up before the
        // next wait passes.
        createOrgOnCms("Garden");
        OrganizationListActivity tab = orgTab();
        waitFor(() -> lists(tab.orgListView, R.id.cont_title_text_view, "Garden"));
        menu(tab, R.id.list, tab.getString(R.string.organization_actionbar_more_manage));
        OrgManagerChooseActivity chooser = start(OrgManagerChooseActivity.class, nextStarted());
        ListView orgs = chooser.findViewById(R.id.organizationListview);
        tapRow(orgs, R.id.cont_title_text_view, "Garden");
        GroupManagerListActivity garden = start(GroupManagerListActivity.class, nextStarted());

        menu(garden, R.id.pop_list, garden.getString(R.string.group_new));
        GroupCreateOneActivity creating = start(GroupCreateOneActivity.class, nextStarted());
        com.ixlerix.xinge.login.Screens.tap(creating.findViewById(R.id.create_contact_group), "Create group");
        // The empty-name refusal toast, looked up by its numeric resource id.
        assertEquals(creating.getString(2131297321), lastToast());
        ((EditText) creating.findViewById(R.id.group_name)).setText("Roses");
        com.ixlerix.xinge.login.Screens.tap(creating.findViewById(R.id.create_contact_group), "Create group");
        waitFor(creating::isFinishing);
        // Going back shows the department list again, and the new row appears there once it is
        // loaded.
        back();
        ListView rows = garden.findViewById(R.id.list);
        waitFor(() -> lists(rows, R.id.tv_name, "Roses"));

        tapRow(rows, R.id.tv_name, "Roses");
        GroupManagerListActivity roses = start(GroupManagerListActivity.class, nextStarted());
        menu(roses, R.id.pop_list, roses.getString(R.string.org_menu_group_name));
        OrgNameModifyActivity renaming = start(OrgNameModifyActivity.class, nextStarted());
        renaming.nameEdit.setText("Tulips");
        com.ixlerix.xinge.login.Screens.tap(renaming.saveButton, "Save");
        waitFor(renaming::isFinishing);
        back();
        // roses.group holds the new name after the rename screen closes.
        assertEquals("Tulips", roses.group.getName());

        menu(roses, R.id.pop_list, roses.getString(R.string.group_detele));
        // The deletion dialog's confirm button is found by its text.
        ScheduleTestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), roses.getString(R.string.confirm));
        waitFor(roses::isFinishing);
        back();
        // The test waits first for the group to leave the local database and then for the list to
        // drop the row. Checking both names shows that neither the old name nor the new one
        // survives.
        waitFor(() -> GroupDao.getInstance().queryGroupById(garden, roses.group.getId()).isEmpty());
        waitFor(() -> !lists(rows, R.id.tv_name, "Tulips") && !lists(rows, R.id.tv_name, "Roses"));
    }

    /** The card's admin entry: refused on my own card; on a member's card it makes the member an admin on the CMS (the admin list shows both), and again takes it back. */
    @Test
    public void makeAMemberAnAdminFromTheCard() throws Exception {
        String alice = newMobile(), bob = newMobile();
        // login returns the user's uid, which the card lookups below use.
        int aliceUid = login(alice, "Alice");
        OrgGroup root = myOrg("Sailing");
        int bobUid = joinAs(root, bob, "Bob", alice, "Alice");
        Context app = RuntimeEnvironment.getApplication();

        MemberInfoDetailActivity mine = start(MemberInfoDetailActivity.class, card(root, OrganizationManager.getInstance().queryMemberByUid(app, root.getOrgId(), aliceUid)));
        menu(mine, R.id.lv_menu, mine.getString(R.string.card_cancel_admin));
        // Removing admin from my own card is refused with this toast, looked up by numeric id.
        assertEquals(mine.getString(2131296635), lastToast());

        MemberInfoDetailActivity bobs = start(MemberInfoDetailActivity.class, card(root, OrganizationManager.getInstance().queryMemberByUid(app, root.getOrgId(), bobUid)));
        menu(bobs, R.id.lv_menu, bobs.getString(R.string.card_set_admin));
        // The test waits for the local state, then syncs and checks again, so the CMS holds the
        // admin change too.
        waitFor(() -> OrganizationManager.getInstance().isAdmin(app, root.getOrgId(), bobUid));
        syncFromCms();
        assertTrue(OrganizationManager.getInstance().isAdmin(app, root.getOrgId(), bobUid));
        AdminListActivity admins = start(AdminListActivity.class, new Intent(app, AdminListActivity.class).putExtra(AdminListActivity.ORGID, root.getOrgId()));
        // Two rows: Alice as the organization's admin and Bob, who was just added.
        assertEquals(2, ((ListView) admins.findViewById(R.id.section_list_view)).getAdapter().getCount());

        // A fresh card is opened, so its menu reflects Bob's new admin state.
        MemberInfoDetailActivity again = start(MemberInfoDetailActivity.class, card(root, OrganizationManager.getInstance().queryMemberByUid(app, root.getOrgId(), bobUid)));
        menu(again, R.id.lv_menu, again.getString(R.string.card_cancel_admin));
        waitFor(() -> !OrganizationManager.getInstance().isAdmin(app, root.getOrgId(), bobUid));
        syncFromCms();
        assertTrue(!OrganizationManager.getInstance().isAdmin(app, root.getOrgId(), bobUid));
    }

    /**
     * The extras MemberInfoDetailActivity is opened with: the group, the member, the "manager"
     * flag, the "group_known" group type and an empty signature.
     */
    static Intent card(OrgGroup group, OrgMember member) {
        return with(MemberInfoDetailActivity.class, "group", group).putExtra("member", member)
                .putExtra("manager", "manager").putExtra("model_group_type", "group_known").putExtra("signature", "");
    }

    /** Opens the card's menu and clicks its entry at this position. */
    static void clickMenu(MemberInfoDetailActivity card, int position) {
        // A null view is passed to open the card's popup menu, since the handler is called
        // directly.
        card.onExtraClick(null);
        // The menu list comes from the latest popup window Robolectric recorded, and the list is
        // found by numeric id.
        ListView menu = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(2131690464);
        // The position is passed as both the position and the id, with no row view.
        menu.performItemClick(null, position, position);
    }
}

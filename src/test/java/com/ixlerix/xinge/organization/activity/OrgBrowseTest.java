package com.ixlerix.xinge.organization.activity;

import android.widget.ListView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.manager.GroupManager;
import com.ixlerix.xinge.model.Organization;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.ixlerix.xinge.im.RoomScreensTest.tapRow;
import static com.ixlerix.xinge.organization.activity.OrgTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My organizations, their department trees and members. */
@RunWith(RobolectricTestRunner.class)
public class OrgBrowseTest {

    /**
     * The organization tab syncs my two organizations from the CMS and lists them; a tap on one
     * opens it to its departments and members (I am a member of both). Its search box opens the
     * search in it; its menu opens its info, where Leave organization asks first.
     */
    @Test
    public void listMyOrganizationsAndOpenOne() throws Exception {
        login(newMobile(), "Alice");
        createOrgOnCms("Chess Club");
        Organization go = createOrgOnCms("Go Club");
        GroupManager.getInstance().insertGroup2Cms(RuntimeEnvironment.getApplication(), "Juniors", go.getGrpid());

        OrganizationListActivity tab = orgTab();
        waitFor(() -> lists(tab.orgListView, R.id.cont_title_text_view, "Chess Club")
                && lists(tab.orgListView, R.id.cont_title_text_view, "Go Club"));
        tapRow(tab.orgListView, R.id.cont_title_text_view, "Go Club");
        GroupShowListActivity tree = start(GroupShowListActivity.class, nextStarted());
        ListView rows = tree.findViewById(R.id.common_listiew);
        waitFor(() -> lists(rows, R.id.tv_name, "Juniors") && lists(rows, R.id.tv_name, "Alice"));
        com.ixlerix.xinge.login.Screens.tap(tree.findViewById(R.id.comm_ex_search), tree.getString(R.string.search_hint));
        assertEquals(OrganizationSearchListActivity.class.getName(), nextStarted().getComponent().getClassName());
        menu(tree, R.id.common_pop_listview, tree.getString(R.string.org_memeber_view_title));
        OrgInfoDetailActivity info = start(OrgInfoDetailActivity.class, nextStarted());
        // the members' visibility row names the setting that it shows (off for a new organization)
        android.view.ViewGroup hidden = info.findViewById(R.id.org_visiable_rel);
        assertEquals(info.getString(R.string.tap_label_org_hide_members) + ": " + info.getString(R.string.org_not_available),
                ((android.widget.TextView) hidden.getChildAt(0)).getText() + ": " + ((android.widget.TextView) hidden.getChildAt(1)).getText());
        com.ixlerix.xinge.login.Screens.tap(info.findViewById(R.id.id_org_quit), info.getString(R.string.org_quit_friend));
        assertEquals(info.getString(R.string.org_dialog_quit_org), ((android.widget.TextView) org.robolectric.shadows.ShadowDialog
                .getLatestDialog().findViewById(R.id.tvTitle)).getText().toString());
    }

    /** Opening Bob in the organization's tree shows his card: his name and mobile. */
    @Test
    public void showAMembersCard() throws Exception {
        String alice = newMobile(), bob = newMobile();
        login(alice, "Alice");
        com.ixlerix.xinge.model.OrgGroup root = myOrg("Rowing");
        joinAs(root, bob, "Bob", alice, "Alice");
        GroupShowListActivity tree = start(GroupShowListActivity.class, with(GroupShowListActivity.class, "tag_group", root));
        ListView list = tree.findViewById(R.id.common_listiew);
        waitFor(() -> lists(list, R.id.tv_name, "Bob"));
        tapRow(list, R.id.tv_name, "Bob");
        MemberInfoDetailActivity card = start(MemberInfoDetailActivity.class, nextStarted());
        assertEquals("Bob", ((android.widget.TextView) card.findViewById(2131690326)).getText().toString());
        assertEquals(bob, ((android.widget.TextView) card.findViewById(2131690032)).getText().toString());
    }

    /** A member's department path comes back even when a deep department's parent is not stored. */
    @Test
    public void departmentPathWithAMissingParentDepartment() throws Exception {
        String alice = "13900000880";
        int uid = login(alice, "Alice");
        com.ixlerix.xinge.model.OrgGroup root = myOrg("Sailing");
        android.content.Context app = RuntimeEnvironment.getApplication();
        com.ixlerix.xinge.organization.OrganizationManager orgs = com.ixlerix.xinge.organization.OrganizationManager.getInstance();
        com.ixlerix.xinge.model.OrgGroup crew = crewWithoutParent(root, uid, 880001);

        String[] department = new String[1];
        Thread lookup = new Thread(() -> department[0] = orgs.getSingleDepartment2Left(app, root.getOrgId(), alice, crew.getId()));
        lookup.setDaemon(true);
        lookup.start();
        lookup.join(10000);
        assertEquals("Crew", department[0]);
    }

    /** The department that a member's card carries comes back even when a deep department's parent is not stored. */
    @Test
    public void cardDepartmentWithAMissingParentDepartment() throws Exception {
        String alice = newMobile();
        int uid = login(alice, "Alice");
        com.ixlerix.xinge.model.OrgGroup root = myOrg("Diving");
        android.content.Context app = RuntimeEnvironment.getApplication();
        crewWithoutParent(root, uid, 881001);

        String[] department = new String[1];
        Thread lookup = new Thread(() -> department[0] = com.ixlerix.xinge.organization.OrgDaoManager.getInstance().getCardDepartment(app, root.getOrgId(), alice));
        lookup.setDaemon(true);
        lookup.start();
        lookup.join(10000);
        assertTrue(department[0], java.util.Arrays.asList("Crew", "Diving").contains(department[0]));
    }

    /** A level-3 department "Crew" of root, with the member uid, whose parent department (id + 8) is not stored. */
    private static com.ixlerix.xinge.model.OrgGroup crewWithoutParent(com.ixlerix.xinge.model.OrgGroup root, int uid, int id) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        com.ixlerix.xinge.organization.OrganizationManager orgs = com.ixlerix.xinge.organization.OrganizationManager.getInstance();
        com.ixlerix.xinge.model.OrgGroup crew = new com.ixlerix.xinge.model.OrgGroup();
        crew.setId(id);
        crew.setOrgId(root.getOrgId());
        crew.setParentId(id + 8);
        crew.setLevel(3);
        crew.setName("Crew");
        crew.setPyName("crew");
        orgs.insertGroup(app, crew);
        com.ixlerix.xinge.model.GroupMember link = new com.ixlerix.xinge.model.GroupMember();
        link.setOrgid(root.getOrgId());
        link.setGroupid(crew.getId());
        link.setMemberid(orgs.queryMemberByUid(app, root.getOrgId(), uid).getMid());
        com.ixlerix.xinge.organization.db.dao.GroupMemberDao.getInstance().insertGroupMember(app, link.getContentValues());
        return crew;
    }
}

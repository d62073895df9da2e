package com.ixlerix.xinge.organization.activity;

import android.widget.EditText;
import android.widget.ListView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.organization.db.dao.GroupDao;
import com.ixlerix.xinge.organization.db.dao.OrganizationDao;
import com.ixlerix.xinge.schedule.ScheduleTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.ixlerix.xinge.organization.activity.OrgTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Creating an organization. */
@RunWith(RobolectricTestRunner.class)
public class OrgCreateTest {

    /**
     * From the organization tab's menu: a name the rule refuses gives a hint and no request; a
     * good one creates the organization, whose first screen adds a department. Back on the tab,
     * the new organization opens to its tree with the department (no sync in between).
     */
    @Test
    public void createAnOrganizationFromScratch() throws Exception {
        login(newMobile(), "Alice");
        OrganizationListActivity tab = orgTab();
        menu(tab, R.id.list, tab.getString(R.string.organization_actionbar_more_create));
        OrgCreateOneActivity screen = start(OrgCreateOneActivity.class, nextStarted());
        EditText name = screen.findViewById(R.id.edit_name);
        name.setText("Bad/Name");
        com.ixlerix.xinge.login.Screens.tap(screen.findViewById(R.id.bt_title_right_btn), "Create");
        assertEquals(screen.getString(R.string.xiaoji_organization_name_empty), lastToast());

        name.setText("Rowing Club");
        // members may not invite; hiding the members hides that setting, which shows again when they are not hidden
        com.ixlerix.xinge.login.Screens.tap(screen.publicSwitch, screen.getString(R.string.org_label_members_invite));
        com.ixlerix.xinge.login.Screens.tap(screen.inviteSwitch, screen.getString(R.string.tap_label_org_hide_members));
        assertFalse(screen.publicSwitch.isShown());
        com.ixlerix.xinge.login.Screens.tap(screen.inviteSwitch, screen.getString(R.string.tap_label_org_hide_members));
        com.ixlerix.xinge.login.Screens.tap(screen.findViewById(R.id.bt_title_right_btn), "Create");
        CreateOrgStep1Activity created = start(CreateOrgStep1Activity.class, nextStarted());
        OrgGroup top = created.group;
        com.ixlerix.xinge.login.Screens.tap(created.findViewById(R.id.center_btn), "Add department");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialogInput)).setText("Crew");
        com.ixlerix.xinge.login.Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok), created.getString(R.string.common_ok));
        waitFor(() -> !GroupDao.getInstance().queryGroupsByPid(created, top.getOrgId(), top.getId()).isEmpty());
        ScheduleTestSupport.clickTitleRight(created, "Done");
        back();
        back();

        waitFor(() -> lists(tab.orgListView, R.id.cont_title_text_view, "Rowing Club"));
        tapRow(tab.orgListView, R.id.cont_title_text_view, "Rowing Club");
        GroupShowListActivity tree = start(GroupShowListActivity.class, nextStarted());
        ListView rows = tree.findViewById(R.id.common_listiew);
        waitFor(() -> lists(rows, R.id.tv_name, "Crew"));
        syncFromCms();
        assertEquals(1, OrganizationDao.querySingleOrgById(tree, top.getOrgId()).getInvite_flag());
    }
}

package com.ixlerix.xinge.organization.activity;

import android.content.Intent;

import com.ixlerix.xinge.manager.GroupManager;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.organization.adapter.OrgListItem;


import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.ixlerix.xinge.organization.activity.OrgTestSupport.*;
import static org.junit.Assert.assertEquals;

/** Issue 9: my organizations, their department trees and members. */
@RunWith(RobolectricTestRunner.class)
public class OrgBrowseTest {

    /** The list syncs my organizations from the CMS; opening one shows its departments and members. */
    @Test
    public void listMyOrganizationsAndOpenOne() throws Exception {
        login(newMobile(), "Alice");
        Organization org = createOrgOnCms("Chess Club");
        GroupManager.getInstance().insertGroup2Cms(RuntimeEnvironment.getApplication(), "Juniors", org.getGrpid());

        OrganizationListActivity list = start(OrganizationListActivity.class, null);
        waitFor(() -> list.orgs.size() == 1);
        assertEquals("Chess Club", list.orgs.get(0).getName());
        list.orgListView.performItemClick(null, list.headerCount, 0);
        Intent open = nextStarted();
        assertEquals(GroupShowListActivity.class.getName(), open.getComponent().getClassName());

        GroupShowListActivity tree = start(GroupShowListActivity.class, open);
        waitFor(() -> tree.listItems.size() == 2);
        List<OrgListItem> items = tree.listItems;
        OrgListItem department = items.get(0), member = items.get(1);
        assertEquals("Juniors", department.getGroup().getName());
        assertEquals("Alice", member.getMember().getName());
    }
}

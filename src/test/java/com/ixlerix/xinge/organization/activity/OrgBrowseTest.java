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

    /** Opening Bob in the organization's tree shows his card: his name and mobile. */
    @Test
    public void showAMembersCard() throws Exception {
        String alice = newMobile(), bob = newMobile();
        login(alice, "Alice");
        com.ixlerix.xinge.model.OrgGroup root = myOrg("Rowing");
        joinAs(root, bob, "Bob", alice, "Alice");
        GroupShowListActivity tree = start(GroupShowListActivity.class, with(GroupShowListActivity.class, "tag_group", root));
        waitFor(() -> tree.listItems.size() == 2);
        int at = bob.equals(tree.listItems.get(0).getMember().getMobile()) ? 0 : 1;
        android.widget.ListView list = tree.findViewById(com.ixlerix.xinge.R.id.common_listiew);
        list.performItemClick(null, at + tree.headerCount, 0);
        MemberInfoDetailActivity card = start(MemberInfoDetailActivity.class, nextStarted());
        assertEquals("Bob", ((android.widget.TextView) card.findViewById(2131690326)).getText().toString());
        assertEquals(bob, ((android.widget.TextView) card.findViewById(2131690032)).getText().toString());
    }
}

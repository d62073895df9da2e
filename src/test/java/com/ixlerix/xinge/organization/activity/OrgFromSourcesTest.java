package com.ixlerix.xinge.organization.activity;

import android.content.Context;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.adapter.OrgListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.ixlerix.xinge.organization.activity.OrgTestSupport.*;
import static org.junit.Assert.assertTrue;

/** Issue 9: filling an organization from other sources (another organization, friends, the phone's contacts). */
@RunWith(RobolectricTestRunner.class)
public class OrgFromSourcesTest {

    /** Whether the mobile stands among the root group's members (joined or invited). */
    private static boolean hasMember(OrgGroup root, String mobile) {
        for (OrgListItem item : OrganizationManager.getInstance().getChildGroupAndMemberOrderByTop(
                RuntimeEnvironment.getApplication(), root.getOrgId(), root.getId())) {
            if (item.getMember() != null && mobile.equals(item.getMember().getMobile())) return true;
        }
        return false;
    }

    /** A new organization takes Bob from Alice's other one: organization, its member, his card, add. */
    @Test
    public void createAnOrganizationFromAnotherOrganization() throws Exception {
        String alice = newMobile(), bob = newMobile();
        login(alice, "Alice");
        OrgGroup source = myOrg("Sailing");
        joinAs(source, bob, "Bob", alice, "Alice");
        OrgGroup target = myOrg("Regatta");

        OrgCreateFromOrgActivity orgs = start(OrgCreateFromOrgActivity.class, with(OrgCreateFromOrgActivity.class, "group", target));
        waitFor(() -> orgs.adapter != null);
        int at = 0;
        while (orgs.organizations.get(at).getOrgid() != source.getOrgId()) at++;
        orgs.listView.performItemClick(null, at + orgs.listView.getHeaderViewsCount(), 0);
        MemberAddFromOrgActivity members = start(MemberAddFromOrgActivity.class, nextStarted());
        waitFor(() -> members.adapter != null);
        at = 0;
        while (!bob.equals(members.members.get(at).getMobile())) at++;
        members.listView.performItemClick(null, at + members.listView.getHeaderViewsCount(), 0);
        MemberCardAddFromOrgActivity card = start(MemberCardAddFromOrgActivity.class, nextStarted());
        card.findViewById(R.id.action_button).performClick();
        waitFor(card::isFinishing);
        syncFromCms();
        assertTrue(hasMember(target, bob));
    }
}

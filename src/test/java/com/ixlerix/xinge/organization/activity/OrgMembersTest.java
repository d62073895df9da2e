package com.ixlerix.xinge.organization.activity;

import android.widget.EditText;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.adapter.OrgListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.cms.CmsStandIn;

import static com.ixlerix.xinge.organization.activity.OrgTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 9: members of an organization. */
@RunWith(RobolectricTestRunner.class)
public class OrgMembersTest {

    private static List<OrgListItem> itemsOf(OrgGroup group) {
        return OrganizationManager.getInstance().getChildGroupAndMemberOrderByTop(RuntimeEnvironment.getApplication(),
                group.getOrgId(), group.getId());
    }

    /** A wrong mobile number is refused on the screen; a right one invites that user on the CMS. */
    @Test
    public void addAMemberByMobileAndName() throws Exception {
        String bob = newMobile();
        CmsStandIn.start().signUp(bob, "Bob");
        login(newMobile(), "Alice");
        OrgGroup root = myOrg("Band");

        MemberAddMobileNameActivity screen = start(MemberAddMobileNameActivity.class, with(MemberAddMobileNameActivity.class, "group", root));
        ((EditText) screen.findViewById(R.id.et_mobile)).setText("12345");
        ((EditText) screen.findViewById(R.id.et_team_name)).setText("Bob");
        screen.onClickAdd(null);
        assertEquals(screen.getString(R.string.hint_phone_number_wrong), lastToast());

        ((EditText) screen.findViewById(R.id.et_mobile)).setText(bob);
        screen.onClickAdd(null);
        waitFor(screen::isFinishing);
        syncFromCms();
        boolean invited = false;
        for (OrgListItem item : itemsOf(root)) {
            invited |= item.getMember() != null && bob.equals(item.getMember().getMobile()) && item.getMember().getInviteId() != 0;
        }
        assertTrue(invited);
    }
}

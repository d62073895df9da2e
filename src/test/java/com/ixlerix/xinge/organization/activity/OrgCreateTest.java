package com.ixlerix.xinge.organization.activity;

import android.content.Intent;
import android.widget.EditText;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.organization.db.dao.OrganizationDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.ixlerix.xinge.organization.activity.OrgTestSupport.*;
import static org.junit.Assert.assertEquals;

/** Issue 9: creating an organization. */
@RunWith(RobolectricTestRunner.class)
public class OrgCreateTest {

    /** A name the rule refuses gives a hint and no request; a good one creates it on the CMS and locally. */
    @Test
    public void createAnOrganizationFromScratch() throws Exception {
        login(newMobile(), "Alice");
        OrgCreateOneActivity screen = start(OrgCreateOneActivity.class, null);
        EditText name = screen.findViewById(R.id.edit_name);
        name.setText("Bad/Name");
        screen.findViewById(R.id.bt_title_right_btn).performClick();
        assertEquals(screen.getString(R.string.xiaoji_organization_name_empty), lastToast());

        name.setText("Rowing Club");
        screen.findViewById(R.id.bt_title_right_btn).performClick();
        Intent next = nextStarted();
        assertEquals(CreateOrgStep1Activity.class.getName(), next.getComponent().getClassName());
        OrgGroup group = (OrgGroup) next.getSerializableExtra("group");
        List<Organization> orgs = OrganizationDao.queryByOrgId(screen, group.getOrgId());
        assertEquals("Rowing Club", orgs.get(0).getName());
    }
}

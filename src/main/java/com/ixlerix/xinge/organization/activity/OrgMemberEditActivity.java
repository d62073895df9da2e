/*
 * Lists the members of an organization or subgroup, with an optional search header. onCreate reads
 * the group, works out the isHitMember and isAdmin flags and the new-org flag, builds the list in
 * initViews, and starts OrgMemberLoadTask to fill it. The members list is the same instance handed
 * to ContactListAdapter2. A successful org network response with type 20 triggers another load.
 * The org network and service listeners are registered in onResume and removed in onPause.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.cms.PassportCmsService;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.ScrollListView;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.OrganizationManager2;
import com.ixlerix.xinge.organization.adapter.ContactListAdapter2;

import java.util.ArrayList;
import java.util.List;

public class OrgMemberEditActivity extends IMServiceListenerBaseActivity {

    TextView headerTitleView;
    ScrollListView listView;
    ExEditText searchEdit;

    ContactListAdapter2 adapter;

    boolean isNewOrg;
    OrgGroup group;
    boolean initialized;
    /**
     * This same list instance is passed to the adapter in initViews, so both work on one list.
     */
    List<OrgMember> members = new ArrayList<OrgMember>();

    private IXingeConnect connect = null;
    boolean isHitMember = false;
    boolean isAdmin = false;

    private void initViews() {
        listView = (ScrollListView) findViewById(R.id.id_member_edit_view);
        listView.setOnItemClickListener(new OrgMemberEditItemClickListener(this));

        View headerView = LayoutInflater.from(this).inflate(R.layout.org_row_header_normal_pull,
            null);

        headerTitleView = (TextView) headerView.findViewById(R.id.tv_no_result);
        searchEdit = (ExEditText) headerView.findViewById(R.id.listsearch);

        // The header is added only for an existing organization where the user is not a hit member
        // or is an admin. For example, isNewOrg false, isHitMember true and isAdmin false gives no
        // header.
        if (!isNewOrg && (!isHitMember || isAdmin)) {
            listView.addHeaderView(headerView);
        }
        // The header count is read after the header may have been added, so the adapter receives 1
        // or 0 to match the list.
        adapter = new ContactListAdapter2(this, members, listView.getHeaderViewsCount());
        adapter.initAvtarAndStatusVisible(true, false, false);
        listView.setAdapter(adapter);

        // Making the search box non-focusable means a tap fires its click listener instead of
        // opening the keyboard in place.
        searchEdit.setFocusable(false);
        searchEdit.setRightDrawableOnClickListener(new OrgMemberEditClearListener(this));
        searchEdit.setOnClickListener(new OrgMemberEditSearchClickListener(this));
    }

    private void loadMembers() {
        OrgMemberLoadTask task = new OrgMemberLoadTask(this);
        task.execute();
    }

    /**
     * Collects, as strings, the uids of members whose invite id is 0 and passes them in one query.
     * An empty list is passed through unchanged.
     */
    final void fetchMembersWithoutAvatars() {
        ArrayList<String> tempList = new ArrayList<String>();

        for (OrgMember member : members) {
            if (member.getInviteId() == 0) {
                tempList.add(String.valueOf(member.getUid()));
            }
        }
        OrganizationManager2.getInstance().queryMemberNoAvatars(tempList);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        group = (OrgGroup) getIntent().getSerializableExtra("group");

        if (group.getParentId() == 0) {
            this.setContentViewBase(R.layout.org_list_titled_activity, 3,
                R.string.org_member_title_name);
        }
        else {
            this.setContentViewBase(R.layout.org_list_titled_activity, 3,
                R.string.json_title_group_member);
        }
        // isHitMember, isAdmin and isNewOrg must all be set before initViews, because they decide
        // whether the header is added.
        isHitMember = OrganizationManager.getInstance().isHitOrgMember(context, group.getOrgId());
        isAdmin = OrganizationManager
            .getInstance()
            .isAdmin(
                context,
                group.getOrgId(),
                PassportCmsService.getInstance().getPassportObjFromSp(getApplicationContext())
                    .getUid());
        connect = XingeApplication.getInstance().getXingeConnect();

        isNewOrg = getIntent().getBooleanExtra("newOrg", false);

        initViews();

        // Set only after the views and adapter exist.
        initialized = true;

        systemTitle.setDoubleClickListener(new OrgMemberEditDoubleClickListener(this));

        loadMembers();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public void onOrgNetResponse(int resultCode, int networkType) {
        super.onOrgNetResponse(resultCode, networkType);
        // Only network type 20 with result code 0 reloads the members. Failures and other types
        // are left to the superclass.
        if (networkType == 20) {
            if (resultCode == 0) {
                loadMembers();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (null != connect) {
            connect.removeServiceListener(this);
        }
        OrganizationManager2.getInstance().unRegisterOrgNetListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != connect) {
            connect.addServiceListener(this);
        }
        OrganizationManager2.getInstance().registerOrgNetListener(this);
    }
}

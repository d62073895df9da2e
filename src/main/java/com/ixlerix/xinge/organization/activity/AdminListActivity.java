/*
 * Screen that lists the administrators of one organization, using the organization id from the
 * launching intent. The list is reloaded from MemberCursorManager on every resume. Tapping an
 * admin opens that member's card together with the organization's root group. The screen registers
 * as a service listener on the shared connection while it is in the foreground.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.organization.db.dbmanager.GroupCursorManager;
import com.ixlerix.xinge.organization.db.dbmanager.MemberCursorManager;
import com.ixlerix.xinge.manager.ActivityForwardManager;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.adapter.MemberAvatarListAdapter;
import com.ixlerix.xinge.wiget.SystemTitle;

import java.util.List;

public class AdminListActivity extends IMServiceListenerBaseActivity {
	private ListView section_list_view = null;
	
	private List<OrgMember> mMembers = null;
	
	public static final String ORGID = "org_id";
	
	private int orgId;
	
	private MemberAvatarListAdapter adater;
	
	private IXingeConnect xingeConnect = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewBase(R.layout.admin_list, 3, R.string.admin);
		// Falls back to organization id 0 when the intent carries no ORGID extra.
		orgId = getIntent().getIntExtra(ORGID, 0);
		xingeConnect = XingeApplication.getInstance().getXingeConnect();
		initView();
	}

	private void initView() {
		section_list_view = (ListView) findViewById(R.id.section_list_view);
		section_list_view.setOnItemClickListener(new MemberClickListListener());
		// Double-tapping the title bar scrolls the list back to its first row.
		systemTitle.setDoubleClickListener(new SystemTitle.DoubleClickListener() {
			@Override
			public void onDoubleClick() {
				section_list_view.setSelection(0);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading in onResume rather than onCreate means changes made on screens opened from
		// here show up when the user comes back. Each load replaces mMembers with the new query
		// result.
		mMembers = MemberCursorManager.getInstance().queryAdminByOrgid(mContext, orgId);
		adater = new MemberAvatarListAdapter(mContext);
		adater.setDatas(mMembers);
		section_list_view.setAdapter(adater);
		adater.notifyDataSetChanged();
		// Adding the listener here and removing it in onPause keeps it registered only while the
		// screen is visible.
		if (xingeConnect != null)
			xingeConnect.addServiceListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (xingeConnect != null)
			xingeConnect.removeServiceListener(this);
	}
	
	private class MemberClickListListener implements AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The root group is looked up on each tap. The tapped row's position indexes mMembers,
			// which is the same list the adapter was given.
			OrgGroup group = GroupCursorManager.getInstance().queryRootGroupIdByOrgId(mContext, orgId);
			ActivityForwardManager.getInstance().gotoMemberCardActivity(
					mContext,
					"group_known",
					group,
					mMembers.get(position),
					"look");
		}
	}
}

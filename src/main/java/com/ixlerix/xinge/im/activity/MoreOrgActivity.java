/*
 * Lists one org-structure string per organization from the "key_orgs" extra, each built by
 * OrgMemberCmsService for the "key_mobile" number. Tapping a row opens that organization's member
 * card for "key_uid", but only when the uid is above zero.
 */
package com.ixlerix.xinge.im.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.cms.OrgMemberCmsService;
import com.ixlerix.xinge.organization.listview.ScrollListView;
import com.ixlerix.xinge.model.Organization;

import java.util.ArrayList;
import java.util.List;

public class MoreOrgActivity extends IMServiceListenerBaseActivity implements
		AdapterView.OnItemClickListener {

	private ArrayList<Organization> orgs = new ArrayList<Organization>();
	private MoreOrgAdapter orgAdapter;
	private List<String> orgStructures = new ArrayList<String>();
	private ScrollListView listView;
	private String mobile;
	private int uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setContentViewBase(R.layout.more_org_activity, 3,
				R.string.card_text_orginize);

        orgs = this.getIntent().getParcelableArrayListExtra("key_orgs");
        mobile = this.getIntent().getStringExtra("key_mobile");
        uid = this.getIntent().getIntExtra("key_uid", 0);

		listView = (ScrollListView) findViewById(R.id.more_org_list_id);

		orgAdapter = new MoreOrgAdapter(this, this);
		listView.setAdapter(orgAdapter);
		listView.setOnItemClickListener(this);

		// orgStructures is filled in the same order as orgs, so a single index picks both the row
		// text and its organization.
		for (Organization org : orgs) {
			String info = OrgMemberCmsService.getInstance().getOrgStructureString(
                    this, org.getOrgid(), mobile, 1);
			orgStructures.add(info);
		}
		orgAdapter.setDatas(orgStructures);
		orgAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View convertView,
			int position, long resid) {
		// Header rows are subtracted first so that the position indexes orgs. A missing key_uid
		// defaults to 0, and taps then do nothing.
		position = position - listView.getHeaderViewsCount();
		int orgId = orgs.get(position).getOrgid();

		if (uid > 0) {
			CardActivity.gotoOrgMemberCard(this, orgId, uid);
		}
	}
}

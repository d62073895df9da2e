/*
 * Lists organizations, loaded by OrgLoadTask, so members can be added from them, with the title
 * chosen from the group and titletype extras. onCreate sets RESULT_OK first, builds the layout,
 * hides the right title button, runs initView and only then starts loading, and onStop sets
 * RESULT_OK again. Item clicks go to OrgItemClickListener, built with this activity, and the extra
 * title button opens the main activity through AppNavigator.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.cms.AppNavigator;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.organization.adapter.OrganizationAdapter2;

import java.util.List;

/**
 * Shows the organizations so that members can be added from them.
 */
public class OrgCreateFromOrgActivity extends IMServiceListenerBaseActivity {
	
	/** The list view. */
	ListView listView = null;
	
	/** The organizations. */
	List<Organization> organizations = null;
	
	/** The group. */
	OrgGroup group;
	
	/** The xinge connect. */
	private IXingeConnect xingeConnect = null;
	
	/** The content layout. */
	RelativeLayout contentLayout = null;
	
	/** The empty layout. */
	FrameLayout emptyLayout = null;
	
	/** The hint text. */
	TextView emptyText,hintText;
	
	/** The adapter. */
	OrganizationAdapter2 adapter;

	/** The title type. */
	int titleType;
	
	/**
	 * Inits the view.
	 */
	private void initView(){
		// The empty area and its short hint start hidden while the detail text inside it is set
		// visible, so only the detail text appears if the empty area is shown later.
		listView = (ListView) findViewById(R.id.section_list_view);
		listView.setOnItemClickListener(new OrgItemClickListener(this));
		contentLayout = (RelativeLayout) findViewById(R.id.llayout_contentarea);
		emptyLayout =(FrameLayout) findViewById(R.id.flayout_hint);
		emptyLayout.setVisibility(View.GONE);
		hintText = (TextView)findViewById(R.id.tv_hint);
		hintText.setVisibility(View.GONE);
		emptyText = (TextView)findViewById(R.id.tv_hint_details);
		emptyText.setVisibility(View.VISIBLE);
	}
	
	/* (non-Javadoc)
	 * @see com.ixlerix.xinge.activity.BaseActivity#onExtraClick(android.view.View)
	 */
	@Override
	protected void onExtraClick(View v) {
		super.onExtraClick(v);
		// After the base handling runs, the main activity is opened with radio index 2.
		AppNavigator.getInstance().gotoMainActivityByRadio(context, 2);
	}


	/* (non-Javadoc)
	 * @see com.ixlerix.xinge.activity.IMServiceListenerBaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The result must be set before finish, which delivers it.
		setResult(RESULT_OK);
		group = (OrgGroup) getIntent().getSerializableExtra("group");
		titleType = getIntent().getIntExtra("titletype", 1);
		// Without a group the organization title is used; with a group, titletype 1, which is also
		// the default, gives that same title and 2 gives the choose-group-member title.
		if(group != null ){
			if(titleType == 1){
				setContentViewBase(R.layout.org_create_from_org_activity, 4, R.string.xinge_organization_from_org_title);	
			}else if(titleType == 2){
				setContentViewBase(R.layout.org_create_from_org_activity, 4, R.string.xinge_choose_group_member);		
			}
		}else{
			setContentViewBase(R.layout.org_create_from_org_activity, 4, R.string.xinge_organization_from_org_title);
		}
		xingeConnect = (XingeApplication.getInstance().getXingeConnect());
		// INVISIBLE hides the right button but keeps its space in the title bar, and it still
		// receives the completed text.
		rightButton.setVisibility(View.INVISIBLE);
		rightButton.setText(R.string.xingeApp_members_created_completed);
		initView();
		// initView must run before this line because setListViewToTop needs the list view it
		// finds.
		systemTitle.setListViewToTop(listView);
		OrgLoadTask task = new OrgLoadTask(this);
		task.execute();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// The service listener is added in onResume and removed here, limiting its callbacks to
		// the foreground.
		if(xingeConnect != null){
  			xingeConnect.removeServiceListener(this);
  		}
	}

	/* (non-Javadoc)
	 * @see com.ixlerix.xinge.activity.IMServiceListenerBaseActivity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(xingeConnect != null){
  			xingeConnect.addServiceListener(this);
  		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Sets RESULT_OK again each time the screen stops.
		setResult(RESULT_OK);
	}
	
}

/*
 * Lets the user rename the organization group passed in the "group" intent extra. The edit box
 * starts with the group's current name and is capped at 20 characters, and the title string
 * depends on whether the group's parent id is 0. Save clicks and text changes go to helper
 * listener classes that hold this activity. While resumed, the screen is registered with both the
 * connect service and OrganizationManager2, which reports results back through onOrgNetResponse. A
 * respCode of 3 closes the dialog and shows a toast; with logicId 0 it also returns the trimmed
 * name as "orgname" with RESULT_OK.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.organization.OrganizationManager2;
import com.ixlerix.xinge.organization.OrgNetListener;

import java.io.Serializable;

/**
 * 名称修改。
 */
public class OrgNameModifyActivity extends IMServiceListenerBaseActivity implements OrgNetListener{
	ExEditText nameEdit;
	Button saveButton;
	/**
	 * Set from the intent in onCreate before initViews runs, because initViews reads its name.
	 */
	OrgGroup group;
	private IXingeConnect xingeConnect = null;
	
	private void initViews(){
		nameEdit = (ExEditText)findViewById(R.id.group_modify_text);
		nameEdit.setMaxLength(20);
		saveButton = (Button)findViewById(R.id.button_create);
		
		nameEdit.setText(group.getName());
		nameEdit.addTextChangedListener(new NameTextWatcher3(this));
		saveButton.setOnClickListener(new OrgNameModifyClickListener(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Serializable obj = getIntent().getSerializableExtra("group");
		group = (OrgGroup)obj;
		
		if(group.getParentId() == 0){
			setContentViewBase(R.layout.activity_org_name_modify, 3, R.string.organization_rename_group);
		}else{
			setContentViewBase(R.layout.activity_org_name_modify, 3, R.string.organization_remove_edit_name);
		}
		xingeConnect = XingeApplication.getInstance().getXingeConnect();
		// Must run after group is read and the layout is set, since it looks up views in that
		// layout and fills the edit box from group.
		initViews();
	}
	
	@Override
	public void onOrgNetResponse(int logicId, int respCode) {
		// The message id is resolved for every response but only shown when respCode is 3.
		int strId = OrganizationManager2.getAlterMsgId(respCode, logicId);
		if(respCode == 3){
			closeDialog();
			ToastHelper.makeText(getApplicationContext(), getString(strId)).show();
			
			switch(logicId){
			case 0:
				Intent intent = new Intent();
				// Read from the edit box when the response arrives and trimmed, so "  Sales " is
				// returned as "Sales".
				intent.putExtra("orgname", nameEdit.getText().toString().trim());
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(xingeConnect != null){
			xingeConnect.removeServiceListener(this);
		}
		// Mirrors the registration in onResume, so responses only reach this screen while it is in
		// the foreground.
		OrganizationManager2.getInstance().unRegisterOrgNetListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(xingeConnect != null){
			xingeConnect.addServiceListener(this);
		}
		OrganizationManager2.getInstance().registerOrgNetListener(this);
	}
}

package com.ixlerix.xinge.organization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.model.OperationType;

/**
 * The Class OrgAddMemberActivity.
 */
public class OrgAddMemberActivity extends IMServiceListenerBaseActivity {
	
	/** The type. */
	private int type;
	
	/** The title. */
	private SystemTitle title;
	
	/** The xinge connect. */
	private IXingeConnect xingeConnect = null;
	
	/** The title type. */
	private int titleType;//1 is add ,2 is creating 
	
	/* (non-Javadoc)
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish() {
		// Only delegates to the platform finish.
		super.finish();
	}
	
	/**
	 * On btn create completed.
	 *
	 * @param v the v
	 */
	public void onBtnCreateCompleted(View v) {
		OrgAddMemberActivity.this.finish();//[U+8FD4][U+56DE][U+7EC4][U+7EC7][U+67B6][U+6784]	
	}

	/**
	 * On click add from contacts.
	 *
	 * @param v the v
	 */
	public void onClickAddFromContacts(View v){
		Intent in = new Intent(context,MemberAddFromContactsActivity.class);
		
		// The launching intent must carry extras. Its bundle is forwarded with titletype added.
		Bundle b = getIntent().getExtras();
		b.putInt("titletype", titleType);
		in.putExtras(b);
		
		PreviewLauncher.startPreviewActivity(context, in);
	}
	/**
	 * On click add from friends.
	 *
	 * @param v the v
	 */
	public void onClickAddFromFriends(View v){
		Intent in = new Intent(context,MemberAddFromFriendsActivity.class);
		Bundle b = getIntent().getExtras();
		b.putInt("titletype", titleType);
		// setFlags replaces any flags set on the intent before this call.
		in.setFlags(2);
		in.putExtras(b);
		
		PreviewLauncher.startPreviewActivity(context, in);	
	}

	/**
	 * On click add from org.
	 *
	 * @param v the v
	 */
	public void onClickAddFromOrg(View v){
		Intent in = new Intent(context,OrgCreateFromOrgActivity.class);
		Bundle b = getIntent().getExtras();
		b.putInt("titletype", titleType);
		in.putExtras(b);
		
		PreviewLauncher.startPreviewActivity(context, in);	
	}

	/**
	 * On click add from input.
	 *
	 * @param v the v
	 */
	public void onClickAddFromInput(View v){
		Intent it = new Intent(context,MemberAddMobileNameActivity.class);
		Bundle b = getIntent().getExtras();
		b.putInt("titltype", titleType);
		it.putExtras(b);
		PreviewLauncher.startPreviewActivity(context, it);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getIntExtra("type", -1);
		// titleType defaults to 1 when the caller passes none.
		titleType = getIntent().getIntExtra("titletype", 1);
		// With a type that is neither ORG nor GROUP, or with ORG and a titleType other than 1 or
		// 2, no content view is set here.
		if(type == OperationType.ORG.value){
			if(titleType == 1){
				setContentViewBase(R.layout.org_add_member_activity, 3,R.string.xinge_add);
				title = (SystemTitle) findViewById(R.id.SystemTitle);
				// The "completed" right text is shown only in add mode.
				title.setRightText(getString(R.string.xingeApp_members_created_completed));
			}else if(titleType == 2){
				setContentViewBase(R.layout.org_add_member_activity, 3, R.string.xinge_org_title_create);
			}
		}else if(type == OperationType.GROUP.value){
			setContentViewBase(R.layout.org_add_member_activity, 3, R.string.xingeApp_publiccation_add_group_member);
		}
		xingeConnect = (XingeApplication.getInstance().getXingeConnect());
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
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
}

/*
 * Collects a new organization's name with public and invite switches and a create button in the
 * title bar, and saves it on a background OrgSaveThread. The first time, if the mask has not been
 * shown and the platform level is 11 or higher, a mask overlay is shown once and the preference
 * recorded. Otherwise the keyboard is opened for the name field after a 200 ms delay through the
 * handler. The create button starts disabled when the trimmed name is empty, and the keyboard is
 * closed on every pause.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.common.widget.SwitchButton;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.Organization;

/**
 * The Class OrgCreateOneActivity.
 */
public class OrgCreateOneActivity extends IMServiceListenerBaseActivity {

	/** The name edit. */
	EditText nameEdit;

	/** The public switch. */
	SwitchButton publicSwitch;
	
	/** The invite switch. */
	SwitchButton inviteSwitch;

	/** The create button. */
	Button createButton;

	/** The system title. */
	private SystemTitle title;
	
	/** The switch layout. */
	LinearLayout switchLayout;

	/** The group. */
	OrgGroup group;
	
	/** The edit mode. */
	boolean editMode;
	
	/** The loading dialog. */
	CustomToast loadingDialog;
	
	/** The maskl layout. */
	FrameLayout maskLayout;
	
	/** The mask image. */
	private ImageView maskImage;

	/** The xinge connect. */
	private IXingeConnect xingeConnect = null;
	
	/** The handler. */
	Handler handler = new OrgCreateHandler(this);
	
	/** The organization. */
	Organization organization;
	
	/** The member. */
	OrgMember member;

	/**
	 * Submit name.
	 */
	final void submitName() {
		// The name is trimmed before saving, so "  Team  " is saved as "Team"; each call starts a
		// new thread, so two quick calls start two saves.
		String orgName = nameEdit.getText().toString().trim();
		Thread thread = new OrgSaveThread(this, orgName);
		thread.start();
	}

	/**
	 * Close input method.
	 */
	public void closeInputMethod(){
		// Any exception is swallowed, for example when no view has focus and getCurrentFocus
		// returns null, so the call then does nothing.
		try {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (final Exception e) {
		}
	}
	
	/**
	 * Inits the view.
	 */
	public void initView() {
		// The loading dialog is created here, before any save can start.
		loadingDialog = new CustomToast(this);
		maskLayout = (FrameLayout) this.findViewById(R.id.flayout_mask_layout);
		maskImage = (ImageView) this.findViewById(R.id.iv_mask_image);
		title = (SystemTitle) findViewById(R.id.SystemTitle);
		createButton = (Button) findViewById(R.id.bt_title_right_btn);
		nameEdit = (EditText) findViewById(R.id.edit_name);
		nameEdit.addTextChangedListener(new NameTextWatcher2(this));

		publicSwitch = (SwitchButton) findViewById(R.id.switch_public);
		publicSwitch.setVisibility(View.VISIBLE);
		// New organizations default to public, with the invite switch off.
		publicSwitch.setChecked(true);
		switchLayout = (LinearLayout) findViewById(R.id.llayout_switch);
		
		inviteSwitch = (SwitchButton) findViewById(R.id.switch_invite);
		inviteSwitch.setChecked(false);
		// Changes of the invite switch go to VisibilityToggleListener, built with this activity.
		inviteSwitch.setOnCheckedChangeListener(new VisibilityToggleListener(this));
			//创建
			OrgCreateClickListener submitClickListener = new OrgCreateClickListener(this);
			createButton.setOnClickListener(submitClickListener);
	
		//屏蔽区
		boolean value=AppPreferences.getMaskBackShowStatus();
		//android11版本以上 屏蔽
		int i = Integer.valueOf(android.os.Build.VERSION.SDK);
		// The mask shows only when the preference says it has not been shown, and the preference
		// is set to true right away, so later visits take the keyboard branch; below level 11 the
		// mask never appears.
		if(!value && i >= 11){
			closeInputMethod();
			maskLayout.setVisibility(View.VISIBLE);
			maskLayout.setOnClickListener(new InputFocusClickListener(this));
			AppPreferences.setMaskBackShowStatus(true);
		}else{
		//正常区
		openInputMethod(nameEdit);
		// Focus is requested at once, while the keyboard opens only when the delayed task runs.
		nameEdit.requestFocus();
		}
	}

	/* (non-Javadoc)
	 * @see com.ixlerix.xinge.activity.IMServiceListenerBaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewBase(R.layout.org_create_one_activity, 3,R.string.xinge_organization_create_org);
		initView();
		// A name of only spaces trims to empty, so the create button starts disabled.
		if(StringUtils.isNullOrEmpty(nameEdit.getText().toString().trim())){
			createButton.setEnabled(false);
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
		// The keyboard is closed on pause so it does not stay open once the screen leaves the
		// foreground.
		closeInputMethod();
	}

	/* (non-Javadoc)
	 * @see com.ixlerix.xinge.activity.IMServiceListenerBaseActivity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Adding the listener here pairs with its removal in onPause.
		if(xingeConnect != null){
  			xingeConnect.addServiceListener(this);
  		}
	}

	/**
	 * Open input method.
	 *
	 * @param editText the edit text
	 */
	public void openInputMethod(final EditText editText){
		 // The keyboard task is posted to the screen's handler and runs after 200 ms.
		 handler.postDelayed(new ShowKeyboardTask(this, editText), 200); 
	} 
	
}

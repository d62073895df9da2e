/*
 * Collects a task's title, details, contacts, end time and first attachment name into the
 * inherited affair, then submits it through the AffairsManager singleton. init binds the views and
 * sets a default end time. setListener reads those views, so init must run before it; it also
 * fills the form from a saved draft. onClick opens the editors or validates and sends.
 * onActivityResult copies each editor's result into both the view and the affair.
 */
package com.ixlerix.xinge.affair.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.affair.baseactivity.NewBaseActivity;
import com.ixlerix.xinge.affair.engine.DateStyleEngine;
import com.ixlerix.xinge.affair.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.common.widget.DateTimePicker;
import com.ixlerix.xinge.affair.utils.DateUtils;
import com.ixlerix.xinge.schedule.utils.Utils;
import com.ixlerix.xinge.utils.NetworkChecker;
import com.ixlerix.xinge.utils.ToastFactory;

import java.util.Calendar;

public class NewTaskActivity extends NewBaseActivity {
	private LinearLayout mContact;
	private LinearLayout mUpload;
	private LinearLayout mDetail;
	private LinearLayout mEndtime;
	
	private TextView mTvContact;
	private TextView mTvTitle;
	private TextView mEndtimeTv;
	private TextView mTvDetail;
	private TextView mAttaName;
	
	private Calendar pickC = Calendar.getInstance();
	private LinearLayout mRlTtitle;
	private int counts;
	
	@Override
	public void setListener() {
		setDraftAffair();
		mContact.setOnClickListener(this);
		mUpload.setOnClickListener(this);
		mDetail.setOnClickListener(this);
		mEndtime.setOnClickListener(this);
		mRlTtitle.setOnClickListener(this);
	}

	/**
	 * Only an affair with a positive id is treated as a draft; a new affair keeps the defaults
	 * from init.
	 */
	private void setDraftAffair(){
		if(affair.getAid()>0){
			mTvTitle.setText(affair.getTitle());
			mTvDetail.setText(affair.getContent());
			mTvContact.setText(getDraftMemberNames());
			mEndtimeTv.setText(
					formatDate(affair.getEndtime(),false));
			if(affair.attachmentList != null && affair.attachmentList.size() > 0){
				AffairAttachment attachment = affair.attachmentList.get(0);
				 String fileName=attachment.getFilename();
				// Names over 25 characters are shortened with Utils.subString, as in the
				// attachment result below.
				if(fileName.length()>25){
					 fileName=Utils.subString(fileName);
				 }
				mAttaName.setText(fileName);
			}
		}
	}
	
	@Override
	public void setView() {
		setContentViewBase(R.layout.a_create_task, 
				3, R.string.task_title);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mContact = (LinearLayout) findViewById(R.id.task_contact_rl);
		mTvContact = (TextView) findViewById(R.id.task_contact_tv);
		mTvTitle = (TextView) findViewById(R.id.task_title_et);
		mUpload = (LinearLayout) findViewById(R.id.task_upload_rl);
		mDetail = (LinearLayout) findViewById(R.id.task_detail_rl);
		mEndtime  = (LinearLayout) findViewById(R.id.task_endtime_rl);
		mEndtimeTv = (TextView) findViewById(R.id.task_endDate_tv);
		mRlTtitle = (LinearLayout) findViewById(R.id.task_content_title);
		
		mTvDetail = (TextView) findViewById(R.id.task_detail_tv);
		mAttaName = (TextView) findViewById(R.id.task_upload_tv);
		// Default end time is two hours from now, rounded down to the hour: at 14:37 it becomes
		// 16:00. Seconds are not cleared.
		pickC.add(Calendar.HOUR_OF_DAY, 2);
		pickC.set(Calendar.MINUTE, 0);
		mEndtimeTv.setText(DateUtils.dateToStr(
				pickC,7));
		
		// Converts the displayed text back into the affair's end-time form so the affair matches
		// the screen from the start.
		if(!Strings.isNullOrEmpty(mEndtimeTv.getText().toString())){
			affair.setEndtime(DateStyleEngine.getDate(
					mEndtimeTv.getText().toString()));
		}

		String usename = AffairsManager.getInstance().initUserInfo(mContext);
		mTvContact.setText(usename);
		
		// On recreation, the affair's stored values replace the defaults. The contact line keeps
		// the user name unless member names are non-empty.
		if (savedInstanceState != null){
			
			mTvTitle.setText(affair.getTitle());
			mTvDetail.setText(affair.getContent());
			if(!Strings.isNullOrEmpty(affair.getMemberNames())){
				mTvContact.setText(affair.getMemberNames());
			}
			mEndtimeTv.setText(formatDate(affair.getEndtime(),false));
			mAttaName.setText(affair.getAttaName());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause means the manager holds this activity only
		// while it is in the foreground.
		AffairsManager.getInstance().registerCallback(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		AffairsManager.getInstance().unRegisterCallback(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.task_contact_rl:
			toRosterActivity(true, null);
			break;
		case R.id.task_upload_rl:
			setAttachment();
			break;
		case R.id.task_detail_rl:
			setContent(mTvDetail.getText().toString());
			break;
			case R.id.task_content_title:
			setTitle(mTvTitle.getText().toString());
				break;
		case R.id.send_btn:
			// Sending needs a network connection and a non-empty title of at most 20 characters. A
			// 21-character title shows the length toast and nothing is sent.
			if(!NetworkChecker.isNetworkConnected(mContext)){
				ToastFactory.makeText(getApplicationContext(), getString(R.string.A_ERROR_NET)).show();
				return;
			}else{
				String title = mTvTitle.getText().toString();
				if(!Strings.isNullOrEmpty(title)){
					if(title.length()>20){
						ToastFactory.makeText(getApplicationContext(), getString(R.string.A_ERROR_TITLELENGHT)).show();
					}else{
						sentData();
					}
				}else{
					ToastFactory.makeText(getApplicationContext(), getString(R.string.A_ERROR_NOTITLE)).show();
				}
			}
			break;
		case R.id.task_endtime_rl:
			// The displayed end time seeds the picker as a Calendar, and the picker is given
			// mEndtimeTv as its target view.
			String date = DateStyleEngine.getDate(
					mEndtimeTv.getText().toString());
			DateTimePicker.setEndDate(this, mEndtimeTv, null,
					getString(R.string.a_choose_endtime), 
					DateUtils.strToCalender(date,1),
					7,false);
			break;
		default:
			break;
		}
		// Runs after every click except a failed network check, which returns early, so the
		// affair's end time is re-read from the text view.
		if(!Strings.isNullOrEmpty(mEndtimeTv.getText().toString())){
			affair.setEndtime(DateStyleEngine.getDate(
					mEndtimeTv.getText().toString()));
		}
	}
	
	/**
	 * Marks the affair as sent with type 1 and refreshes its end time from the view. It then shows
	 * progress and passes the affair to createAffair.
	 */
	private void sentData(){
		affair.setSend(1);
		affair.setType(1);
		if(!Strings.isNullOrEmpty(mEndtimeTv.getText().toString())){
			affair.setEndtime(DateStyleEngine.getDate(
					mEndtimeTv.getText().toString()));
		}
		affair.setType(1);
		showPro();
		AffairsManager.getInstance().createAffair(affair,null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without an Intent are ignored. That includes an attachment screen that returns
		// no data, so the count is then left unchanged.
		if (data != null) {
			switch (requestCode) {
			case 1:
				 mTvContact.setText(memberNames);
				break;
			// A count of zero clears the attachment name. Otherwise the returned filename is
			// shortened past 25 characters, and the affair's attachment list is replaced by the
			// manager's shared files list.
			case 4:
				counts=data.getIntExtra("counts", 0);
				affair.setAttachments(counts);
				 String setcontant = "";
				 if(counts==0){
				 	setcontant = "";
				 }else{
					  setcontant = data.getStringExtra("filename");
						 if(setcontant.length()>25){
							 setcontant=Utils.subString(setcontant);
						 }
				 }
				 if(setcontant!=null){
					 mAttaName.setText(setcontant);
					 affair.setAttaName(setcontant);
				 }
				 affair.attachmentList=AffairsManager.getInstance().files;
				break;
			// The title is read back from the view so the affair stores exactly the text shown.
			case 0:
				 String titlename = data.getStringExtra("titlename");
				 mTvTitle.setText(titlename);
				 affair.setTitle(mTvTitle.getText().toString());
				 affair.setType(1);
				break;
			case 6:
					 String contant = data.getStringExtra("contant");
					 mTvDetail.setText(contant);
					 affair.setContent(mTvDetail.getText().toString());
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// clearFile runs when the activity is destroyed, after the superclass cleanup.
		clearFile();
	}
}

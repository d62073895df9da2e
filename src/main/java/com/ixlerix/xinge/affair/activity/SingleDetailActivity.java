/*
 * Shows one affair or one reply in detail: the poster's avatar and name, the time, and the content
 * with its attachments. onCreate reads the intent in setTitle, looks up views in initView, then
 * fills them in preDate; onResume fills them again when the screen returns. The item itself is not
 * in the intent: it is read from AffairsManager.currentAffair or GlobalParamers.reply, so that
 * shared state has to be set before this screen starts. The title's right button opens
 * ReplyBaseActivity with the same type code.
 */
package com.ixlerix.xinge.affair.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.affair.GlobalParamers;
import com.ixlerix.xinge.affair.contentview.ContentView;
import com.ixlerix.xinge.affair.engine.SetMemberInfoEngine;
import com.ixlerix.xinge.affair.manager.AffairsManager;
import com.ixlerix.xinge.affair.model.Affair;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.affair.model.AffairMember;
import com.cynovel.android.util.DensityUtil;
import com.ixlerix.xinge.wiget.SystemTitle;

import java.util.ArrayList;

/**
 * 查看单个 工作/汇报/回复 界面
 */
public class SingleDetailActivity extends IMServiceListenerBaseActivity implements View.OnClickListener {

	/**
	 * This is a boolean extra: true shows AffairsManager's current affair, and false (the default)
	 * shows GlobalParamers.reply.
	 */
	public static final String KEY_IS_AFFAIR ="isAffair";
	private DisplayImageOptions options;		
	private ImageView mHeadPictur;				/** 发布人的头像	*/
	private SystemTitle mSystemTitle = null;
	private TextView mName;
	private TextView mDate;
	private ContentView mContent;				/** 工作/回复 的内容  */			
	/**
	 * This is read from the "typeCode" extra, defaulting to 0, and passed on unchanged to the
	 * reply screen.
	 */
	private int code;							//信息的类型
	private Affair affair;						//要回复的 工作或者回复
	private Intent intent;
	private boolean isAffair;					//是否是工作信息
	private ImageView mContentInfoLine;			//分隔线
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle();
		initView();
		preDate();
		setListener();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		preDate();
	}
	
	
	/**
	 * Picks the date, the poster id and the content from either the affair or the reply. uid
	 * starts as the logged-in user's id, so with no reply set the header shows that user and an
	 * empty date. The member returned for uid is dereferenced directly, so the manager must know
	 * every uid that can reach this point.
	 */
	private void preDate() {
		String date ="";int uid= GlobalParamers.userId;
		if(isAffair){
			date = affair.getDetailPulishTime(mContext);
			uid = affair.getUserId();
			initBottomPadding(mContent, affair.getAttachmentList(),affair.getFileAttachment(),affair.getContent());
			mContent.setAffairContentInfo(affair,null);
		}else{
			if(GlobalParamers.reply !=null){
				initBottomPadding(mContent, GlobalParamers.reply.getAttachmentList(),GlobalParamers.reply.getFileAttachment(),GlobalParamers.reply.getContent());
				mContent.setReplyContentInfo(GlobalParamers.reply,null);
				date = GlobalParamers.reply.getReplayed(mContext);
				uid = GlobalParamers.reply.userId;
			}
		}
		// Caps the content view at 150 lines; this runs after the content is set, on every refill.
		mContent.setMaxContentLine(150);
		AffairsManager manager = AffairsManager.getInstance();
		AffairMember member = manager.getMemberByUid(uid);
		mDate.setText(date);
		SetMemberInfoEngine.setHeadImageAndName(mHeadPictur,mName,member.jid,member.username,member.getmImageUrl(), options);
	}

	/**
	 * 初始化View控件
	 */
	private void initView() {
		mSystemTitle = (SystemTitle)findViewById(R.id.system_title);
		mSystemTitle.setRightText(getString(R.string.reply));
		mSystemTitle.setRightButtonImage(R.drawable.a_title_right_btn_blue);
		
		mContentInfoLine = (ImageView)findViewById(R.id.single_content_info_top_line);
		mContent = (ContentView)findViewById(R.id.single_content_info);
		mDate = (TextView)findViewById(R.id.single_date_tv);
		mName = (TextView)findViewById(R.id.single_name_tv);
		mHeadPictur = (ImageView)findViewById(R.id.single_headpicture_iv);
		// The stub, empty-URI and failure images all fall back to the default avatar, drawn with
		// rounded corners of radius 3.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_avatar).showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar).displayer(new RoundedBitmapDisplayer(3)).build();
	}
	
	/**
	 * 设置监听器
	 */
	private void setListener() {
		
	}
	
	/**
	 * 设置界面的顶部的标题
	 */
	private void setTitle(){
		// The intent must be read before setContentViewBase, because isAffair selects the base
		// layout mode.
		intent = getIntent();
		if(intent!=null){
			code = intent.getIntExtra("typeCode", 0);
			isAffair = intent.getBooleanExtra(KEY_IS_AFFAIR, false);
			affair = AffairsManager.getInstance().currentAffair;
		}
		// Uses mode 3 for an affair and 4 for a reply. This installs the layout whose views
		// initView then looks up, which is why setTitle runs first in onCreate.
		setContentViewBase(R.layout.a_single_detail_info, isAffair?3:4, R.string.a_single_detail);
	}
	
	@Override
	protected void OnRightButtonListener(View v) {
		super.OnRightButtonListener(v);
		// Only the type code and, when a reply is set, its author's username go in the intent.
		Intent intent = new Intent(this,ReplyBaseActivity.class);
		intent.putExtra("typeCode", code);
		if(GlobalParamers.reply!=null){
			intent.putExtra("username", GlobalParamers.reply.getUsername());
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears the shared attachment whenever the screen is left.
		if(GlobalParamers.attch!=null) {
			GlobalParamers.attch = null;
		}
	}
	/**
	 * 设置文字和附件的间距
	 * 
	 * @param view
	 */
	private void initBottomPadding(ContentView view,ArrayList<AffairAttachment> attchs,ArrayList<AffairAttachment> fileattch,String content) {
		// Chooses the bottom padding from the attachment state. No attachments gives 14dp;
		// attachments but no file attachments gives 20dp. Equal-sized lists with empty text leave
		// the padding at 0, but give the separator 10/12/10dp margins and a white background. Any
		// other case also leaves 0. For example, 2 attachments and 0 file attachments give
		// dip2px(20). A reply also gets a 20dp left indent.
		int bottomPadding = 0;
		if(attchs==null || attchs.size()==0 ){
			bottomPadding = DensityUtil.dip2px(mContext, 14);
		}else if(fileattch==null || fileattch.size() ==0 ){
			bottomPadding = DensityUtil.dip2px(mContext, 20);
		}else if(attchs.size() == fileattch.size() && Strings.isNullOrEmpty(content)){
			LinearLayout.LayoutParams layoutparams =(LinearLayout.LayoutParams) mContentInfoLine.getLayoutParams();
			layoutparams.setMargins(DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext,12), DensityUtil.dip2px(mContext, 10), 0);
			mContentInfoLine.setLayoutParams(layoutparams);
			mContentInfoLine.setBackgroundColor(Color.WHITE);
		}
		if(isAffair){
			view.setPadding(0,0,0,bottomPadding);
		}else{
			view.setPadding(DensityUtil.dip2px(mContext, 20), 0, 0, bottomPadding);
		}
	}
}

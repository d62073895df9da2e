/*
 * Handles screen navigation and post-login setup through one lazily created instance. Most goto
 * methods build an Intent for one screen, put their arguments into a Bundle under fixed string
 * keys, and launch through IntentUtils, either plainly or for a result. The two login paths,
 * loadInitData (on a new thread) and loadInitRegistData (on the caller's thread), fetch the user
 * for the stored passport uid, publish that uid, reconcile the local user row, and report to a
 * caller Handler through Message.what. Both start a contact-upload thread that reads the shared
 * mContext field, and each entry method sets that field before the thread starts.
 */
package com.ixlerix.xinge.manager;

import com.ixlerix.xinge.cms.ContactSyncManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.util.IMServerInfoUtil;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PreferenceUitl;
import com.ixlerix.connect.base.util.PreferenceUser;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.common.systemfuntion.AppSharedPreferencesHelper;
import com.ixlerix.xinge.common.systemfuntion.UserSharedPreferencesHelper;
import com.ixlerix.xinge.common.utils.IntentUtils;
import com.ixlerix.xinge.common.widget.ToastFactory;
import com.ixlerix.xinge.im.activity.ChatRoomInfoNewActivity;
import com.ixlerix.xinge.login.activity.LoginActivity;
import com.ixlerix.xinge.login.activity.LoginNameInputActivity;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.IndexValue;
import com.ixlerix.xinge.model.InvitedGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.OrgDaoManager;
import com.ixlerix.xinge.organization.activity.CardModifyActivity;
import com.ixlerix.xinge.organization.activity.ChooseRealNameActivity;
import com.ixlerix.xinge.organization.activity.CommonStringListActivity;
import com.ixlerix.xinge.organization.activity.GroupCreateOneActivity;
import com.ixlerix.xinge.organization.activity.GroupShowListActivity;
import com.ixlerix.xinge.organization.activity.InvitedOrgMemberCardActivity;
import com.ixlerix.xinge.organization.activity.MemberAddFromOrgActivity;
import com.ixlerix.xinge.organization.activity.MemberCardAddFromOrgActivity;
import com.ixlerix.xinge.organization.activity.MemberInfoDetailActivity;
import com.ixlerix.xinge.organization.activity.MemberManagerActivity;
import com.ixlerix.xinge.organization.activity.MemberMoveListActivity;
import com.ixlerix.xinge.organization.activity.MemberOptionActivity;
import com.ixlerix.xinge.organization.activity.OrgAddMemberActivity;
import com.ixlerix.xinge.organization.activity.OrgCreateOneActivity;
import com.ixlerix.xinge.organization.activity.OrgInfoDetailActivity;
import com.ixlerix.xinge.organization.activity.OrgInfoModifyActivity;
import com.ixlerix.xinge.organization.activity.OrgInviteGroupInfoActivity;
import com.ixlerix.xinge.organization.activity.OrgManagerChooseActivity;
import com.ixlerix.xinge.organization.activity.OrgMemberEditActivity;
import com.ixlerix.xinge.organization.activity.OrgNameModifyActivity;
import com.ixlerix.xinge.organization.db.dbmanager.GroupCursorManager;
import com.ixlerix.xinge.organization.db.dbmanager.UserCursorManager;
import com.ixlerix.xinge.schedule.GlobalParamers;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;

import java.util.ArrayList;

public class ActivityForwardManager {
	/**
	 * Extra key under which gotoMainActivity passes its type argument to MainActivity; the two int
	 * constants below are the values the comments describe for it.
	 */
	public final static String MACINTIVITY_TYPE = "main_login_type";
	//登陆成功启动MainActivity
	public final static int MAINACTIVITY_LOGIN_ACTION = 100;
	//未登陆成功启动MainActivity
	public final static int MAINACTIVITY_NOT_LOGIN_ACTION = 101;

	/**
	 * Created on the first getInstance call and returned by every later call; mContext lives on
	 * it, so all callers share that field.
	 */
	private static ActivityForwardManager mForwardManager;
	private ActivityForwardManager(){}

	/**
	 * Set by loadInitData and loadInitRegistData; UpdateContactThread reads it when it runs, and
	 * loadInitDataRun uses it to launch the name-input screen.
	 */
	private Context mContext;

	public static ActivityForwardManager getInstance(){
		if(mForwardManager == null){
			mForwardManager = new ActivityForwardManager();
		}
		return mForwardManager;
	}

	/**
	 * 调整到首页<br>
	 * 从登录页面进入的
	 * @param context
	 */
	public void gotoMainActivity(Context context,int type){
		// Looks up the local user row by the mobile saved in user preferences. A uID of 0 sends
		// the user to LoginActivity, and NEW_TASK with CLEAR_TASK empties the task so Back cannot
		// return to the screens behind it.
		UserInfo mUser  = UserCursorManager.getInstance().queryUserByMobile(
				context.getApplicationContext(), UserSharedPreferencesHelper.getMobile());
		if(mUser.getuID() == 0){
			Intent intentLogin = new Intent(context,LoginActivity.class);
			intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(intentLogin);
		} else {
			//跳入主界面
			UserManager.getInstance().saveLoginStatus(true);
			// For a known user, the login flag, the global uid and the saved user info are all
			// written before MainActivity starts, so the main screen opens with them in place.
			Intent loginIntent = new Intent(context, MainActivity.class);
			//id in constant class
			GlobalParamers.userId = mUser.getuID();
			UserInfoManger.saveUserInfo(context,mUser.getuID());
			loginIntent.putExtra(MACINTIVITY_TYPE, type);
			// CLEAR_TOP with SINGLE_TOP removes activities above an existing MainActivity and
			// delivers the intent to that instance instead of creating a second one.
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(loginIntent);

			// Runs after the start request, so the login screens are closed only once the main
			// screen has been requested.
			XingeApplication.getInstance().finishLoginRelated();

		}

	}

	/**
	 * Returns at once; the only result is the message later sent to handler from the worker
	 * thread.
	 */
	public void loadInitData(final Context context, final Handler handler){
		this.mContext      = context;
		Thread loadDataThread = new Thread() {
			@Override
			public void run() {
				loadInitDataRun(context, handler);
			}
		};
		loadDataThread.start();
	}

	//暂时将获取具体的用户信息的方法放在这
	private void loadInitDataRun(final Context context, final Handler handler) {
		// Steps in order: start the contact upload in parallel, fetch the user for the passport
		// uid, set the global uid and schedule database, reconcile the local row, then choose the
		// next screen by whether the user has a name. Any exception on the way becomes a what=0
		// message with the connection-required text.
		try {
			//获取userinfo
			new UpdateContactThread().start();
			UserInfo userInfo = null;
			userInfo = UserManager
					.getInstance()
					.queryUserInfoByUid(
							context,
							PassportManager.getInstance()
							.getPassportObjFromSp().getUid());
			initGlobalUid(context, userInfo.getuID());
			initLoginUserInfo(context, userInfo);

			if (userInfo == null || userInfo.getName() == null
					|| userInfo.getName().equals("")) {
				Intent intent = new Intent(context,LoginNameInputActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				IntentUtils.startPreviewActivity(mContext, intent);

				// A new Message has what 0 and obj null, so this branch reaches the handler with
				// the same code as a failure, but with no text in obj.
				Message msg = new Message();
				//发送未设置用户名，并登陆 的消息
				handler.sendMessage(msg);

			} else {
				//成功跳入Main
				Message msg = new Message();
				// Code 2 means a named user is ready for the main screen; loadInitRegistDataRun
				// sends the same code on success.
				msg.what = 2;
				handler.sendMessage(msg);
			}

		} catch (Exception e) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = context.getString(R.string.CONNECTION_REQUIRED_MESSAGE);
			handler.sendMessage(msg);
			Logger.e(e.toString());
		}
	}

	/**
	 * Compares the row stored under the saved mobile with the fetched user. If the uid or the
	 * mobile differ, the login counter is set to 0, the rows for both uids are deleted, the
	 * fetched user is inserted, and changed-user flags and PreferenceUitl data are cleared.
	 * Example: old row uid 7, fetched uid 9, gives delete 7, delete 9, insert 9. If both match,
	 * the row is updated in place.
	 */
	private void initLoginUserInfo(Context context, UserInfo userInfo) {
		UserInfo oldUser  = UserCursorManager.getInstance().queryUserByMobile(
				context.getApplicationContext(), UserSharedPreferencesHelper.getMobile());
		if(oldUser.getuID() != userInfo.getuID() ||
				!oldUser.getMobile().equals(userInfo.getMobile())){
			UserSharedPreferencesHelper.setLoginCC(0);
			UserCursorManager.getInstance().deleteUserById(context,oldUser.getuID());
			// Removing any existing row for the new uid first leaves a single row for it after
			// insertUser.
			UserCursorManager.getInstance().deleteUserById(context,userInfo.getuID());

			UserManager.getInstance().insertUser(context, userInfo);
			AppSharedPreferencesHelper.getInstance().resetChangedUserData();
			PreferenceUitl.getInstance(context).ClearAllData();
		}else{
			// The fetched object is overwritten with the local picture and signature before the
			// update, so those two fields keep their local values.
			userInfo.setPicture(oldUser.getPicture());
			userInfo.setSignautre(oldUser.getSignautre());
			UserCursorManager.getInstance().updateUser(context, userInfo.getContentValues());
		}
	}


	/**
	 * Order: the uid goes into GlobalParamers, then is saved through UserInfoManger, then the
	 * schedule database is initialized.
	 */
	private void initGlobalUid(Context context, int dwUID) {
		GlobalParamers.userId = dwUID;

		UserInfoManger.saveUserInfo(context, dwUID);
		//日程
		AffairsManager.getInstance().initAffairDB();
	}

	/**
	 * Unlike loadInitData, this runs on the caller's thread and returns only after the handler
	 * message is sent.
	 */
	public void loadInitRegistData(final Context context, final Handler handler){
		this.mContext = context;
		loadInitRegistDataRun(context, handler);
	}

	private void loadInitRegistDataRun(final Context context, final Handler handler) {
		try {
			new UpdateContactThread().start();
			UserInfo userInfo = UserManager.getInstance().queryUserInfoByUid(
					context, PassportManager.getInstance().getPassportObjFromSp().getUid());
			// Stores 1 under app_need_notify_register in the app preferences; commit writes
			// synchronously before the method continues.
			SharedPreferences.Editor editor = AppSharedPreferencesHelper.getEditor();
			editor.putInt("app_need_notify_register", 1);
			editor.commit();

			String mMobile = userInfo.getMobile();
			// A non-empty mobile becomes the chat database key and is saved before
			// XingeConnectDb.initiate, so the chat store opens for this number. An empty mobile
			// leaves the earlier key unchanged.
			if (!Common.isNullOrEmpty(mMobile)) {
				ChatConstant.DBMobileKey = mMobile;
				PreferenceUser.SaveMobileValue(mMobile);
				XingeConnectDb.initiate(context);

			}
			initGlobalUid(context, userInfo.getuID());
			initLoginUserInfo(context, userInfo);

			// A missing name or mobile ends with what 0 and the save_contacts_error text. The
			// global uid and the local user row have already been updated by this point.
			if (Common.isNullOrEmpty(userInfo.getName())
					|| Common.isNullOrEmpty(userInfo.getMobile())) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = context.getString(R.string.save_contacts_error);
				handler.sendMessage(msg);
				return;
			} else {
				Message msg = new Message();
				try {
					// Reads passport and provision info from user preferences, with "" when a key
					// is absent, and hands both to IMServerInfoUtil. Code 2 is sent only if these
					// steps and the login flag save did not throw.
					SharedPreferences sp = UserSharedPreferencesHelper.getSharedPreferences();
					String passport = sp.getString("passport", "");
					String ProvisionInfo = sp.getString("provisioninfo", "");
					IMServerInfoUtil.setPassportAndProvisionInfo(passport, ProvisionInfo);
					//登录成功后，设置状态为已经登录
					UserManager.getInstance().saveLoginStatus(true);

					msg.what = 2;
					handler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = 0;
					msg.obj = context.getString(R.string.error_generic);
					handler.sendMessage(msg);
					Logger.e(e.getMessage());
					// The handler gets only this what=0 message; the outer catch is not reached.
					return;
				}

			}
		} catch (Exception e) {
			// Failures before the inner try, such as the user lookup or the database setup
			// throwing, end here with the connection-required text.
			Message msg = new Message();
			msg.what = 0;
			msg.obj = context
					.getString(R.string.CONNECTION_REQUIRED_MESSAGE);
			handler.sendMessage(msg);
			Logger.e(e.toString());
		}
	}


	public void gotoOrgCreateOneActivity(Context context){
		Intent intent = new Intent(context, OrgCreateOneActivity.class);
		IntentUtils.startPreviewActivity(context,intent);
	}

	public void gotoOrgManagerChooseActivity(Context context){
		Intent intent = new Intent(context, OrgManagerChooseActivity.class);
		IntentUtils.startPreviewActivity(context,intent);
	}

	public void gotoGroupCreateOneActivity(Context context, OrgGroup group){

		Intent intent = new Intent(context, GroupCreateOneActivity.class);
		Bundle bundle = new Bundle();
		// Passes the group's child group, not the group itself, under "group"; the boolean is
		// boxed to a Serializable under createGroup.
		bundle.putSerializable("group", group.getChildGroup());
		bundle.putSerializable("createGroup", true);
		intent.putExtras(bundle);
		IntentUtils.startPreviewActivity(context,intent);
	}

	public void gotoOrgAddMemberActivity(Context context, OrgGroup group, int titleType,int from){

		// parentId 0 selects IndexValue.ORG's initIndex and any other parent selects GROUP's, sent
		// under "type". Example: parentId 0 gives the ORG index, parentId 12 the GROUP index.
		int type = group.getParentId() == 0 ? IndexValue.ORG.initIndex : IndexValue.GROUP.initIndex;
		Intent intent = new Intent(context, OrgAddMemberActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("group", group);
		bundle.putInt("type", type);
		bundle.putInt("titletype", titleType);
		bundle.putInt("from", from);
		intent.putExtras(bundle);
		IntentUtils.startPreviewActivity(context,intent);
	}


	public void gotoMemberManagerActivity(Context context,OrgGroup group){

		Intent intent = new Intent(context,MemberManagerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("group", group);
		intent.putExtras(bundle);
		// Fixed request code 0; the calling screen's result handling must expect that code.
		IntentUtils.startPreviewActivityForResult(context,intent,0);
	}

	public void gotoMemberDeleteActivity(Context context,OrgGroup group){

		gotoMemberOptionActivity(context,group,2);
	}

	public void gotoMemberCopyActivity(Context context,OrgGroup group){

		gotoMemberOptionActivity(context,group,0);
	}

	public void gotoMemberMoveActivity(Context context,OrgGroup group){
		gotoMemberOptionActivity(context,group,1);
	}

	/**
	 * Shared by the delete (2), copy (0) and move (1) entry points above; the receiver tells the
	 * operation apart only by "type".
	 */
	private void gotoMemberOptionActivity(Context context,OrgGroup group,int type){
		Intent intent = new Intent(context,MemberOptionActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("group", group);
		bundle.putInt("type", type);
		intent.putExtras(bundle);
		IntentUtils.startPreviewActivity(context,intent);
	}

	public void gotoMemberCopyListActivity(Activity context,OrgGroup group, ArrayList<OrgMember> list,int requestCode){
		gotoMemberMoveListActivity(context,group,list,0,requestCode);
	}

	public void gotoMemberMoveListActivity(Activity context,OrgGroup group, ArrayList<OrgMember> list,int requestCode){
		gotoMemberMoveListActivity(context,group,list,1,requestCode);
	}

	/**
	 * type is 0 for copy and 1 for move, stored with putSerializable so it arrives as a boxed
	 * Integer. A requestCode equal to EMPTY_RECULT_CODE (-8) launches without a result; any other
	 * value launches for one.
	 */
	private void gotoMemberMoveListActivity(Activity context,OrgGroup group, ArrayList<OrgMember> list,int type,int requestCode){
		Intent intent = new Intent(context,MemberMoveListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("group", group);
		bundle.putSerializable("members", list);
		bundle.putSerializable("type", type);
		intent.putExtras(bundle);
		if (requestCode == EMPTY_RECULT_CODE) {
			IntentUtils.startPreviewActivity(context,intent);
		} else {
			IntentUtils.startPreviewActivityForResult(context,intent,requestCode);
		}
	}

	public void gotoOrgNameModifyActivity(Context context, OrgGroup group){
		Intent intent = new Intent(context,OrgNameModifyActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("group", group);
		intent.putExtras(bundle);
		// Fixed request code 100; the caller's result handling must match it.
		IntentUtils.startPreviewActivityForResult(context,intent,100);
	}

	public void gotoOrgInfoModifyActivity(Context context, int orgid){
		Intent intent = new Intent(context,OrgInfoModifyActivity.class);
		intent.putExtra("orgid", orgid);
		IntentUtils.startPreviewActivity(context,intent);
	}

	/**
	 * List-view variant: sends fromListModel under model_group_type, always an empty signature,
	 * and no department key.
	 */
	public void gotoMemberCardActivity(Context context, String fromListModel, OrgGroup group, OrgMember member, String model){
		Intent intent = new Intent(context,MemberInfoDetailActivity.class);
		Bundle bundle  = new Bundle();
		bundle.putSerializable("group", group);
		bundle.putSerializable("member", member);
		bundle.putString("signature", "");
		bundle.putString("model_group_type", fromListModel);
		bundle.putString("manager", model);
		intent.putExtras(bundle);
		IntentUtils.startPreviewActivity(context, intent);
	}

	public void gotoMemberCardActivity(Context context, OrgGroup group, OrgMember member, String model, String department){
		// Delegates with isShow false.
		gotoMemberCardActivity(context, group, member, model, department,false);
	}

	public void gotoMemberCardActivity(Context context, OrgGroup group, OrgMember member, String model, String department,Boolean isShow){
		Intent intent = new Intent(context,MemberInfoDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("group", group);
		bundle.putSerializable("member", member);
		bundle.putString("signature", "");
		// department is put only when non-empty, so an empty or null value leaves the key absent
		// rather than set to "".
		if (!Common.isNullOrEmpty(department)) {
			bundle.putString("department", department);
		}
		bundle.putString("manager", model);
		bundle.putBoolean("isShow", isShow);
		intent.putExtras(bundle);
		IntentUtils.startPreviewActivity(context,intent);
	}
	/**
	 * Variant opened from chat: it sets key_from_im, puts department under department_list instead
	 * of department, and adds the org name and message id.
	 */
	public void gotoMemberCardActivity(Context context, OrgGroup group, OrgMember member, String model, String department,String orgName,String messageId){
		Intent intent = new Intent(context,MemberInfoDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("key_from_im", true);
		bundle.putSerializable("group", group);
		bundle.putSerializable("member", member);
		bundle.putString("signature", "");
		if (!Common.isNullOrEmpty(department)) {
			bundle.putString("department_list", department);
		}
		bundle.putString("card_department_ORGNAME", orgName);
		bundle.putString("manager", model);
		bundle.putString("message_id", messageId);
		intent.putExtras(bundle);
		IntentUtils.startPreviewActivity(context,intent);
	}

	public void gotoCardModifyActivity(Activity context,int requestCode,OrgGroup group,OrgMember member,int type){
		Intent intent = new Intent(context,CardModifyActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("group", group);
		bundle.putSerializable("member", member);
		bundle.putInt("type", type);
		intent.putExtras(bundle);
		// The caller's requestCode and type are passed through unchanged; the result returns to
		// that Activity.
		IntentUtils.startPreviewActivityForResult(context,intent,requestCode);
	}

	public void gotoOrgInfoDetailActivity(Context context, OrgGroup group){
		Intent intent = new Intent(context,OrgInfoDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("group", group);
		intent.putExtras(bundle);
		IntentUtils.startPreviewActivity(context,intent);
	}

	public void gotoOrgMemberEditActivity(Context context, OrgGroup group){
		gotoOrgMember(context,group,false);
	}

	public void gotoNewOrgMember(Context context, OrgGroup group){
		gotoOrgMember(context,group,true);
	}

	private void gotoOrgMember(Context context, OrgGroup group, boolean isNewOrg){
		Intent intent = new Intent(context,OrgMemberEditActivity.class);
		// true comes from gotoNewOrgMember and false from gotoOrgMemberEditActivity; the group
		// goes in as a direct extra, not in a Bundle.
		intent.putExtra("newOrg", isNewOrg);
		intent.putExtra("group", group);
		IntentUtils.startPreviewActivity(context,intent);
	}

	/**
	 * 选人界面跳转
	 */
	public void gotoMemberAddFromOrgActivity (Context context, OrgGroup group, int orgId, int titleType) {
		Intent intent = new Intent(context, MemberAddFromOrgActivity.class);
		intent.putExtra("group", group);
		intent.putExtra("org_id", orgId);
		intent.putExtra("titletype", titleType);
		IntentUtils.startPreviewActivity(context,intent);
	}

	public void gotoMainActivityByRadio(Context context, int i) {
		Intent intent = new Intent(context, MainActivity.class);
		// i is passed under which_activity; createConvertion sends 0 under the same key.
		intent.putExtra("which_activity",i);
		IntentUtils.startPreviewActivity(context, intent);
	}

	public void gotoOrgInviteGroupInfoActivity(Context context,
			InvitedGroup group) {
		Intent intent = new Intent(context, OrgInviteGroupInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("invite_group", group);
		intent.putExtras(bundle);
		IntentUtils.startPreviewActivity(context, intent);
	}

	public void gotoInvitedOrgMemberCardActivity(Context context,
			int memberType, String department, OrgMember member, OrgGroup group) {
		Intent intent = new Intent(context,
				InvitedOrgMemberCardActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type_member", memberType);
		bundle.putString("department", department);
		bundle.putSerializable("member_complextwo", member);
		bundle.putSerializable("group", group);
		intent.putExtras(bundle);
		IntentUtils.startPreviewActivity(context, intent);
	}

	public void gotoMemberCardAddFromOrgActivity (Activity context, OrgGroup group, OrgMember memberComplex, int requestCode) {
		Intent intent = new Intent(context, MemberCardAddFromOrgActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("member_complex", memberComplex);
		bundle.putSerializable("group", group);
		intent.putExtras(bundle);;
		IntentUtils.startPreviewActivityForResult(context,intent,requestCode);
	}

	public void gotoChooseRealNameActivity(Context context,
			InvitedGroup group) {
		Intent intent = new Intent(context, ChooseRealNameActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("invite_group", group);
		intent.putExtras(bundle);
		IntentUtils.startPreviewActivity(context, intent);
	}

	/**
	 * Sentinel request code: gotoMemberMoveListActivity launches plainly, without a result, when
	 * given this value.
	 */
	public final static int EMPTY_RECULT_CODE = -8;

	public void gotoAdminListActivity(Context context, int orgId) {
		gotoCommonStringList(context,null,null,orgId,2);
	}

	public void gotoDepartmentNameList(Context context, String mobile, int orgid) {
		gotoCommonStringList(context, null, mobile, orgid, 1);
	}

	public void gotoPostionActivity(Context context, ArrayList<String> values) {
		gotoCommonStringList(context, values, null, 0, 3);
	}

	public void gotoInviteMemberDepartmentNameActivity(Context context, ArrayList<String> values) {
		gotoCommonStringList(context, values, null, 0, 4);
	}

	/**
	 * Shared by four callers with type codes: 1 department names for a mobile and orgid, 2 admin
	 * list for an orgid, 3 positions, 4 invited-member department names. Arguments a caller does
	 * not use are passed as null or 0.
	 */
	private void gotoCommonStringList(Context context,ArrayList<String> values,String mobile,int orgid,int type){
		Intent intent = new Intent(context, CommonStringListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("mobile", mobile);
		bundle.putInt("orgid", orgid);
		bundle.putInt("type", type);
		// For types 1 and 2, values is null, and a null list is still put under "value".
		intent.putStringArrayListExtra("value", values);
		intent.putExtras(bundle);
		IntentUtils.startPreviewActivity(context, intent);
	}

	public void gotoGroupShowActivity(Context context, int orgid) {
		// Saves orgid as last_org with a synchronous commit, then loads the group for that orgid
		// with the parent argument 0 before opening the list.
		SharedPreferences.Editor editor = AppSharedPreferencesHelper.getEditor();
		editor.putInt("last_org", orgid);
		editor.commit();
		OrgGroup g = GroupCursorManager.getInstance().queryParentGroup(context, orgid, 0);

		Intent intent = new Intent(context, GroupShowListActivity.class);
		intent.putExtra("tag_group", g);
		// Started with context.startActivity directly, so the IntentUtils launch path is not used
		// here or in gotoGroupFromConver.
		context.startActivity(intent);
	}

	public void gotoGroupFromConver(Context context, OrgGroup mGoup) {
		Intent intent = new Intent(context, GroupShowListActivity.class);
		intent.putExtra("tag_group", mGoup);
		context.startActivity(intent);
	}

	/**
	 * Opens chat room info with type 202, then counts invited members for the group. If any exist,
	 * a toast shows the count, using the organization text when parentId is 0 and the group text
	 * otherwise. Example: 3 invited members in a sub-group gives create_group_member_tips
	 * formatted with 3.
	 */
	public void startOrgChat(Context mContext, OrgGroup ng, boolean isAdmin){
		Intent intent = new Intent(mContext,ChatRoomInfoNewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("chat_room_info_type", 202);
		bundle.putBoolean("isAdmin", isAdmin);
		bundle.putSerializable("group", ng);
		intent.putExtras(bundle);
		IntentUtils.startPreviewActivity(mContext, intent);
		int count=OrgDaoManager.getInstance().getInviteMemberCount(mContext,ng);
		if(count>0){
			if(ng.getParentId()==0){
				ToastFactory.showToast(mContext, String.format(mContext
						.getString(R.string.create_group_with_invited_member_tips), count));
			}else{
				ToastFactory.showToast(mContext, String.format(mContext
						.getString(R.string.create_group_member_tips), count));
			}
		}
	}

	public void createConvertion(Context context, Bundle bundle) {
		// Writes chat_type 0 into the caller's own Bundle, so the caller sees that change
		// afterward.
		bundle.putInt("chat_type",0);
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.putExtra("which_activity", 0);
		intent.putExtra("is_swipe", true);
		// putExtras runs after the two putExtra calls, so a which_activity or is_swipe key inside
		// bundle replaces the values set above.
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public void startNameInputActivity(Context context) {
		Intent intent = new Intent(context,LoginNameInputActivity.class);
		// NEW_TASK lets this launch work from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		IntentUtils.startPreviewActivity(context, intent);
	}

	/**
	 * Uploads contacts using mContext as read when run executes, not when the thread was created.
	 */
	private class UpdateContactThread extends Thread {

		public void run() {
			// Thread.run does nothing here because no Runnable was given, so only the upload does
			// work.
			super.run();
			ContactSyncManager.getInstance().uploadContacts(mContext);
		}
	}
}

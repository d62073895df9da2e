/*
 * Loads the bundled asset cms.rpc.json once, keeps its raw text, and splits it into seven section
 * objects: Protocal, Sys, User, Org, Group, Notify and Passport. getInstance is the entry point.
 * On its first call it reads the asset with readAssetsFileString and passes the text to parser,
 * which fills the static fields. Every later call returns the same object without reading the
 * asset again. All state is static, so the instance getters and the static getters see the same
 * values, and getParser and getCmsJson return null until getInstance has run.
 */
package com.ixlerix.xinge.model.cmsjsonmodel;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;

public class CMSJsonParser {
	/**
	 * Singleton instance, which also acts as the loaded flag: getInstance reads and parses only
	 * while this is null.
	 */
	private static CMSJsonParser parser = null;
	/**
	 * Raw asset text exactly as it was read, or null if the read threw an IOException.
	 */
	private static String cmsJson=null;
	
	//有效值
	private static Group group;
	/**
	 * Like the other section fields, this stays null if parsing throws before reaching its
	 * section. Sections are filled in the order protocal, sys, user, org, group, notify, passport.
	 */
	private static Notify notify;
	private static Org org;
	private static Passport passport;
	private static Protocal protocal;
	private static Sys sys;
	private static User user;
	
	private CMSJsonParser(){}
	
	/**
	 * Synchronized so that two threads cannot both see parser as null and load twice. The context
	 * is used only on the first call, to reach the asset manager. parser is assigned before the
	 * read, so a failed read or parse is not retried: later calls return the same partly filled
	 * state.
	 */
	public static synchronized CMSJsonParser getInstance(Context context){
		if(parser==null){
			parser = new CMSJsonParser();
			cmsJson = readAssetsFileString(context);
			parser(cmsJson);
		}
		return parser;
	}
	
	/**
	 * Each section follows one pattern: a top-level object under the class's section key, an int
	 * under "type", and a "subtype" object whose ints go one by one into the setters. getIntValue
	 * gives 0 for an absent key, so a missing subtype entry becomes 0. A missing section or
	 * subtype object makes getJSONObject return null, and the next call on it throws.
	 */
	private static void parser(String json){
		// Any exception ends parsing at the failing section. Fields assigned earlier keep their
		// objects, later ones stay null, and the error is only printed.
		try{
			JSONObject jsonObj = JSON.parseObject(json);
			//protocal
			protocal = new Protocal();
			// The protocol version is a plain top-level string rather than a section object, so it
			// is read with getString and may be null.
			protocal.setProtocal_version(jsonObj.getString(Protocal.PROTOCAL_VERSION));
			//sys
			sys = new Sys();
			JSONObject sysObj = jsonObj.getJSONObject(Sys.SYS);
			sys.setType(sysObj.getIntValue(Sys.TYPE));
			JSONObject sysSubObj = sysObj.getJSONObject(Sys.SUBTYPE);
			sys.setCheck_app_version(sysSubObj.getIntValue(Sys.CHECK_APP_VERSION));
			sys.setCommit_feedback(sysSubObj.getIntValue(Sys.COMMIT_FEEDBACK));
			sys.setInvite_install(sysSubObj.getIntValue(Sys.INVITE_INSTALL));
			//user
			user = new User();
			JSONObject userObj = jsonObj.getJSONObject(User.USER);
			user.setType(userObj.getIntValue(User.TYPE));
			JSONObject userSubObj = userObj.getJSONObject(User.SUBTYPE);
			user.setCheck_mobile(userSubObj.getIntValue(User.CHECK_MOBILE));
			user.setApply_dynamic_access(userSubObj.getIntValue(User.APPLY_DYNAMIC_ACCESS));
			user.setSignup(userSubObj.getIntValue(User.SIGNUP));
			user.setLogin(userSubObj.getIntValue(User.LOGIN));
			user.setReset_passwd(userSubObj.getIntValue(User.RESET_PASSWD));
			user.setApply_find_passwd(userSubObj.getIntValue(User.APPLY_FIND_PASSWD));
			user.setConfirm_find_passwd(userSubObj.getIntValue(User.CONFIRM_FIND_PASSWD));
			user.setGet_userinfo(userSubObj.getIntValue(User.GET_USERINFO));
			user.setSet_name(userSubObj.getIntValue(User.SET_NAME));
			user.setSet_pushdata(userSubObj.getIntValue(User.SET_PUSHDATA));
			user.setGet_pushdata(userSubObj.getIntValue(User.GET_PUSHDATA));
			user.setUpdate_local_contacts(userSubObj.getIntValue(User.UPDATE_LOCAL_CONTACTS));
			user.setDel_local_contacts(userSubObj.getIntValue(User.DEL_LOCAL_CONTACTS));
			user.setGet_local_contacts(userSubObj.getIntValue(User.GET_LOCAL_CONTACTS));
			user.setInvite2group(userSubObj.getIntValue(User.INVITE2GROUP));
			user.setGet_inviteinfo(userSubObj.getIntValue(User.GET_INVITEINFO));
			user.setConfirm_invite(userSubObj.getIntValue(User.CONFIRM_INVITE));
			user.setUpdate_userinfo(userSubObj.getIntValue(User.UPDATE_USERINFO));
			user.setGet_sys_userinfo(userSubObj.getIntValue(User.GET_SYS_USERINFO));
			user.setDelete_invite(userSubObj.getIntValue(User.DELETE_INVITE));
			user.setUpdate_invite_memberinfo(userSubObj.getIntValue(User.UPDATE_INVITE_MEMBERINFO));
			user.setGet_lastlogin_deviceinfo(userSubObj.getIntValue(User.GET_LASTLOGIN_DEVICEINFO));
			user.setGet_uid_realname_by_mobile(userSubObj.getIntValue(User.GET_UID_REALNAME_BY_MOBILE));
			user.setInvite2group_v2(userSubObj.getIntValue(User.INVITE2GROUP_V2));
			//org
			org = new Org();
			JSONObject orgObj = jsonObj.getJSONObject(Org.ORG);
			org.setType(orgObj.getIntValue(Org.TYPE));
			JSONObject orgSubObj = orgObj.getJSONObject(Org.SUBTYPE);
			org.setCreate(orgSubObj.getIntValue(Org.CREATE));
			org.setUpdate(orgSubObj.getIntValue(Org.UPDATE));
			org.setDelete(orgSubObj.getIntValue(Org.DELETE));
			org.setQuit(orgSubObj.getIntValue(Org.QUIT));
			org.setGet_members(orgSubObj.getIntValue(Org.GET_MEMBERS));
			org.setUpdate_member(orgSubObj.getIntValue(Org.UPDATE_MEMBER));
			org.setApply_transfer(orgSubObj.getIntValue(Org.APPLY_TRANSFER));
			org.setConfirm_transfer(orgSubObj.getIntValue(Org.CONFIRM_TRANSFER));
			org.setSet_admin(orgSubObj.getIntValue(Org.SET_ADMIN));
			org.setGet_admin(orgSubObj.getIntValue(Org.GET_ADMIN));
			org.setGet_orginfo(orgSubObj.getIntValue(Org.GET_ORGINFO));
			org.setGet_memberinfo(orgSubObj.getIntValue(Org.GET_MEMBERINFO));
			org.setGet_memberinfo_by_grpid(orgSubObj.getIntValue(Org.GET_MEMBERINFO_BY_GRPID));
			org.setQuit_v2(orgSubObj.getIntValue(Org.QUIT_V2));
			//group
			group = new Group();
			JSONObject groupObj = jsonObj.getJSONObject(Group.GROUP);
			group.setType(groupObj.getIntValue(Group.TYPE));
			JSONObject groupSubObj = groupObj.getJSONObject(Group.SUBTYPE);
			group.setGet_struct_groups(groupSubObj.getIntValue(Group.GET_STRUCT_GROUPS));
			group.setGet_members(groupSubObj.getIntValue(Group.GET_MEMBERS));
			group.setCreate(groupSubObj.getIntValue(Group.CREATE));
			group.setUpdate(groupSubObj.getIntValue(Group.UPDATE));
			group.setDelete(groupSubObj.getIntValue(Group.DELETE));
			group.setQuit(groupSubObj.getIntValue(Group.QUIT));
			group.setSet_members(groupSubObj.getIntValue(Group.SET_MEMBERS));
			group.setOrder_group(groupSubObj.getIntValue(Group.ORDER_GROUP));
			group.setGet_grpinfo(groupSubObj.getIntValue(Group.GET_GRPINFO));
			group.setOrder_member(groupSubObj.getIntValue(Group.ORDER_MEMBER));
			group.setGet_sub_groups_members(groupSubObj.getIntValue(Group.GET_SUB_GROUPS_MEMBERS));
			group.setGet_parents(groupSubObj.getIntValue(Group.GET_PARENTS));
			group.setNotify_struct_group_changed(groupSubObj.getIntValue(Group.NOTIFY_STRUCT_GROUP_CHANGED));
			group.setMove_member(groupSubObj.getIntValue(Group.MOVE_MEMBER));
			group.setMove_member_v2(groupSubObj.getIntValue(Group.MOVE_MEMBER_V2));
			group.setQuit_v2(groupSubObj.getIntValue(Group.QUIT_V2));
			group.setMove_member_v3(groupSubObj.getIntValue(Group.MOVE_MEMBER_V3));
			//notify
			notify = new Notify();
			JSONObject notifyObj = jsonObj.getJSONObject(Notify.NOTIFY);
			notify.setType(notifyObj.getIntValue(Notify.TYPE));
			JSONObject notifySubObj = notifyObj.getJSONObject(Notify.SUBTYPE);
			notify.setInvite2group(notifySubObj.getIntValue(Notify.INVITE2GROUP));
			notify.setAgree_invite(notifySubObj.getIntValue(Notify.AGREE_INVITE));
			notify.setDeny_invite(notifySubObj.getIntValue(Notify.DENY_INVITE));
			notify.setTransfer_org(notifySubObj.getIntValue(Notify.TRANSFER_ORG));
			notify.setStruct_group_changed(notifySubObj.getIntValue(Notify.STRUCT_GROUP_CHANGED));
			notify.setInvite2group_v2(notifySubObj.getIntValue(Notify.INVITE2GROUP_V2));
			notify.setSet_admin(notifySubObj.getIntValue(Notify.SET_ADMIN));
			//passport
			passport = new Passport();
			JSONObject passportObj = jsonObj.getJSONObject(Passport.PASSPORT);
			passport.setType(passportObj.getIntValue(Passport.TYPE));
			JSONObject passportSubObj = passportObj.getJSONObject(Passport.SUBTYPE);
			passport.setCheck(passportSubObj.getIntValue(Passport.CHEKC));
			passport.setGenarate(passportSubObj.getIntValue(Passport.GENARATE));
			passport.setRegenarate(passportSubObj.getIntValue(Passport.REGENARATE));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Instance form of getCmsJson; both return the same static text.
	 */
	public String getCMSJson(){
		return cmsJson;
	}
	
	/**
	 * Returns the whole asset as a String, or null on an IOException. The buffer is sized from
	 * available() and filled by a single read call. The bytes are decoded with the platform
	 * default charset.
	 */
	public static String readAssetsFileString(Context context) {
		String str = null;
		try {
			InputStream is = context.getAssets().open("cms.rpc.json");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			str = new String(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Returns null until getInstance has created the singleton; unlike getInstance, it never loads
	 * anything.
	 */
	public static CMSJsonParser getParser() {
		return parser;
	}

	/**
	 * Static access to the raw text. It is null before getInstance runs or when the asset read
	 * failed.
	 */
	public static String getCmsJson() {
		return cmsJson;
	}

	/**
	 * The section getters return the shared static objects themselves, so a change made through
	 * their setters is seen by every caller.
	 */
	public Group getGroup() {
		return group;
	}

	public Notify getNotify() {
		return notify;
	}

	public Org getOrg() {
		return org;
	}

	public Passport getPassport() {
		return passport;
	}

	public Protocal getProtocal() {
		return protocal;
	}

	public Sys getSys() {
		return sys;
	}

	public User getUser() {
		return user;
	}
	
}

/*
 * Holds the user section of the config, the largest one: the section-level type and twenty-four
 * subtype flags. CmsConfigParser looks up each key string below in the user section, or in its
 * subtype object for flags, and stores the int through the matching setter. A missing key leaves
 * 0. Getter and setter names mirror the JSON keys with underscores, so getGet_userinfo returns the
 * getUserinfo field.
 */
package com.ixlerix.xinge.model.cmsconfig;

public class UserRights {
	/**
	 * userKey selects the top-level section, and typeKey and subtypeKey carry the same text as in
	 * the other section holders. These strings are public static and not final, so a reassignment
	 * before the first CmsConfigParser.getInstance changes which key the parser reads.
	 */
	public static String userKey = "user";
	public static String typeKey = "type";
	public static String subtypeKey = "subtype";
	/**
	 * Each flag key is looked up only inside the user subtype object. Its text must equal the
	 * config's key exactly, because the lookup is a plain string match.
	 */
	public static String checkMobileKey = "check_mobile";
	public static String applyDynamicAccessKey = "apply_dynamic_access";
	public static String signupKey = "signup";
	public static String loginKey = "login";
	public static String resetPasswdKey = "reset_passwd";
	public static String applyFindPasswdKey = "apply_find_passwd";
	public static String confirmFindPasswdKey = "confirm_find_passwd";
	public static String getUserinfoKey = "get_userinfo";
	public static String setNameKey = "set_name";
	public static String setPushdataKey = "set_pushdata";
	public static String getPushdataKey = "get_pushdata";
	public static String updateLocalContactsKey = "update_local_contacts";
	public static String delLocalContactsKey = "del_local_contacts";
	public static String getLocalContactsKey = "get_local_contacts";
	/**
	 * invite2group also appears in the notify section. The two are read from different subtype
	 * objects and stored in different holders, so one never affects the other.
	 */
	public static String invite2groupKey = "invite2group";
	public static String getInviteinfoKey = "get_inviteinfo";
	public static String confirmInviteKey = "confirm_invite";
	public static String updateUserinfoKey ="update_userinfo";
	public static String getSysUserinfoKey ="get_sys_userinfo";
	public static String deleteInviteKey = "delete_invite";
	public static String updateInviteMemberinfoKey = "update_invite_memberinfo";
	public static String getLastloginDeviceinfoKey = "get_lastlogin_deviceinfo";
	public static String getUidRealnameByMobileKey = "get_uid_realname_by_mobile";
	/**
	 * invite2group_v2 is a key of its own. When it is absent its value is 0 even if invite2group
	 * is set, because nothing falls back between them.
	 */
	public static String invite2groupV2Key = "invite2group_v2";



	/**
	 * All fields start at 0. If parsing stops partway through this section, the flags not yet
	 * reached keep that 0 and read the same as a configured 0.
	 */
	private int type;
	private int checkMobile;
	private int applyDynamicAccess;
	private int signup;
	private int login;
	private int resetPasswd;
	private int applyFindPasswd;
	private int confirmFindPasswd;
	private int getUserinfo;
	private int setName;
	private int setPushdata;
	private int getPushdata;
	private int updateLocalContacts;
	private int delLocalContacts;
	private int getLocalContacts;
	private int invite2group;
	private int getInviteinfo;
	private int confirmInvite;
	private int updateUserinfo;
	private int getSysUserinfo;
	private int deleteInvite;
	private int updateInviteMemberinfo;
	private int getLastloginDeviceinfo;
	private int getUidRealnameByMobile;
    private int invite2groupV2;
    /**
     * Getters return the stored int as the config gave it, with no range or mapping applied here.
     */
    public int getApply_dynamic_access() {
		return applyDynamicAccess;
	}
	public int getApply_find_passwd() {
		return applyFindPasswd;
	}
	public int getCheck_mobile() {
		return checkMobile;
	}
	public int getConfirm_find_passwd() {
		return confirmFindPasswd;
	}
	public int getConfirm_invite() {
		return confirmInvite;
	}
	public int getDel_local_contacts() {
		return delLocalContacts;
	}
	public int getDelete_invite() {
		return deleteInvite;
	}
	public int getGet_inviteinfo() {
		return getInviteinfo;
	}
	public int getGet_lastlogin_deviceinfo() {
		return getLastloginDeviceinfo;
	}
	public int getGet_local_contacts() {
		return getLocalContacts;
	}
	public int getGet_pushdata() {
		return getPushdata;
	}
	public int getGet_sys_userinfo() {
		return getSysUserinfo;
	}
	public int getGet_uid_realname_by_mobile() {
		return getUidRealnameByMobile;
	}
	public int getGet_userinfo() {
		return getUserinfo;
	}
	public int getInvite2group() {
		return invite2group;
	}

	public int getInvite2group_v2(){
		return invite2groupV2;
	}

	public int getLogin() {
		return login;
	}
	public int getReset_passwd() {
		return resetPasswd;
	}
	public int getSet_name() {
		return setName;
	}
	public int getSet_pushdata() {
		return setPushdata;
	}
	public int getSignup() {
		return signup;
	}
	public int getType() {
		return type;
	}
	public int getUpdate_invite_memberinfo() {
		return updateInviteMemberinfo;
	}
	public int getUpdate_local_contacts() {
		return updateLocalContacts;
	}
	public int getUpdate_userinfo() {
		return updateUserinfo;
	}
	/**
	 * The parser calls the setters in the order the keys are listed in its user block. A setter
	 * called later alters the shared holder that CmsConfigParser's getUser returns to every
	 * caller.
	 */
	public void setApply_dynamic_access(int applyDynamicAccess) {
		this.applyDynamicAccess = applyDynamicAccess;
	}
	public void setApply_find_passwd(int applyFindPasswd) {
		this.applyFindPasswd = applyFindPasswd;
	}
	public void setCheck_mobile(int checkMobile) {
		this.checkMobile = checkMobile;
	}
	public void setConfirm_find_passwd(int confirmFindPasswd) {
		this.confirmFindPasswd = confirmFindPasswd;
	}
	public void setConfirm_invite(int confirmInvite) {
		this.confirmInvite = confirmInvite;
	}
	public void setDel_local_contacts(int delLocalContacts) {
		this.delLocalContacts = delLocalContacts;
	}
	public void setDelete_invite(int deleteInvite) {
		this.deleteInvite = deleteInvite;
	}
	public void setGet_inviteinfo(int getInviteinfo) {
		this.getInviteinfo = getInviteinfo;
	}
	public void setGet_lastlogin_deviceinfo(int getLastloginDeviceinfo) {
		this.getLastloginDeviceinfo = getLastloginDeviceinfo;
	}
	public void setGet_local_contacts(int getLocalContacts) {
		this.getLocalContacts = getLocalContacts;
	}
	public void setGet_pushdata(int getPushdata) {
		this.getPushdata = getPushdata;
	}
	public void setGet_sys_userinfo(int getSysUserinfo) {
		this.getSysUserinfo = getSysUserinfo;
	}
	public void setGet_uid_realname_by_mobile(int getUidRealnameByMobile) {
		this.getUidRealnameByMobile = getUidRealnameByMobile;
	}
	public void setGet_userinfo(int getUserinfo) {
		this.getUserinfo = getUserinfo;
	}
	public void setInvite2group(int invite2group) {
		this.invite2group = invite2group;
	}

	public void setInvite2group_v2(int invite2groupV2){
		this.invite2groupV2= invite2groupV2;
	}

	public void setLogin(int login) {
		this.login = login;
	}
	public void setReset_passwd(int resetPasswd) {
		this.resetPasswd = resetPasswd;
	}
	public void setSet_name(int setName) {
		this.setName = setName;
	}
	public void setSet_pushdata(int setPushdata) {
		this.setPushdata = setPushdata;
	}
	public void setSignup(int signup) {
		this.signup = signup;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUpdate_invite_memberinfo(int updateInviteMemberinfo) {
		this.updateInviteMemberinfo = updateInviteMemberinfo;
	}
	public void setUpdate_local_contacts(int updateLocalContacts) {
		this.updateLocalContacts = updateLocalContacts;
	}
	public void setUpdate_userinfo(int updateUserinfo) {
		this.updateUserinfo = updateUserinfo;
	}


}

/*
 * Holds the org section of the config: fourteen subtype flags and the section-level type.
 * CmsConfigParser stores each one through the matching setter, with 0 for any key the JSON lacks.
 * The key strings name the lookups, and getter and setter names follow those keys with
 * underscores, not the field names.
 */
package com.ixlerix.xinge.model.cmsconfig;

public class OrgRights {
	/**
	 * orgKey picks the top-level section, and typeKey and subtypeKey are read inside it. Every
	 * section holder uses the same type and subtype strings.
	 */
	public static String   orgKey = "org";
	public static String   typeKey = "type";
	public static String   subtypeKey = "subtype";
	/**
	 * create, update, delete, quit, get_members and set_admin share their text with keys in other
	 * sections. The parser reads these only from org's subtype, so the values never mix.
	 */
	public static String   createKey = "create";
	public static String   updateKey = "update";
	public static String   deleteKey = "delete";
	public static String   quitKey = "quit";	
	public static String   getMembersKey = "get_members";
	public static String   updateMemberKey = "update_member";
	public static String   applyTransferKey = "apply_transfer";
	public static String   confirmTransferKey = "confirm_transfer";
	public static String   setAdminKey = "set_admin";
	public static String   getAdminKey = "get_admin";
	public static String   getOrginfoKey = "get_orginfo";
	public static String   getMemberinfoKey = "get_memberinfo";
	public static String   getMemberinfoByGrpidKey = "get_memberinfo_by_grpid";
	public static String   quitV2Key = "quit_v2";

	
	
	private int type;
	private int create;

	private int update;

	private int delete;

	private int quit;

	private int getMembers;

	private int updateMember;

	private int applyTransfer;

	private int confirmTransfer;

	private int setAdmin;

	private int getAdmin;

	private int getOrginfo;

	private int getMemberinfo;

	private int getMemberinfoByGrpid;

	/**
	 * quitV2 is stored apart from quit, and no getter falls back between them, so an absent
	 * quit_v2 reads 0 whatever quit holds.
	 */
	private int quitV2;

	public int getApply_transfer() {
		return applyTransfer;
	}

	public int getConfirm_transfer() {
		return confirmTransfer;
	}

	public int getCreate() {
		return create;
	}

	public int getDelete() {
		return delete;
	}

	public int getGet_admin() {
		return getAdmin;
	}

	public int getGet_memberinfo() {
		return getMemberinfo;
	}

	public int getGet_memberinfo_by_grpid() {
		return getMemberinfoByGrpid;
	}

	public int getGet_members() {
		return getMembers;
	}

	public int getGet_orginfo() {
		return getOrginfo;
	}

	public int getQuit() {
		return quit;
	}

	public int getQuit_v2() {
		return quitV2;
	}

	public int getSet_admin() {
		return setAdmin;
	}

	public int getType() {
		return type;
	}

	public int getUpdate() {
		return update;
	}

	public int getUpdate_member() {
		return updateMember;
	}

	/**
	 * A setter called after loading changes the single shared holder that CmsConfigParser's getOrg
	 * returns to every caller.
	 */
	public void setApply_transfer(int applyTransfer) {
		this.applyTransfer = applyTransfer;
	}

	public void setConfirm_transfer(int confirmTransfer) {
		this.confirmTransfer = confirmTransfer;
	}

	public void setCreate(int create) {
		this.create = create;
	}

	public void setDelete(int delete) {
		this.delete = delete;
	}

	public void setGet_admin(int getAdmin) {
		this.getAdmin = getAdmin;
	}

	public void setGet_memberinfo(int getMemberinfo) {
		this.getMemberinfo = getMemberinfo;
	}

	public void setGet_memberinfo_by_grpid(int getMemberinfoByGrpid) {
		this.getMemberinfoByGrpid = getMemberinfoByGrpid;
	}

	public void setGet_members(int getMembers) {
		this.getMembers = getMembers;
	}

	public void setGet_orginfo(int getOrginfo) {
		this.getOrginfo = getOrginfo;
	}

	public void setQuit(int quit) {
		this.quit = quit;
	}

	public void setQuit_v2(int quitV2) {
		this.quitV2 = quitV2;
	}

	public void setSet_admin(int setAdmin) {
		this.setAdmin = setAdmin;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUpdate(int update) {
		this.update = update;
	}

	public void setUpdate_member(int updateMember) {
		this.updateMember = updateMember;
	}

	
	
	
	
	
	
}

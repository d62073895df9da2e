/*
 * Holds the integer values of the "org" section: one int for the section's type and one for each
 * organization action. The public strings name the keys, and each action key is spelled exactly
 * like the int field that holds its number. Any field never set stays at Java's int default of 0.
 */
package com.ixlerix.xinge.model.cmsjsonmodel;

/**
 * Integer values from the "org" section: its type and the "subtype" numbers of the
 * organization actions. A missing key leaves 0 in its field.
 */
public class Org {

	/**
	 * These constants are static but not final, so assigning one anywhere changes the key string
	 * seen by every reader in the process.
	 */
	public static String ORG = "org";
	public static String TYPE = "type";
	public static String SUBTYPE = "subtype";
	public static String CREATE = "create";
	public static String UPDATE = "update";
	public static String DELETE = "delete";
	public static String QUIT = "quit";
	public static String GET_MEMBERS = "get_members";
	public static String UPDATE_MEMBER = "update_member";
	public static String APPLY_TRANSFER = "apply_transfer";
	public static String CONFIRM_TRANSFER = "confirm_transfer";
	public static String SET_ADMIN = "set_admin";
	public static String GET_ADMIN = "get_admin";
	public static String GET_ORGINFO = "get_orginfo";
	public static String GET_MEMBERINFO = "get_memberinfo";
	public static String GET_MEMBERINFO_BY_GRPID = "get_memberinfo_by_grpid";
	public static String QUIT_V2 = "quit_v2";
	/**
	 * Each int starts at 0 and only its setter changes it, so 0 cannot be told apart from a key
	 * that was never read.
	 */
	private int type;
	private int create;
	private int update;
	private int delete;
	private int quit;
	private int get_members;
	private int update_member;
	private int apply_transfer;
	private int confirm_transfer;
	private int set_admin;
	private int get_admin;
	private int get_orginfo;
	private int get_memberinfo;
	private int get_memberinfo_by_grpid;
	private int quit_v2;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getCreate() {
		return create;
	}
	public void setCreate(int create) {
		this.create = create;
	}
	public int getUpdate() {
		return update;
	}
	public void setUpdate(int update) {
		this.update = update;
	}
	public int getDelete() {
		return delete;
	}
	public void setDelete(int delete) {
		this.delete = delete;
	}
	public int getQuit() {
		return quit;
	}
	public void setQuit(int quit) {
		this.quit = quit;
	}
	/**
	 * The accessor names keep the underscores of the fields (getGet_members, setGet_members), so
	 * each pair maps one to one onto its key string.
	 */
	public int getGet_members() {
		return get_members;
	}
	public void setGet_members(int get_members) {
		this.get_members = get_members;
	}
	public int getUpdate_member() {
		return update_member;
	}
	public void setUpdate_member(int update_member) {
		this.update_member = update_member;
	}
	public int getApply_transfer() {
		return apply_transfer;
	}
	public void setApply_transfer(int apply_transfer) {
		this.apply_transfer = apply_transfer;
	}
	public int getConfirm_transfer() {
		return confirm_transfer;
	}
	public void setConfirm_transfer(int confirm_transfer) {
		this.confirm_transfer = confirm_transfer;
	}
	public int getSet_admin() {
		return set_admin;
	}
	public void setSet_admin(int set_admin) {
		this.set_admin = set_admin;
	}
	public int getGet_admin() {
		return get_admin;
	}
	public void setGet_admin(int get_admin) {
		this.get_admin = get_admin;
	}
	public int getGet_orginfo() {
		return get_orginfo;
	}
	public void setGet_orginfo(int get_orginfo) {
		this.get_orginfo = get_orginfo;
	}
	public int getGet_memberinfo() {
		return get_memberinfo;
	}
	public void setGet_memberinfo(int get_memberinfo) {
		this.get_memberinfo = get_memberinfo;
	}
	public int getGet_memberinfo_by_grpid() {
		return get_memberinfo_by_grpid;
	}
	public void setGet_memberinfo_by_grpid(int get_memberinfo_by_grpid) {
		this.get_memberinfo_by_grpid = get_memberinfo_by_grpid;
	}
	/**
	 * quit_v2 is a separate number from quit, and each has its own key.
	 */
	public int getQuit_v2() {
		return quit_v2;
	}
	public void setQuit_v2(int quit_v2) {
		this.quit_v2 = quit_v2;
	}
}

/*
 * Holds the "notify" section: its "type" int plus seven ints from its "subtype" object, set by
 * CMSJsonParser.parser through the setters. The string constants are the key names used for the
 * lookups, and a missing key yields 0.
 */
package com.ixlerix.xinge.model.cmsjsonmodel;

public class Notify {

	public static String NOTIFY ="notify";
	public static String TYPE ="type";
	public static String SUBTYPE ="subtype";
	public static String INVITE2GROUP ="invite2group";
	/**
	 * Read as a key of its own, so it does not replace the value of invite2group; both values are
	 * kept.
	 */
	public static String INVITE2GROUP_V2 ="invite2group_v2";
	public static String SET_ADMIN ="set_admin";
	public static String AGREE_INVITE ="agree_invite";
	public static String DENY_INVITE ="deny_invite";
	public static String TRANSFER_ORG ="transfer_org";
	public static String STRUCT_GROUP_CHANGED ="struct_group_changed";
	/**
	 * Each int holds exactly what the asset gives for its key, with no check on its range.
	 */
	private int type;
	private int invite2group;
	private int agree_invite;
	private int deny_invite;
	private int transfer_org;
	private int struct_group_changed;
	private int invite2group_v2;
	private int set_admin;
	public int getInvite2group_v2() {
		return invite2group_v2;
	}
	public void setInvite2group_v2(int invite2group_v2) {
		this.invite2group_v2 = invite2group_v2;
	}
	public int getSet_admin() {
		return set_admin;
	}
	public void setSet_admin(int set_admin) {
		this.set_admin = set_admin;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getInvite2group() {
		return invite2group;
	}
	public void setInvite2group(int invite2group) {
		this.invite2group = invite2group;
	}
	public int getAgree_invite() {
		return agree_invite;
	}
	public void setAgree_invite(int agree_invite) {
		this.agree_invite = agree_invite;
	}
	public int getDeny_invite() {
		return deny_invite;
	}
	public void setDeny_invite(int deny_invite) {
		this.deny_invite = deny_invite;
	}
	public int getTransfer_org() {
		return transfer_org;
	}
	public void setTransfer_org(int transfer_org) {
		this.transfer_org = transfer_org;
	}
	public int getStruct_group_changed() {
		return struct_group_changed;
	}
	public void setStruct_group_changed(int struct_group_changed) {
		this.struct_group_changed = struct_group_changed;
	}
}

/*
 * Holds the "group" section of the CMS config: one int from its "type" key and one int for each
 * key of its "subtype" object, filled in by CMSJsonParser.parser. The static strings are the JSON
 * key names the parser looks up, and each int field is set from the constant with the matching
 * name. A key absent from the asset leaves its field at 0, the same as the field's default.
 */
package com.ixlerix.xinge.model.cmsjsonmodel;

public class Group {
	
	/**
	 * Top-level key of this section in the parsed JSON object.
	 */
	public static String GROUP ="group";
	/**
	 * TYPE and SUBTYPE are looked up inside the group object, not at the top level of the JSON.
	 */
	public static String TYPE ="type";
	public static String SUBTYPE ="subtype";
	/**
	 * The keys from here down are looked up inside the subtype object.
	 */
	public static String GET_STRUCT_GROUPS ="get_struct_groups";
	public static String GET_MEMBERS ="get_members";
	public static String CREATE ="create";
	public static String UPDATE ="update";
	public static String DELETE ="delete";
	public static String QUIT ="quit";
	public static String SET_MEMBERS ="set_members";
	public static String ORDER_GROUP ="order_group";
	public static String GET_GRPINFO ="get_grpinfo";
	public static String ORDER_MEMBER ="order_member";
	public static String GET_SUB_GROUPS_MEMBERS ="get_sub_groups_members";
	public static String GET_PARENTS ="get_parents";
	/**
	 * Group reads this key into its own field, while Notify reads a separate key,
	 * struct_group_changed, from its own subtype object.
	 */
	public static String NOTIFY_STRUCT_GROUP_CHANGED ="notify_struct_group_changed";
	/**
	 * move_member, move_member_v2 and move_member_v3 are three separate keys, each read on its
	 * own. None falls back to another when it is absent.
	 */
	public static String MOVE_MEMBER ="move_member";
	public static String MOVE_MEMBER_V2 ="move_member_v2";
	public static String QUIT_V2 ="quit_v2";
	public static String MOVE_MEMBER_V3 ="move_member_v3";
	/**
	 * Declared ahead of the other fields but filled like them, from MOVE_MEMBER.
	 */
	private int move_member;
	private int type;
	private int get_struct_groups;
	private int get_members;
	private int create;
	private int update;
	private int delete;
	private int quit;
	private int set_members;
	private int order_group;
	private int get_grpinfo;
	private int order_member;
	private int get_sub_groups_members;
	private int get_parents;
	private int notify_struct_group_changed;
	private int move_member_v2;
	private int quit_v2;
	private int move_member_v3;
	
	/**
	 * Getters and setters only copy the value and check no range, so whatever int the asset holds,
	 * including a negative one, is stored as it is.
	 */
	public int getMove_member() {
		return move_member;
	}
	public void setMove_member(int move_member) {
		this.move_member = move_member;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getGet_struct_groups() {
		return get_struct_groups;
	}
	public void setGet_struct_groups(int get_struct_groups) {
		this.get_struct_groups = get_struct_groups;
	}
	public int getGet_members() {
		return get_members;
	}
	public void setGet_members(int get_members) {
		this.get_members = get_members;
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
	public int getSet_members() {
		return set_members;
	}
	public void setSet_members(int set_members) {
		this.set_members = set_members;
	}
	public int getOrder_group() {
		return order_group;
	}
	public void setOrder_group(int order_group) {
		this.order_group = order_group;
	}
	public int getGet_grpinfo() {
		return get_grpinfo;
	}
	public void setGet_grpinfo(int get_grpinfo) {
		this.get_grpinfo = get_grpinfo;
	}
	public int getOrder_member() {
		return order_member;
	}
	public void setOrder_member(int order_member) {
		this.order_member = order_member;
	}
	public int getGet_sub_groups_members() {
		return get_sub_groups_members;
	}
	public void setGet_sub_groups_members(int get_sub_groups_members) {
		this.get_sub_groups_members = get_sub_groups_members;
	}
	public int getGet_parents() {
		return get_parents;
	}
	public void setGet_parents(int get_parents) {
		this.get_parents = get_parents;
	}
	public int getNotify_struct_group_changed() {
		return notify_struct_group_changed;
	}
	public void setNotify_struct_group_changed(int notify_struct_group_changed) {
		this.notify_struct_group_changed = notify_struct_group_changed;
	}
	public int getMove_member_v2() {
		return move_member_v2;
	}
	public void setMove_member_v2(int move_member_v2) {
		this.move_member_v2 = move_member_v2;
	}
	public int getQuit_v2() {
		return quit_v2;
	}
	public void setQuit_v2(int quit_v2) {
		this.quit_v2 = quit_v2;
	}
	public int getMove_member_v3() {
		return move_member_v3;
	}
	public void setMove_member_v3(int move_member_v3) {
		this.move_member_v3 = move_member_v3;
	}
}

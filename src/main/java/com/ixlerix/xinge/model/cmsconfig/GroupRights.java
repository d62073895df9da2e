/*
 * Holds the group section of the config. The public key strings name the JSON fields
 * CmsConfigParser looks up, and the private ints hold the values it stores through the setters.
 * type comes from the section level and every other value from its subtype object, and a flag
 * whose key is absent stays 0. Getter and setter names follow the JSON keys with underscores, not
 * the field names, so getGet_members returns getMembers.
 */
package com.ixlerix.xinge.model.cmsconfig;

public class GroupRights {
	/**
	 * groupKey selects the top-level section, and typeKey and subtypeKey are looked up inside it.
	 * The key strings are public static and not final, so the parser reads whatever value they
	 * hold when it runs.
	 */
	public static String   groupKey ="group";
	public static String   typeKey ="type";
	public static String   subtypeKey ="subtype";
	/**
	 * The flag keys below are looked up only inside the subtype object, so they can share text
	 * with keys of other sections, such as create or quit in the org section.
	 */
	public static String   getStructGroupsKey ="get_struct_groups";
	public static String   getMembersKey = "get_members";
	public static String   createKey = "create";
	public static String   updateKey = "update";
	public static String   deleteKey = "delete";
	public static String   quitKey = "quit";
	public static String   setMembersKey = "set_members";
	public static String   orderGroupKey = "order_group";
	public static String   getGrpinfoKey = "get_grpinfo";
	public static String   orderMemberKey = "order_member";
	public static String   getSubGroupsMembersKey ="get_sub_groups_members";
	public static String   getParentsKey="get_parents";
	public static String   notifyStructGroupChangedKey="notify_struct_group_changed";
	public static String   moveMemberKey="move_member";
	public static String   moveMemberV2Key="move_member_v2";
	public static String   quitV2Key="quit_v2";
	public static String   moveMemberV3Key="move_member_v3";

	
	private int type;
	private int getStructGroups;
	private int getMembers;
	private int create;
	private int update;
	private int delete;
	private int quit;
	private int setMembers;
	private int orderGroup;
	private int getGrpinfo;
	private int orderMember;
	private int getSubGroupsMembers;
	private int getParents;
	private int notifyStructGroupChanged;
	/**
	 * move_member, move_member_v2 and move_member_v3 are separate values. No getter falls back
	 * from one to another, so an absent variant reads 0.
	 */
	private int moveMember;
	private int moveMemberV2;
	private int quitV2;
	private int moveMemberV3;


	public int getCreate() {
		return create;
	}
	public int getDelete() {
		return delete;
	}
	public int getGet_grpinfo() {
		return getGrpinfo;
	}
	public int getGet_members() {
		return getMembers;
	}
	public int getGet_parents() {
		return getParents;
	}
	public int getGet_struct_groups() {
		return getStructGroups;
	}
	public int getGet_sub_groups_members() {
		return getSubGroupsMembers;
	}
	public int getMove_member() {
		return moveMember;
	}
	public int getMove_member_v2() {
		return moveMemberV2;
	}
	
	public int getMove_member_v3() {
		return moveMemberV3;
	}
	
	
	public int getNotify_struct_group_changed() {
		return notifyStructGroupChanged;
	}
	public int getOrder_group() {
		return orderGroup;
	}
	public int getOrder_member() {
		return orderMember;
	}
	public int getQuit() {
		return quit;
	}
	
	public int getQuit_v2() {
		return quitV2;
	}
	
	public int getSet_members() {
		return setMembers;
	}
	public int getType() {
		return type;
	}
	public int getUpdate() {
		return update;
	}
	/**
	 * Each setter is called once per key during parsing. Calling one later changes the shared
	 * holder that CmsConfigParser's getGroup returns to every caller.
	 */
	public void setCreate(int create) {
		this.create = create;
	}
	public void setDelete(int delete) {
		this.delete = delete;
	}
	public void setGet_grpinfo(int getGrpinfo) {
		this.getGrpinfo = getGrpinfo;
	}
	public void setGet_members(int getMembers) {
		this.getMembers = getMembers;
	}
	public void setGet_parents(int getParents) {
		this.getParents = getParents;
	}
	public void setGet_struct_groups(int getStructGroups) {
		this.getStructGroups = getStructGroups;
	}
	public void setGet_sub_groups_members(int getSubGroupsMembers) {
		this.getSubGroupsMembers = getSubGroupsMembers;
	}
	public void setMove_member(int moveMember) {
		this.moveMember = moveMember;
	}
	
	public void setMove_member_v2(int moveMemberV2) {
		this.moveMemberV2 = moveMemberV2;
	}
	
	public void setMove_member_v3(int moveMemberV3) {
		this.moveMemberV3 = moveMemberV3;
	}
	
	public void setNotify_struct_group_changed(int notifyStructGroupChanged) {
		this.notifyStructGroupChanged = notifyStructGroupChanged;
	}
	public void setOrder_group(int orderGroup) {
		this.orderGroup = orderGroup;
	}
	public void setOrder_member(int orderMember) {
		this.orderMember = orderMember;
	}
	public void setQuit(int quit) {
		this.quit = quit;
	}
	
	public void setQuit_v2(int quitV2) {
		this.quitV2 = quitV2;
	}
	
	
	public void setSet_members(int setMembers) {
		this.setMembers = setMembers;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUpdate(int update) {
		this.update = update;
	}
	
	
	
	
	
}

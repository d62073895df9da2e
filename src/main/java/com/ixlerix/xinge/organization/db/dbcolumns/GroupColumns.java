/*
 * String constants naming the columns of the xinge_group table. GroupCursorManager reads every one
 * of them in cursor2Group, filters on orgid, grpid and pid, and takes a pid of 0 to mean a root
 * group.
 */
package com.ixlerix.xinge.organization.db.dbcolumns;

public interface GroupColumns {
	// 组织ID
	String ORG_ID = "orgid";
	// 小组ID
	String GROUP_ID = "grpid";
	// 小组名字
	String NAME = "name";
	// 小组名字全拼
	String NAME_FULL_PY = "name_full_py";
	// 小组名字首拼
	String NAME_BRIEF_PY = "name_brief_py";
	//上级grpId（根小组为0）
	String PARENT_ID = "pid"; 
	String VERSION = "version";
	//深度（从根小组算起）
	String LEVEL = "grplevel";
	// 孩子小组的ID（所有孩子用逗号隔开）
	String CHILDREN_GRPID = "children_grpid";
	// 小组作为一个平档的位置
	String LOCATION = "location";
	String MEMBER_COUNT = "member_count";
	// 是否顶置
	String TOP = "top";
	
	/**
	 * Read by cursor2Group as a string and stored on the OrgGroup unchanged.
	 */
	String PATH = "path";
}

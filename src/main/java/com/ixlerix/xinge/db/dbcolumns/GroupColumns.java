/*
 * Column names for the xinge_group table. GroupCursorManager's cursor2Group looks up every one of
 * these keys, and TOP, LOCATION and NAME_FULL_PY set its sort orders. PARENT_ID holds another
 * row's GROUP_ID, which links groups into a tree.
 */
package com.ixlerix.xinge.db.dbcolumns;

public interface GroupColumns {
    
    public static final String GROUP_ID = "grpid";
    public static final String PARENT_ID = "pid";
    public static final String ORG_ID = "orgid";
    public static final String NAME = "name";
    public static final String PATH = "path";
    public static final String VERSION = "version";
    public static final String LEVEL = "grplevel";
    public static final String LOCATION = "location";
    public static final String MEMBER_COUNT = "member_count";
    public static final String NAME_FULL_PY = "name_full_py";
    public static final String NAME_BRIEF_PY = "name_brief_py";
    public static final String TOP = "top";
    public static final String CHILDREN_GRPID = "children_grpid";
}

/*
 * Column names for organization rows. For three constants the name differs from the stored column:
 * GRP_ID is root_grpid, CREATOR_ID is mid and TEMP is type. ORG_ID uses the same orgid value as
 * the group and member column sets.
 */
package com.ixlerix.xinge.db.dbcolumns;

public interface OrganizationColumns {
    public static final String ORG_ID = "orgid";
    public static final String GRP_ID = "root_grpid";
    public static final String NAME = "name";
    public static final String PY_NAME = "name_full_py";
    public static final String NAME_BRIEF_PY = "name_brief_py";
    public static final String INVITE = "invite_flag";
    public static final String CREATOR_ID = "mid";
    public static final String VERSION = "version";
    public static final String LIMIT_VIEW_MEMBER = "limit_view_member";
    public static final String OPEN_MOBIEL = "open_mobile";
    public static final String USER_ID = "uid";
    public static final String TOP = "top";
    public static final String TEMP = "type";
    public static final String MEMBER_COUNT="member_count";
    
}

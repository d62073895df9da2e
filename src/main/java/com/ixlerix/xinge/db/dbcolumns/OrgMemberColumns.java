/*
 * Column names for the xinge_member table. GroupCursorManager joins it on ORG_ID, INVITE_ID and
 * MEMBER_ID and filters it by MOBILE. Several constants map to differently spelled columns:
 * PY_NAME is name_full_py, FIRST_PY_NAME is name_brief_py, and SEX and REALNAME carry a udata_
 * prefix.
 */
package com.ixlerix.xinge.db.dbcolumns;

public interface OrgMemberColumns {
    public static final String MEMBER_ID = "mid";
    public static final String USER_ID = "uid";
    public static final String ORG_ID = "orgid";
    public static final String INVITE_ID = "inviteid";
    public static final String NAME = "name";
    public static final String SEX = "udata_sex";
    public static final String PY_NAME = "name_full_py";
    public static final String FIRST_PY_NAME = "name_brief_py";
    public static final String REALNAME_PY_NAME = "realname_full_py";
    public static final String REALNAME_FRIST_PY_NAME = "realname_brief_py";
    public static final String POSITION = "position";
    public static final String STATUS = "status";
    public static final String TELEPHONE = "telephone";
    public static final String CUSTOM_DATA = "custom_data";
    public static final String MOBILE = "mobile";
    public static final String EMAIL = "email";
    public static final String FROM_UID = "fromuid";
    public static final String OPEN_MOBIEL = "open_mobile";
    public static final String REALNAME = "udata_realname";
}

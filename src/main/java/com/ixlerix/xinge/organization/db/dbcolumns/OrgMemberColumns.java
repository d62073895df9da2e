/*
 * Column names of an organization member row: identity ids, a name and a real name each with full
 * and brief pinyin, status, inviter, contact fields, invite id and custom data.
 */
package com.ixlerix.xinge.organization.db.dbcolumns;

public interface OrgMemberColumns {
	String USER_ID = "uid";
	String ORG_ID = "orgid";
	String MEMBER_ID = "mid";
	String NAME = "name";
	String PY_NAME = "name_full_py";
	String FIRST_PY_NAME = "name_brief_py";
	/**
	 * The real name and sex columns carry a udata_ prefix, but the pinyin columns for the real
	 * name do not.
	 */
	String REALNAME = "udata_realname";
	String REALNAME_PY_NAME = "realname_full_py";
	String REALNAME_FRIST_PY_NAME = "realname_brief_py";
	String STATUS = "status";
	String FROM_UID = "fromuid";
	String SEX = "udata_sex";
	String TELEPHONE = "telephone";
	String POSITION = "position";
	String MOBILE = "mobile";
	String EMAIL = "email";
	String INVITE_ID = "inviteid";
	//第三方存储字段，用来获取第三方，加密用的数据存储
	String CUSTOM_DATA = "custom_data";
	String OPEN_MOBIEL = "open_mobile";
}

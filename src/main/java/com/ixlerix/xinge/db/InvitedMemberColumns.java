/*
 * Column names for rows about people who sent the user an invitation. They cover contact details,
 * pinyin forms of the name, and the ids linking the sender, the receiver, the group and the
 * organization.
 */
package com.ixlerix.xinge.db;

/**
 * 邀请我的人的列名
 * 
 */
public class InvitedMemberColumns {

	public static final String INVITED_ID = "_id";
	public static final String NAME = "name";
	public static final String MOBILE = "mobile";
	public static final String TELEPHONE = "telephone";
	public static final String EMAIL = "email";
	public static final String CUSTOM_DATA = "custom_data";
	public static final String POSITION = "position";

	/**
	 * The stored column names are shorter than the constant names: fromuid, touid and grpid.
	 */
	public static final String FROM_ID = "fromuid";
	public static final String TO_ID = "touid";
	public static final String GROUP_ID = "grpid";

	public static final String OPEN_MOBILE = "open_mobile";
	public static final String PY_NAME = "py_name";
	public static final String FIRST_PY_NAME = "first_py_name";

	public static final String ORG_ID = "orgid";
	public static final String SEX = "sex";
	public static final String BIRTHDAY = "birthday";

}

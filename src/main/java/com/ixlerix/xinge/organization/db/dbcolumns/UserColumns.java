/*
 * Column names of a user profile row, keyed by uid.
 */
package com.ixlerix.xinge.organization.db.dbcolumns;

public interface UserColumns {
	String USER_ID = "uid";
	/**
	 * NAME maps to the realname column.
	 */
	String NAME = "realname";
	String MOBILE = "mobile";
	String EMAIL = "email";
	String PICTURE = "picture";
	String SIGNAUTRE = "signautre";
	String BIRTHDAY = "birthday";
	String COUNTRY = "country";
	String SEX = "sex";
	String TELPHONE = "telphone";
	String FAV = "fav";
	String REMARK = "remark";
	String PASSWD_CHG_COUNT = "passwd_chg_count";
}

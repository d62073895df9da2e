package com.ixlerix.xinge.db;

/**
 * Shared member column names. cursor2InvitedMember also reads several of them from
 * xinge_invited_member.
 */
public interface MemberColumns {
	String MEMBER_ID = "_id";
	String USER_ID = "user_id";

	String NAME = "name";// 姓名
	String PY_NAME = "py_name";// 拼音
	String REALNAME = "real_name";//真实姓名
	String REALNAME_PY_NAME = "realname_py_name";//真实姓名拼音
	String FIRST_PY_NAME = "first_py_name";// 拼音第一个字母
	String REALNAME_FRIST_PY_NAME = "realname_first_py_name";//真实姓名拼音第一个字母
	String STATUS = "status";
	/**
	 * The constant name is misspelled, but the column it holds is open_mobile.
	 */
	String OPEN_MOBIEL = "open_mobile";

	String SEX = "sex";// 性别
	String PICTURE = "picture";// 头像
	String ORG_ID = "org_id";
	String MOBILE = "mobile";// 手机
	String TELEPHONE = "telephone";// 座机
	String EMAIL = "email";// 邮箱
	String BIRTHDAY = "birthday";// 生日
	String AREA = "area";//地区
	String CUSTOM_DATA = "custom_data";//自定义值
	String PROVINCE = "province";//省
	String CITY = "city";// 城市
	String POSITION = "position";// 职位

}

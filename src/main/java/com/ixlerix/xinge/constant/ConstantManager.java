/*
 * Shared constants for the app: a default UTF-8 charset, server base URLs, string keys, HTTP
 * method and header names and values, registration step numbers, and numeric limits and timeouts.
 * The class holds only static final values and no behaviour. Each value is fixed when the class
 * loads and cannot be changed at run time.
 */
package com.ixlerix.xinge.constant;

import java.nio.charset.Charset;

/**
 * Holds constants only; other classes read them statically and never need an instance.
 */
public class ConstantManager {
	/**
	 * Resolved once when the class loads; UTF-8 is a charset every Java platform must support, so
	 * forName cannot fail here.
	 */
	public final static Charset DEFAULT_CHARSET = Charset.forName("UTF-8");

	/**
	 * As a compile-time false constant, any branch guarded by it can be dropped by the compiler
	 * and never runs unless the value is changed and rebuilt.
	 */
	public static final boolean MemLeak_Test_Switch = false;// 内存泄露测试开关

	public static final String UTF_8 = "UTF-8";
	/**
	 * Base URLs end with a slash, so relative paths can be appended directly.
	 */
	public static final String CMS_SERVER_HTTPS = "https://cms.chat-service.example:10443/";
	public static final String CMS_SERVER_OLD_HTTPS = "https://cms.chat-service.example:10443/";

	public static final String CMS_SERVER_HTTP = "http://cms.chat-service.example:10000/";

	/**
	 * File names for the SDK file database and the topic database.
	 */
	public static final String SDK_FILE_DB_NAME = "sdkfile.db";
	public static final String TOPIC_DB_NAME = "topic.db";
	public static final String APP_NOTIFY_REGISTER = "app_need_notify_register";
	public static final String MODEL_CREATE = "create";
	public static final String MODE_ORG = "mode_org";
	/*
	 * mobile 用户名
	 */
	public static final String MOBILE = "mobile";
	/*
	 * pwd 密码
	 */
	public static final String PASSWORD = "pwd";
	/*
	 * userName 用户名
	 */
	public static final String USER_NAME = "user_name";
	/*
	 * xinge user id
	 */
	public static final String USER_ID = "uid";
	public static final String APP_INSTALLED = "app_install";
	public static final String APP_LOGIN_STATUS = "app_login_status";
	public static final String APP_NEW_FRIEND_READ_STATUS = "app_new_friend_read_statud";

	// 是否忽略本次版本升级
	public static final String APP_UPGRADE_IGNORE = "app_upgrade_ignore";

	/**
	 * Registration steps in order, from verification code to password to name; the values are
	 * distinct so one switch can tell the steps apart.
	 */
	public static final int REGIST_STEP_VER_CODE = 1;
	public static final int REGIST_STEP_PWD_INPUT = 2;
	public static final int REGIST_STEP_NAME_INPUT = 3;
	// 动态令牌应用标识
	public static final String PASSPORT = "passport";
	// <provisioninfo>XXX</provisioninfo>)
	public static final String PROVISIONINFO = "provisioninfo";

	/*
	 * app modify password flag.
	 */
	public static final String MODIFY_PWD_FLAG = "modify_pwd_need";
	/*
	 * http connect timeout
	 */
	public static final int CONNECT_TIMEOUT = 30000;
	/*
	 * read timeout
	 */
	public static final int READ_TIMEOUT = 60000;
	/*
	 * connect get method
	 */
	public static final String CONNECT_METHOD_GET = "GET";
	/*
	 * connect post method
	 */
	public static final String CONNECT_METHOD_POST = "POST";
	/*
	 * 允许的最大 组等级
	 */
	public static final int GROUP_LEVEL_COUNT = 10;
	/*
	 * 允许的最大 组数量
	 */
	public static final int ORG_COUNT = 50;
	/*
	 * 允许的最大 组 管理员数量
	 */
	public static final int ORG_ADMIN_COUNT = 5;
	/*
	 * 每次上传通讯录的数量
	 */
	public static final int UPLOAD_CONTACT_COUNT = 3;

	/**
	 * Short string keys; only their text is defined here, not where they are stored.
	 */
	public static final String KEY_GROUP = "group";

	public static final String CONTACT_UPLOADED = "contact_uploaded";

	public static final String IS_IN_GROUP = "is_in_group";

	public static final String ORGANIZATION_NEW = "organization_new";

	/*
	 * gzip字符串
	 */
	public static final String GZIP = "gzip";
	/**
	 * Header names and values for gzip negotiation; GZIP_DEFLATE lists both encodings separated by
	 * a comma, as an Accept-Encoding value is written.
	 */
	public static final String ACCEPT_ENCODING = "Accept-Encoding";
	public static final String CONTENT_ENCODING = "Content-Encoding";
	public static final String GZIP_DEFLATE = "gzip,deflate";

	public static final String CONTACT_RAW_VERSION = "contact_raw_version";

	/*
	 * 短信验证码长度
	 */
	public static final int SMS_VERFICATION_LENGTH = 4;

	/**
	 * The header name pairs with USER_AGENT below, a fixed desktop-browser identification string.
	 */
	public static final String USER_AGENT_KEY = "User-Agent";

	public static final String USER_AGENT = "Mozilla/5.0 (X11; U; Linux x86_64; en-US; rv:1.9.2.17) Gecko/20110624 Gentoo Firefox/4.0";

}

/*
 * Holds the fixed tag strings for log lines, kept here so every logger uses the same values. Each
 * constant can be passed to LogTag.append, which wraps it in square brackets and adds it after any
 * tags already there. Most values are lowercase, but ImModule keeps its mixed case. The Downlown
 * constant's value is filedownload, not its field name.
 */
package com.ixlerix.connect.base.log;

/**   
 * 日志TAG常量  
 *    
 */
public class LogTagConstant {

	/**
	 * 基本TAG
	 */
	public static final String Common = "common";
	
	/**
	 * 登录TAG
	 */
	public static final String Login = "login";
	
	/**
	 * 登出TAG
	 */
	public static final String Logout = "logout";
	
	/**
	 * 注册TAG
	 */
	public static final String Register = "register";
	
	/**
	 * 重连TAG
	 */
	public static final String Reconnect = "reconnect";
	
	/**
	 * 网络TAG
	 */
	public static final String Net = "net";
	
	/**
	 * 逻辑处理TAG
	 */
	public static final String Logic = "logic";
	
	/**
	 * 界面处理TAG
	 */
	public static final String UI = "ui";
	
	/**
	 * 联系人界面
	 */
	public static final String Organize = "organize";
	
	/**
	 * 消息相关TAG
	 */
	public static final String Im = "im";
	
	/**
	 * 话题相关TAG
	 */
	public static final String Topic = "topic";

	/**
	 * 默认摸个异常处理TAG
	 */
	public static final String Exception = "exception";
	
	/**
	 * IM模块TAG
	 */
	public static final String ImModule = "ImModule";

	/**
	 * 连接状态监听
	 */
	public static final String ConnectStatus = "connectstatus";
	
	/**
	 * 数据库TAG
	 */
	public static final String Db = "db";
	
	public static final String Setting = "setting";

	public static final String Downlown = "filedownload";
	
	public static final String Schedule = "schedule";

}

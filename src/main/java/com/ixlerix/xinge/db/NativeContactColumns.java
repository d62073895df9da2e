/*
 * Column names used for native contact rows.
 */
package com.ixlerix.xinge.db;

public interface NativeContactColumns {
	String _ID = "_id";   
	String NAME = "name";//姓名
	String PINYINNAME = "pinyinName";//拼音名
	String PHONE = "phone";//手机号码
	String UID = "uid";
	String RECORDID = "recordId";//记录ID
}

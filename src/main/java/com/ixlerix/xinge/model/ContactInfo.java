/*
 * Serializable bean for one contact's profile: uid, real name, sex stored as an int, remark,
 * phone, birthday and email. Each field is read and written through plain getters and setters,
 * with no checks on the values.
 */
package com.ixlerix.xinge.model;

import java.io.Serializable;

/**
 * 好友信息
 * 
 */
public class ContactInfo implements Serializable {
	/**
	 * Identifies the contact and stays 0 until setUid is called.
	 */
	private int uid;

	private String realname;

	private int sex;

	private String remark;

	private String telphone;

	private String birthday;

	private String email;

	public String getBirthday() {
		return birthday;
	}

	public String getEmail() {
		return email;
	}

	public String getRealname() {
		return realname;
	}

	public String getRemark() {
		return remark;
	}

	public int getSex() {
		return sex;
	}

	public String getTelphone() {
		return telphone;
	}

	public int getUid() {
		return uid;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}
}

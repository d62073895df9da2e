/*
 * Plain serializable bean of seven fields, each with a getter and a setter and no other logic. The
 * setters store what they are given without checks, so a null string or any int passes through as
 * is.
 */
package com.ixlerix.xinge.model;

import java.io.Serializable;

/**
 * The card details of an invited member (email, phone, sex, birthday, position, whether the
 * mobile is shown, custom fields), stored with the invitation.
 */
public class InvitedContext implements Serializable {

	private String email;
	private String telphone;
	/**
	 * Until set, sex and open_mobile are 0 and the strings are null, so an unset value reads the
	 * same as a stored 0 or null.
	 */
	private int sex;
	private String birthday;
	private String position;
	private int open_mobile;
	private String custom_data;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public int getOpen_mobile() {
		return open_mobile;
	}

	public void setOpen_mobile(int open_mobile) {
		this.open_mobile = open_mobile;
	}

	public String getCustom_data() {
		return custom_data;
	}

	public void setCustom_data(String custom_data) {
		this.custom_data = custom_data;
	}
}

/*
 * Carries a user's profile as a Response subclass and converts it into ContentValues for the local
 * database. String fields start as empty strings rather than null, so they are written as empty
 * text unless a setter stores null; onlineStatus has no initial value. Several accessor names
 * differ from their fields, such as getName for realName and getSignautre for signature.
 */
package com.ixlerix.xinge.model;

import android.content.ContentValues;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.netmanager.Response;
import com.ixlerix.connect.database.dbTable.DBSetting;

import java.io.Serializable;

public class UserInfo extends Response implements Serializable {
	private int uid;
	private String email = ""; // 邮件
	private String mobile = ""; // 手机
	private String realName = ""; // 姓名
	private int sex; // 性别
	private String country = "";
	private String fav = "";
	private String contactsVersion = "";

	private String password = "";
	private int openMobile;
	private String telephone = ""; // 电话
	private String birthday = ""; // 生日
	private String position = "";
	private String picture = "";
	private String signature = "";
	private String remark = "";
	private int passwdChgCount; // 已经改过密码的次数
	private String onlineStatus;

	public String getBirthday() {
		return birthday;
	}

	public String getContactsversion() {
		return contactsVersion;
	}

	/**
	 * 返回用户本地数据库相应的内容
	 */
	public ContentValues getContentValues() {
		// Writes a fixed set of columns and leaves out password, position, openMobile,
		// contactsVersion and onlineStatus. Column names are used as they stand, including
		// signautre for signature and telphone for telephone.
		ContentValues contentValues = new ContentValues();
		contentValues.put("uid", this.uid);
		contentValues.put("email", this.email);
		contentValues.put("mobile", this.mobile);
		contentValues.put("sex", this.sex);
		contentValues.put("realname", this.realName);
		contentValues.put("country", this.country);
		contentValues.put("fav", this.fav);
		contentValues.put("telphone", this.telephone);
		contentValues.put("birthday", this.birthday);
		contentValues.put("remark", this.remark);
		contentValues.put("passwd_chg_count", this.passwdChgCount);
		contentValues.put("signautre", this.signature);
		// picture is left out when it is empty, so an update made with these values keeps whatever
		// picture is already stored instead of clearing it.
		if (!StringUtils.isNullOrEmpty(picture)) {
			contentValues.put("picture", this.picture);
		}
		return contentValues;
	}

	public String getCountry() {
		return country;
	}

	public String getEmail() {
		return email;
	}

	public String getFav() {
		return fav;
	}

	public String getMJid() {
		// Joins the uid and the value stored under the current-carrier setting key with "@". For
		// uid 1024 and stored value v, the result is "1024@v". The setting is read again on each
		// call.
		String mFullString = uid + "@" + DBSetting.get("com.ixlerix.user.current.carrier");
		return mFullString;
	}

	public String getMobile() {
		return mobile;
	}

	/**
	 * Returns realName, because there is no separate name field.
	 */
	public String getName() {
		return realName;
	}

	public String getOnLineStatus() {
		return onlineStatus;
	}

	public int getOpen_mobile() {
		return openMobile;
	}

	public int getPasswdChgCount() {
		return passwdChgCount;
	}

	public String getPassword() {
		return password;
	}

	public String getPicture() {
		return picture;
	}

	public String getPosition() {
		return position;
	}

	public String getRemark() {
		return remark;
	}

	public int getSex() {
		return sex;
	}

	public String getSignautre() {
		return signature;
	}

	public String getTelephone() {
		return telephone;
	}

	public int getuID() {
		return uid;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setContactsversion(String contactsversion) {
		this.contactsVersion = contactsversion;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFav(String fav) {
		this.fav = fav;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setName(String name) {
		this.realName = name;
	}

	public void setOnLineStatus(String onLineStatus) {
		this.onlineStatus = onLineStatus;
	}

	public void setOpen_mobile(int open_mobile) {
		this.openMobile = open_mobile;
	}

	public void setPasswdChgCount(int passwdChgCount) {
		this.passwdChgCount = passwdChgCount;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setSignautre(String signautre) {
		this.signature = signautre;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setuID(int uID) {
		this.uid = uID;
	}
}

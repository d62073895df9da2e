/*
 * Flat record of one organization member: user and organization ids, contact details, position,
 * location, mobile visibility, custom data and a second sex and real name taken from the user's
 * personal data. The accessor names for open_mobile, udata_sex, udata_realname and custom_data
 * match the column keys that OrgMember.getContentValues writes. Nothing here checks or converts
 * values. Setters store exactly what they are given, and the two name fields and two sex fields
 * are kept separate without being reconciled.
 */
package com.ixlerix.xinge.model;

/**
 * MemberRecord.java
 * Description: 用户清单
 */
public class  MemberRecord {
	private int uid; //用户编号
	private int orgid;//组织机构编号
	private int mid;
	private String name;//用户名称
	private int sex;//用户性别
	private String email;//用户邮箱
	private String position;//用户职位
	private String mobile;//用户手机号
	private String telphone;//用户电话
	/**
	 * Stored as an int, not text; its scale is not defined here.
	 */
	private int location;//用户位置
	/**
	 * OrgMember.changOpenMobileMode toggles this style of flag between 0 and 1.
	 */
	private int openMobile;//是否开放手机号
	private int udataSex;//个人信息性别
	/**
	 * Kept apart from name; OrgMember uses the real name when the nickname is empty.
	 */
	private String udataRealname;//个人信息真实姓名
	private String customData;

	public String getCustom_data() {
		return customData;
	}
	public void setCustom_data(String customData) {
		this.customData = customData;
	}
	public int getLocation() {
		return this.location;
	}
	public void setLocation(int location) {
		this.location=location;
	}
	public int getOpen_mobile() {
		return this.openMobile;
	}
	public void setOpen_mobile(int open_mobile) {
		this.openMobile = open_mobile;
	}
	public int getUdata_sex() {
		return this.udataSex;
	}
	public void setUdata_sex(int udata_sex) {
		this.udataSex = udata_sex;
	}
	public String getUdata_realname() {
		return this.udataRealname;
	}
	public void setUdata_realname(String udata_realname) {
		this.udataRealname = udata_realname;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getOrgid() {
		return orgid;
	}
	public void setOrgid(int orgid) {
		this.orgid = orgid;
	}
	public int getMid() {
		return mid;
	}
	public void setMid(int mid) {
		this.mid = mid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getTelphone() {
		return telphone;
	}
	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}
}

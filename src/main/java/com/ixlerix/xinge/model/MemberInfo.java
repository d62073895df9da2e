/*
 * Holds one member's profile fields: ids, contact data, sex, position, mobile visibility and a
 * custom data string. OrgMember.fillFromMemberInfo copies every field except customData into an
 * OrgMember, so custom data set here is lost in that conversion. The custom data and mobile
 * visibility accessors use underscore names over camelCase fields.
 */
package com.ixlerix.xinge.model;

public class MemberInfo {

	private int uid;// 用户id
	private int mid;
	private String mobile;
	private String name;

	private int sex;
	private String email;// 邮箱
	private String telphone;// 电话号码
	private String position;// 职位
	private int openMobile;
	/**
	 * Text read elsewhere as JSON with a CustomList array of title and content objects.
	 */
	private String customData;



	public String getCustom_data() {
		return customData;
	}
	public void setCustom_data(String data) {
		this.customData= data;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getMid() {
		return mid;
	}
	public void setMid(int mid) {
		this.mid = mid;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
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
	public String getTelphone() {
		return telphone;
	}
	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public int getOpen_mobile() {
		return openMobile;
	}
	public void setOpen_mobile(int open_mobile) {
		this.openMobile = open_mobile;
	}
}

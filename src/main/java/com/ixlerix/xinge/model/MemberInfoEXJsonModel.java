/*
 * Plain bean of eighteen fields, ten ints and eight strings. Each has a getter and a setter that
 * store and return the value unchanged, with no checks and no derived values.
 */
package com.ixlerix.xinge.model;

/**
 * A member entry of the CMS member answers (read from their JSON): who the member is, in which
 * organization and department, who invited whom, and the card fields.
 */
public class MemberInfoEXJsonModel {

	/**
	 * The ints default to 0 and can never be null, so an id that was never filled reads as 0
	 * rather than as absent.
	 */
	private int uid;
	private int touid;
	private int fromuid;
	private int mid;
	private int orgid;
	private int grpid;
	private int inviteid;
	private int location;
	private int open_mobile;
	private int udata_sex;
	/**
	 * name and udata_realname are separate fields, and neither is filled from the other. py_name
	 * is likewise stored as given, not computed from name.
	 */
	private String name;
	private String py_name;
	/**
	 * mobile and telphone are two independent phone fields; this class neither merges them nor
	 * picks one.
	 */
	private String mobile;
	private String email;
	private String position;
	private String telphone;
	private String udata_realname;
	/**
	 * custom_data is held as a single string and is not parsed here.
	 */
	private String custom_data;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getTouid() {
		return touid;
	}

	public void setTouid(int touid) {
		this.touid = touid;
	}

	public int getFromuid() {
		return fromuid;
	}

	public void setFromuid(int fromuid) {
		this.fromuid = fromuid;
	}

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public int getOrgid() {
		return orgid;
	}

	public void setOrgid(int orgid) {
		this.orgid = orgid;
	}

	public int getGrpid() {
		return grpid;
	}

	public void setGrpid(int grpid) {
		this.grpid = grpid;
	}

	public int getInviteid() {
		return inviteid;
	}

	public void setInviteid(int inviteid) {
		this.inviteid = inviteid;
	}

	public int getLocation() {
		return location;
	}

	public void setLocation(int location) {
		this.location = location;
	}

	public int getOpen_mobile() {
		return open_mobile;
	}

	public void setOpen_mobile(int open_mobile) {
		this.open_mobile = open_mobile;
	}

	/**
	 * udata_sex is an int code returned exactly as stored; this class does not map it to text.
	 */
	public int getUdata_sex() {
		return udata_sex;
	}

	public void setUdata_sex(int udata_sex) {
		this.udata_sex = udata_sex;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPy_name() {
		return py_name;
	}

	public void setPy_name(String py_name) {
		this.py_name = py_name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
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

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getUdata_realname() {
		return udata_realname;
	}

	public void setUdata_realname(String udata_realname) {
		this.udata_realname = udata_realname;
	}

	public String getCustom_data() {
		return custom_data;
	}

	public void setCustom_data(String custom_data) {
		this.custom_data = custom_data;
	}
}

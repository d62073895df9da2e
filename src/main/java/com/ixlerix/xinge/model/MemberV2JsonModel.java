/*
 * Mutable bean for one member's ids, mobile, status and name, plus a nested MemberInfo and
 * ApiResult. The accessors store and return values directly, with no validation.
 */
package com.ixlerix.xinge.model;

public class MemberV2JsonModel {
	private int uid;
	private String mobile;
	private int grpid;
	private int status;
	private int invitedid;
	private String name ;

	/**
	 * Both nested objects stay null until their setters are called, so readers must check for null
	 * before using them.
	 */
	private MemberInfo memberinfo;

	private ApiResult result;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getGrpid() {
		return grpid;
	}

	public void setGrpid(int grpid) {
		this.grpid = grpid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public MemberInfo getMemberinfo() {
		return memberinfo;
	}

	public void setMemberinfo(MemberInfo memberinfo) {
		this.memberinfo = memberinfo;
	}

	public ApiResult getResult() {
		return result;
	}

	public void setResult(ApiResult result) {
		this.result = result;
	}

	public int getInvitedid() {
		return invitedid;
	}

	public void setInvitedid(int invitedid) {
		this.invitedid = invitedid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

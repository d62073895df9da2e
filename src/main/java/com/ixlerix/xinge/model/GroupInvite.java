/*
 * Carries one group invitation: the invited user's uid, mobile and name, a nested MemberInfo and
 * ApiResult, the invite id, group id and status. The OrgMember(GroupInvite, Context, int)
 * constructor branches on status. Status 0 reads only memberinfo and grpid. Status 1 or 2 reads
 * the flat uid, mobile, name, invitedid and grpid instead.
 */
package com.ixlerix.xinge.model;

public class GroupInvite {


	private int uid;// 用户id
	private String mobile;
	private String name;
	/**
	 * The OrgMember conversion never reads this result.
	 */
	private ApiResult result;
	private MemberInfo memberinfo;
	private int invitedid;
	private int grpid;
	private int status;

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
	public int getInvitedid() {
		return invitedid;
	}
	public void setInvitedid(int invitedid) {
		this.invitedid = invitedid;
	}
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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ApiResult getResult() {
		return result;
	}
	public void setResult(ApiResult result) {
		this.result = result;
	}
	public MemberInfo getMemberinfo() {
		return memberinfo;
	}
	public void setMemberinfo(MemberInfo memberinfo) {
		this.memberinfo = memberinfo;
	}

}

/*
 * Mutable bean with a private int or String field per property and a matching getter and setter.
 * The accessors copy values without checks, so an unset int reads 0 and an unset String reads
 * null.
 */
package com.ixlerix.xinge.model;

public class InviteMemberJsonModel {
	private int fromuid;
	private int grpid;
	private int inviteid;
	private String mobile;

	private String name;
	private String py_name;
	private int orgid;
	private int touid;
	/**
	 * Holds plain text, not an Android Context, even though getContext and setContext share that
	 * name.
	 */
	private String context;

	public int getFromuid() {
		return fromuid;
	}

	public void setFromuid(int fromuid) {
		this.fromuid = fromuid;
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

	public String getPy_name() {
		return py_name;
	}

	public void setPy_name(String py_name) {
		this.py_name = py_name;
	}

	public int getOrgid() {
		return orgid;
	}

	public void setOrgid(int orgid) {
		this.orgid = orgid;
	}

	public int getTouid() {
		return touid;
	}

	public void setTouid(int touid) {
		this.touid = touid;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}
	
	
}

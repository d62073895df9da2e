/*
 * Serializable model of a person invited to an organization group. It holds sender, recipient,
 * group and organization ids, contact and pinyin name fields, and a nested InvitedContext with
 * profile details. getContentValues flattens the object and its context into one database row
 * keyed by the invite id.
 */
package com.ixlerix.xinge.model;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 被邀请成员
 */
public class InvitedMember implements Serializable {
	public InvitedMember() {

	}

	/**
	 * Sets only the jid; every other field keeps its default until a setter fills it.
	 */
	public InvitedMember(String jid) {
		this.Jid = jid;
	}

	private String Jid;

	public String getJid() {
		return Jid;
	}

	public void setJid(String jid) {
		this.Jid = jid;
	}

	/**
	 * Being Serializable lets an invitation travel inside a MemberComplexTwo intent extra, which
	 * DepartmentNameListActivity reads back with getSerializableExtra.
	 */
	private static final long serialVersionUID = 1L;

	public String getPy_name() {
		return py_name;
	}

	public void setPy_name(String py_name) {
		this.py_name = py_name;
	}

	private InvitedContext context;

	private int fromuid;

	private int grpid;

	private int inviteid;

	private String mobile;

	private String name;

	private String py_name;

	private int orgid;

	private int touid;

	private String first_py_name;
	
	private String orgName;

	/**
	 * Creates an empty InvitedContext on first access, so getContentValues can read the profile
	 * fields without a null check.
	 */
	public InvitedContext getContext() {
		if (context == null) {
			context = new InvitedContext();
		}
		return context;
	}

	public void setContext(InvitedContext context) {
		this.context = context;
	}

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

	/**
	 * The row's _id is the inviteid. The email, telephone, sex, birthday, position, open_mobile
	 * and custom_data columns come from the nested context. Jid and orgName are not written to the
	 * row.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("_id", this.getInviteid());
		values.put("fromuid", this.getFromuid());
		values.put("mobile", this.getMobile());
		values.put("grpid", this.getGrpid());
		values.put("name", this.getName());
		values.put("py_name", this.getPy_name());
		// The field is read directly here, while the neighbouring columns go through their
		// getters; both give the same value.
		values.put("first_py_name", first_py_name);
		values.put("orgid", this.getOrgid());
		values.put("touid", this.getTouid());
		values.put("email", this.getContext().getEmail());
		values.put("telephone", this.getContext().getTelphone());
		values.put("sex", this.getContext().getSex());
		values.put("birthday", this.getContext().getBirthday());
		values.put("position", this.getContext().getPosition());
		values.put("open_mobile", this.getContext().getOpen_mobile());
		values.put("custom_data", this.getContext().getCustom_data());
		return values;
	}

	/**
	 * @return the first_py_name
	 */
	public String getFirst_py_name() {
		return first_py_name;
	}

	/**
	 * @param first_py_name
	 *            the first_py_name to set
	 */
	public void setFirst_py_name(String first_py_name) {
		this.first_py_name = first_py_name;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

}

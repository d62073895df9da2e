/*
 * Serializable record of one group: its id, organization, creator ids, name and two int flags for
 * invitations and mobile visibility. Its accessors use underscore names such as getCreator_mid and
 * getOpen_mobile over camelCase fields, so renaming an accessor changes the property name, while
 * renaming a field does not.
 */
package com.ixlerix.xinge.model;

import java.io.Serializable;

/**
 * There is no serialVersionUID, so Java derives one from the class shape; adding or removing
 * fields can stop older serialized instances from being read.
 */
@SuppressWarnings("serial")
public class  GroupInfo implements Serializable {
	private int grpid ;
	private int orgid ;
	private int creatorUid ;
	private int creatorMid ;
	private String name ;
	private int inviteFlag;
	private int openMobile;

	public int getCreator_mid() {
		return creatorMid;
	}

	public int getCreator_uid() {
		return creatorUid;
	}

	public int getGrpid() {
		return grpid;
	}

	public int getInvite_flag() {
		return inviteFlag;
	}

	public String getName() {
		return name;
	}

	public int getOpen_mobile() {
		return openMobile;
	}

	public int getOrgid() {
		return orgid;
	}

	public void setCreator_mid(int creator_mid) {
		this.creatorMid = creator_mid;
	}

	public void setCreator_uid(int creator_uid) {
		this.creatorUid = creator_uid;
	}

	public void setGrpid(int grpid) {
		this.grpid = grpid;
	}

	public void setInvite_flag(int invite_flag) {
		this.inviteFlag = invite_flag;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOpen_mobile(int open_mobile) {
		this.openMobile = open_mobile;
	}

	public void setOrgid(int orgid) {
		this.orgid = orgid;
	}


}

/*
 * Serializable bean for an organisation's ids, creator ids, name, and the invite_flag and
 * open_mobile ints. The getters and setters pass values straight through.
 */
package com.ixlerix.xinge.model;

import java.io.Serializable;

public class OrgInfoJsonModel implements Serializable {
	/**
	 * Fixed serial id, so Java serialization accepts data written before any later field change as
	 * long as this value stays the same.
	 */
	private static final long serialVersionUID = -7404077522202682520L;
	private int orgid;
	private int grpid;
	private int creator_uid;
	private int creator_mid;
	private String name ;
	private int invite_flag;
	private int open_mobile;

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

	public int getCreator_uid() {
		return creator_uid;
	}

	public void setCreator_uid(int creator_uid) {
		this.creator_uid = creator_uid;
	}

	public int getCreator_mid() {
		return creator_mid;
	}

	public void setCreator_mid(int creator_mid) {
		this.creator_mid = creator_mid;
	}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getInvite_flag() {
        return invite_flag;
    }

    public void setInvite_flag(int invite_flag) {
        this.invite_flag = invite_flag;
    }

    public int getOpen_mobile() {
        return open_mobile;
    }

    public void setOpen_mobile(int open_mobile) {
        this.open_mobile = open_mobile;
    }

}

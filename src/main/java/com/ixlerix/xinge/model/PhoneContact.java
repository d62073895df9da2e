/*
 * Serializable phone-book contact: a numeric id, display name, pinyin name and phone number, an
 * add flag and the record id and uid of a matching user. Setters store values unchecked. The class
 * has no serialVersionUID, so changing its fields can stop older serialized instances from being
 * read.
 */
package com.ixlerix.xinge.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class PhoneContact implements Serializable {

    public String getPyname() {
        return pyname;
    }

    public void setPyname(String pyname) {
        this.pyname = pyname;
    }

    private int id;
	private String name ;
    private String pyname ;
	private String phone ;
	/**
	 * Defaults to false until setAdd is called.
	 */
	private boolean add=false ;
	
	//received of user info
	private int recordid ;
	private int uid ;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public boolean isAdd() {
		return add;
	}
	public void setAdd(boolean add) {
		this.add = add;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getRecordid() {
		return recordid;
	}

	public void setRecordid(int recordid) {
		this.recordid = recordid;
	}
}

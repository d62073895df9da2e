/*
 * Groups a name, an array of phone numbers and an int record id. setPhone keeps the given array
 * itself rather than a copy, so later changes to that array show through getPhone.
 */
package com.ixlerix.xinge.model;

public class ContactRecord {
    private String name;
    private String[] phones;
    private int recordId;

    public String getName() {
        return name;
    }

    public String[] getPhone() {
        return phones;
    }

    public int getRecordid() {
        return recordId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String[] phones) {
        this.phones = phones;
    }

    public void setRecordid(int recordId) {
        this.recordId = recordId;
    }

}

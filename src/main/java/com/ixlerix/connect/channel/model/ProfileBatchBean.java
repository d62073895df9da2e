/*
 * Plain holder for one user's entry in a batch profile answer: five string fields, each null until
 * its setter is called, with no checks and no link enforced between uid and jid.
 */
package com.ixlerix.connect.channel.model;

/**
 * One user of a batch profile answer.
 */
public class ProfileBatchBean {

    private String uid;
    private String jid;
    private String displayname;
    private String avatar;
    private String signature;

    /**
     * The public no-argument constructor leaves every field null, so the object can be created
     * empty and filled through its setters.
     */
    public ProfileBatchBean() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}

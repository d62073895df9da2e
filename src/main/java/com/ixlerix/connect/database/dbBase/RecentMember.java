/*
 * Plain holder for one recent-chat contact, with no logic. Until set, uid is 0 and the strings are
 * null. ImDbFacade.queryRecentContacts returns a list of these.
 */
package com.ixlerix.connect.database.dbBase;

/**
 * A contact of the recent-chats list: user id, jid, name, its pinyin and avatar url.
 */
public class RecentMember {

    /**
     * The uid is an int here, while the user lookups in ImDbFacade take the uid as a string.
     */
    private int uid;
    private String jid;
    private String name;
    private String pinyinName;
    private String url;

    public RecentMember() {
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyinName() {
        return pinyinName;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

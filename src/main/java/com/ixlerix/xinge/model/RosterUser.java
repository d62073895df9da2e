/*
 * Represents one roster user for display, filled by setters or copied from a DBXingeUser, and
 * exposes it through IRosterInfo. The getRst* methods return the same fields as the ordinary
 * getters, so both views always agree. alpha is never set directly: setPinyin_name derives it from
 * the pinyin name through CommonUtils.getAlpha, so pinyinName and alpha change together. Star
 * status is an int, and only 1 counts as starred.
 */
package com.ixlerix.xinge.model;

import com.ixlerix.connect.database.dbTable.DBXingeUser;
import com.ixlerix.connect.database.dbTable.IRosterInfo;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.CommonUtils;

public class RosterUser implements IRosterInfo{
    private String email;
    private String jid;
    private String phone;
    private String status;
    private String sex;
    private String birthday;
    private String photoUrl;
    private String displayName;
    private String pinyinName;
    /**
     * Derived value assigned only in setPinyin_name, so it stays null until that setter runs.
     */
    private String alpha;
    /**
     * Held as a String here and copied from DBXingeUser.getUID.
     */
    private String uid;
    private int star;
    private String hobby;

    public RosterUser(){
    }

    /**
     * Copies every field from the database row. The pinyin name goes through setPinyin_name rather
     * than a direct assignment, so alpha is computed at construction too.
     */
    public RosterUser(DBXingeUser roster){
        this.email = roster.getEmail();
        this.jid = roster.getJid();
        this.phone = roster.getPhone();
        this.status = roster.getStatus();
        this.sex = roster.getSex();
        this.birthday = roster.getBirthday();

        this.photoUrl = roster.getPhotoUrl();
        this.displayName = roster.getDisplayName();
        this.setPinyin_name(roster.getPinyinName());
        this.uid = roster.getUID();
        this.star = roster.getStar();
        this.hobby = roster.getHobby();
    }





    /**
     * @return the alpha
     */
    public String getAlpha() {
        return alpha;
    }

    /**
     * @return the birthday
     */
    public String getBirthday() {
        return birthday;
    }

    public String getDisplay_name() {
        return this.displayName;
    }

    /**
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    public String getHobby(){
        return this.hobby;
    }

    /**
     * @return the jid
     */
    public String getJid() {
        return jid;
    }

    /**
     * @return the phone
     */
    public String getPhone() {
        return phone;
    }

    public String getPhoto_url() {
        return this.photoUrl;
    }

    public String getPinyin_name() {
        return pinyinName;
    }

    /**
     * @return the sex
     */
    public String getSex() {
        return sex;
    }

    public int getStar() {
        return star;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @return the uid
     */
    public String getUid() {
        return uid;
    }

    /**
     * @param birthday
     *            the birthday to set
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }


    public void setDisplay_name(String displayName) {
        this.displayName = displayName;
    }
    /**
     * @param email
     *            the email to set
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public void setHobby(String hobby){
        this.hobby = hobby;
    }

    /**
     * @param jid
     *            the jid to set
     */
    public void setJid(String jid) {
        this.jid = jid;
    }

    /**
     * @param phone
     *            the phone to set
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoto_url(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    /**
     * Recomputes alpha from the new value on every call; a null pinyin is passed to
     * CommonUtils.getAlpha as is.
     */
    public void setPinyin_name(String pinyinName) {
        this.pinyinName = pinyinName;
        this.alpha = CommonUtils.getAlpha(pinyinName);
    }

    /**
     * @param sex
     *            the sex to set
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setStar(int star){
        this.star = star;
    }

    /**
     * @param status
     *            the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @param uid
     *            the uid to set
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Returns the same field as getDisplay_name. The other getRst* accessors likewise mirror
     * getJid, getPinyin_name, getPhone and getPhoto_url.
     */
    @Override
    public String getRstDisplayName() {
        return this.displayName;
    }

    @Override
    public String getRstJid() {
        return this.jid;
    }

    @Override
    public String getRstPinyinName() {
        return this.pinyinName;
    }

    @Override
    public String getRstPhone() {
        return this.phone;
    }

    @Override
    public String getRstPhotoUrl() {
        return this.photoUrl;
    }

    /**
     * Every roster user gets the same fallback avatar drawable, whatever its fields hold.
     */
    @Override
    public int getDefaultImageResId() {
        return R.drawable.avatar_unknown;
    }

    @Override
    public boolean isStarRoster() {
        // Only star == 1 counts as starred; 0, 2 or -1 all return false.
        return this.star == 1 ? true : false ;
    }

    /**
     * Delegates to setStar, so the interface setter and the class setter write the same field.
     */
    @Override
    public void setRstStart(int star) {
        this.setStar(star);
    }

}

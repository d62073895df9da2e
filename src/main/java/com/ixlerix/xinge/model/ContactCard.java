/*
 * Holds one contact's profile as a Serializable bean: ids, name fields, contact details,
 * department and position, new-friend and invited flags, and a CardType. Most methods are plain
 * accessors. Two contain logic: getRelNameOrName picks a display name by fallback, and
 * getViewResId maps the card type to an Android layout resource. Because the class is
 * Serializable, every field, including the enum, travels with the object when it is serialized.
 */
package com.ixlerix.xinge.model;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;

import java.io.Serializable;

public class ContactCard implements Serializable {

    private String department;
    private String position;
    private String mobile;
    private String email;
    private int uid;
    private String name;
    private String jid;
    private String signature;
    private String avatar;
    private String sex;
    private String phone;
    private String realName;
    private boolean newFriend;
    private String verification;
    /**
     * Starts at -1 rather than Java's default 0, so a card whose state was never set reads -1 from
     * getState.
     */
    private int state = -1;
    private String mode;
    private String groupTypeMode;
    private boolean invited;

    /**
     * Defaults to ROSTER_CARD, so a new card maps to the group card layout in getViewResId until
     * setCardType changes it. Setting it to null makes that switch throw NullPointerException.
     */
    private CardType cardType = CardType.ROSTER_CARD;

    private String messageId ;
    public String getAvatar() {
        return avatar;
    }

    public CardType getCardType() {
        return cardType;
    }

    public String getDepartment() {
        return department;
    }

    public String getEmail() {
        return email;
    }

    public String getGroupTypeMode() {
        return groupTypeMode;
    }

    public String getJid() {
        return jid;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPosition() {
        return position;
    }

    public String getRealName() {
        return realName;
    }

    /**
     * Takes realName unless StringUtils.isNullOrEmpty rejects it, then tries name the same way,
     * and otherwise returns a fixed placeholder literal. Example: realName empty and name set
     * returns name; both null returns the placeholder.
     */
    public String getRelNameOrName(){
        String realName = this.realName;
        if(StringUtils.isNullOrEmpty(realName)){
            realName = this.name;
        }
        if(StringUtils.isNullOrEmpty(realName)){
            realName = "未知";
        }
        return realName;
    }


    public String getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public int getState() {
        return state;
    }

    public int getUid() {
        return uid;
    }

    public String getVerification() {
        return verification;
    }

    /**
     * ROSTER_CARD and CONTACTS_CARD share the group card layout, while MEMBER_CARD and
     * INVITED_MEMBER_CARD each get their own layout. All four CardType constants have a case, so
     * the default branch and its 0 result are not reached with the enum as shown.
     */
    public int getViewResId() {
        int viewResId = 0;
        switch (cardType){
            case ROSTER_CARD:
            case CONTACTS_CARD:
                viewResId = R.layout.fragment_group_card_layout;
                break;
            case MEMBER_CARD:
                viewResId = R.layout.include_msg_item_org_card_left;
                break;
            case INVITED_MEMBER_CARD:
                viewResId = R.layout.include_msg_item_org_invited_card_left;
                break;
            default:
                break;

        }
        return viewResId;
    }

    public boolean isInvited() {
        return invited;
    }

    public boolean isNewFriend() {
        return newFriend;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGroupTypeMode(String groupTypeMode) {
        this.groupTypeMode = groupTypeMode;
    }

    public void setInvited(boolean invited) {
        this.invited = invited;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewFriend(boolean newFriend) {
        this.newFriend = newFriend;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setVerification(String verification) {
        this.verification = verification;
    }
}

/*
 * Holds a contact card that is attached to a chat. The card has a jid, a display name and a real
 * name, an avatar address, a contact type, org, group and invite ids, and sex, mobile, signature
 * and register strings. A card can be built from explicit values, from an Intent's extras or from
 * a Parcel. ChatCardInfoCreator rebuilds it when it arrives through a parcel. The parcel form
 * carries only the first eight values, so sex, mobile, signature and register come back null after
 * a parcel round trip.
 */
package com.ixlerix.xinge.im.chatting.model;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixlerix.xinge.im.activity.ContactType;

public class ChatCardInfo implements Parcelable {

    /**
     * Fields are package-private, so other classes in this package can read and set them without
     * going through the getters.
     */
    String cardJid;
    String name;
    String realName;
    String avatarUrl;
    int type;
    int orgId;
    int groupId;
    int inviteId;
    String sex;
    String mobile;
    String signature;
    String register;


    /**
     * The argument order differs from the field order: mobile and signature come before the ints,
     * and sex comes last. register is not set here and stays null.
     */
    public ChatCardInfo(String cardJid, String name, String mRealName, String url, String cardMobile,
                 String cardSignature, int type, int orgId, int groupId, int inviteId, String sex) {
        this.cardJid = cardJid;
        this.name = name;
        this.realName = mRealName;
        this.avatarUrl = url;
        this.type = type;
        this.orgId = orgId;
        this.groupId = groupId;
        this.inviteId = inviteId;
        this.sex = sex;
        this.mobile = cardMobile;
        this.signature = cardSignature;
    }

    /**
     * Reads four strings and then four ints, in exactly the order writeToParcel writes them. A
     * change to either method must be mirrored in the other, or values land in the wrong fields.
     * sex, mobile, signature and register are not read, so they stay null.
     */
    public ChatCardInfo(Parcel source) {
        cardJid = source.readString();
        name = source.readString();
        realName = source.readString();
        avatarUrl = source.readString();
        type = source.readInt();
        orgId = source.readInt();
        groupId = source.readInt();
        inviteId = source.readInt();
    }

    /**
     * Missing string extras give null. A missing type falls back to the ContactType.org id.
     * Missing org, group and invite ids give -1.
     */
    public ChatCardInfo(Intent data) {
        cardJid = data.getStringExtra("cardJid");
        name = data.getStringExtra("name");
        realName = data.getStringExtra("real_name");
        avatarUrl = data.getStringExtra("avatar_url");
        signature = data.getStringExtra("signature");
        mobile = data.getStringExtra("mobile");
        sex = data.getStringExtra("sex");
        type = data.getIntExtra("type", ContactType.org.getId());
        orgId = data.getIntExtra("org_id", -1);
        groupId = data.getIntExtra("group_id", -1);
        inviteId = data.getIntExtra("invite_id", -1);
        register = data.getStringExtra("register");
    }

    @Override
    public int describeContents() {
        // Nothing written here is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract with the Parcel constructor: cardJid, name, realName,
        // avatarUrl, type, orgId, groupId, inviteId.
        dest.writeString(cardJid);
        dest.writeString(name);
        dest.writeString(realName);
        dest.writeString(avatarUrl);
        dest.writeInt(type);
        dest.writeInt(orgId);
        dest.writeInt(groupId);
        dest.writeInt(inviteId);
    }

    /**
     * Android finds this static field by name when it unparcels the class, for example through
     * ChatParamInfo's readParcelable call.
     */
    public static final Parcelable.Creator<ChatCardInfo> CREATOR = new ChatCardInfoCreator();

    /**
     * Leaves every string null and every int 0. This differs from the Intent constructor, whose
     * missing ids default to -1.
     */
    public ChatCardInfo() {
    }

    public String getmCardJid() {
        return cardJid;
    }

    public String getmCardName() {
        return name;
    }

    public String getmCardUrl() {
        return avatarUrl;
    }

    public String getmCardRealName() {
        return realName;
    }

    public String getCardRealName() {
        return realName;
    }

    public void setCardRealName(String realName) {
        this.realName = realName;
    }

    public String getmRegister() {
        return register;
    }

    public void setmRegister(String register) {
        this.register = register;
    }

    public void setmCardSignature(String mSignature) {
        this.signature = mSignature;
    }

    public void setmCardMobile(String mMobile) {
        this.mobile = mMobile;
    }

    public void setmCardSex(String mSex) {
        this.sex = mSex;
    }

    public String getmCardSignature() {

        return signature;
    }

    public String getmCardMobile() {
        return mobile;
    }


    public String getmCardSex() {
        return sex;
    }

    public int getmCardOrgId() {
        return orgId;
    }

    public int getmCardGroupId() {
        return groupId;
    }

    public int getmCardInviteId() {
        return inviteId;
    }

    public int getmCardType() {
        return type;
    }
}

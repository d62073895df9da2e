package com.ixlerix.connect.channel.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.cynovel.common.util.StringUtils;

import org.jivesoftware.smack.g.v;

public class MessageElementFactory$EmbeddedCard
  implements Parcelable
{
  public static final Parcelable.Creator<MessageElementFactory$EmbeddedCard> CREATOR = new MessageElementFactory$EmbeddedCard$1();
  public String mimeType = null;
  public String name = null;
  public String org_name = null;
  public String uid = null;
  public String mobile = null;
  public String tel = null;
  public String sex = null;
  public String signature = null;
  public String url = null;
  public String position = null;
  public String email = null;
  public String isInvite = null;
  public String isRegister = null;
  public String orgInfo = null;
  public String custom_data = null;

  public static MessageElementFactory$EmbeddedCard fromJson(String json) {
    return JSON.parseObject(json, MessageElementFactory$EmbeddedCard.class);
  }

  public String toJsonString() {
    return JSON.toJSONString(this);
  }

  public MessageElementFactory$EmbeddedCard()
  {
  }

  protected MessageElementFactory$EmbeddedCard(Parcel in)
  {
    this.mimeType = in.readString();
    this.name = in.readString();
    this.org_name = in.readString();
    this.uid = in.readString();
    this.mobile = in.readString();
    this.tel = in.readString();
    this.sex = in.readString();
    this.signature = in.readString();
    this.url = in.readString();
    this.position = in.readString();
    this.email = in.readString();
    this.isInvite = in.readString();
    this.isRegister = in.readString();
    this.orgInfo = in.readString();
    this.custom_data = in.readString();
  }

  public MessageElementFactory$EmbeddedCard(String uid, String name, String url, String mimeType)
  {
    this.uid = uid;
    this.name = name;
    this.url = url;
    this.mimeType = mimeType;
  }

  public String getRelOrOrgName()
  {
    if (!StringUtils.isNullOrEmpty(this.name))
      return this.name;
    if (!StringUtils.isNullOrEmpty(this.org_name)) {
      return this.org_name;
    }
    return "未知";
  }

  public String getOrgOrRelName()
  {
    if (!StringUtils.isNullOrEmpty(this.org_name))
      return this.org_name;
    if (!StringUtils.isNullOrEmpty(this.name)) {
      return this.name;
    }
    return "未知";
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(this.mimeType);
    dest.writeString(this.name);
    dest.writeString(this.org_name);
    dest.writeString(this.uid);
    dest.writeString(this.mobile);
    dest.writeString(this.tel);
    dest.writeString(this.sex);
    dest.writeString(this.signature);
    dest.writeString(this.url);
    dest.writeString(this.position);
    dest.writeString(this.email);
    dest.writeString(this.isInvite);
    dest.writeString(this.isRegister);
    dest.writeString(this.orgInfo);
    dest.writeString(this.custom_data);
  }

  public String toXML() {
    StringBuilder buf = new StringBuilder();
    buf.append("< file> ");
    if (this.mimeType != null)
      buf.append(" mime-type=\"").append(v.escapeForXML(this.mimeType)).append("\"");
    if (this.name != null) {
      buf.append(" name=\"").append(v.escapeForXML(this.name)).append("\"");
    }
    if (this.org_name != null) {
      buf.append(" org_name=\"").append(v.escapeForXML(this.org_name)).append("\"");
    }
    if (this.uid != null) {
      buf.append(" uid=\"").append(v.escapeForXML(this.uid)).append("\"");
    }
    if (this.mobile != null) {
      buf.append(" mobile=\"").append(v.escapeForXML(this.mobile)).append("\"");
    }
    if (this.tel != null) {
      buf.append(" tel=\"").append(v.escapeForXML(this.tel)).append("\"");
    }
    if (this.sex != null) {
      buf.append(" sex=\"").append(v.escapeForXML(this.sex)).append("\"");
    }
    if (this.signature != null) {
      buf.append(" signature=\"").append(v.escapeForXML(this.signature)).append("\"");
    }
    if (this.url != null) {
      buf.append(" url=\"").append(v.escapeForXML(this.url)).append("\"");
    }
    if (this.position != null) {
      buf.append(" position=\"").append(v.escapeForXML(this.position)).append("\"");
    }
    if (this.email != null) {
      buf.append(" email=\"").append(v.escapeForXML(this.email)).append("\"");
    }
    if (this.isInvite != null) {
      buf.append(" isInvite=\"").append(v.escapeForXML(this.isInvite)).append("\"");
    }
    if (this.orgInfo != null) {
      buf.append(" org_info=\"").append(v.escapeForXML(this.orgInfo)).append("\"");
    }
    if (this.custom_data != null) {
      buf.append(" <custom_data>\"").append(v.escapeForXML(this.custom_data)).append("</custom_data> \"");
    }
    buf.append("< /file>");
    return buf.toString();
  }
}

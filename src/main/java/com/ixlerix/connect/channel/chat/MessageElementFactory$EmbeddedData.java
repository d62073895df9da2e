package com.ixlerix.connect.channel.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import com.ixlerix.connect.base.util.XingeStringUtils;

public class MessageElementFactory$EmbeddedData
  implements Parcelable
{
  public static final Parcelable.Creator<MessageElementFactory$EmbeddedData> CREATOR = new MessageElementFactory$EmbeddedData$1();
  public String maxAge = null;

  public String type = null;

  public String cid = null;

  public long fileSize = -1L;

  public String isOriginal = null;

  public String data = null;

  public static MessageElementFactory$EmbeddedData fromJson(String json) {
    return JSON.parseObject(json, MessageElementFactory$EmbeddedData.class);
  }

  public String toJsonString() {
    return JSON.toJSONString(this);
  }

  public MessageElementFactory$EmbeddedData()
  {
  }

  protected MessageElementFactory$EmbeddedData(Parcel in)
  {
    this.maxAge = in.readString();
    this.type = in.readString();
    this.cid = in.readString();
    this.fileSize = in.readLong();
    this.isOriginal = in.readString();
    this.data = in.readString();
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(this.maxAge);
    dest.writeString(this.type);
    dest.writeString(this.cid);
    dest.writeLong(this.fileSize);
    dest.writeString(this.isOriginal);
    dest.writeString(this.data);
  }

  public String toXML() {
    StringBuilder buf = new StringBuilder();
    buf.append("<data xmlns=\"urn:xmpp:bob\"");
    if (this.cid != null) {
      buf.append(" cid=\"").append(XingeStringUtils.escapeForXML(this.cid)).append("\"");
    }
    if (this.maxAge != null) {
      buf.append(" max-age=\"").append(XingeStringUtils.escapeForXML(this.maxAge)).append("\"");
    }
    if (this.type != null) {
      buf.append(" type=\"").append(XingeStringUtils.escapeForXML(this.type)).append("\"");
    }
    if (this.isOriginal != null) {
      buf.append(" isOriginal=\"").append(XingeStringUtils.escapeForXML(this.isOriginal)).append("\"");
    }
    buf.append(" fileSize=\"").append(this.fileSize).append("\"");

    buf.append(">");
    if (this.data != null) {
      buf.append(XingeStringUtils.escapeForXML(this.data));
    } else {
      buf.append(this.data);
    }
    buf.append("</data>");
    return buf.toString();
  }

  public String getData() {
    return this.data;
	}
  }

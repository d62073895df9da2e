package com.ixlerix.connect.channel.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import com.ixlerix.connect.base.util.XingeStringUtils;

public class MessageElementFactory$EmbeddedFile
  implements Parcelable
{
  public static final Parcelable.Creator<MessageElementFactory$EmbeddedFile> CREATOR = new MessageElementFactory$EmbeddedFile$1();
  public String name;
  public String mimeType;
  public long size;
  public String url;
  public String expires;
  public int duration;
  public String isOriginal;
  public String file_id;
  public String file_hash;
  public String thumbnail_cid;

  public static MessageElementFactory$EmbeddedFile fromJson(String json)
  {
    return JSON.parseObject(json, MessageElementFactory$EmbeddedFile.class);
  }

  public String toJsonString() {
    return JSON.toJSONString(this);
  }

  public MessageElementFactory$EmbeddedFile()
  {
  }

  protected MessageElementFactory$EmbeddedFile(Parcel in)
  {
    this.name = in.readString();
    this.mimeType = in.readString();
    this.size = in.readLong();
    this.url = in.readString();
    this.expires = in.readString();
    this.duration = in.readInt();
    this.isOriginal = in.readString();
    this.file_id = in.readString();
    this.file_hash = in.readString();
    this.thumbnail_cid = in.readString();
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(this.name);
    dest.writeString(this.mimeType);
    dest.writeLong(this.size);
    dest.writeString(this.url);
    dest.writeString(this.expires);
    dest.writeInt(this.duration);
    dest.writeString(this.isOriginal);
    dest.writeString(this.file_id);
    dest.writeString(this.file_hash);
    dest.writeString(this.thumbnail_cid);
  }

  public String toXML() {
    StringBuilder buf = new StringBuilder();
    buf.append("<file");
    if (this.name != null) {
      buf.append(" name=\"").append(XingeStringUtils.escapeForXML(this.name)).append("\"");
    }
    if (this.mimeType != null) {
      buf.append(" mime-type=\"").append(XingeStringUtils.escapeForXML(this.mimeType)).append("\"");
    }
    buf.append(" size=\"").append(this.size).append("\"");
    if (this.duration != 0) {
      buf.append(" duration=\"").append(this.duration).append("\"");
    }
    if (this.isOriginal != null) {
      buf.append(" isOriginal=\"").append(XingeStringUtils.escapeForXML(this.isOriginal)).append("\"");
    }
    if (this.expires != null) {
      buf.append("  expires=\"").append(XingeStringUtils.escapeForXML(this.expires)).append("\"");
    }
    if (this.file_id != null) {
      buf.append(" file-id=\"").append(XingeStringUtils.escapeForXML(this.file_id)).append("\"");
    }
    if (this.file_hash != null) {
      buf.append(" file-hash=\"").append(XingeStringUtils.escapeForXML(this.file_hash)).append("\"");
    }
    if (this.url != null) {
      buf.append(" url=\"").append(XingeStringUtils.escapeForXML(this.url)).append("\"");
    }
    buf.append(">");

    buf.append("< ");
    buf.append("/file>");
    return buf.toString();
  }
}

package com.ixlerix.connect.channel.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlerix.connect.base.util.XingeStringUtils;

public class MessageElementFactory$EmbeddedEmotion
  implements Parcelable
{
  public static final Parcelable.Creator<MessageElementFactory$EmbeddedEmotion> CREATOR = new MessageElementFactory$EmbeddedEmotion$1();
  public String src = null;
  public String type = null;
  public String url = null;

  public MessageElementFactory$EmbeddedEmotion()
  {
  }

  protected MessageElementFactory$EmbeddedEmotion(Parcel in)
  {
    this.src = in.readString();
    this.type = in.readString();
    this.url = in.readString();
  }

  public MessageElementFactory$EmbeddedEmotion(String src, String type) {
    this.src = src;
    this.type = type;
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(this.src);
    dest.writeString(this.type);
    dest.writeString(this.url);
  }

  public String toXML() {
    StringBuilder buf = new StringBuilder();
    buf.append("< file ");
    if (this.type != null) {
      if (this.url != null)
        buf.append(" mime-type=\"").append("emotion/link").append("\"");
      else {
        buf.append(" mime-type=\"").append("emotion/prset").append("\"");
      }
    }
    if (this.src != null) {
      buf.append(" name=\"").append(XingeStringUtils.escapeForXML(this.src)).append("\"");
    }
    buf.append("/>");
    return buf.toString();
  }

  public String getSrc() {
    return this.src;
  }

  public void setSrc(String src) {
    this.src = src;
  }

  public String getType() {
    return this.type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getUrl() {
    return this.url;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}

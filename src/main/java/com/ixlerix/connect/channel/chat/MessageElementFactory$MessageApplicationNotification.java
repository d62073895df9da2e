package com.ixlerix.connect.channel.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageElementFactory$MessageApplicationNotification
  implements Parcelable
{
  public static final String KEY_VERSION = "version";
  public static final String KEY_DOMAIN = "domain";
  public static final String KEY_TYPE = "type";
  public static final String KEY_ALTER = "alter";
  public static final String KEY_SENDER = "sender";
  public String version;
  public String domain;
  public String type;
  public String alter;
  public static final Parcelable.Creator<MessageElementFactory$MessageApplicationNotification> CREATOR = new MessageElementFactory$MessageApplicationNotification$1();

  public MessageElementFactory$MessageApplicationNotification()
  {
  }

  protected MessageElementFactory$MessageApplicationNotification(Parcel parcel)
  {
    this.version = parcel.readString();
    this.domain = parcel.readString();
    this.type = parcel.readString();
    this.alter = parcel.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flag) {
    out.writeString(this.version);
    out.writeString(this.domain);
    out.writeString(this.type);
    out.writeString(this.alter);
  }
}

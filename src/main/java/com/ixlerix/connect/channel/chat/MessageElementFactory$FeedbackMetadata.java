package com.ixlerix.connect.channel.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageElementFactory$FeedbackMetadata
  implements Parcelable
{
  public static final Parcelable.Creator<MessageElementFactory$FeedbackMetadata> CREATOR = new MessageElementFactory$FeedbackMetadata$1();
  public String deviceId;
  public String osidentifier;
  public String hardwareindentifier;
  public String app_version;

  public MessageElementFactory$FeedbackMetadata()
  {
  }

  protected MessageElementFactory$FeedbackMetadata(Parcel in)
  {
    this.deviceId = in.readString();
    this.osidentifier = in.readString();
    this.hardwareindentifier = in.readString();
    this.app_version = in.readString();
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(this.deviceId);
    dest.writeString(this.osidentifier);
    dest.writeString(this.hardwareindentifier);
    dest.writeString(this.app_version);
  }

  public String toXML()
  {
    return "<metadata  deviceid=\"" + this.deviceId + "\" os=\"" + this.osidentifier + "\" hardware=\"" + this.hardwareindentifier + "\" appversion=\"" + this.app_version + "\"/>";
  }
}

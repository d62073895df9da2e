package com.ixlerix.connect.channel.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageElementFactory$MessageGroupSend
  implements Parcelable
{
  public static final Parcelable.Creator<MessageElementFactory$MessageGroupSend> CREATOR = new MessageElementFactory$MessageGroupSend$1();
  public String user_structure = null;

  public MessageElementFactory$MessageGroupSend()
  {
  }

  protected MessageElementFactory$MessageGroupSend(Parcel in)
  {
    this.user_structure = in.readString();
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(this.user_structure);
  }

  public String toXML() {
    StringBuilder buf = new StringBuilder();
    buf.append(this.user_structure);
    return buf.toString();
  }
}

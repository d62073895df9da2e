package com.ixlerix.connect.channel.chat;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageElementFactory$MessageGroupSend$1 implements Parcelable.Creator<MessageElementFactory$MessageGroupSend>
{
  @Override
  public MessageElementFactory$MessageGroupSend createFromParcel(Parcel in)
  {
    return new MessageElementFactory$MessageGroupSend(in);
  }

  @Override
  public MessageElementFactory$MessageGroupSend[] newArray(int size)
  {
    return new MessageElementFactory$MessageGroupSend[size];
  }
}

package com.ixlerix.connect.channel.chat;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageElementFactory$EmbeddedData$1 implements Parcelable.Creator<MessageElementFactory$EmbeddedData>
{
  @Override
  public MessageElementFactory$EmbeddedData createFromParcel(Parcel in)
  {
    return new MessageElementFactory$EmbeddedData(in);
  }

  @Override
  public MessageElementFactory$EmbeddedData[] newArray(int size)
  {
    return new MessageElementFactory$EmbeddedData[size];
  }
}

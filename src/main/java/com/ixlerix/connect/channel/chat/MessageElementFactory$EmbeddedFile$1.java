package com.ixlerix.connect.channel.chat;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageElementFactory$EmbeddedFile$1 implements Parcelable.Creator<MessageElementFactory$EmbeddedFile>
{
  @Override
  public MessageElementFactory$EmbeddedFile createFromParcel(Parcel in)
  {
    return new MessageElementFactory$EmbeddedFile(in);
  }

  @Override
  public MessageElementFactory$EmbeddedFile[] newArray(int size)
  {
    return new MessageElementFactory$EmbeddedFile[size];
  }
}

package com.ixlerix.connect.channel.chat;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageElementFactory$EmbeddedEmotion$1 implements Parcelable.Creator<MessageElementFactory$EmbeddedEmotion>
{
  @Override
  public MessageElementFactory$EmbeddedEmotion createFromParcel(Parcel in)
  {
    return new MessageElementFactory$EmbeddedEmotion(in);
  }

  @Override
  public MessageElementFactory$EmbeddedEmotion[] newArray(int size)
  {
    return new MessageElementFactory$EmbeddedEmotion[size];
  }
}

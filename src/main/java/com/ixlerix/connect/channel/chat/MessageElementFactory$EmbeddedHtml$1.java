package com.ixlerix.connect.channel.chat;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageElementFactory$EmbeddedHtml$1 implements Parcelable.Creator<MessageElementFactory$EmbeddedHtml>
{
  @Override
  public MessageElementFactory$EmbeddedHtml createFromParcel(Parcel in)
  {
    return new MessageElementFactory$EmbeddedHtml(in);
  }

  @Override
  public MessageElementFactory$EmbeddedHtml[] newArray(int size)
  {
    return new MessageElementFactory$EmbeddedHtml[size];
  }
}

package com.ixlerix.connect.channel.chat;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageElementFactory$EmbeddedCard$1 implements Parcelable.Creator<MessageElementFactory$EmbeddedCard>
{
  @Override
  public MessageElementFactory$EmbeddedCard createFromParcel(Parcel source)
  {
    return new MessageElementFactory$EmbeddedCard(source);
  }

  @Override
  public MessageElementFactory$EmbeddedCard[] newArray(int size)
  {
    return new MessageElementFactory$EmbeddedCard[size];
   }
  }

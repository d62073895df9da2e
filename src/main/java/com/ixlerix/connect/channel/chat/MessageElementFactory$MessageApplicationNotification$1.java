package com.ixlerix.connect.channel.chat;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageElementFactory$MessageApplicationNotification$1 implements Parcelable.Creator<MessageElementFactory$MessageApplicationNotification>
{
	  @Override
	  public MessageElementFactory$MessageApplicationNotification createFromParcel(Parcel parcel)
	  {
	    return new MessageElementFactory$MessageApplicationNotification(parcel);
	  }

	  @Override
	  public MessageElementFactory$MessageApplicationNotification[] newArray(int size)
	  {
	    return new MessageElementFactory$MessageApplicationNotification[size];
	  }
	}

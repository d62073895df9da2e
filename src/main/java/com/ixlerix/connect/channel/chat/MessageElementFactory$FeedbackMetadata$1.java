package com.ixlerix.connect.channel.chat;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageElementFactory$FeedbackMetadata$1
  implements Parcelable.Creator<MessageElementFactory$FeedbackMetadata>
{
  @Override
  public MessageElementFactory$FeedbackMetadata createFromParcel(Parcel in)
  {
    return new MessageElementFactory$FeedbackMetadata(in);
  }

  @Override
  public MessageElementFactory$FeedbackMetadata[] newArray(int size)
  {
    return new MessageElementFactory$FeedbackMetadata[size];
  }
}

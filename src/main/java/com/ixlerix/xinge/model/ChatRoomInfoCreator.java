/*
 * A Parcelable.Creator that rebuilds a ChatRoomInfo by handing the Parcel to ChatRoomInfo's Parcel
 * constructor, and allocates empty arrays of the requested size.
 */
package com.ixlerix.xinge.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ChatRoomInfoCreator implements Parcelable.Creator<ChatRoomInfo>{

    @Override
    public ChatRoomInfo createFromParcel(Parcel source) {
        return new ChatRoomInfo(source);
    }

    @Override
    public ChatRoomInfo[] newArray(int size) {
        return new ChatRoomInfo[size];
    }
}

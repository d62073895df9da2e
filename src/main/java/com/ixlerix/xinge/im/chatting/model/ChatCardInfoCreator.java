/*
 * Rebuilds ChatCardInfo objects from a Parcel through their Parcel constructor, and allocates
 * typed arrays of them for Android's Parcelable machinery.
 */
package com.ixlerix.xinge.im.chatting.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ChatCardInfoCreator implements Parcelable.Creator<ChatCardInfo> {

    @Override
    public ChatCardInfo createFromParcel(Parcel source) {
        return new ChatCardInfo(source);
    }

    @Override
    public ChatCardInfo[] newArray(int size) {
        return new ChatCardInfo[size];
    }
}

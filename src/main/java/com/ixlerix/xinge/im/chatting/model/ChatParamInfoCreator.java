/*
 * Rebuilds ChatParamInfo objects from a Parcel through their Parcel constructor, and allocates
 * typed arrays of them for Android's Parcelable machinery.
 */
package com.ixlerix.xinge.im.chatting.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ChatParamInfoCreator implements Parcelable.Creator<ChatParamInfo> {

    @Override
    public ChatParamInfo createFromParcel(Parcel source) {
        return new ChatParamInfo(source);
    }

    @Override
    public ChatParamInfo[] newArray(int size) {
        return new ChatParamInfo[size];
    }
}

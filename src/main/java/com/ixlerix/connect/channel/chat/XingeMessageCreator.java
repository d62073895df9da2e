/*
 * Rebuilds XingeMessage objects from a Parcel through their Parcel constructor, and sizes arrays
 * of them for the Parcelable framework.
 */
package com.ixlerix.connect.channel.chat;

import android.os.Parcel;
import android.os.Parcelable;

final class XingeMessageCreator implements Parcelable.Creator<XingeMessage> {
    XingeMessageCreator() {
    }

    public XingeMessage createFromParcel(Parcel parcel) {
        return new XingeMessage(parcel);
    }

    public XingeMessage[] newArray(int size) {
        return new XingeMessage[size];
    }
}

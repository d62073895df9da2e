/*
 * Parcelable creator that rebuilds PhotoItem objects through their Parcel constructor and
 * allocates typed arrays of the requested size.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PhotoItemCreator implements Parcelable.Creator<PhotoItem> {
	public PhotoItem createFromParcel(Parcel source) {
		return new PhotoItem(source);
	}

	public PhotoItem[] newArray(int size) {
		return new PhotoItem[size];
	}
}

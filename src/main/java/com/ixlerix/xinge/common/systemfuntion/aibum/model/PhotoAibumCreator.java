/*
 * Parcelable creator that rebuilds PhotoAibum objects through their Parcel constructor and
 * allocates typed arrays of the requested size.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PhotoAibumCreator implements Parcelable.Creator<PhotoAibum> {
	public PhotoAibum createFromParcel(Parcel source) {
		return new PhotoAibum(source);
	}

	public PhotoAibum[] newArray(int size) {
		return new PhotoAibum[size];
	}
}

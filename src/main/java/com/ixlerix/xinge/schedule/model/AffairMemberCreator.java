/*
 * Rebuilds AffairMember objects from a Parcel through its Parcel constructor, and allocates typed
 * arrays when Android unparcels lists.
 */
package com.ixlerix.xinge.schedule.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AffairMemberCreator implements Parcelable.Creator<AffairMember> {

	@Override
	public AffairMember createFromParcel(Parcel source) {
		return new AffairMember(source);
	}

	@Override
	public AffairMember[] newArray(int size) {
		return new AffairMember[size];
	}

}

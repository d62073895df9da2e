/*
 * Rebuilds AffairAttachment objects from a Parcel through its Parcel constructor, and allocates
 * typed arrays when Android unparcels lists.
 */
package com.ixlerix.xinge.schedule.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AffairAttachmentCreator implements Parcelable.Creator<AffairAttachment> {

	@Override
	public AffairAttachment createFromParcel(Parcel source) {
		return new AffairAttachment(source);
	}

	@Override
	public AffairAttachment[] newArray(int size) {
		return new AffairAttachment[size];
	}

}

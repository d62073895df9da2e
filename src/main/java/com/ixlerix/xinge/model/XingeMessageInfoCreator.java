/*
 * Rebuilds XingeMessageInfo objects from a Parcel for its CREATOR field; sharing the package lets
 * it reach the protected constructor.
 */
package com.ixlerix.xinge.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * XingeMessageInfo的Creator类
 * 
 */
final class XingeMessageInfoCreator implements
		Parcelable.Creator<XingeMessageInfo> {

	@Override
	public XingeMessageInfo createFromParcel(Parcel source) {
		return new XingeMessageInfo(source);
	}

	@Override
	public XingeMessageInfo[] newArray(int size) {
		return new XingeMessageInfo[size];
	}

}

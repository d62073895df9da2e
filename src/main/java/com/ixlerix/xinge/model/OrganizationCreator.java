/*
 * Parcelable creator that rebuilds an Organization through its Parcel constructor and allocates
 * typed arrays.
 */
package com.ixlerix.xinge.model;

import android.os.Parcel;
import android.os.Parcelable;

final class OrganizationCreator implements Parcelable.Creator<Organization> {
    @Override
    public Organization createFromParcel(Parcel par) {
        return new Organization(par);
    }

    @Override
    public Organization[] newArray(int size) {
        return new Organization[size];
    }
}

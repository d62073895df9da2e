/*
 * Describes one photo album: a display name, a count held as a string, an int used in cover keys,
 * the list of its PhotoItems, and public icon, folder-path and folder-name strings. Equality and
 * hashing use only icon, so two albums with the same icon count as equal. When parcelled, it
 * writes icon, folder path, folder name, the item list, name, count and the int in that order, and
 * the Parcel constructor reads them back in the same order.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PhotoAibum implements Parcelable {
    private String name;
    private String count;
    private int bitmap;
    private List<PhotoItem> bitList;
    public String icon = "";
    public String folderPath = "";
    public String folderName = "";

    public PhotoAibum() {
        this.bitList = new ArrayList();
    }

    public PhotoAibum(String name, String count, int bitmap) {
        this.bitList = new ArrayList();
        this.name = name;
        this.count = count;
        this.bitmap = bitmap;
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if ((o == null) || (getClass() != o.getClass()))
            return false;

        PhotoAibum that = (PhotoAibum) o;

        // Two albums with null icons are equal, matching hashCode, which returns 0 for a null
        // icon.
        return this.icon != null ? this.icon.equals(that.icon) : that.icon == null;
    }

    public List<PhotoItem> getBitList() {
        return this.bitList;
    }

    public int getBitmap() {
        return this.bitmap;
    }

    public String getCount() {
        return this.count;
    }

    public String getName() {
        return this.name;
    }

    public int hashCode() {
        return this.icon != null ? this.icon.hashCode() : 0;
    }

    public void setBitList(List<PhotoItem> bitList) {
        this.bitList = bitList;
    }

    public void setBitmap(int bitmap) {
        this.bitmap = bitmap;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.icon);
        dest.writeString(this.folderPath);
        dest.writeString(this.folderName);
        dest.writeTypedList(this.bitList);
        dest.writeString(this.name);
        dest.writeString(this.count);
        dest.writeInt(this.bitmap);
    }

    /**
     * Android rebuilds albums through CREATOR. The Parcel constructor must read fields in exactly
     * the order writeToParcel writes them, or every later field shifts.
     */
    public static final Parcelable.Creator<PhotoAibum> CREATOR = new PhotoAibumCreator();

    public PhotoAibum(Parcel in)
    {
        // The list is created before readTypedList, which fills the list it is given.
        this.bitList = new ArrayList();
        this.icon = in.readString();
        this.folderPath = in.readString();
        this.folderName = in.readString();
        in.readTypedList(this.bitList, PhotoItem.CREATOR);
        this.name = in.readString();
        this.count = in.readString();
        this.bitmap = in.readInt();
    }
}

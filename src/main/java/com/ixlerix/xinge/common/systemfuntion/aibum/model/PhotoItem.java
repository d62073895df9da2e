/*
 * Represents one photo: a numeric ID, a file path, a size string, a selected flag and a string
 * position field. When parcelled, it writes parmPos, the ID, the path, the flag and the size in
 * that order, and the Parcel constructor reads them back in the same order.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoItem implements Parcelable {
    private String parmPos;
    private int photoId;
    private String imgFile;
    private boolean select;
    private String picSize;

    public PhotoItem() {
    }

    /**
     * Sets photoId and explicitly clears the flag, leaving parmPos null.
     */
    public PhotoItem(int photoId, String imgFile, String picSize) {
        this.photoId = photoId;
        this.select = false;
        this.imgFile = imgFile;
        this.picSize = picSize;
    }

    /**
     * Leaves photoId at 0 and select false; PhotoCheckClickListener uses it with the ID string as
     * parmPos.
     */
    public PhotoItem(String parmPos, String imgFile, String picSize) {
        this.parmPos = parmPos;
        this.imgFile = imgFile;
        this.picSize = picSize;
    }

    public int describeContents() {
        return 0;
    }

    public String getImgFile() {
        return this.imgFile;
    }

    public String getParmPos() {
        return this.parmPos;
    }

    public int getPhotoID() {
        return this.photoId;
    }

    public String getPicSize() {
        return this.picSize;
    }

    public boolean isSelect() {
        return this.select;
    }

    public void setImgFile(String imgFile) {
        this.imgFile = imgFile;
    }

    public void setParmPos(String parmPos) {
        this.parmPos = parmPos;
    }

    public void setPhotoID(int photoID) {
        this.photoId = photoID;
    }

    public void setPicSize(String picSize) {
        this.picSize = picSize;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.parmPos);
        dest.writeInt(this.photoId);
        dest.writeString(this.imgFile);
        // The flag is written as a one-element boolean array and read back the same way.
        boolean[] bools = new boolean[1];
        bools[0] = this.select;
        dest.writeBooleanArray(bools);
        dest.writeString(this.picSize);
    }

    public static final Parcelable.Creator<PhotoItem> CREATOR = new PhotoItemCreator();

    public PhotoItem(Parcel in)
    {
        this.parmPos = in.readString();
        this.photoId = in.readInt();
        this.imgFile = in.readString();
        // The array length must match the written array, or readBooleanArray throws.
        boolean[] bools = new boolean[1];
        in.readBooleanArray(bools);
        this.select = bools[0];
        this.picSize = in.readString();
    }
}

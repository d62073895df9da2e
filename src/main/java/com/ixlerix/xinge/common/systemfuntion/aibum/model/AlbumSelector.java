/*
 * Process-wide singleton holding the photo picker's limits: a maximum count (9 by default), a
 * count of other chosen files, the confirm-button label and an original-option flag. The chosen
 * count is the size of ChatState's selected map plus fileCount. isOutOfCount compares that count
 * with the maximum and shows a toast when the maximum is reached.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum.model;

import android.content.Context;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.chatstate.ChatState;

public class AlbumSelector {
    private static AlbumSelector instance = null;
    private int maxPicNum = 9;
    private String confirmButtonName;
    private int fileCount;
    private boolean hitOriginalOption;

    private AlbumSelector() {
    }

    public static synchronized AlbumSelector getInstance() {
        if (instance == null) {
            instance = new AlbumSelector();
        }
        return instance;
    }

    public void clearChoseAlbum() {
        if (ChatState.selectedPhotos != null)
            ChatState.selectedPhotos.clear();
    }

    public int getAlreadyChoseCount()
    {
        // For example, 7 photos in the map and a fileCount of 2 give 9, which meets the default
        // limit.
        return ChatState.selectedPhotos.size() + this.fileCount;
    }

    public String getConfimButtonName(Context mContext)
    {
        // When no name is set or it is empty, the localized confirm string is loaded and kept for
        // later calls.
        if (StringUtils.isNullOrEmpty(this.confirmButtonName)) {
            this.confirmButtonName = mContext.getString(R.string.userconfirm);
        }
        return this.confirmButtonName;
    }

    public String getErrorText(Context context, int picNum) {
        // The message names the limit only when fileCount is zero; otherwise the
        // format-not-supported string is returned.
        if (this.fileCount == 0) {
            return String.format(context.getString(R.string.albumout_of_maxpic), new Object[]{Integer.valueOf(picNum)});
        }
        return context.getString(R.string.pic_formatnotsupport);
    }

    public int getFileCount() {
        return this.fileCount;
    }

    public boolean isHitOrignialOption() {
        return this.hitOriginalOption;
    }

    public boolean isOutOfCount(Context context) {
        // The check runs before adding, so with maxPicNum 9 and 9 already chosen, the tenth
        // selection is refused.
        if (getAlreadyChoseCount() >= this.maxPicNum) {
            ToastHelper.showToast(context, getErrorText(context, this.maxPicNum));
            return true;
        }
        return false;
    }

    public void setConfimButtonName(String confimButtonName) {
        this.confirmButtonName = confimButtonName;
    }

    public void setFileCount(int fileCount) {
        Logger.iForCommon(new StringBuilder().append("filecount=").append(fileCount).toString());
        this.fileCount = fileCount;
    }

    public void setHitOrignialOption(boolean hitOrignialOption) {
        this.hitOriginalOption = hitOrignialOption;
    }

    public void setMaxPicNum(int maxPicNum) {
        this.maxPicNum = maxPicNum;
    }
}

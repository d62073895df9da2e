/*
 * A single shared instance holds the album-picker settings: the pick limit, the confirm-button
 * label, an extra file count and an original-option flag. The chosen total is the size of
 * ImConstant.AibumMapList plus fileCount. isOutOfCount compares that total with the limit and,
 * once it is reached, shows a toast with the text from getErrorText. Because all state lives in
 * the one instance and the shared list, setMaxPicNum and setFileCount must run before counts are
 * checked.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum.model;

import android.content.Context;

import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastFactory;
import com.ixlerix.xinge.im.constant.ImConstant;

public class AlbumManager {
    /**
     * Defaults to 9. setMaxPicNum replaces it for every later isOutOfCount call, since every
     * caller shares this instance.
     */
    private int     MAX_COUNT = 9;

    private static AlbumManager albumManager;
    private AlbumManager() {
        
    }

    public void setMaxPicNum(int num){
        MAX_COUNT = num;
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized AlbumManager getInstance() {
        if (albumManager == null) {
            albumManager = new AlbumManager();
        }
        return albumManager;
    }

    private String confimButtonName;

    /**
     * When no label is set, or it is null or empty, falls back to the send string resource and
     * keeps that value for later calls.
     */
    public String getConfimButtonName(Context context) {
        if (Common.isNullOrEmpty(confimButtonName)) {
            confimButtonName = context.getString(R.string.send);
        }
        return confimButtonName;
    }
    public void setConfimButtonName(String confimButtonName) {
        this.confimButtonName = confimButtonName;
    }

    public void clearChoseAlbum() {
        if (ImConstant.AibumMapList != null ) {
            ImConstant.AibumMapList.clear();
        }
    }

    /**
     * Items counted toward the limit in addition to the album picks.
     */
    private int fileCount = 0;

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        Logger.iForCommon("filecount="+fileCount);
        this.fileCount = fileCount;
    }

    public int getAlreadyChoseCount() {
        return ImConstant.AibumMapList.size() + fileCount;
    }

    /**
     * With no counted files the message formats currcount into select_pic_more; otherwise it uses
     * A_ERROR_ATTA_COUNTS without formatting.
     */
    public String getErrorText(Context context,int currcount) {
        String errorText = "";
        if (fileCount == 0) {
            errorText = String.format(context.getString(R.string.select_pic_more), currcount);
        } else {
            errorText = context.getString(R.string.A_ERROR_ATTA_COUNTS);
        }
        return errorText;

    }

    public boolean isOutOfCount(Context context) {
        boolean out = false;
        // The >= test blocks at the limit: with MAX_COUNT 9, seven picks plus two files gives 9,
        // so it toasts and returns true, while a total of 8 returns false.
        if (getAlreadyChoseCount() >= MAX_COUNT) {
            ToastFactory.showToast(context, getErrorText(context,MAX_COUNT));
            out = true;
        } else {
            out = false;
        }
        return out;
    }
    private boolean isHitOrignialOption = false;
    public boolean isHitOrignialOption() {
        return isHitOrignialOption;
    }

    public void setHitOrignialOption(boolean isHitOrignialOption) {
        this.isHitOrignialOption = isHitOrignialOption;
    }



}

package com.ixlerix.xinge.affair.ShowImagePagerView;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * These callbacks are keyed by fileId. FteImagePagerAdapter sends progress with the file name as
 * imageUri, a percent as current and 0 as total. On failure it passes only fileId and the transfer
 * error code, with the other arguments null. On completion the file name is both imageUri and
 * localPath.
 */
public interface OnImageDownloadListener {
    
    /**
     * Is called when download task was started.
     *
     * @param imageUri Image URI
     * @param view     View for image. Can be <b>null</b>.
     */
    void onLoadingStarted(String imageUri, View view,String fileId);

    /**
     * Is called when an image download failed because of some error.
     *
     * @param imageUri Image URI
     * @param view     View for image. Can be <b>null</b>.
     * @param failReason {@linkplain FailReason The reason} download was failed
     */
    void onLoadingFailed(String imageUri, View view,FailReason failReason,String fileId,int downloadFailReason);

    /**
     * Is called when image is downloaded and displayed in ImageView successfully.
     *
     * @param imageUri    Image URI
     * @param view        view for image. Can be <b>null</b>.
     * @param loadedImage Downloaded and decoded bitmap. Can be <b>null</b>.
     */
    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage,String fileId,String localPath);

    /**
     * Is called when the download progress changes.
     *
     * @param imageUri Image URI
     * @param view     view for image. Can be <b>null</b>.
     */
    void onProgressUpdate(String imageUri, View view, int current, int total,String fileId);

}

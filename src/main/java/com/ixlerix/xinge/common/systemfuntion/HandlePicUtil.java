/*
 * Helps screens get and keep pictures: it launches the system picker, the camera or the app's own
 * multi-select album, checks picker results, and writes bitmaps into the public Pictures
 * directory. Taking a photo is a two-step exchange: tackPicClick chooses a timestamp file name and
 * a request time, keeps both in static fields and starts the camera, and savePic, called from the
 * activity's result handler, rebuilds the file from those fields. Because that state is static,
 * only one capture can be in progress at a time and savePic must follow the matching tackPicClick.
 * savePicToGallery writes JPEG bytes to a given file and asks the gallery to index it.
 */
package com.ixlerix.xinge.common.systemfuntion;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.filetransfer.XingeImageUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.aibum.PhotoAlbumActivity;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.AlbumManager;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoItem;
import com.ixlerix.xinge.common.utils.Utils;
import com.ixlerix.xinge.common.widget.ToastFactory;
import com.ixlerix.xinge.im.constant.ImConstant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class HandlePicUtil {

    /**
     * Public Pictures directory shared by capture and by savePic; it is resolved once, when the
     * class loads.
     */
    private static File dir = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

    /**
     * Name of the file the camera was told to write; set by tackPicClick, read by savePic, and
     * null when no output file was given.
     */
    private static String localTempImgFileName;
    
    /**
     * Time in milliseconds when the capture was requested; savePic's fallback path accepts only a
     * file modified after it.
     */
    private static long imageRequestTime;

    /**
     * Discription:从相册导入图片
     */
    public static void getPicFromAlbum(final Activity context, int requestCode) {
        // ACTION_GET_CONTENT with an image MIME type lets any picker app return one image, which
        // comes back through onActivityResult with requestCode.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        /* 取得相片后返回本画面 */
        context.startActivityForResult(intent, requestCode); 
    }

    /**
     * @param data
     * @return the album files'path
     */
    public static String getFilePathFromAlbum(Intent data, Context context) {

        if (null == data) {
            return "";
        } else {
            Uri originalUri = data.getData(); // the origin album image's uri
            Logger.iForCommon("HW_BITMAP GALLERYINTENT_SEND_OK originalUri = " + originalUri);

            if (null != originalUri) {
                String originalPath = Utils.getPath(originalUri , context);
                Logger.iForCommon("zr_BITMAP GALLERYINTENT_SEND_OK originalUri = " + originalPath);
                if (originalPath == null) {
                    return "";
                } else {

                    // lastIndexOf takes the last dot, so a name like archive.tar.png yields png.
                    int pointIndex = originalPath.lastIndexOf(".");
                    if (pointIndex != -1) {

                        String fileType = originalPath.substring(pointIndex + 1)
                                .toLowerCase();
                        if (!fileType.equals("jpeg") && !fileType.equals("gif")
                                && !fileType.equals("png") && !fileType.equals("jpg")) {
                            ToastFactory.showToast(context, 
                                    context.getResources().getString(
                                            R.string.save_to_gallery_pictypeerror));
                            return "";
                        } else {
                            return originalPath;
                        }

                    } else {
                        ToastFactory.showToast(context, 
                                context.getResources().getString(
                                        R.string.save_to_gallery_pictypeerror));
                        return "";
                    }

                }
            } else {
                return "";
            }
        }

    }

    /**
     * Discription:拍照
     */
    public static void tackPicClick(final Activity activity, 
            Context context, final int requestCode) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            localTempImgFileName = System.currentTimeMillis() + ".jpg";

            try {
                // mkdir returns false when the folder already exists, so isDirectory is checked
                // too to accept an existing Pictures directory.
                if (dir != null && (dir.mkdir() || dir.isDirectory())) {

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File f = new File(dir, localTempImgFileName);
                    Uri u = Uri.fromFile(f);
                    intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                    // 判断系统中是否有处理该Intent的Activity
                    final List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(
                            intent, PackageManager.MATCH_DEFAULT_ONLY);
                    // Recorded before launching so savePic can reject a file older than this
                    // capture; it is set even when no camera is found.
                    imageRequestTime = new Date().getTime();
                    // queryIntentActivities with MATCH_DEFAULT_ONLY lists the apps that can handle
                    // the capture intent; an empty list means none, so a toast is shown instead of
                    // starting the activity.
                    if (list.size() > 0) {
                        activity.startActivityForResult(intent, requestCode);
                    } else {
                        Toast.makeText(context,
                                context.getString(R.string.no_camera_detected),
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.ERROR), Toast.LENGTH_LONG).show();
                }
            } catch (ActivityNotFoundException e) {
                Toast toast = Toast.makeText(context, "fail...",
                        Toast.LENGTH_LONG);
                toast.show();
            }

        } else {// 无外部存储时直接调用相机
            // With no mounted storage there is no output file, so localTempImgFileName is
            // cleared.
            localTempImgFileName = null;
            Intent takephoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            activity.startActivityForResult(takephoto, requestCode);
        }
    }

    /**
     * Discription:从相册选择多张照片
     */
    public static void getPicFromXingeAlbum(final Activity context, int requestCode
            ,Map<String, PhotoItem> tmpList) {
        // The shared ImConstant.AibumMapList is cleared and then filled with the caller's current
        // selection, so entries from an earlier album visit do not remain.
        if(ImConstant.AibumMapList != null){
            ImConstant.AibumMapList.clear();
        }
        if(tmpList != null){
            ImConstant.AibumMapList.putAll(tmpList);
        }
        
        // These shared album settings are set before the activity starts; only fromTopic travels
        // as an intent extra.
        ImConstant.isAibumBigPic = false;
        AlbumManager.getInstance().setConfimButtonName(context.getString(R.string.a_button_config));
        Intent gallery = new Intent(context, PhotoAlbumActivity.class);
        gallery.putExtra("fromTopic", true);
        context.startActivityForResult(gallery, requestCode);
    }

    /**
     * When data is non-null and a name is remembered, the file is returned without checking that
     * it exists. When data is
     * null, a non-empty remembered name is likewise returned unchecked.
     */
    public static File savePic(Intent data, Context context) {
        File storedImage = null;
        Logger.iForCommon("Resuming from Camera Intent");
        // A result Intent together with a remembered name means the camera was given a file in
        // dir, so that path is returned without further checks.
        if (data != null && localTempImgFileName != null) {
            storedImage = new File(dir, localTempImgFileName);
        } else {
            Logger.iForCommon("cacheImageFileName = " + localTempImgFileName);
            if (!Common.isNullOrEmpty(localTempImgFileName)) {

                storedImage = new File(dir, localTempImgFileName);
            } else {
                // Reached only when the name is null or empty: an empty name gives a File for dir
                // itself, and a null name leaves storedImage null and ends in the error branch.
                Logger.iForCommon("localTempImgFileName = " + localTempImgFileName);
                if (localTempImgFileName != null) {
                    storedImage = new File(dir, localTempImgFileName);
                }

                // The file must exist and be newer than the request time. Example: capture
                // requested at 1000 ms and file modified at 1500 ms gives 500 > 0, so it is kept;
                // a file modified at 900 ms is rejected, the error toast shows and null is
                // returned.
                if (storedImage != null && storedImage.exists()
                        && storedImage.lastModified() - imageRequestTime > 0) {
                    // The image Photo we need to Send is in my Cache
                    Logger.iForCommon("Retrieving from my Specified Cache Dir");
                } else {
                    // Some Error has occurred
                    Logger.e("Error sending Image");
                    storedImage = null;
                    Toast.makeText(context,
                            context.getResources().getString(R.string.ERROR),
                            Toast.LENGTH_LONG).show();
                }
            }
        }

        return storedImage;

    }

    /**
     * Discription:保存图片到相册中
     */
    public static boolean savePicToGallery(File path, Bitmap savaPic,
            Context context) {
        // When the bitmap is null or recycled, false is returned and the file is not touched.
        boolean success = false;
        if (savaPic != null && !savaPic.isRecycled()) {
            // The bitmap is always compressed to JPEG, whatever the target file's name.
            byte[] buffer =
                XingeImageUtils.bitmapToBytes(savaPic, 0, Bitmap.CompressFormat.JPEG);

            try {
                // createNewFile returns false when the file already exists; that result is
                // ignored, and FileOutputStream then overwrites the old content.
                path.createNewFile();
                FileOutputStream fos = new FileOutputStream(path);
                try {
                    fos.write(buffer);
                } finally {
                    // The stream is closed even when write throws; the IOException still reaches
                    // the outer catch, so success stays false.
                    fos.close();
                }
                success = true;
                Logger.iForCommon("Saved file to:" + path.getAbsolutePath());
            } catch (FileNotFoundException ex) {
                success = false;
                Logger.e(ex.getMessage(), ex);
            } catch (IOException ex) {
                success = false;
                Logger.e(ex.getMessage(), ex);
            }
        }

        // Only a fully written file is handed to Utils.refreshGallery, so a failed save is never
        // added to the gallery.
        if (success) {
            Utils.refreshGallery(context, path.getAbsolutePath());
        } 
        return success;
    }
}

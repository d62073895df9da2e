/*
 * Starts the system image picker, the in-app album or the camera for a result, and turns what
 * comes back into a file path or File. tackPicClick and savePic share the static cacheFileName and
 * captureTime. The first picks a timestamped file under the public Pictures directory and records
 * the launch time. The second rebuilds the File from that name when the camera result arrives, so
 * savePic must follow tackPicClick in the same process. savePicToGallery writes a bitmap as JPEG
 * and asks the gallery to index the file.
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

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.filetransfer.XingeImageUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.aibum.PhotoAlbumActivity;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.AlbumSelector;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoItem;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.chatstate.ChatState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PhotoUtils {
    /**
     * Resolved once when the class loads; every capture and every rebuilt File uses this
     * directory.
     */
    private static File      picturesDir   = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    /**
     * Name of the file the camera was asked to write; set by tackPicClick and read by savePic.
     */
    private static String cacheFileName;
    /**
     * Wall-clock time taken just before the camera launch, compared with the file's modification
     * time in savePic.
     */
    private static long captureTime;

    /**
     * Opens the generic content picker limited to image MIME types; the result comes back to the
     * activity under resultCode.
     */
    public static void getPicFromAlbum(Activity activity, int resultCode){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, resultCode);
    }

    public static void getPicFromXingeAlbum(Activity activity,int resultCode , Map<String, PhotoItem> originSelectedPhotos){
           // Empties the shared selection, then seeds it with the caller's earlier picks so the
           // album opens with them already chosen.
           if(ChatState.selectedPhotos !=null){
               ChatState.selectedPhotos.clear();
            }
        if(originSelectedPhotos !=null){
            ChatState.selectedPhotos.putAll(originSelectedPhotos);
          }
        ChatState.isPreviewing = false;
        // The confirm label is set on the AlbumSelector singleton before the activity starts, so
        // it is in place when the album opens.
        AlbumSelector.getInstance().
                setConfimButtonName(activity.getString(R.string.xinge_album_complete_text));
        final Intent intent = new Intent(activity, PhotoAlbumActivity.class);
        intent.putExtra("fromTopic",true);
        activity.startActivityForResult(intent, resultCode);
    }

    /**
     * Returns an empty string when there is no intent, no Uri, no resolvable path, or a path whose
     * extension is not an accepted image type.
     */
    public static String getFilePathFromAlbum(Intent data,Context context){
        String filePath = "";
        if (data == null) {
            return "";
        }
        Uri originalUri = data.getData();
        Logger.iForCommon("HW_BITMAP GALLERYINTENT_SEND_OK originalUri = " + originalUri);
        if (originalUri != null) {
            filePath = CommonUtils.getPath(originalUri ,context);
            Logger.iForCommon("zr_BITMAP GALLERYINTENT_SEND_OK originalUri = " + filePath);
            if (filePath == null) {
                return "";
            } else {
                // The extension is the text after the last dot, lower-cased. For example,
                // "IMG_1.PNG" yields "png" and is accepted, while "clip.webp" or a path with no
                // dot shows the type-error toast and returns "".
                int index=filePath.lastIndexOf(".");
                if(index!=-1){
                    String perfix=filePath.substring(index+1).toLowerCase();
                    if (perfix.equals("jpeg") || perfix.equals("gif") || perfix.equals("png") || perfix.equals("jpg")){
                    } else {
                        ToastHelper.showToast(context, context.getResources().getString(R.string.picture_type_error));
                        filePath = "";
                        return filePath;
                    }                 }else{
                    ToastHelper.showToast(context, context.getResources().getString(R.string.picture_type_error));
                    filePath = "";
                    return filePath;
                }
            }
        }
        return filePath;
    }

    public static void tackPicClick(Activity activity,Context context,int resultCode){
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // The current millisecond count plus ".jpg" gives each capture its own file name.
            cacheFileName = System.currentTimeMillis() + ".jpg";
            try {
                // mkdir returns false when the directory already exists, so the isDirectory check
                // lets an existing directory through. The error toast shows only for a null
                // directory or one that can neither be created nor found.
                if (picturesDir == null
                        || (!picturesDir.mkdir() && !picturesDir
                        .isDirectory())) {
                    Toast.makeText(
                            context,
                            context.getResources().getString(
                                    R.string.picture_error_01), 3000)
                            .show();
                } else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri imageFileUri = Uri.fromFile(new File(picturesDir
                            , cacheFileName));
                    intent.putExtra(
                            android.provider.MediaStore.EXTRA_SCREEN_ORIENTATION, 0);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                    // Checks that some app handles the capture intent before launching it, so a
                    // device without a camera app gets a toast instead of an exception.
                    List<ResolveInfo> list = context.getPackageManager()
                            .queryIntentActivities(intent,
                                    PackageManager.MATCH_DEFAULT_ONLY);
                    // Taken before launch so that savePic can require the captured file to be
                    // newer than this moment.
                    captureTime = (new Date()).getTime();
                    if (list.size() > 0) {
                        activity.startActivityForResult(intent, resultCode);
                    } else {
                        Toast.makeText(
                                context,
                                context.getString(R.string.sendpic_dialog_no_camera),
                                Toast.LENGTH_LONG).show();
                    }
                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "fail...",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            // Without mounted external storage, no output Uri is passed, so the camera app chooses
            // where the result goes; cacheFileName keeps its earlier value.
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),resultCode);
        }
    }

    /**
     * With a result intent, returns the File named by cacheFileName under picturesDir without
     * checking that it exists. Without an intent, a non-empty cacheFileName gives that same File.
     * Otherwise the file is accepted only if it exists and was modified after captureTime; if not,
     * an error toast is shown and null returned.
     */
    public static File savePic(Intent data,Context context) {
        File localTempImageFile = null;
        Logger.iForCommon("Resuming from Camera Intent");

        if (data != null) {
            localTempImageFile = new File(picturesDir, cacheFileName);
        } else {
            Logger.iForCommon("cacheImageFileName = " + cacheFileName);
            if (!StringUtils.isNullOrEmpty(cacheFileName)) {
                localTempImageFile = new File(picturesDir, cacheFileName);
            } else {
                Logger.iForCommon("localTempImgFileName = " + cacheFileName);
                localTempImageFile = null;
                // Reached only when cacheFileName is null or empty; with null, the File stays
                // null, the check below fails and the error path returns null.
                if (null != cacheFileName) {
                    localTempImageFile = new File(picturesDir, cacheFileName);
                }
                if (localTempImageFile != null
                        && localTempImageFile.exists()
                        && (localTempImageFile.lastModified() - captureTime) > 0) {
                    Logger.iForCommon("Retrieving from my Specified Cache Dir");
                } else {
                    Logger.e("Error sending Image");
                    Toast.makeText(context,
                            context.getResources().getString(R.string.picture_error_01),
                            3000).show();
                    return null;
                }
            }
        }
        return localTempImageFile;

    }

    /**
     * Returns true only when the bitmap is present and not recycled and its JPEG bytes were
     * written and the stream closed. An existing file is overwritten, because FileOutputStream
     * truncates it whatever createNewFile returns.
     */
    public static boolean savePicToGallery(File fileToBeSaved, Bitmap bitmapToBeSaved, Context context) {
        boolean result = false;
        if (null != bitmapToBeSaved && !bitmapToBeSaved.isRecycled()) {
            byte[] data = XingeImageUtils.bitmapToBytes(bitmapToBeSaved, 0, Bitmap.CompressFormat.JPEG);
            try {
                fileToBeSaved.createNewFile();
                FileOutputStream fos = new FileOutputStream(fileToBeSaved);
                try {
                    fos.write(data);
                } finally {
                    // Closing in finally releases the file even when write throws; a failing close
                    // also lands in the IOException catch and leaves result false.
                    fos.close();
                }
                result =  true;
                Logger.iForCommon("Saved file to:" + fileToBeSaved.getAbsolutePath());
            } catch (FileNotFoundException e) {
                Logger.e(e.getMessage(), e);
            } catch (IOException e) {
                Logger.e(e.getMessage(), e);
            }
        }
        if(result){
            // The gallery is refreshed only after a successful write, so a failed save leaves no
            // entry to index.
            CommonUtils.refreshGallery(context, fileToBeSaved.getAbsolutePath());
        }
        return result;
    }

}

/*
 * Static helpers for getting images into the app. They launch the system picker, the camera or
 * PhotoAlbumActivity, turn the results into a checked path or File, and write a Bitmap to a file
 * and then refresh the gallery. tackPicClick and savePic share the static localTempImgFileName and
 * imageRequestTime, so savePic must follow the tackPicClick that started the capture; a second
 * capture before then replaces the stored name. Camera files go in the public Pictures directory
 * held in dir.
 */
package com.ixlerix.xinge.manager;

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

import com.google.common.base.Strings;
import com.ixlerix.connect.filetransfer.XingeImageUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.aibum.PhotoAlbumActivity;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.AlbumManager;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoItem;
import com.ixlerix.xinge.im.constant.ImConstant;
import com.ixlerix.xinge.utils.SystemFunction;
import com.ixlerix.xinge.utils.ToastFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class HandlePicManager {

	/**
	 * Resolved once when the class loads; tackPicClick creates the directory if needed, and
	 * savePic rebuilds the camera file path from it.
	 */
	private static File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

	/** 拍照保存临时文件名称 */
	private static String localTempImgFileName;

	/**
	 * resultCord is the request code; the chosen image comes back through the activity's
	 * onActivityResult, and getFilePathFromAlbum can resolve it.
	 */
	public static void getPicFromAlbum(Activity context, int resultCord) {
		Intent openAlbumIntent = new Intent();
		openAlbumIntent.setAction(Intent.ACTION_GET_CONTENT);
		openAlbumIntent.setType("image/*");
		context.startActivityForResult(openAlbumIntent, resultCord);
	}

	/**
	 * Returns an empty string when data, its Uri or the resolved path is null, or when the
	 * extension is not jpeg, gif, png or jpg in any letter case; the extension failures also show
	 * a toast. Example: a path ending ".PNG" lowercases to png and is accepted.
	 */
	public static String getFilePathFromAlbum(Intent data, Context context) {
		String cacheImageFileName;
		if (data == null) {
			return "";
		} else {
			Uri originalUri = data.getData();
			Logger.d("HW_BITMAP GALLERYINTENT_SEND_OK originalUri = " + originalUri);
			if (originalUri == null) {
				return "";
			}
			String path = SystemFunction.getPath(originalUri, context);
			Logger.i("zr_BITMAP GALLERYINTENT_SEND_OK originalUri = " + path);
			if (path == null) {
				return "";
			}
			// The text after the last dot is the extension, so a path with no dot is rejected.
			int start = path.lastIndexOf(".");
			if (start == -1) {
				ToastFactory.showToast(context, context.getResources().getString(R.string.save_to_gallery_pictypeerror));
				return "";
			} else {
				String flageStr = path.substring(start + 1).toLowerCase();
				if (flageStr.equals("jpeg") || flageStr.equals("gif") || flageStr.equals("png")
						|| flageStr.equals("jpg")) {
					cacheImageFileName = path;
				} else {
					ToastFactory.showToast(context,
							context.getResources().getString(R.string.save_to_gallery_pictypeerror));
					return "";
				}
			}
		}
		return cacheImageFileName;
	}

	/**
	 * 点击拍照图标
	 */
	public static void tackPicClick(Activity context, Context ct, int resultCord) {
		// 这里要特别注意，Environment.getExternalStorageState()
		// 需要与Environment.MEDIA_MOUNTED常量比较
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Named from the current time in milliseconds and stored statically, so savePic can
			// find the file once the camera returns.
			localTempImgFileName = System.currentTimeMillis() + ".jpg";
			try {
				// mkdir returns false for a directory that already exists, so isDirectory covers
				// that case; the request stops with a toast only when the directory is unavailable
				// or can't be created.
				if (dir == null
						|| (dir.mkdir() || dir.isDirectory() ? true : false) == false) {
					Toast.makeText(ct,
							ct.getResources().getString(R.string.ERROR), Toast.LENGTH_LONG)
							.show();
					return;
				}

				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				File f = new File(dir, localTempImgFileName);
				Uri u = Uri.fromFile(f);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				// See if a camera app is installed.
				List<ResolveInfo> list = ct.getPackageManager()
						.queryIntentActivities(intent,
								PackageManager.MATCH_DEFAULT_ONLY);
				Date date = new Date();
				// Recorded before the camera starts; savePic compares the file's modification time
				// against it.
				imageRequestTime = date.getTime();
				// The camera starts only when some activity resolves the capture intent; otherwise
				// only a toast is shown.
				if (list.size() > 0) {
					context.startActivityForResult(intent, resultCord);
				} else {
					Toast.makeText(
							ct,
							ct.getString(R.string.no_camera_detected),
							Toast.LENGTH_LONG).show();
				}
			} catch (ActivityNotFoundException e) {
				Toast.makeText(ct, "fail...", Toast.LENGTH_LONG).show();
			}
		} else {
			// 没有SD卡
			Intent takephoto = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// With no external storage, no output file is given, so the camera app decides where
			// the picture goes, and no earlier file name is kept.
			localTempImgFileName = null;
			try {
				context.startActivityForResult(takephoto, resultCord);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(ct, ct.getString(R.string.no_camera_detected), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Clears the static ImConstant.AibumMapList and copies tmpList into it before opening
	 * PhotoAlbumActivity with the fromTopic extra; a null tmpList leaves the map empty.
	 */
	public static void getPicFromXingeAlbum(Activity context, int resultCode, Map<String, PhotoItem> tmpList) {

		if (ImConstant.AibumMapList != null) {
			ImConstant.AibumMapList.clear();
		}
		if (tmpList != null) {
			ImConstant.AibumMapList.putAll(tmpList);
		}

		ImConstant.isAibumBigPic = false;
		AlbumManager.getInstance().setConfimButtonName(context.getString(R.string.a_button_config));
		Intent intent = new Intent(context, PhotoAlbumActivity.class);
		intent.putExtra("fromTopic", true);
		context.startActivityForResult(intent, resultCode);
	}
	
	/**
	 * Time of the last capture request, set by tackPicClick.
	 */
	private static long imageRequestTime;
	/**
	 * Returns the File expected from the last capture, or null. With a non-empty stored name, the
	 * File is returned without checking that it exists. With a null name, storedImage stays null,
	 * so the check below fails, shows a toast and returns null.
	 */
	public static File savePic(Intent data, Context context) {
		File storedImage = null;

		Logger.d("Resuming from Camera Intent");

		if (data != null && localTempImgFileName != null) {
			// 获取拍照后存储的图片文件
			storedImage = new File(dir, localTempImgFileName); // 本地保存路径文件名
		} else {
			Logger.d("cacheImageFileName = " + localTempImgFileName);
			if (Strings.isNullOrEmpty(localTempImgFileName) == false) {
				storedImage = new File(dir, localTempImgFileName); // 本地保存路径文件名
			} else {
				Logger.d("localTempImgFileName = " + localTempImgFileName);
				if (localTempImgFileName != null) {
					storedImage = new File(dir, localTempImgFileName); // 本地保存路径文件名
				}

				// Rejects a missing file or one not modified after imageRequestTime, meaning one
				// not written since the capture started.
				if (storedImage == null || storedImage.exists() == false || !(storedImage.lastModified() - imageRequestTime > 0)) {
					Logger.e("Error sending Image");
					Toast.makeText(context, context.getResources().getString(R.string.ERROR), Toast.LENGTH_LONG).show();

					storedImage = null;
				} else {
					Logger.d("Retrieving from my Specified Cache Dir");
				}
			}
		}

		return storedImage;
	}
	
	/**
	 * Returns false for a null or recycled bitmap or on an I/O failure; only a successful write
	 * triggers the gallery refresh.
	 */
	public static boolean savePicToGallery(File path, Bitmap savaPic, Context context) {
		boolean successSave;

		if (null != savaPic && savaPic.isRecycled() == false) {
			byte[] buffer = XingeImageUtils.bitmapToBytes(savaPic, 0, Bitmap.CompressFormat.JPEG);

			try {
				// The result is ignored, because the stream below overwrites any existing file.
				path.createNewFile();
				FileOutputStream fo = new FileOutputStream(path);
				try {
					fo.write(buffer);
				} finally {
					// Closing in finally releases the stream even when write throws, and the
					// IOException still reaches the catch below.
					fo.close();
				}
				successSave = true;
				Logger.d("Saved file to:" + path.getAbsolutePath());
			} catch (FileNotFoundException e1) {
				successSave = false;
				Logger.e(e1.getMessage(), e1);
			} catch (IOException e2) {
				successSave = false;
				Logger.e(e2.getMessage(), e2);
			}
		} else {
			successSave = false;
		}

		if (successSave) {
			SystemFunction.refreshGallery(context, path.getAbsolutePath());

		}
		return successSave;
	}
}

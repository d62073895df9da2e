/*
 * Saves a bitmap into the public Pictures directory in the background and reports the result on
 * the UI thread. The bitmap is the first parameter. Its file path goes to the second stage through
 * activity.imageKey, which the UI stage passes to CommonUtils.refreshGallery before showing a
 * toast.
 */
package com.ixlerix.xinge.im.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.PhotoUtils;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.widget.CustomToast;

import java.io.File;

class SaveImageToGalleryTask extends AsyncTask {
	final ShowImageActivity activity;
	SaveImageToGalleryTask(ShowImageActivity activity) {
		this.activity = activity;		
	}
	
	protected Boolean saveBitmap(Bitmap... params) {
		File path = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		Logger.iForIm("save path = " + path.getAbsolutePath());
		// Files are named by the current time in milliseconds plus ".jpg", so two saves in the
		// same millisecond target the same file.
		final File imgfile = new File(path, System.currentTimeMillis() + ".jpg");
		Logger.iForIm("image path = " + imgfile.getAbsolutePath());
		activity.imageKey = imgfile.getAbsolutePath();
		boolean savePicToGallery = PhotoUtils.savePicToGallery(
				imgfile, params[0], activity.context);
		return savePicToGallery;	

	}
	
	protected void onImageSaved(Boolean result) {
		if (result) {
			CommonUtils.refreshGallery(activity.context, activity.imageKey);
			// Toasts appear only while isActive is set, but the gallery refresh on success always
			// runs.
			if (activity.isActive) {
				new CustomToast(activity).makeText(R.drawable.icon_savedone,
						activity.getString(R.string.toast_image_saved));
			}
		} else {
			if (activity.isActive) {
				new CustomToast(activity).makeText(
						R.drawable.icon_savefail,
						activity.getString(R.string.toast_image_save_failed));
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {		
		return saveBitmap((Bitmap[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onImageSaved((Boolean) result);
	}	

}

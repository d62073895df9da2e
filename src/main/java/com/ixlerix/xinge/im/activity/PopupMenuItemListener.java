/*
 * Handles ShowImageActivity's popup menu: item 0 saves the current image to the gallery, item 1
 * forwards it, and other positions do nothing.
 */
package com.ixlerix.xinge.im.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.PhotoUtils;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.common.widget.OnPopupMenuItemClickListener;
import com.ixlerix.xinge.im.utils.storage.StoragePaths;

import java.io.File;

class PopupMenuItemListener
  implements OnPopupMenuItemClickListener
{
	final ShowImageActivity activity;
	
	PopupMenuItemListener(ShowImageActivity activity)
	{
		this.activity = activity;
	}

  public void onPopupMenuItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    switch (position)
    {
    case 0:
      // Saving runs only once the image is loaded; otherwise a failure toast is shown.
      if (this.activity.imageLoaded)
      {
        new SaveImageToGalleryTask(this.activity).execute(new Bitmap[] { this.activity.pagerView.getCurrentBitmap() });
        return;
      }
      new CustomToast(this.activity).makeText(R.drawable.icon_savefail, this.activity.getString(R.string.toast_image_save_failed));
      return;
    case 1:
      int i = this.activity.pagerView.getCurrentItem();
      // Same reversed order as the pager: with 4 ids, page 0 uses index 3.
      int j = -1 + this.activity.allPicIds.size() - i;
      Intent localIntent = new Intent(this.activity, ForwardActivity.class);
      // In bulletin mode the id is a path whose file name is looked up in the cache. When the file
      // is absent, the current bitmap is saved there first, and either a failed save or a path
      // without "/" cancels the forward.
      if (this.activity.bulletinHtml)
      {
        String path = this.activity.allPicIds.get(j);
        int k = path.lastIndexOf("/");
        if (k < 0)
          return;
        String fileName = path.substring(k, path.length());
        File localFile = new File(StoragePaths.getCacheFilePath(), fileName);
        if ((!localFile.exists()) && (!PhotoUtils.savePicToGallery(localFile, this.activity.pagerView.getCurrentBitmap(), this.activity.context)))
          return;
        localIntent.putExtra("type", 2);
        localIntent.putExtra("image_path", localFile.getAbsolutePath());
      }
      else
      {
        // Otherwise the forward refers to the message by its id.
        localIntent.putExtra("msg_id", this.activity.allPicIds.get(j));
      }
      PreviewLauncher.startPreviewActivity(this.activity.context, localIntent);
      return;
    default:
      return;
    }
  }
}

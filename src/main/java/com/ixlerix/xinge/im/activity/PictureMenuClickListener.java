/*
 * On click, rebuilds dialogItems through initDialogItems and then shows them in a multi-line
 * dialog, so the dialog lists freshly built items.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

import com.ixlerix.xinge.common.dialog.MultiLineDialogs;

class PictureMenuClickListener
  implements View.OnClickListener
{
	final SetPictureActivity activity;
	
	PictureMenuClickListener(SetPictureActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View view)
	{
		this.activity.initDialogItems();
		MultiLineDialogs.createMutilLineDialog(this.activity, this.activity.dialogItems);
	}
}

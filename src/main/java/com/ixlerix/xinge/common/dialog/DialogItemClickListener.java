/*
 * Dismisses the dialog on the first click and drops the reference, then runs the item's listener
 * with a null view, so item listeners must not rely on the view argument.
 */
package com.ixlerix.xinge.common.dialog;

import android.app.Dialog;
import android.view.View;

public class DialogItemClickListener implements View.OnClickListener {
	private DialogItem item;
	private Dialog dialog;

	public DialogItemClickListener(DialogItem item, Dialog dialog) {
		this.item = item;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		if (item.getListener() != null) {
			item.getListener().onClick(null);
		}
	}

}

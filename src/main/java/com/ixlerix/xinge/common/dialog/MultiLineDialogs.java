/*
 * Stacks each item's view in a LinearLayout root and gives every item with a listener a
 * DialogItemClickListener, which dismisses the dialog before running it. The result is shown as a
 * cancelable bottom-list dialog.
 */
package com.ixlerix.xinge.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ixlerix.xinge.R;

import java.util.ArrayList;

public class MultiLineDialogs {
	/*
	 * layout xml need root node as linearlayout.
	 */
	public static Dialog createMutilLineDialog(Context context, ArrayList<DialogItem> itemList) {
		LinearLayout rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_common_multiline, null);
		Dialog dialog = new Dialog(context, R.style.bottom_list_dialog);

		for (DialogItem item : itemList) {
			rootLayout.addView(item.getView());

			if (item.getListener() != null) {
				item.getView().setOnClickListener(new DialogItemClickListener(item, dialog));
			}
		}

		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.setContentView(rootLayout);

		// With a non-Activity context or a finishing Activity, the dialog is returned unshown.
		if (context instanceof Activity) {
			if (!((Activity)context).isFinishing()) {
				dialog.show();
			}
		}

		return dialog;
	}
}

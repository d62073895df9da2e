/*
 * Builds a bottom-menu dialog whose rows are the views of the given items, and shows it when it is
 * allowed to.
 */
package com.ixlerix.xinge.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixlerix.xinge.R;

import java.util.ArrayList;

public class CustomDialog {
	public static Dialog createMutilLineDialog(Context context,
			ArrayList<CustomDialogItem> arrayList) {
		LinearLayout menuLayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.bottom_menu_layout, null);
		Dialog dialog = new Dialog(context, R.style.BottomMenu);

		// Rows are added in list order. Only items with a non-null listener get a click handler,
		// which wraps the item together with the dialog.
		for (CustomDialogItem item : arrayList) {
			menuLayout.addView(item.getView());

			View.OnClickListener clickListener = item.getListener();

			if (null != clickListener) {
				item.getView().setOnClickListener(
						new OnCustomDialogItemClick(item, dialog));
			}
		}

		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.setContentView(menuLayout);

		// The dialog is shown only for an Activity that is not finishing. In every other case it
		// is returned without being shown.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;

			if (!activity.isFinishing()) {
				dialog.show();
			}
		}

		return dialog;
	}
}

/*
 * Static helpers for a two-button prompt, a single progress dialog and long toasts. The progress
 * dialog lives in one static field, so each showProgressDialog replaces the reference to the
 * previous one, and closeProgressDialog dismisses only the latest.
 */
package com.ixlerix.xinge.common.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlerix.xinge.R;

public class DialogUtils {

	private static ProgressDialog progressDialog;

	/**
	 * id is a string resource for the content. The dialog is returned unshown, cancel dismisses
	 * it, and the ok listener is left to the caller.
	 */
	public static Dialog createXingeResendDialog(Context context,
			int id, View.OnClickListener listener) {
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		final View view = View.inflate(context, R.layout.dialog_common_oktext,
				null);
		((TextView) view.findViewById(R.id.dialog_content)).setText(id);
		final Button ok = (Button) view.findViewById(R.id.dialog_ok);
		final Button cancel = (Button) view.findViewById(R.id.dialog_cancel);

		ok.setOnClickListener(listener);
		cancel.setOnClickListener(new DismissClickListener(dialog));

		dialog.setContentView(view);

		return dialog;
	}

	public static void showProgressDialog(Context context) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("发送中");
		progressDialog.show();
	}

	/**
	 * Needs an earlier showProgressDialog, since the field starts null.
	 */
	public static void setDialogCanceleable(boolean beCanceleable) {
		progressDialog.setCancelable(beCanceleable);
	}

	/**
	 * Does nothing when no progress dialog was created or it is no longer showing.
	 */
	public static void closeProgressDialog() {
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public static void showToastTest(Context context, String str) {
		Toast.makeText(context, str, Toast.LENGTH_LONG).show();
	}

	public static void showToast(Context context, int id) {
		Toast.makeText(context, id, Toast.LENGTH_LONG).show();
	}

	public static void showToast(Context context, String str) {
		Toast.makeText(context, str, Toast.LENGTH_LONG).show();
	}
}

/*
 * Static helpers for user feedback: one shared progress dialog, long toasts, and a resend
 * confirmation dialog inflated from a layout. The progress dialog lives in a single static field,
 * so showProgressDialog must run before setDialogCanceleable, and each new show replaces the
 * reference, leaving closeProgressDialog able to dismiss only the latest one.
 */
package com.ixlerix.xinge.schedule.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlerix.xinge.R;

public class PromptManager {
	private static ProgressDialog dialog = null;
	
	private static final boolean isShow=true;
	
	public static void showProgressDialog(Context context) {
		dialog = new ProgressDialog(context);
		// Touching outside does not dismiss it; back-key cancelling stays on unless
		// setDialogCanceleable(false) is called.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("发送中");
		dialog.show();
	}

	public static void closeProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	public static void setDialogCanceleable(boolean cancel) {
		// Throws NullPointerException if no progress dialog has been shown yet.
		dialog.setCancelable(cancel);
	}
	
	public static void showToast(Context context, String msg){
	    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
	
	public static void showToast(Context context, int msgResId){
	    Toast.makeText(context, msgResId, Toast.LENGTH_LONG).show();
	}
	
	public static void showToastTest(Context context, String msg){
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static Dialog createXingeResendDialog(Context context,
			int messageid,
			View.OnClickListener onPositiveClickListener) {
		// This local dialog shadows the static progress dialog and is independent of it; the
		// caller must show it.
		final Dialog dialog;
		dialog=new Dialog(context,R.style.dialog);
		View view = View.inflate(context, R.layout.dialog_resend, null);
		TextView message=(TextView) view.findViewById(R.id.tv_content);
		// messageid is a string resource id, not literal text.
		message.setText(messageid);
		Button btn_ok = (Button)view.findViewById(R.id.btn_lv_ok);
		Button btn_cancel = (Button)view.findViewById(R.id.btn_lv_cancle);
		// The positive listener is not wrapped with a dismiss, so it must close the dialog itself;
		// only the cancel button dismisses here.
		btn_ok.setOnClickListener(onPositiveClickListener);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
						dialog.dismiss();
				}
		});
		dialog.setContentView(view);
		return dialog;
		
		
	}
	
	
}

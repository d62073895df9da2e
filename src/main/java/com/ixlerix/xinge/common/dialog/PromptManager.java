/*
 * Static helpers for user feedback: one shared ProgressDialog kept in a static field, long toasts,
 * and a resend confirmation dialog built from a layout. showProgressDialog replaces the shared
 * field on every call, and closeProgressDialog and setDialogCanceleable act on whichever dialog
 * was created last, so setDialogCanceleable must come after showProgressDialog.
 * createXingeResendDialog returns the dialog without showing it; the caller shows it and its
 * confirm listener decides what happens next.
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

/**
 * @Description: 提示对话框类
 */
public class PromptManager {

	/**
	 * 等待dialog
	 */
	private static ProgressDialog dialog;


	private static final boolean isShow = true;

	/**
	 * @Description: 显示等待进度条
	 * @param context
	 */
	public static void showProgressDialog(Context context) {
		// Each call overwrites the static reference, so a dialog shown earlier and not yet closed
		// can no longer be reached by closeProgressDialog.
		dialog = new ProgressDialog(context);
		// Touches outside the dialog do not close it; the back key still cancels it unless
		// setDialogCanceleable(false) is called.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("\u53d1\u9001\u4e2d");
		dialog.show();
		// 显示消息框
	}

	/**
	 * @Description: 关闭进度条
	 */
	public static void closeProgressDialog() {
		// The null check covers a close before any dialog was shown, and the isShowing check makes
		// repeated calls harmless.
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Requires showProgressDialog to have run first, because the static field is used without a
	 * null check.
	 */
	public static void setDialogCanceleable(boolean cancel) {
		dialog.setCancelable(cancel);

	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Overload that takes a string resource id, which Toast resolves through the given context.
	 */
	public static void showToast(Context context, int msgResId) {
        Toast.makeText(context, msgResId, Toast.LENGTH_LONG).show();
    }

	/**
	 * 供于测试使用
	 * 
	 * @param context
	 * @param msg
	 */
	public static void showToastTest(Context context, String msg) {

		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 创建重发确认对话框
	 * 
	 * @param context
	 * @param messageid
	 *            提示内容的资源id
	 * @param onPositiveClickListener
	 *            确定按钮的监听
	 */
	public static Dialog createXingeResendDialog(Context context, int  messageid,
			View.OnClickListener onPositiveClickListener) {

	    Context mContext =context;
	    // This local dialog hides the static progress dialog field, so the cancel button below
	    // dismisses only this confirmation dialog.
	    Dialog dialog = new Dialog(mContext, R.style.dialog);
		
		View dialogView = View.inflate(context, R.layout.dialog_resend,
				null);
		
        TextView message = (TextView) dialogView.findViewById(R.id.tv_content);
        message.setText(messageid);
        
        
		Button btn_ok = (Button) dialogView.findViewById(R.id.btn_lv_ok);
		Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_lv_cancle);
		
		// The confirm listener is not wrapped with a dismiss; it must close the returned dialog
		// itself if the dialog should go away.
		btn_ok.setOnClickListener(onPositiveClickListener);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.setContentView(dialogView);
		return dialog;
	}
}

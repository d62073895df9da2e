/*
 * Shows a confirmation AlertDialog with a titled message and two buttons, and creates and shows it
 * inside the constructor. Both constructors feed init, which keeps the two listeners and builds
 * the dialog. setButtonText relabels the buttons only after the dialog is shown, because
 * AlertDialog creates its buttons when it is shown.
 */
package com.ixlerix.xinge.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixlerix.xinge.R;

public class PromptDialog {
	private Context mContext;
	private AlertDialog mPromptDialog;
	private DialogInterface.OnClickListener mOnPositiveClickListener;
	private DialogInterface.OnClickListener mOnNegativeClickListener;


	public PromptDialog(Context context, int stringId,
			DialogInterface.OnClickListener onNegativeClickListener,
			DialogInterface.OnClickListener onPositiveClickListener) {
		init(context, context.getString(stringId), onNegativeClickListener, onPositiveClickListener);
	}

	public PromptDialog(Context context, String content,
			DialogInterface.OnClickListener onNegativeClickListener,
			DialogInterface.OnClickListener onPositiveClickListener) {
		init(context, content, onNegativeClickListener, onPositiveClickListener);
	}
	
	private void init(Context context, String content,
			DialogInterface.OnClickListener onNegativeClickListener, DialogInterface.OnClickListener onPositiveClickListener) {
		mContext = context;
		mOnPositiveClickListener = onPositiveClickListener;
		mOnNegativeClickListener = onNegativeClickListener;
	
	     AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
         
	     builder.setTitle(context.getString(R.string.common_notify));
	     builder.setMessage(content);
	     
	     // The builder's positive slot gets the cancel label and the negative listener. Its
	     // negative slot gets the ok label and the positive listener.
	     builder.setPositiveButton(context.getString(R.string.common_cancel), onNegativeClickListener);
	     builder.setNegativeButton(context.getString(R.string.common_ok), onPositiveClickListener);
	     mPromptDialog = builder.create();
	     mPromptDialog.show();
	}

	private void setMessage(Window window, String content) {
		TextView tv_message = (TextView) mPromptDialog.findViewById(R.id.tv_message);
		tv_message.setText(content);
	}

	private void initButton(Window window) {
		Button btn_ok = (Button) mPromptDialog.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) mPromptDialog.findViewById(R.id.btn_cancel);
		ClickListener clickListener = new ClickListener();
		btn_ok.setOnClickListener(clickListener);
		btn_cancel.setOnClickListener(clickListener);
	}
	
	/**
	 * Both IDs are resolved through the stored context, then passed to the String overload.
	 */
	public void setButtonText(int pBmessageId, int nBmessageId) {
		setButtonText(mContext.getString(pBmessageId), mContext.getString(nBmessageId));
	}
	
	public void setButtonText(String pBmessage, String nBmessage) {

		// Matching the mapping in init, the label meant for ok goes to the negative button and the
		// label meant for cancel goes to the positive button. getButton returns null until the
		// dialog has been shown.
		Button btn_ok = mPromptDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		Button btn_cancel = mPromptDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		
		btn_ok.setText(pBmessage);
		btn_cancel.setText(nBmessage);
	}

	/**
	 * Works with the btn_ok and btn_cancel views found by initButton. It forwards a click to the
	 * stored listener, with 1 for ok and 0 for cancel as the which value, then dismisses the
	 * dialog.
	 */
	class ClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btn_ok:
				if (mOnPositiveClickListener != null) {
					mOnPositiveClickListener.onClick(mPromptDialog,1);
				}
				break;
			case R.id.btn_cancel:
				if (mOnNegativeClickListener != null) {
					mOnNegativeClickListener.onClick(mPromptDialog,0);
				}
				break;
			}
			// The dialog is dismissed after any click it handles, even when no listener was set.
			if (mPromptDialog.isShowing()) {
				mPromptDialog.dismiss();
			}
		}
	}


}

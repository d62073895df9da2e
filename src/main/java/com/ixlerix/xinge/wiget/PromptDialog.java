/*
 * Builds an alert dialog with a fixed title and the given message, taken from a string resource or
 * from text, and shows it from the constructor, so creating the object displays it. The listener
 * passed as negative is attached to the positive button slot, which carries the cancel label. The
 * positive listener goes to the negative slot, which carries the OK label, and setButtonText
 * relies on the same slot mapping.
 */
package com.ixlerix.xinge.wiget;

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

	public PromptDialog(Context context, int messageId,
			DialogInterface.OnClickListener onNegativeClickListener,
			DialogInterface.OnClickListener onPositiveClickListener) {
		String promptMessage = context.getString(messageId);
		init(context, promptMessage, onNegativeClickListener,
				onPositiveClickListener);
	}

	public PromptDialog(Context context, String message,
			DialogInterface.OnClickListener onNegativeClickListener,
			DialogInterface.OnClickListener onPositiveClickListener) {
		init(context, message, onNegativeClickListener, onPositiveClickListener);
	}

	private void init(Context context, String message,
			DialogInterface.OnClickListener onNegativeClickListener,
			DialogInterface.OnClickListener onPositiveClickListener) {
		// Kept so setButtonText can resolve resource ids after construction.
		mContext = context;

		mOnPositiveClickListener = onPositiveClickListener;
		mOnNegativeClickListener = onNegativeClickListener;

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(context.getString(R.string.common_notify));
		builder.setMessage(message);
		builder.setPositiveButton(context.getString(R.string.common_cancel),
				onNegativeClickListener);
		builder.setNegativeButton(context.getString(R.string.common_ok),
				onPositiveClickListener);

		// Created and shown here, so the buttons setButtonText reads already exist once a
		// constructor returns.
		mPromptDialog = builder.create();
		mPromptDialog.show();
	}

	private void setMessage(Window window, String message) {

		TextView tv_message = (TextView) mPromptDialog
				.findViewById(R.id.tv_message);
		tv_message.setText(message);
	}

	private void initButton(Window window) {
		Button btn_ok = (Button) mPromptDialog.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) mPromptDialog.findViewById(R.id.btn_cancel);

		ClickListener clickListener = new ClickListener();
		btn_ok.setOnClickListener(clickListener);
		btn_cancel.setOnClickListener(clickListener);
	}

	public void setButtonText(int pBmessageId, int nBmessageId) {
		setButtonText(mContext.getString(pBmessageId),
				mContext.getString(nBmessageId));
	}

	public void setButtonText(String pBmessage, String nBmessage) {
		// The OK label sits in the negative slot, so the first argument relabels the button that
		// runs the positive listener.
		Button btn_ok = mPromptDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		Button btn_cancel = mPromptDialog.getButton(DialogInterface.BUTTON_POSITIVE);

		btn_ok.setText(pBmessage);
		btn_cancel.setText(nBmessage);
	}

	class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Matches the layout ids btn_ok and btn_cancel, passing 1 or 0 as the which argument,
			// then closes the dialog if it is still showing; any other id only dismisses.
			int id = v.getId();
			switch (id) {
			case R.id.btn_ok:
				if (mOnPositiveClickListener != null) {
					mOnPositiveClickListener.onClick(mPromptDialog, 1);
				}
				break;
			case R.id.btn_cancel:
				if (mOnNegativeClickListener != null) {
					mOnNegativeClickListener.onClick(mPromptDialog, 0);
				}
				break;
			}

			if (mPromptDialog.isShowing()) {
				mPromptDialog.dismiss();
			}
		}
	}
}

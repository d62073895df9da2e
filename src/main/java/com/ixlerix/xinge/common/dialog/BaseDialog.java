/*
 * Gives subclasses three ways to build a dialog from different layouts. All three end in
 * buildDialog, which creates the Dialog with DialogStyle, finds the title, content, ok and cancel
 * views, attaches the two listeners and sets the content view. The setters act on those saved
 * views, so they only work after a create method has run. Each new create call replaces the saved
 * views and the dialog. None of the methods shows the dialog.
 */
package com.ixlerix.xinge.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ExEditText;

/**
 * 对话框的一个基类定义。
 * 
 */
public abstract class BaseDialog {

	protected Button okButton;
	protected Button cancelButton;
	protected TextView titleView;
	protected TextView contentView;
	protected Dialog dialog;
	/**
	 * Set only by createInputDialog; it stays null for the other dialog kinds.
	 */
	public ExEditText inputView;

	protected Dialog createTextDialog(String content, final Context context,
			OnClickListener cancelClickListener,
			OnClickListener okClickListener) {
		final View view = View.inflate(context,
				R.layout.dialog_common_only_text, null);
		((TextView) view.findViewById(R.id.dialog_only_text)).setText(content);

		return buildDialog(view, context, cancelClickListener, okClickListener);
	}

	protected Dialog createDialog(Context context,
			OnClickListener cancelClickListener,
			OnClickListener okClickListener) {
		final View view = View.inflate(context, R.layout.common_dialog, null);
		return buildDialog(view, context, cancelClickListener, okClickListener);
	}

	protected Dialog createInputDialog(Context context,
			OnClickListener cancelClickListener,
			OnClickListener okClickListener) {
		final View view = View.inflate(context, R.layout.dialog_input_edit,
				null);
		inputView = (ExEditText) view.findViewById(R.id.dialogInput);
		return buildDialog(view, context, cancelClickListener, okClickListener);
	}

	/**
	 * The layout must contain dialog_ok and dialog_cancel, whose listeners are set without a null
	 * check. A missing dialog_title or dialog_content leaves that field null and makes its setter
	 * fail.
	 */
	private Dialog buildDialog(View view, final Context context,
			OnClickListener cancelClickListener,
			OnClickListener okClickListener) {
		dialog = new Dialog(context, R.style.DialogStyle);
		titleView = (TextView) view.findViewById(R.id.dialog_title);
		okButton = (Button) view.findViewById(R.id.dialog_ok);
		cancelButton = (Button) view.findViewById(R.id.dialog_cancel);
		contentView = (TextView) view.findViewById(R.id.dialog_content);

		okButton.setOnClickListener(okClickListener);
		cancelButton.setOnClickListener(cancelClickListener);

		dialog.setContentView(view);
		return dialog;
	}

	public void setTitle(int resoureId) {
		titleView.setText(resoureId);
	}
	
	public void hiddenTitle() {
		titleView.setVisibility(View.GONE);
	}

	public void setBtn_cancel(int content) {
		cancelButton.setText(content);
	}

	public void setBtn_ok(int content) {
		okButton.setText(content);
	}

	/**
	 * color is a color value, not a resource id, as setTextColor(int) expects.
	 */
	public void setBtn_ok(int content, int color) {
		okButton.setText(content);
		okButton.setTextColor(color);
	}

	public void setBtn_ok(String content) {
		okButton.setText(content);
	}

	public void setBtnCancelGone() {
		cancelButton.setVisibility(View.GONE);
	}

	public void setContent(String content) {
		contentView.setText(content);
	}

	public void setContentLeft(String content) {
		contentView.setText(content);
		contentView.setGravity(Gravity.LEFT);
	}

}

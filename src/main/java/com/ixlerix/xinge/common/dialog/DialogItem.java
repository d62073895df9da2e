/*
 * Pairs a row view with the listener it should run, as built by ItemDialogs and read by
 * MultiLineDialogs.
 */
package com.ixlerix.xinge.common.dialog;

import android.view.View;

public class DialogItem {
	private View view;
	private View.OnClickListener listener;

	public DialogItem(View view, View.OnClickListener listener) {
		this.view = view;
		this.listener = listener;
	}

	public View.OnClickListener getListener() {
		return listener;
	}

	public View getView() {
		return view;
	}
}

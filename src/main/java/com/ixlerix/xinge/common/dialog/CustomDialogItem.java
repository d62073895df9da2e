package com.ixlerix.xinge.common.dialog;

import android.view.View;

/**
 * Pairs one menu row view with the click listener for it. The listener may be null, and
 * CustomDialog then leaves the row without a click handler.
 */
public class CustomDialogItem {
	private View mView;
	private View.OnClickListener mClickListener;

	public CustomDialogItem(View view, View.OnClickListener listener) {
		mView = view;
		mClickListener = listener;
	}

	public View.OnClickListener getListener() {
		return mClickListener;
	}

	public View getView() {
		return mView;
	}
}

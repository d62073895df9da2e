/*
 * Timer job that asks the input method service, found through the text field's own context, to
 * show the soft keyboard for that field whenever a Timer runs it.
 */
package com.ixlerix.xinge.topic.activity;

import android.app.Service;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

class ReplyShowKeyboardTask extends TimerTask{
	
	final ReplyActivity activity;
	final EditText editText;
	
	ReplyShowKeyboardTask(ReplyActivity activity, EditText editText) {
		super();
		this.activity = activity;
		this.editText = editText;
	}


	@Override
	public void run() {
		InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(editText, 0);
	}
}

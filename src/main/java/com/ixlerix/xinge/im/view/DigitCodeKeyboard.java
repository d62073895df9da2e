/*
 * Drives a six-field digit code entry from an on-screen KeyboardView. Key presses arrive at a
 * DigitKeyboardListener, which fills or clears the six EditTexts and reports the joined text to
 * the registered TextChangeListener. The inputs and textWatcher are package-visible so that
 * listener can read and write them, while getText and setText work on the same six fields
 * directly.
 */
package com.ixlerix.xinge.im.view;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.EditText;

import com.ixlerix.xinge.R;

public class DigitCodeKeyboard {
	private Keyboard keyboard;

	private KeyboardView keyboardView;

	TextChangeListener textWatcher;

	EditText input1, input2, input3, input4, input5, input6;

	private KeyboardView.OnKeyboardActionListener keyActionListener = new DigitKeyboardListener(this);

	/**
	 * The activity's layout must already contain a KeyboardView with id digit_keyboard, because
	 * the lookup result is used at once.
	 */
	public DigitCodeKeyboard(Activity activity, Context context, EditText input1, EditText input2, EditText input3, EditText input4,
			EditText input5, EditText input6) {
		this.input1 = input1;
		this.input2 = input2;
		this.input3 = input3;
		this.input4 = input4;
		this.input5 = input5;
		this.input6 = input6;

		keyboard = new Keyboard(context, R.xml.login_digit_keyboard_elvishew);
		keyboardView = (KeyboardView) activity.findViewById(R.id.digit_keyboard);
		keyboardView.setKeyboard(keyboard);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(true);
		keyboardView.setOnKeyboardActionListener(keyActionListener);

	}

	/**
	 * 清除输入框
	 */
	private void clearInputs() {
		input1.setText("");
		input2.setText("");
		input3.setText("");
		input4.setText("");
		input5.setText("");
		input6.setText("");
	}

	/**
	 * Empty fields add nothing, so fields holding 1, empty and 3 give 13.
	 */
	public String getText() {
		return input1.getText().toString() + input2.getText().toString() + input3.getText().toString() + input4.getText().toString()
				+ input5.getText().toString() + input6.getText().toString();
	}

	/**
	 * INVISIBLE keeps the keyboard's layout space, unlike GONE; showKeyboard accepts either state.
	 */
	public void hideKeyboard() {
		int visibility = keyboardView.getVisibility();
		if (visibility == View.VISIBLE) {
			keyboardView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * @param textWatcher
	 *            设置输入监听 监听
	 */
	public void setKeyboardTextWatcher(TextChangeListener textWatcher) {
		this.textWatcher = textWatcher;
	}

	/**
	 * Puts one character per field in order and drops characters past the sixth, so 12345678 fills
	 * the fields with 1 to 6. It does not call textWatcher, and strStillName must not be null.
	 */
	public void setText(String strStillName) {
		this.clearInputs();
		for (int i = 0; i < strStillName.length(); i++) {
			if (i == 0) {
				input1.setText(String.valueOf(strStillName.charAt(i)));
			}
			if (i == 1) {
				input2.setText(String.valueOf(strStillName.charAt(i)));
			}
			if (i == 2) {
				input3.setText(String.valueOf(strStillName.charAt(i)));
			}
			if (i == 3) {
				input4.setText(String.valueOf(strStillName.charAt(i)));
			}
			if (i == 4) {
				input5.setText(String.valueOf(strStillName.charAt(i)));
			}
			if (i == 5) {
				input6.setText(String.valueOf(strStillName.charAt(i)));
			}
		}
	}

	public void showKeyboard() {
		int visibility = keyboardView.getVisibility();
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			keyboardView.setVisibility(View.VISIBLE);
		}
	}

}

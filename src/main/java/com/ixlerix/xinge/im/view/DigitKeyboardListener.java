/*
 * Turns keyboard key codes into edits of the six DigitCodeKeyboard fields. Cancel hides the
 * keyboard, delete clears the last filled field, and any other code is written as a character into
 * the first empty field. After every key, including cancel, the joined field text goes to the
 * owner's textWatcher if one is set.
 */
package com.ixlerix.xinge.im.view;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;

class DigitKeyboardListener implements KeyboardView.OnKeyboardActionListener {

	final DigitCodeKeyboard owner;

	 DigitKeyboardListener(DigitCodeKeyboard owner_) {
		owner = owner_;
	}

	public void onKey(int primaryCode, int[] keyCodes) {
		if (primaryCode == Keyboard.KEYCODE_CANCEL) {
			owner.hideKeyboard();
		} else if (primaryCode == Keyboard.KEYCODE_DELETE) {

			// Scans from the sixth field back to the first, so with fields 1, 2 and empty the 2 is
			// cleared; with all fields empty nothing changes.
			if (owner.input6.getText().toString().length() != 0) {
				owner.input6.setText("");
			} else if (owner.input5.getText().toString().length() != 0) {
				owner.input5.setText("");
			} else if (owner.input4.getText().toString().length() != 0) {
				owner.input4.setText("");
			} else if (owner.input3.getText().toString().length() != 0) {
				owner.input3.setText("");
			} else if (owner.input2.getText().toString().length() != 0) {
				owner.input2.setText("");
			} else if (owner.input1.getText().toString().length() != 0) {
				owner.input1.setText("");
			}
		} else {
			// The code is cast to a char, so the keyboard XML's codes must be character values.
			// Once all six fields are full, further keys are dropped.
			if (owner.input1.getText().toString().length() == 0) {
				owner.input1.setText(Character.toString((char) primaryCode));

			} else if (owner.input2.getText().toString().length() == 0) {
				owner.input2.setText(Character.toString((char) primaryCode));
			} else if (owner.input3.getText().toString().length() == 0) {
				owner.input3.setText(Character.toString((char) primaryCode));
			} else if (owner.input4.getText().toString().length() == 0) {
				owner.input4.setText(Character.toString((char) primaryCode));
			} else if (owner.input5.getText().toString().length() == 0) {
				owner.input5.setText(Character.toString((char) primaryCode));
			} else if (owner.input6.getText().toString().length() == 0) {
				owner.input6.setText(Character.toString((char) primaryCode));
			}
		}
		if (owner.textWatcher != null) {
			String newText = owner.input1.getText().toString() + owner.input2.getText().toString() + owner.input3.getText().toString()
					+ owner.input4.getText().toString() + owner.input5.getText().toString() + owner.input6.getText().toString();
			owner.textWatcher.onTextChanged(newText);
		}
	}

	/**
	 * The remaining callbacks are required by the interface and do nothing.
	 */
	public void onPress(int primaryCode) {
	}

	public void onRelease(int primaryCode) {
	}

	public void onText(CharSequence text) {
	}

	public void swipeDown() {
	}

	public void swipeLeft() {
	}

	public void swipeRight() {
	}

	public void swipeUp() {
	}

}

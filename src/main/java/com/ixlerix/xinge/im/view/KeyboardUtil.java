/*
 * Drives six single-character EditText boxes from an on-screen KeyboardView loaded with the
 * R.xml.symbols layout. The constructor stores the boxes, looks up the keyboard view in the given
 * activity and attaches the key listener. Each key press fills the first empty box, the delete key
 * clears the last filled one, and the cancel key hides the keyboard. After every press the six
 * boxes are joined in order and passed to the registered KeyboardTextWatcher, if one is set.
 * getText and setText read and write the same six boxes directly.
 */
package com.ixlerix.xinge.im.view;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.inputmethodservice.KeyboardView.OnKeyboardActionListener;
import android.view.View;
import android.widget.EditText;

import com.ixlerix.xinge.R;

public class KeyboardUtil {
	private KeyboardView keyboardView;
	private Keyboard k2;// 数字键盘

	private EditText ed1, ed2, ed3, ed4, ed5, ed6;

	private KeyboardTextWatcher keyboardTextWatcher;
	public interface KeyboardTextWatcher {
		void onTextChanged(String s);

	}
	public KeyboardUtil(Activity act, Context ctx, EditText ed1, EditText ed2,
			EditText ed3, EditText ed4, EditText ed5, EditText ed6) {
		this.ed1 = ed1;
		this.ed2 = ed2;
		this.ed3 = ed3;
		this.ed4 = ed4;
		this.ed5 = ed5;
		this.ed6 = ed6;

		k2 = new Keyboard(ctx, R.xml.symbols);
		keyboardView = (KeyboardView) act.findViewById(R.id.keyboard_view);
		keyboardView.setKeyboard(k2);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(true);
		// The listener field already holds its object here, because Java runs field initialisers
		// before the constructor body.
		keyboardView.setOnKeyboardActionListener(listener);
	}

	public void setKeyboardTextWatcher(KeyboardTextWatcher keyboardTextWatcher) {
		this.keyboardTextWatcher = keyboardTextWatcher;
	}

	private OnKeyboardActionListener listener = new OnKeyboardActionListener() {
		@Override
		public void swipeUp() {

		}

		@Override
		public void swipeRight() {

		}

		@Override
		public void swipeLeft() {

		}

		@Override
		public void swipeDown() {

		}

		@Override
		public void onText(CharSequence text) {

		}

		@Override
		public void onRelease(int primaryCode) {

		}

		@Override
		public void onPress(int primaryCode) {

		}

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			// Code -3 matches Keyboard.KEYCODE_CANCEL and only hides the keyboard; the watcher
			// below is still notified.
			if (primaryCode == -3) {
				hideKeyboard();
			} else if (primaryCode == -5) {
				// Code -5 matches Keyboard.KEYCODE_DELETE: boxes are checked from the sixth back
				// to the first and only the last non-empty one is cleared, so with boxes holding
				// 1, 2, 3 and the rest empty, box three becomes empty; if all are empty nothing
				// changes.
				if (ed6.getText().toString().length() != 0) {
					ed6.setText("");
				} else if (ed5.getText().toString().length() != 0) {
					ed5.setText("");
				} else if (ed4.getText().toString().length() != 0) {
					ed4.setText("");
				} else if (ed3.getText().toString().length() != 0) {
					ed3.setText("");
				} else if (ed2.getText().toString().length() != 0) {
					ed2.setText("");
				} else if (ed1.getText().toString().length() != 0) {
					ed1.setText("");
				}
			} else {
				// Any other code is cast to a char and placed in the first empty box; once all six
				// are filled, further keys are dropped.
				if (ed1.getText().toString().length() == 0) {
					ed1.setText(Character.toString((char) primaryCode));
				} else if (ed2.getText().toString().length() == 0) {
					ed2.setText(Character.toString((char) primaryCode));
				} else if (ed3.getText().toString().length() == 0) {
					ed3.setText(Character.toString((char) primaryCode));
				} else if (ed4.getText().toString().length() == 0) {
					ed4.setText(Character.toString((char) primaryCode));
				} else if (ed5.getText().toString().length() == 0) {
					ed5.setText(Character.toString((char) primaryCode));
				} else if (ed6.getText().toString().length() == 0) {
					ed6.setText(Character.toString((char) primaryCode));
				}
			}

			// Notification happens after every key, including cancel, and builds the same
			// concatenation as getText.
			if (keyboardTextWatcher!=null)
			{
				String temp = "";
				temp += ed1.getText().toString();
				temp += ed2.getText().toString();
				temp += ed3.getText().toString();
				temp += ed4.getText().toString();
				temp += ed5.getText().toString();
				temp += ed6.getText().toString();
				keyboardTextWatcher.onTextChanged(temp);
			}
		}
	};

	public String getText() {
		String text = "";
		text += ed1.getText().toString();
		text += ed2.getText().toString();
		text += ed3.getText().toString();
		text += ed4.getText().toString();
		text += ed5.getText().toString();
		text += ed6.getText().toString();
		return text;
	}

	/**
	 * Clears all six boxes first, then writes one character per box; a three-character input
	 * leaves boxes four to six empty, and characters past the sixth are ignored.
	 */
	public void setText(String code) {
		reSetView();
		for (int i = 0; i < code.length(); i++) {
			if (i == 0) {
				ed1.setText(String.valueOf(code.charAt(i)));
			} else if (i == 1) {
				ed2.setText(String.valueOf(code.charAt(i)));
			} else if (i == 2) {
				ed3.setText(String.valueOf(code.charAt(i)));
			} else if (i == 3) {
				ed4.setText(String.valueOf(code.charAt(i)));
			} else if (i == 4) {
				ed5.setText(String.valueOf(code.charAt(i)));
			} else if (i == 5) {
				ed6.setText(String.valueOf(code.charAt(i)));
			}
		}
	}

	private void reSetView() {
		ed1.setText("");
		ed2.setText("");
		ed3.setText("");
		ed4.setText("");
		ed5.setText("");
		ed6.setText("");
	}

	public void showKeyboard() {
		int visibility = keyboardView.getVisibility();
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			// 更改visibility来显示键盘
			keyboardView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps the keyboard's layout space reserved; showKeyboard restores
	 * it from either state.
	 */
	public void hideKeyboard() {
		int visibility = keyboardView.getVisibility();
		// 更改visibility来隐藏键盘
		if (visibility == View.VISIBLE) {
			keyboardView.setVisibility(View.INVISIBLE);
		}
	}
}

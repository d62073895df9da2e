/*
 * Callback that DigitKeyboardListener calls with the joined text of the six digit fields after
 * each key press.
 */
package com.ixlerix.xinge.im.view;

public interface TextChangeListener {
	public void onTextChanged(String text);
}

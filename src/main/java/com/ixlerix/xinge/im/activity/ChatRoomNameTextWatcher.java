/*
 * Keeps the clear icon on the room name input in step with its text. After each change the
 * search_clear drawable is shown, then removed again when the text is empty. The before and after
 * callbacks do nothing.
 */
package com.ixlerix.xinge.im.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixlerix.xinge.R;

class ChatRoomNameTextWatcher implements TextWatcher {

	final ChatRoomNameUpdateActivity activity;

	ChatRoomNameTextWatcher(ChatRoomNameUpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		this.activity.nameInput.setRightDrawable(null, this.activity.getApplication()
				.getResources().getDrawable(R.drawable.search_clear));
		// For example, deleting the last character of "a" leaves "", so the icon just set is taken
		// off again.
		if (this.activity.nameInput.getText().toString() == null || "".equals(this.activity.nameInput.getText().toString())) {
			this.activity.nameInput.setRightDrawable(null, null);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}

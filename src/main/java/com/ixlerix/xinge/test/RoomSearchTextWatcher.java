/*
 * Filters the room activity's list adapter by the search text. It also keeps the search field's
 * right-hand icons in step with whether the field holds any text.
 */
package com.ixlerix.xinge.test;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixlerix.xinge.R;
import java.util.Locale;

class RoomSearchTextWatcher implements TextWatcher {
	private final TestImSelectRoomActivity activity;

	RoomSearchTextWatcher(TestImSelectRoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// No filter is applied while the adapter is still null.
		if (activity.adapter != null) {
			String text = s.toString();
			// The filter receives lowercase text in the default locale; for example, "Room A"
			// becomes "room a".
			text = text.toLowerCase(Locale.getDefault());
			activity.adapter.getFilter().filter(text);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {/* Not used here */
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Both the search and clear icons are set first, and the clear icon is removed again when
		// the field is empty, so an empty field shows only the search icon.
		activity.searchInput.setRightDrawable(activity.getApplication().getResources().getDrawable(R.drawable.search_icon),
				activity.getApplication().getResources().getDrawable(R.drawable.btn_delete_style));
		if (activity.searchInput.getText().toString() == null || "".equals(activity.searchInput.getText().toString())) {
			activity.searchInput.setRightDrawable(activity.getApplication().getResources().getDrawable(R.drawable.search_icon), null);
		}
	}
}

/*
 * Reacts to edits in the RosterListSearchActivity search box. It shows the footer only while the
 * box is empty and reloads roster data while needReload is set. It then filters the adapter by the
 * lowercased keyword and keeps the clear icon visible only while the box holds text.
 */
package com.ixlerix.xinge.im.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;

import java.util.Locale;

class SearchTextWatcher5 implements TextWatcher {


	final RosterListSearchActivity activity;

	SearchTextWatcher5(RosterListSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The keyword is lowercased with the default locale before filtering. The footer stays in
		// the layout but turns invisible while a keyword is present.
		String keyword = activity.searchEdit.getText().toString().toLowerCase(Locale.getDefault());
		if (StringUtils.isNullOrEmpty(keyword)) {
			activity.footerView.setVisibility(View.VISIBLE);
		} else {
			activity.footerView.setVisibility(View.INVISIBLE);
		}
		if (activity.needReload) {
			// Runs on every edit while needReload is true. The filter below still works on the
			// adapter's current data.
			activity.reloadRosterData();
		}

		if (activity.rosterAdapter != null) {

			// The search hint depends on the size of the whole rosterList, not on how many rows
			// the filter keeps.
			activity.rosterAdapter.filter(keyword);

			if (activity.rosterList != null) {
				if (activity.rosterList.size() > 0) {
					activity.searchHint.setVisibility(View.GONE);

				} else {
					activity.searchHint.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The clear icon is set first and removed again when the text is empty, so it is shown
		// exactly while text is present.
		activity.searchEdit.setRightDrawable(null, activity.getApplication().getResources()
				.getDrawable(R.drawable.search_cancel));

		if (activity.searchEdit.getText().toString() == null
				|| "".equals(activity.searchEdit.getText().toString())) {

			activity.searchEdit.setRightDrawable(null, null);

		}

	}

}

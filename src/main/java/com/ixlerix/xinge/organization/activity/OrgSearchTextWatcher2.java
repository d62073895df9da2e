/*
 * Drives the organization search from edits to the search box. After each change, an empty box
 * posts OrgSearchEmptyResultRunnable to the list to clear the results. Any text cancels the
 * previous search unless it is already cancelled, then starts a new OrgSearchTask with the full
 * text. During each change the clear icon is shown, and it is removed again when the box is empty.
 */
package com.ixlerix.xinge.organization.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.ixlerix.xinge.R;

class OrgSearchTextWatcher2 implements TextWatcher {

	final OrganizationSearchListActivity activity;

  OrgSearchTextWatcher2(OrganizationSearchListActivity activity) {
    this.activity = activity;
  }
  
		@Override
		public void afterTextChanged(Editable s) {
			if(TextUtils.isEmpty(activity.searchEdit.getText().toString())) {
				activity.listView.post(new OrgSearchEmptyResultRunnable(this));
			} else {
				if(null != activity.searchHelper && !activity.searchHelper.isCancelled()) {
					activity.searchHelper.cancel(true);
				}
				activity.searchHelper = new OrgSearchTask(activity);
				activity.searchHelper.execute(new String[]{activity.searchEdit.getText().toString()});
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			activity.searchEdit.setRightDrawable(null,
					activity.getApplication().getResources()
							.getDrawable(R.drawable.clear_input));
			if (null == activity.searchEdit.getText().toString()
					|| ""
							.equals(activity.searchEdit.getText().toString())) {
				activity.searchEdit.setRightDrawable(null, null);
			}
		}
}

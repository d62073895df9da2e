/*
 * Drives the group search screen from its search field. Each edited text starts a
 * SearchFilterTask, an emptied field shows null results, and the right-hand clear icon appears
 * only while the field holds text.
 */
package com.ixlerix.xinge.organization.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.ixlerix.xinge.R;

class SearchTextWatcher implements TextWatcher {

    final GroupSearchSelectActivity activity;

    SearchTextWatcher(GroupSearchSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String searchText = activity.searchEditText.getText().toString();
        // Example: typing "a" starts a filter task for "a", and deleting it passes null to
        // showResults without running a task.
        if (!TextUtils.isEmpty(searchText)) {
            new SearchFilterTask(activity).execute(searchText);
        } else {
            activity.showResults(null);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The cancel icon is set first and then removed again when the field turns out to be
        // empty.
        activity.searchEditText.setRightDrawable(
                null,
                activity.getApplication().getResources()
                        .getDrawable(R.drawable.btn_cancel));
        if (activity.searchEditText.getText().toString() == null || ""
                .equals(activity.searchEditText.getText().toString())) {
            activity.searchEditText.setRightDrawable(null, null);
        }
    }
}

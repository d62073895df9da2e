/*
 * Reacts to edits in the search box. afterTextChanged lowercases the text: empty text hides the
 * result list, makes the empty view invisible and clears affairs, and any other text starts a
 * search with code 3. onTextChanged sets the trash icon as the right drawable on each change and
 * removes it when the box is empty, so the clear button appears only while there is text.
 */
package com.ixlerix.xinge.schedule.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;

import java.util.Locale;

class AffairSearchTextWatcher implements TextWatcher {
    final AffairSearchActivity activity;

    AffairSearchTextWatcher(AffairSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        // Lowercasing here matches the lowercased comparison made in
        // AffairSearchTask.onSearchResult.
        String temp = activity.searchEditText.getText().toString().toLowerCase(Locale.getDefault());
        if (StringUtils.isNullOrEmpty(temp)) {
            activity.resultListView.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.INVISIBLE);
            // The list may still be null before the first search has run.
            if (activity.affairs != null) {
                activity.affairs.clear();
            }
        } else {
            activity.searchAffairs(temp, 3);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.searchEditText.setRightDrawable(null,
                activity.getApplication().getResources().getDrawable(R.drawable.ic_trash_editsearch));

        if (activity.searchEditText.getText().toString() == null
                || "".equals(activity.searchEditText.getText().toString())) {
            activity.searchEditText.setRightDrawable(null, null);
        }

    }
}

/*
 * Keeps the search screen in step with typing. After each change, the lowercased text either hides
 * and clears the results when empty or starts a search. While typing, the clear icon is shown only
 * when the field has text.
 */
package com.ixlerix.xinge.topic.activity;

import android.text.Editable;
import android.text.TextWatcher;

import android.view.View;
import com.cynovel.common.util.StringUtils;

import com.ixlerix.xinge.R;
import java.util.Locale;

class SearchTextWatcher implements TextWatcher {
    final TopicSearchActivity activity;

    SearchTextWatcher(TopicSearchActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable s) {
        // Lowercasing with the default locale matches SearchTopicTask, which compares against text
        // lowercased the same way.
        String query = activity.searchEdit.getText().toString().toLowerCase(Locale.getDefault());
        if (StringUtils.isNullOrEmpty(query)) {
            activity.resultList.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.INVISIBLE);
            if (activity.results != null) {
                activity.results.clear();
                return;
            }
            return;
        }
        activity.searchTopics(query);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clear icon resource
        activity.searchEdit.setRightDrawable(null, activity.getApplication().getResources().getDrawable(R.drawable.btn_delete_style));
        // The icon is set first, then removed again when the text is empty.
        if (activity.searchEdit.getText().toString() == null || "".equals(activity.searchEdit.getText().toString())) {
            activity.searchEdit.setRightDrawable(null, null);
        }
    }
}

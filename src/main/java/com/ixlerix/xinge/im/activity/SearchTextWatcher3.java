/*
 * Runs a room search in ForwardActivity on each edit of the search box and swaps the box's
 * right-side icon depending on whether it holds text.
 */
package com.ixlerix.xinge.im.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixlerix.xinge.R;

import java.util.Locale;

class SearchTextWatcher3 implements TextWatcher {
    final ForwardActivity activity;

    SearchTextWatcher3(ForwardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.adapter != null) {
            // The text is lowercased in the default locale and escaped before searching; nothing
            // runs while the adapter is null.
            String searchTag = s.toString().toLowerCase(Locale.getDefault());
            String searchStr = activity.escapeSearchKey(searchTag);
            activity.searchRooms(searchStr);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A non-empty box shows the delete drawable on the right; an empty box shows the search
        // icon in the other slot of setRightDrawable.
        if (activity.searchEdit.getText().toString().length() > 0) {
            activity.searchEdit.setRightDrawable(null, activity.getApplication().
                    getResources().getDrawable(R.drawable.holo_search_delete));
        } else {
            activity.searchEdit.setRightDrawable(activity.getApplication().
                    getResources().getDrawable(R.drawable.icon_search), null);
        }
    }
}

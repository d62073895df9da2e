/*
 * Watches CreateRoomActivity's search field. While text is present it shows the clear icon. After
 * each edit it filters the member adapter by the lower-cased text and shows or hides the header
 * text; beforeTextChanged does nothing.
 */
package com.ixlerix.xinge.im.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;

import java.util.Locale;

class SearchTextWatcher2 implements TextWatcher {
    final CreateRoomActivity activity;

    SearchTextWatcher2(CreateRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear icon is set on every change and removed again right away when the field is
        // empty, so an empty field ends with no right drawable.
        activity.searchEditText.setRightDrawable(null, activity.getApplication()
                .getResources().getDrawable(R.drawable.clean));
        if (activity.searchEditText.getText().toString() == null
                || "".equals(activity.searchEditText.getText().toString())) {
            activity.searchEditText.setRightDrawable(null, null);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.memberAdapter != null) {
            // Lower-casing uses the default locale, so how matches work depends on the device
            // language, e.g. the Turkish dotted and dotless i.
            String searchText = activity.searchEditText.getText().toString()
                    .toLowerCase(Locale.getDefault());
            Logger.iForIm("search text  = " + searchText);
            activity.memberAdapter.filter(searchText);
            if (activity.members != null) {
                // headerTextView is hidden when members has entries and shown when it is empty. A
                // null members list leaves it as it was.
                if (activity.members.size() > 0) {
                    activity.headerTextView.setVisibility(View.GONE);
                } else {
                    activity.headerTextView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}

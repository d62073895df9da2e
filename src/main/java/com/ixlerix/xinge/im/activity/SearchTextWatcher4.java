/*
 * Starts a chat room search on each edit of the search box, and keeps the box's delete icon shown
 * only while the box has text.
 */
package com.ixlerix.xinge.im.activity;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

import com.ixlerix.xinge.R;

import java.util.ArrayList;

class SearchTextWatcher4 implements TextWatcher {
    final MyChatroomSearchActivity activity;

    SearchTextWatcher4(MyChatroomSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = this.activity.searchEdit.getText().toString();
        if ((text == null) || (text.isEmpty())) {
            // An empty ArrayList goes to showResults, the same method ChatRoomQueryTask feeds
            // with results.
            this.activity.showResults(new ArrayList());
        } else {
            // The text is passed untrimmed, so a box holding only spaces still goes to search.
            this.activity.search(text);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Drawable dra = this.activity.getApplication().getResources()
                .getDrawable(R.drawable.search_content_delete_icon);
        // The icon is set on each change and cleared when the box is empty, so removing the last
        // character hides it.
        this.activity.searchEdit.setRightDrawable(null, dra);
        if ((this.activity.searchEdit.getText().toString() == null)
                || ("".equals(this.activity.searchEdit.getText().toString()))) {
            this.activity.searchEdit.setRightDrawable(null, null);
        }
    }
}

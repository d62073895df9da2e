/*
 * Connects the member manager search box to the list. Every edit reloads members through
 * loadMembers, and the delete icon on the right shows only while the box holds text.
 */
package com.ixlerix.xinge.organization.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixlerix.xinge.R;

class MemberManagerSearchWatcher implements TextWatcher {
    final MemberManagerActivity activity;

    MemberManagerSearchWatcher(MemberManagerActivity activity) {
        this.activity = activity;
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable s) {
        // Each edit starts a reload, so typing "abc" one letter at a time triggers three reloads.
        this.activity.loadMembers();
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The background and delete icon are set first, then replaced by the background alone when
        // the text is empty, so an empty box shows no delete icon.
        this.activity.searchEditText.setRightDrawable(this.activity.getApplication().getResources().getDrawable(R.drawable.search_bg), this.activity.getApplication().getResources().getDrawable(R.drawable.btn_text_delete));
        if (this.activity.searchEditText.getText().toString() == null || "".equals(this.activity.searchEditText.getText().toString())) {
            this.activity.searchEditText.setRightDrawable(this.activity.getApplication().getResources().getDrawable(R.drawable.search_bg), null);
        }
    }
}

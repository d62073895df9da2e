/*
 * Handles a tap on the search box's right-hand icon by emptying the search text. Emptying the text
 * fires any attached TextWatcher, such as MemberManagerSearchWatcher, which reloads the member
 * list.
 */
package com.ixlerix.xinge.organization.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class MemberManagerClearClickListener implements RightDrawableClickListener {
    final MemberManagerActivity activity;

    MemberManagerClearClickListener(MemberManagerActivity activity) {
        this.activity = activity;
    }

    @Override // com.ixlerix.xinge.common.widget.RightDrawableClickListener
    public void onRightDrawableClick() {
        this.activity.searchEditText.setText("");
    }
}

/*
 * Empties the affair list's search field when the drawable on its right side is tapped; only the
 * field's text changes, not the adapter's data.
 */
package com.ixlerix.xinge.schedule.adapter;

import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class ClearEditTextListener implements RightDrawableClickListener {

    final AffairListAdapter adapter;
    final ExEditText        etContent;

    ClearEditTextListener(AffairListAdapter adapter, ExEditText etContent) {
        this.adapter = adapter;
        this.etContent = etContent;
    }

    @Override
    public void onRightDrawableClick() {
        etContent.setText("");
    }
}

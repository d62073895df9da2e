/*
 * Right-icon click handler that empties its edit text. getExEditView attaches it to the clear icon
 * it places on the field.
 */
package com.ixlerix.xinge.common.dialog;

import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

final class ClearTextListener2 implements RightDrawableClickListener {
    final ExEditText editText;

    ClearTextListener2(ExEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onRightDrawableClick() {
        editText.setText("");

    }
}

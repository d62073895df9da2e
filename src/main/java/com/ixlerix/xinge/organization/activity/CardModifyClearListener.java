/*
 * Empties the card modify activity's edit field when the drawable on the field's right side is
 * tapped.
 */
package com.ixlerix.xinge.organization.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class CardModifyClearListener implements RightDrawableClickListener {
	final CardModifyActivity activity;

	CardModifyClearListener(CardModifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRightDrawableClick() {
		activity.editText.setText("");
	}

}

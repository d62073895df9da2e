/*
 * Shows a one-item delete dialog on a long press of an invitation row, passing the raw position
 * on, where the header views are subtracted. Returning true consumes the press, so no ordinary
 * item click follows.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.dialog.ItemDialogs;

class OrgMyNewItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final OrganizationMyNewActivity activity;

	OrgMyNewItemLongClickListener(OrganizationMyNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		ItemDialogs.createOneItemDialog(activity, R.string.menu_delete,
				new OrgMyNewDeleteInviteClickListener(this, position));
		return true;
	}

}

/*
 * Handles a three-item popup menu for a text from a CommonTextView: position 0 passes it to
 * startDialActivity, 1 opens contact editing with it as the second field, and 2 copies it; other
 * positions do nothing.
 */
package com.ixlerix.xinge.common.widget;

import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.xinge.common.util.PreviewLauncher;

class TextMenuItemListener implements OnPopupMenuItemClickListener {
	final CommonTextView view;
	final String text;

	TextMenuItemListener(CommonTextView view, String text) {
		this.view = view;
		this.text = text;
	}

	@Override
	public void onPopupMenuItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                this.view.startDialActivity(text);
                break;
            case 1:
                PreviewLauncher.toContactsEditActivity(this.view.context, "", text,"", "", "", "");
                break;
            case 2:
                this.view.copyMessage(text);
                break;
        }
	}
}

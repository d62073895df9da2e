/*
 * Focus listener for the org search box. When the box gains focus, it hides a hint label and sets
 * the typed text to black.
 */
package com.ixlerix.xinge.organization.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

class HintFocusListener implements View.OnFocusChangeListener {

	final MemberAddFromOrgActivity activity;

	final TextView hint;

	HintFocusListener(MemberAddFromOrgActivity activity, TextView hint) {
		this.activity = activity;
		this.hint = hint;
	}
	
	@Override
	public void onFocusChange(View arg0, boolean hasFocus) {
		// Losing focus changes nothing, so the hint stays hidden. INVISIBLE keeps the label's
		// space in the layout.
		if(hasFocus){
			hint.setVisibility(View.INVISIBLE);
			activity.searchEdit.setTextColor(Color.rgb(0, 0, 0));
		}
	}

}

/*
 * Drives SendCardToUser's search box: each edit filters the member adapter by the lowercased text
 * and shows a delete icon only while the box has text.
 */
package com.ixlerix.xinge.im.activity;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

import com.ixlerix.xinge.R;
import java.util.Locale;

class SearchTextWatcher6
   implements TextWatcher
{
	final SendCardToUser activity;
	
	SearchTextWatcher6(SendCardToUser activity)
	{
		this.activity = activity;
	}

	public void afterTextChanged(Editable s)
	{
		if (this.activity.memberAdapter != null)
		{
			// Reads searchEdit rather than the Editable argument and lowercases it with the
			// default locale; nothing is filtered before the adapter exists.
			String keyword = this.activity.searchEdit.getText().toString().toLowerCase(Locale.getDefault());
			this.activity.memberAdapter.filter(keyword);
			if (this.activity.members != null)
			{
			}
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// The delete icon is set on every change, then removed again when the text is empty.
		Drawable localDrawable = this.activity.getApplication().getResources().getDrawable(R.drawable.btn_delete_style);
		this.activity.searchEdit.setRightDrawable(null, localDrawable);
	    if ((this.activity.searchEdit.getText().toString() == null) || ("".equals(this.activity.searchEdit.getText().toString())))
	    	this.activity.searchEdit.setRightDrawable(null, null);
	}
}

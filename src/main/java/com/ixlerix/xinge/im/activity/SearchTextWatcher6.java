package com.ixlerix.xinge.im.activity;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

import java.util.Locale;

/**
 * Filters the member list as the search text changes, and shows the right-hand icon only while the
 * box holds text.
 */
class SearchTextWatcher6
   implements TextWatcher
{
	final SendCardToUser activity;
	
	SearchTextWatcher6(SendCardToUser paramSendCardToUser)
	{
		this.activity = paramSendCardToUser;
	}

	public void afterTextChanged(Editable paramEditable)
	{
		if (this.activity.memberAdapter != null)
		{
			// Reads the box itself rather than the Editable passed in, lowercased with the default
			// locale. Nothing is filtered until the adapter exists.
			String str = this.activity.searchEdit.getText().toString().toLowerCase(Locale.getDefault());
			this.activity.memberAdapter.filter(str);
			if (this.activity.members != null)
			{
			}
		}
	}

	public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
	{
	}

	public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
	{
		// The icon is set first and then cleared when the text is empty, so an empty box ends with
		// no right drawable.
		Drawable localDrawable = this.activity.getApplication().getResources().getDrawable(2130837722);
		this.activity.searchEdit.setRightDrawable(null, localDrawable);
	    if ((this.activity.searchEdit.getText().toString() == null) || ("".equals(this.activity.searchEdit.getText().toString())))
	    	this.activity.searchEdit.setRightDrawable(null, null);
	}
}

/*
 * Consumes every long press on the service protocol screen by returning true, so no default
 * long-click action follows.
 */
package com.ixlerix.xinge.login.activity;

import android.view.View;

class ShowServiceProtocolLongClickListener implements View.OnLongClickListener{
	
	private ShowServiceProtocolActivity activity;
	
	ShowServiceProtocolLongClickListener(ShowServiceProtocolActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}

}

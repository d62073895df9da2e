/*
 * Forwards a long press on a pager page to the pager's bar listener with flag 2. It returns false,
 * so the press is not consumed.
 */
package com.ixlerix.xinge.schedule.imagepagerview;

import android.view.View;

class AdapterLongClickListener implements View.OnLongClickListener {

	final ImagePagerAdapter adapter;

	AdapterLongClickListener(ImagePagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View view) {
		if (adapter.pager.showBarListener != null) {
			adapter.pager.showBarListener.isShowBar(2);

		}
		return false;
	}
}

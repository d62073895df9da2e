/*
 * Lets PhotoPagerActivity's static listener call saveSelection on the registering PhotoActivity.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum;

class RemListenerImpl implements PhotoRemListener {
	final PhotoActivity activity;

	RemListenerImpl(final PhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void remberPhotoAibum() {
		activity.saveSelection();
	}
}

/*
 * Single no-argument callback for a click on a right-side drawable.
 */
package com.ixlerix.xinge.common.widget;

public interface RightDrawableClickListener {
	public void onRightDrawableClick();
}

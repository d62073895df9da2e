package com.ixlerix.xinge.im.view;

/**
 * Listener for views that report when their text switches between ellipsized and full.
 */
public interface EllipsizeStateListener {

	/**
	 * Callback when the text's ellipsized state is changed.
	 * 
	 * @param ellipsized
	 *            true if text is ellipsized or false if not.
	 */
	public void ellipsizeStateChanged(boolean ellipsized);
}

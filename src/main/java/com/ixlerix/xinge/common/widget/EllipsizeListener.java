/*
 * Callback receiving whether the text is now ellipsized after a change.
 */
package com.ixlerix.xinge.common.widget;

public interface EllipsizeListener {
	public void ellipsizeStateChanged (boolean ellipsized);
}

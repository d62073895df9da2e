/*
 * Like EllipsizeListener, but also passes the text along with the flag.
 */
package com.ixlerix.xinge.common.widget;

public interface EllipsizeTextListener {
	public void ellipsizeStateChanged (boolean ellipsized, CharSequence text);
}

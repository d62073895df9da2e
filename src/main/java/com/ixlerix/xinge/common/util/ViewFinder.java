/*
 * Finds child views by id through a SparseArray cache kept in the parent view's tag, so repeated
 * lookups skip findViewById.
 */
package com.ixlerix.xinge.common.util;

import android.util.SparseArray;
import android.view.View;

public class ViewFinder {
	public static <T extends View> T get(View view, int id) {
		// The tag must be null or a SparseArray of views; any other tag makes this cast throw
		// ClassCastException.
		SparseArray<View> cache = (SparseArray<View>) view.getTag();
		if (cache == null) {
			cache = new SparseArray<View>();
			view.setTag(cache);
		}

		View child = cache.get(id);

		if (child == null) {
			child = view.findViewById(id);
			cache.put(id, child);
		}
		return (T) child;
	}
}

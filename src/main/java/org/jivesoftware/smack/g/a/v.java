/*
 * Value view whose toArray copies the values it iterates into a list sized by a.size(), then fills
 * or replaces the caller's array.
 */
package org.jivesoftware.smack.g.a;

import java.util.ArrayList;
import java.util.List;

class v<K, V> extends j<K, V> {

	protected v(b_2<K, V> map) {
		super(map);
	}

	@Override
	public Object[] toArray() {
		return toArray(new Object[] { });
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T[] toArray(final T[] array) {
		List<V> list = new ArrayList<V>(a.size());
		for (V value : this)
			list.add(value);
		return (T[]) list.toArray(array);
	}

}

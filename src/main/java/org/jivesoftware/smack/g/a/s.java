/*
 * Key view whose toArray copies the keys it iterates into a list sized by a.size(), then fills or
 * replaces the caller's array.
 */
package org.jivesoftware.smack.g.a;

import java.util.ArrayList;
import java.util.List;

class s<K,V> extends h<K,V> {

	protected s(b_2<K, V> map) {
		super(map);
	}
	
	@Override
	public Object[] toArray() {
		return toArray(new Object[] { });
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T[] toArray(final T[] array) {
		List<K> list = new ArrayList<K>(a.size());
		for (K k : this)
			list.add(k);
		return (T[]) list.toArray(array);
	}

}

/*
 * Entry-set view whose toArray copies each iterated entry into a new z, so the array holds
 * key/value copies rather than the entries themselves.
 */
package org.jivesoftware.smack.g.a;

import java.util.ArrayList;
import java.util.Map;

class p<K,V> extends c<K,V> {

	protected p(final b_2<K,V> map) {
		super(map);
	}
	
	@Override
	public Object[] toArray() {
		return toArray(new Object[]{});
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public <T> T[] toArray(final T[] array) {
		ArrayList list = new ArrayList<>();
		for (Map.Entry<K, V> entry : this) {
			list.add(new z<K,V>(entry.getKey(), entry.getValue()));
		}
		return (T[]) list.toArray(array);
	}
	
}

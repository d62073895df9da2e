/*
 * Iterator that steps through a n with r and yields values.
 */
package org.jivesoftware.smack.g.a;

import java.util.Iterator;

class w<K,V> extends r<K,V> implements Iterator<V> {
	
	w(final n<K, V> map) {
		super(map);
	}

	@Override
	public V next() {
		return a().getValue();
	}

}

/*
 * Iterator that steps through a n with r and yields keys.
 */
package org.jivesoftware.smack.g.a;

import java.util.Iterator;

class t<K,V> extends r<K,V> implements Iterator<K> {

	t(final n<K,V> map) {
		super(map);
	}

	@Override
	public K next() {
		return a().getKey();
	}

}

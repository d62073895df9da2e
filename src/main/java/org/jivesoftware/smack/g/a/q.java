/*
 * Iterates a n's entries, returning each o found by r's traversal.
 */
package org.jivesoftware.smack.g.a;

import java.util.Iterator;
import java.util.Map;

class q<K,V> extends r<K,V> implements Iterator<Map.Entry<K,V>> {

	public q(final n<K,V> map) {
		super(map);
	}
	
	@Override
	public o<K, V> next() {
		return superNext();
	}

}

package org.jivesoftware.smack.g.a;

import java.util.Map;

/**
 * Holds the key and value read once from the source when constructed.
 */
public final class z<K,V> extends m<K,V> {

	public z(K key, V value) {
		super(key, value);
	}

	public z(final Map.Entry<K,V> entry) {
		super(entry.getKey(), entry.getValue());
	}
	
	public z(final ad<K, V> entry) {
		super(entry.getKey(), entry.getValue());
	}
	
}

/*
 * Entry type z, built from a key and a value, or by copying getKey and getValue from a Map.Entry
 * or a KeyValue.
 */
package org.jivesoftware.smack.g.a;

import org.jivesoftware.smack.util.collections.AbstractMapEntry;
import org.jivesoftware.smack.util.collections.KeyValue;

import java.util.Map;

public final class z<K,V> extends AbstractMapEntry<K,V> {

	public z(K key, V value) {
		super(key, value);
	}

	public z(final Map.Entry<K,V> entry) {
		super(entry.getKey(), entry.getValue());
	}
	
	public z(final KeyValue<K, V> entry) {
		super(entry.getKey(), entry.getValue());
	}
	
}

/*
 * Holds one map entry whose key and value are kept either in the superclass or behind soft or weak
 * references, chosen separately by the owning n's j and k. The getters read through a reference
 * when that mode is above zero. setValue swaps in a new reference, and a(Reference) lets the owner
 * clear an entry whose referent was collected.
 */
package org.jivesoftware.smack.g.a;

import java.lang.ref.Reference;
import java.util.Map;

public class o<K, V> extends e<K, V> {

	/** 所属的 map */
	protected final n<K, V> c;

	/** 键的引用，键不是强引用时使用 */
	protected Reference<K> d;

	/** 值的引用，值不是强引用时使用 */
	protected Reference<V> e;

	public o(n<K, V> map, o<K, V> next,
			int hash, K key, V value) {
		// Key and value go to super as null; the branches below store each one either in super or
		// in d or e.
		super(next, hash, null, null);
		this.c = map;
		if (map.j != 0) {
			d = a(map.j, key, hash);
		} else {
			setKey(key);
		}
		if (map.k != 0) {
			e = a(map.k, value, hash);
		} else {
			setValue(value);
		}
	}

	/** 按类型创建软引用（1）或弱引用（2） */
	protected <T> Reference<T> a(
			final int type, final T referent, final int hash) {
		switch (type) {
		case 1:
			Reference<T> sReference = new x<T>(hash, referent, c.m);
			return sReference;
		case 2:
			Reference<T> wReference = new y<T>(hash, referent, c.m);
			return wReference;
		default:
			// Only types 1 and 2 are accepted, so a hard mode must never reach this method.
			throw new Error("Attempt to create hard reference in ReferenceMap!");
		}
	}

	/** 链表中的下一项 */
	@SuppressWarnings("unchecked")
	protected o<K,V> a() {
		return (o<K,V>) a;
	}
	
	/** 该项持有已被回收的引用时清除它，并返回 true */
	boolean a(Reference ref) {
		boolean r = c.j > 0
				&& d == ref;
		r = r || c.k > 0
				&& e == ref;
		if (r) {
			if (c.j > 0) {
				d.clear();
			}
			if (c.k > 0) {
				e.clear();
			} else if (c.l) {
				setValue(null);
			}
		}
		return r;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = true;
		if (obj == this) {
			result = true;
		} else if (!(obj instanceof Map.Entry<?,?>)) {
			result = false;
		} else {
			@SuppressWarnings("unchecked")
			final Map.Entry<K,V> entry = (Map.Entry<K,V>) obj;
			final K key = entry.getKey();
			final V value = entry.getValue();
			// An entry with a null key or value equals only itself.
			if (key == null || value == null) {
				result = false;
			} else {
				if (!c.a(key, getKey())
						|| !c.b(value, getValue())) {
					result = false;
				}
			}
		}
		return result;
	}

	@Override
	public K getKey() {
		return (c.j > 0) ? d.get() : super.getKey();
	}

	@Override
	public V getValue() {
		return (c.k > 0) ? e.get() : super.getValue();
	}

	@Override
	public int hashCode() {
		return c.c(getKey(), getValue());
	}

	@Override
	public V setValue(V value) {
		final V old = getValue();
		if (c.k > 0) {
			e.clear();
			// A reference's referent cannot be replaced, so the old one is cleared and a new one
			// is built, using the inherited b as its hash.
			e = a(c.k, value, b);
		} else {
			super.setValue(value);
		}
		return old;
	}

}

package org.jivesoftware.smack.g.a;

import java.util.ConcurrentModificationException;
import java.util.NoSuchElementException;

class r<K, V> {

	/** 被迭代的 map */
	final n<K, V> a;

	/** 下一项 */
	o<K, V> c;

	/** 上次返回的项 */
	o<K, V> d;

	/** 下一项的键 */
	K e;

	/** 下一项的值 */
	V f;

	/** 上次返回项的键 */
	K g;

	/** 上次返回项的值 */
	V h;

	/** 当前桶的下标 */
	int b;

	/** 期望的修改次数 */
	int i;

	public r(final n<K, V> map) {
		this.a = map;
		this.b = (map.size() != 0 ? map.d.length : 0);
		this.i = map.f;

	}

	/** map 被并发修改时抛出异常 */
	private void c() {
		if (a.f != i)
			throw new ConcurrentModificationException();
	}

	/** 下一项的键或值不可用时需要继续前进 */
	private boolean d() {
		return e == null || f == null;
	}

	/** 前进到下一项并返回它 */
	protected o<K, V> a() {
		c();
		if (d()) {
			if (!hasNext())
				throw new NoSuchElementException();
		}
		d = c;
		c = c.a();
		g = e;
		h = f;
		e = null;
		f = null;
		return d;
	}

	/** 上次返回的项 */
	protected o<K, V> b() {
		c();
		return d;
	}

	@SuppressWarnings("unchecked")
	public boolean hasNext() {
		boolean result = true;
		c();
		while (d()) {
			o<K, V> entry = c;
			int index = b;
			while (entry == null && index > 0) {
				entry = (o<K, V>) a.d[--index];
			}
			c = entry;
			b = index;
			if (entry == null) {
				g = null;
				h = null;
				result = false;
				break;
			}
			e = entry.getKey();
			f = entry.getValue();
			if (d()) {
				c = c.a();
				continue;
			}
			result = true;
			break;
		}
		return result;
	}

	public void remove() {
		c();
		if (d == null)
			throw new IllegalStateException();
		a.remove(g);
		d = null;
		g = null;
		h = null;
		i = a.f;
	}

	public o<K,V> superNext() {
		return a();
	}
	
}

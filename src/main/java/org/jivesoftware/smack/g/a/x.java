/*
 * Soft reference registered with a queue; hashCode returns the creation-time hash, even after the
 * referent is cleared.
 */
package org.jivesoftware.smack.g.a;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

class x<T> extends SoftReference<T> {

	/** 创建时给定的哈希值 */
	private int a;
	
	public x(final int hash, final T referent,
			final ReferenceQueue queue) {
		super(referent, queue);
		this.a = hash;
	}

	@Override
	public int hashCode() {
		return a;
	}

}

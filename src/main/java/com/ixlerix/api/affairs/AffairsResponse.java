package com.ixlerix.api.affairs;

/** Answer to an AffairsRequest; error() is 0 on success, else errmsg() says why. */
public class AffairsResponse {

	public synchronized void delete() {
		if (_coptr != 0L) {
			release();
			_coptr = 0L;
		}
	}

	protected void finalize() {
		delete();
	}

	protected AffairsResponse(long coptr) {
		_coptr = coptr;
	}

	public final native int error();
	public final native String errmsg();
	public final native void release();

	private long _coptr;
}

package com.ixlerix.api.affairs;

/** Java handle for a native attachment record of an affair or reply, as added by add_attachment. */
public class Attachment {
	protected Attachment(long coptr) {
		_coptr = coptr;
	}

	/** Only zeroes the handle: the request that holds the record frees it. */
	public synchronized void delete() {
		_coptr = 0L;
	}

	protected void finalize() {
		delete();
	}

	public final native void fileid(String v);
	public final native void fileurl(String v);

	private long _coptr;
}

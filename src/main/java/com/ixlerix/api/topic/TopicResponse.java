/*
 * Base response wrapper with type, error code and message. Unlike TopicRequest, its constructor
 * never calls init, and delete() calls release() at most once for a nonzero handle.
 */
package com.ixlerix.api.topic;

public class TopicResponse {
	
	public synchronized void delete() {
        if (_coptr != 0L) {
			release();
            _coptr = 0L;
		}
    }
    
    protected void finalize() {
        delete();
    }
    
    protected TopicResponse(long coptr) {
        _coptr = coptr;
    }
    
	public final native String type();
	public final native String subtype();
	public final native String pv();
	public final native int error();
	public final native String errmsg();
	public final native void release();
	public final native String toString();
	
	private long _coptr;
}

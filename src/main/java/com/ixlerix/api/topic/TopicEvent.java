/*
 * Native-backed event exposing a type, a message, and request and response wrappers; delete()
 * calls release() only while the handle is nonzero, then zeroes it.
 */
package com.ixlerix.api.topic;

public class TopicEvent {
	
	public synchronized void delete() {
        if (_coptr != 0L) {
			release();
            _coptr = 0L;
		}
    }
    
    protected void finalize() {
        delete();
    }
	
    protected TopicEvent(long coptr) {
        _coptr = coptr;
    }
    
	public final native int type();
	public final native String message();
	public final native TopicRequest request();
	public final native TopicResponse response();
	public final native void release();
	
	private long _coptr;
}

/*
 * Wraps a native record returned by Reply.ref_reply(). The constructor is protected, so instances
 * come from native code or this package, and the accessors read and write fields through the
 * stored handle.
 */
package com.ixlerix.api.topic;

public class ReferenceReply {
	protected ReferenceReply(long coptr) {
        _coptr = coptr;
    }
	
    /**
     * Clears the handle without calling release(); release() must be invoked separately when it is
     * needed.
     */
    public synchronized void delete() {
        _coptr = 0L;
    }
    
    protected void finalize() {
        delete();
    }
    
	public final native int topicid();
	public final native void topicid(int v);
	public final native int replyid();
	public final native void replyid(int v);
	public final native int detailid();
	public final native void detailid(int v);
	public final native double ctime();
	public final native void ctime(double v);
	public final native double mtime();
	public final native void mtime(double v);
	public final native int type();
	public final native void type(int v);
	public final native int uid();
	public final native void uid(int v);
	public final native String content();
	public final native void content(String v);
	public final native int chg_count();
	public final native void chg_count(int v);
	public final native void release();
	
	private long _coptr;
}

/*
 * Native-backed reply detail returned by Reply.detail() and GetDetailListResult.details(idx), with
 * getter and setter pairs for ids, time, uid and content.
 */
package com.ixlerix.api.topic;

public class ReplyDetail {
	protected ReplyDetail(long coptr) {
        _coptr = coptr;
    }
	
    /**
     * Clears the handle only; it does not call release().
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
	public final native int uid();
	public final native void uid(int v);
	public final native String content();
	public final native void content(String v);
	public final native void release();
	
	private long _coptr;
}

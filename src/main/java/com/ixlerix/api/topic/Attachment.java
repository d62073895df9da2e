/*
 * Wraps one native attachment record behind a long handle: the constructor stores the handle, the
 * native accessors read and write the record's fields, and delete() or the finalizer clears the
 * handle.
 */
package com.ixlerix.api.topic;

public class Attachment {
	protected Attachment(long coptr) {
        _coptr = coptr;
    }
	
    /**
     * Only zeroes the handle and does not call release(), unlike TopicRequest.delete, so calling
     * release() is left to the holder. Synchronized so that a finalizer and an explicit call do
     * not race on the field.
     */
    public synchronized void delete() {
        _coptr = 0L;
    }
    
    protected void finalize() {
        delete();
    }
    
	public final native int attachid();
	public final native int status();
	public final native String fileid();
	public final native void fileid(String v);
	public final native int type();
	public final native void type(int v);
	public final native String thumbnail();
	public final native void thumbnail(String v);
	public final native long transbytes();
	public final native int extime();
	public final native void extime(int v);
	/**
	 * Second setter overload: extime accepts either an int or a String.
	 */
	public final native void extime(String v);
	public final native int uptime();
	public final native void uptime(int v);
	public final native int dltime();
	public final native void dltime(int v);
	public final native String fileurl();
	public final native void fileurl(String v);
	public final native String filename();
	public final native void filename(String v);
	public final native String filetype();
	public final native void filetype(String v);
	public final native long filesize();
	public final native void filesize(long v);
	public final native String remark();
	public final native void remark(String v);
	public final native int cuid();
	public final native int deluid();
	public final native double ctime();
	public final native double deltime();
	public final native String dlpath();
	public final native void dlpath(String v);
	public final native void release();
	
	private long _coptr;
}

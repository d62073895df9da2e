/*
 * Native-backed reply record returned by the result types' replys(idx) methods. Besides plain
 * fields it links to other wrappers: detail() yields a ReplyDetail, ref_reply() a ReferenceReply,
 * and attachments(idx) or add_attachment(path) an Attachment.
 */
package com.ixlerix.api.topic;

public class Reply {
	protected Reply(long coptr) {
        _coptr = coptr;
    }
	
    /**
     * Zeroes the handle only. release() is a separate native call and is not made here, so a
     * wrapper finalized without it just drops the handle.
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
	public final native int uid();
	public final native void uid(int v);
	public final native int status();
	public final native void status(int v);
	public final native double ctime();
	public final native void ctime(double v);
	public final native double mtime();
	public final native void mtime(double v);
	public final native int type();
	public final native void type(int v);
	public final native int chg_count();
	public final native void chg_count(int v);
	public final native int ref_replyid();
	public final native void ref_replyid(int v);
	public final native int ref_detailid();
	public final native void ref_detailid(int v);
	public final native int sent();
	public final native void sent(int v);
	public final native ReplyDetail detail();
	public final native ReferenceReply ref_reply();
	public final native long attachments();
	public final native Attachment attachments(long idx);
	/**
	 * Takes a file path and returns the Attachment wrapper for it.
	 */
	public final native Attachment add_attachment(String path);
	public final native void release();
	
	private long _coptr;
}

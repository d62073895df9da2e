/*
 * Native-backed topic summary returned by GetTopicListResult.topics(idx), with getter and setter
 * pairs for ids, users, title, times, counters and the top field; content and the last_reply_
 * values are read-only.
 */
package com.ixlerix.api.topic;

public class TopicStruct {
	protected TopicStruct(long coptr) {
        _coptr = coptr;
    }
	
    /**
     * Clears the handle only; release() is not called here, unlike in TopicRequest.delete.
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
	public final native int uid();
	public final native void uid(int v);
	public final native int last_modify_uid();
	public final native void last_modify_uid(int v);
	public final native String title();
	public final native void title(String v);
	public final native String content();
	public final native int sent();
	public final native void sent(int v);
	public final native String last_reply_content();
	public final native int last_reply_uid();
	public final native int last_reply_attachment_count();
	/**
	 * mtime and ctime are doubles, while read_time below is a long.
	 */
	public final native double mtime();
	public final native void mtime(double v);
	public final native double ctime();
	public final native void ctime(double v);
	public final native int read_count();
	public final native void read_count(int v);
	public final native int status();
	public final native void status(int v);
	public final native long read_time();
	public final native void read_time(long v);
	public final native int member_count();
	public final native void member_count(int v);
	public final native int unread_num();
	public final native void unread_num(int v);
	public final native int chg_count();
	public final native void chg_count(int v);
	/**
	 * attachment_count can be set here, whereas last_reply_attachment_count above has only a
	 * getter.
	 */
	public final native int attachment_count();
	public final native void attachment_count(int v);
	public final native int top();
	public final native void top(int v);
	public final native void release();
	
	private long _coptr;
}

/*
 * Request of type TRT_CREATE carrying title, content, sent, receivers added with add_receiver and
 * attachments added by path; the row ids are read-only except topic_row_id.
 */
package com.ixlerix.api.topic;

public class TopicCreate extends TopicRequest {

	public TopicCreate() {
		super(TRT_CREATE, 0);
	}
	
	public TopicCreate(long coptr) {
		super(TRT_CREATE, coptr);
	}
	
    protected void finalize() {
        super.finalize();
    }

	public final native int topic_row_id();
	public final native void topic_row_id(int v);
	public final native int reply_row_id();
	public final native int detail_row_id();
	public final native int sent();
	public final native void sent(int v);
	public final native String title();
	public final native void title(String v);
	public final native String content();
	public final native void content(String v);
	public final native long add_receiver(int uid, int type, String name);
	
	public final native Attachment add_attachment(String path);
	
	public final native long receivers();
	public final native long attachments();
	/**
	 * The index here is an int, whereas the other attachments(idx) methods in this package take a
	 * long.
	 */
	public final native Attachment attachments(int idx);
}

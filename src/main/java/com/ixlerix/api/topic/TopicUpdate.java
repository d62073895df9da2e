/*
 * Request of type TRT_UPDATE setting title and content, adding receivers with a read_time,
 * removing them with kick_receiver, and adding or deleting attachments; the row-id accessors are
 * read-only.
 */
package com.ixlerix.api.topic;

public class TopicUpdate extends TopicRequest {

	public TopicUpdate() {
		super(TRT_UPDATE, 0);
	}
	
	public TopicUpdate(long coptr) {
		super(TRT_UPDATE, coptr);
	}
	
    protected void finalize() {
        super.finalize();
    }

	public final native int topicid();
	public final native void topicid(int v);
	public final native int sent();
	public final native void sent(int v);
	public final native int topic_row_id();
	public final native int reply_row_id();
	public final native int detail_row_id();
	public final native String title();
	public final native void title(String v);
	public final native String content();
	public final native void content(String v);
	/**
	 * Takes read_time where TopicCreate.add_receiver takes a type in the same position.
	 */
	public final native long add_receiver(int uid, int read_time, String name);
	public final native long kick_receiver(int uid, String name);
	public final native Attachment add_attachment(String path);
	public final native void del_attachment(int attachmentId);
}

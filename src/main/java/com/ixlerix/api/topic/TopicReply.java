/*
 * Request of type TRT_REPLY: it sets the topic id, content, sent and a referenced reply id, adds
 * attachments by path and exposes row ids, with detail_row_id and ref_detail_id read-only. Its
 * result is wrapped as TopicReplyResult.
 */
package com.ixlerix.api.topic;

public class TopicReply extends TopicRequest {
	public TopicReply() {
		super(TRT_REPLY, 0);
	}
	
	public TopicReply(long coptr) {
		super(TRT_REPLY, coptr);
	}
	
    protected void finalize() {
        super.finalize();
    }

	public final native int topicid();
	public final native void topicid(int v);
	public final native int reply_row_id();
	public final native void reply_row_id(int v);
	public final native int detail_row_id();
	public final native int sent();
	public final native void sent(int v);
	public final native int ref_replyid();
	public final native void ref_replyid(int v);
	public final native int ref_detail_id();
	public final native String content();
	public final native void content(String v);
	public final native Attachment add_attachment(String path);
	public final native long attachments();
	public final native Attachment attachments(long idx);
}

/*
 * Request of type RRT_UPDATE carrying topic id, reply id, content and sent. It adds attachments by
 * path and removes them by int id, detail_row_id() is read-only, and its result is wrapped as
 * ReplyUpdateResult.
 */
package com.ixlerix.api.topic;

public class ReplyUpdate extends TopicRequest {
	public ReplyUpdate() {
		super(RRT_UPDATE, 0);
	}
	
	public ReplyUpdate(long coptr) {
		super(RRT_UPDATE, coptr);
	}
	
    protected void finalize() {
        super.finalize();
    }

	public final native int sent();
	public final native void sent(int v);
	public final native int detail_row_id();
	public final native int topicid();
	public final native void topicid(int v);
	public final native int replyid();
	public final native void replyid(int v);
	public final native String content();
	public final native void content(String v);
	public final native Attachment add_attachment(String path);
	public final native void del_attachment(int attachmentId);
}

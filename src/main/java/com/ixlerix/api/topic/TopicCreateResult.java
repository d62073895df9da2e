/*
 * Response for TRT_CREATE from Topic.make_response: topic, reply and replay_detailid ids, an mtime
 * as a double, and the attachments as Attachment wrappers.
 */
package com.ixlerix.api.topic;

public class TopicCreateResult extends TopicResponse {
	
	public TopicCreateResult(long coptr) {
		super(coptr);
	}
	
    protected void finalize() {
        super.finalize();
    }

	public final native int    topicid();
	public final native int    replyid();
	public final native int    replay_detailid();
	public final native double mtime();
	
	public final native long attachments();
	public final native Attachment attachments(long idx);
}

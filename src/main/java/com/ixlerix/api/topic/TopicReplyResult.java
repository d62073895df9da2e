/*
 * Response for TRT_REPLY from Topic.make_response, holding the reply id, detail id, mtime and
 * Attachment wrappers for the attachments.
 */
package com.ixlerix.api.topic;

public class TopicReplyResult extends TopicResponse {
	
	public TopicReplyResult(long coptr) {
		super(coptr);
	}
	
    protected void finalize() {
        super.finalize();
    }

	public final native int    replyid();
	public final native int    detailid();
	public final native double mtime();
	
	public final native long   attachments();
	public final native Attachment attachments(long idx);
}

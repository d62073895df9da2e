/*
 * Response for RRT_UPDATE from Topic.make_response, giving mtime, the detail id and the attachment
 * list as Attachment wrappers.
 */
package com.ixlerix.api.topic;

public class ReplyUpdateResult extends TopicResponse {
	
	public ReplyUpdateResult(long coptr) {
		super(coptr);
	}
	
    protected void finalize() {
        super.finalize();
    }

	public final native double mtime();
	public final native int detailid();
	public final native long attachments();
	public final native Attachment attachments(long idx);
}

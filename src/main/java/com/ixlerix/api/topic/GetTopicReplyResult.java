/*
 * Response for TRT_REPLY_LIST built by Topic.make_response; besides the Reply wrappers from
 * replys(idx) it exposes max_replyid() and read_mtime().
 */
package com.ixlerix.api.topic;

public class GetTopicReplyResult extends TopicResponse {
	
	public GetTopicReplyResult(long coptr) {
		super(coptr);
	}
	
    protected void finalize() {
        super.finalize();
    }

	public final native int max_replyid();
	public final native double read_mtime();
	public final native long replys();
	public final native Reply replys(long idx);
}

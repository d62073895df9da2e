/*
 * Response for RRT_QUERY_CHANGED from Topic.make_response; replys(idx) returns Reply wrappers, as
 * GetTopicReplyResult does.
 */
package com.ixlerix.api.topic;

public class QueryChangedResult extends TopicResponse {

	public QueryChangedResult(long coptr) {
		super(coptr);
	}
	
    protected void finalize() {
        super.finalize();
    }

	public final native long replys();
	public final native Reply replys(long idx);
}

/*
 * Request of type RRT_QUERY_CHANGED with a topic id and a reply id, shaped like GetDetailList;
 * only the type code passed to TopicRequest differs.
 */
package com.ixlerix.api.topic;

public class QueryChanged extends TopicRequest {
	
	public QueryChanged() {
		super(RRT_QUERY_CHANGED, 0);
	}
	
	public QueryChanged(long coptr) {
		super(RRT_QUERY_CHANGED, coptr);
	}
	
    protected void finalize() {
        super.finalize();
    }

	public final native int topicid();
	public final native void topicid(int v);
	public final native int replyid();
	public final native void replyid(int v);
}

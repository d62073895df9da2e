/*
 * Request of type RRT_DETAIL_LIST carrying a topic id and a reply id; the no-argument constructor
 * makes a new native request and the handle constructor wraps an existing one.
 */
package com.ixlerix.api.topic;

public class GetDetailList extends TopicRequest {
	
	public GetDetailList() {
		super(RRT_DETAIL_LIST, 0);
	}
	
	public GetDetailList(long coptr) {
		super(RRT_DETAIL_LIST, coptr);
	}
	
    protected void finalize() {
        super.finalize();
    }

	public final native int topicid();
	public final native void topicid(int v);
	public final native int replyid();
	public final native void replyid(int v);
}

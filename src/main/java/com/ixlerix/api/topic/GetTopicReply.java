/*
 * Request of type TRT_REPLY_LIST: like GetTopicList it carries direction and limit, plus a topic
 * id; Topic.get_topic_reply builds it and Topic.make_request rewraps it in callbacks.
 */
package com.ixlerix.api.topic;

public class GetTopicReply extends TopicRequest {

	public GetTopicReply() {
		super(TRT_REPLY_LIST, 0);
	}

	public GetTopicReply(long coptr) {
		super(TRT_REPLY_LIST, coptr);
	}
	
    protected void finalize() {
        super.finalize();
    }

	public final native int topicid();
	public final native void topicid(int v);
	public final native int direction();
	public final native void direction(int v);
	public final native int limit();
	public final native void limit(int v);
}

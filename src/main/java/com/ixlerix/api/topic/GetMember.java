/*
 * Request of type TRT_MEMBER holding only a topic id; Topic.make_request wraps callback handles
 * with the long constructor.
 */
package com.ixlerix.api.topic;

public class GetMember extends TopicRequest {
	
	public GetMember() {
		super(TRT_MEMBER, 0);
	}
	
	public GetMember(long coptr) {
		super(TRT_MEMBER, coptr);
	}
	
    protected void finalize() {
        super.finalize();
    }

	public final native int topicid();
	public final native void topicid(int v);
}

/*
 * Request of type TRT_TOP taking a topic id and a boolean topflag, with toptime() readable as a
 * long; its response is a plain TopicResponse.
 */
package com.ixlerix.api.topic;

public class TopicTop extends TopicRequest {
	
	public TopicTop() {
		super(TRT_TOP, 0);
	}
	
	public TopicTop(long coptr) {
		super(TRT_TOP, coptr);
	}
	
    protected void finalize() {
        super.finalize();
    }

	public final native int topicid();
	public final native void topicid(int v);
	public final native void topflag(boolean v);
	public final native long toptime();
}

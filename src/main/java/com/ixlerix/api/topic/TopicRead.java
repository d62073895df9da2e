/*
 * Request of type TRT_READ with a topic id and mtime; Topic.read_sync takes the same pair as a
 * direct native call instead of a request object.
 */
package com.ixlerix.api.topic;

public class TopicRead extends TopicRequest {

	public TopicRead() {
		super(TRT_READ, 0);
	}
	
	public TopicRead(long coptr) {
		super(TRT_READ, coptr);
	}
	
    protected void finalize() {
        super.finalize();
    }

	public final native int topicid();
	public final native void topicid(int v);
	public final native double mtime();
	public final native void mtime(double v);
}

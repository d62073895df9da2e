/*
 * Request of type TRT_QUIT with a topic id, a write-only mtime, a successflag() getter and
 * setkicker(uid, name); its response is a plain TopicResponse.
 */
package com.ixlerix.api.topic;

public class TopicQuit extends TopicRequest {
	
	public TopicQuit() {
		super(TRT_QUIT, 0);
	}
	
	public TopicQuit(long coptr) {
		super(TRT_QUIT, coptr);
	}
	
    protected void finalize() {
        super.finalize();
    }

	public final native int topicid();
	public final native void topicid(int v);
	public final native void   mtime(double v);
	public final native boolean successflag();
	public final native void setkicker(int uid, String name);
}

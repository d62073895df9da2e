/*
 * Request of type TRT_LIST with direction and limit fields and no topic id; the zero-handle
 * constructor lets TopicRequest create the native request.
 */
package com.ixlerix.api.topic;

public class GetTopicList extends TopicRequest {
	
	public GetTopicList() {
		super(TRT_LIST, 0);
	}
	
	public GetTopicList(long coptr) {
		super(TRT_LIST, coptr);
	}
	
    protected void finalize() {
        super.finalize();
    }

	public final native int direction();
	public final native void direction(int v);
	public final native int limit();
	public final native void limit(int v);
}

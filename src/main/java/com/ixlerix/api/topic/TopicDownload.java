/*
 * Request of type RRT_DOWNLOAD naming a file id and a reply id; make_response has no case for this
 * type, so its response is a plain TopicResponse.
 */
package com.ixlerix.api.topic;

public class TopicDownload  extends TopicRequest {
		
	public TopicDownload() {
		super(RRT_DOWNLOAD, 0);
	}
	
	public TopicDownload(long coptr) {
		super(RRT_DOWNLOAD, coptr);
	}
	
    protected void finalize() {
        super.finalize();
    }

	public final native String fileid();
	public final native void fileid(String v);
	public final native int replyid();
	public final native void replyid(int v);
}

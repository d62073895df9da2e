/*
 * Response for TRT_LIST created by Topic.make_response; topics(idx) returns TopicStruct wrappers.
 */
package com.ixlerix.api.topic;

public class GetTopicListResult extends TopicResponse {
	
	public GetTopicListResult(long coptr) {
		super(coptr);
	}
	
    protected void finalize() {
        super.finalize();
    }

	public final native long topics();
	public final native TopicStruct topics(long idx);
}

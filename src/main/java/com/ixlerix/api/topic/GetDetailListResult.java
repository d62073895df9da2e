/*
 * Response for RRT_DETAIL_LIST built by Topic.make_response; details(idx) returns ReplyDetail
 * wrappers and last_detailid() a single int.
 */
package com.ixlerix.api.topic;

public class GetDetailListResult extends TopicResponse {

	public GetDetailListResult(long coptr) {
		super(coptr);
	}
	
    protected void finalize() {
        super.finalize();
    }

	public final native int last_detailid();
	public final native long details();
	public final native ReplyDetail details(long idx);
}

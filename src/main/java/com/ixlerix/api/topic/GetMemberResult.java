/*
 * Response for TRT_MEMBER created by Topic.make_response; members(idx) yields User wrappers.
 */
package com.ixlerix.api.topic;

public class GetMemberResult extends TopicResponse {
	
	public GetMemberResult(long coptr) {
		super(coptr);
	}
	
    protected void finalize() {
        super.finalize();
    }

	public final native long members();
	public final native User  members(long idx);
}

package com.ixlerix.api.affairs;

/** Answer to an AffairPull: is_completed() tells that nothing more is left to pull that way. */
public class AffairPullResponse extends AffairsResponse {

	public AffairPullResponse(long coptr) {
		super(coptr);
	}

	public final native boolean is_completed();
}

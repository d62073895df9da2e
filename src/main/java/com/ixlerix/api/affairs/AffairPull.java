package com.ixlerix.api.affairs;

/** Pull request (type 5): fetches affairs or replies newer or older than affair_id. */
public class AffairPull extends AffairsRequest {

	public AffairPull() {
		super(ART_PULL, 0);
	}

	public AffairPull(long coptr) {
		super(ART_PULL, coptr);
	}

	public final native int direction();
	public final native void direction(int v);
	public final native void affair_id(long v);
}

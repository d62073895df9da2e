package com.ixlerix.api.affairs;

/** Read-state request (type 3): marks an affair or reply read, or sets the member's status. */
public class AffairReadIt extends AffairsRequest {

	public AffairReadIt() {
		super(ART_READIT, 0);
	}

	public AffairReadIt(long coptr) {
		super(ART_READIT, coptr);
	}

	public final native void affair_id(long v);
	public final native void aid(int v);
	public final native void rid(int v);
	public final native void status(int v);
}

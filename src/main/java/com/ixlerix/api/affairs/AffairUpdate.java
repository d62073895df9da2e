/*
 * Wraps a native update request. The empty constructor allocates one to fill and send, and the
 * pointer constructor wraps one that a callback returns.
 */
package com.ixlerix.api.affairs;

/** Update request (type 4): changes an affair's title, times, reminder, state and receivers. */
public class AffairUpdate extends AffairsRequest {

	public AffairUpdate() {
		super(ART_UPDATE, 0);
	}

	public AffairUpdate(long coptr) {
		super(ART_UPDATE, coptr);
	}

	public final native void aid(int v);
	public final native void affair_id(long v);
	public final native void title(String v);
	public final native void completed(int v);
	public final native void starttime(long v);
	public final native void endtime(long v);
	public final native void reminder(String v);
	public final native void location(String v);
	public final native long add_receiver(int uid, String name);
	/**
	 * Removes a receiver by uid alone, where add_receiver also takes the name.
	 */
	public final native long kick_receiver(int uid);
}

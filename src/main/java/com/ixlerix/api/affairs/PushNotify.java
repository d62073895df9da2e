package com.ixlerix.api.affairs;

/** Push notify request (type 8): hands a pushed affair event (type and action) to the SDK. */
public class PushNotify extends AffairsRequest {

	public PushNotify() {
		super(ART_PUSHNOTIFY, 0);
	}

	public PushNotify(long coptr) {
		super(ART_PUSHNOTIFY, coptr);
	}

	public final native void action(String v);
	public final native void type(String v);
}

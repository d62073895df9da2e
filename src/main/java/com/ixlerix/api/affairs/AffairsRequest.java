package com.ixlerix.api.affairs;

/**
 * Base wrapper over a native affair request, like TopicRequest for topics. The type code given at
 * construction selects the native object kind and the subclass that Affairs.make_request builds.
 */
public class AffairsRequest {

	/**
	 * Request type codes, as the callers compare reqtype(): 1 post, 2 reply, 3 read state, 4
	 * update, 5 pull, 6 download, 8 push notify.
	 */
	public static final int ART_POST = 1;
	public static final int ART_REPLY = 2;
	public static final int ART_READIT = 3;
	public static final int ART_UPDATE = 4;
	public static final int ART_PULL = 5;
	public static final int ART_DOWNLOAD = 6;
	public static final int ART_PUSHNOTIFY = 8;

	protected final native long init(int type);

	protected AffairsRequest(int type, long coptr) {
		_reqtype = type;
		// A zero pointer means a new request, allocated by init(type); callbacks wrap the given one.
		_coptr = coptr == 0 ? init(type) : coptr;
	}

	public synchronized void delete() {
		if (_coptr != 0L) {
			release();
			_coptr = 0L;
		}
	}

	protected void finalize() {
		delete();
	}

	/** Sends the request; the answer reaches the handler given to Affairs.eventnotify. */
	public final native int request();
	public final native void usertoken(String name, int uid, String token, long expired);
	/** The request's type name: "post", "reply", "readit", "update", "pull", "download", "pushnotify". */
	public final native boolean is(String type);
	public final native String toString();
	protected final native void release();

	public int reqtype() {
		return _reqtype;
	}

	private int _reqtype;
	private long _coptr;
}

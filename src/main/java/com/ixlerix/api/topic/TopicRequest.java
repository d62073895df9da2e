/*
 * Base for every request wrapper: it records the int type code in Java and holds the handle of a
 * native request, creating one through init(type) when given zero. The constants are status values
 * and type codes shared across the package; Topic.make_request switches on the TRT_ and RRT_
 * codes, and reqtype() returns the code the subclass passed in.
 */
package com.ixlerix.api.topic;

public class TopicRequest {

    public static final int REPLY_NORMAL = 0;
    public static final int REPLY_ADD_MEMBER = 1;
    public static final int REPLY_DEL_MEMBER = 2;
    public static final int REPLY_CHANGED = 3;
    public static final int REPLY_TITLE_CHANGED = 4;
    public static final int REPLY_KICKED = -1;
    
    public static final int POST_DRAFT = -2;
    public static final int POST_FAIL = -1;
    public static final int POST_READY = 0;
    public static final int POST_UPDATE = 1;
    public static final int POST_COMPLETE = 2;
    public static final int POST_RECEIVE = 3;
    
    public static final int UPDATE_FAIL = -3;
    public static final int UPDATE_OLD = 0;
    public static final int UPDATE_NEW = 1;
    
	public static final int STATUS_UNREAD = 0;
	public static final int STATUS_READ   = 1;
	public static final int STATUS_ACCEPT = 2;
	public static final int STATUS_REFUSE = 3; 
    
    public static final int ATS_NONE = 0;
    public static final int ATS_SUCCESS = 1;
    public static final int ATS_UPLOAD_INIT = 10;
    public static final int ATS_UPLOAD_TRANSFERING = 11;
    public static final int ATS_UPLOAD_FAILURE = 12;
    public static final int ATS_DOWNLOAD_INIT = 20;
    public static final int ATS_DOWNLOAD_TRANSFERING = 21;
    public static final int ATS_DOWNLOAD_FAILURE = 22;
    
    /**
     * TRT_TOPIC has no case in Topic.make_request or make_response.
     */
    public static final int TRT_TOPIC = 1000;
    
    /**
     * Topic operation codes start at 1001 and reply codes at 2000; all must stay distinct because
     * they are switch case labels in Topic.
     */
    public static final int TRT_CREATE = 1001;
    public static final int TRT_UPDATE = 1002;
    public static final int TRT_MEMBER = 1003;
    public static final int TRT_LIST = 1004;
    public static final int TRT_REPLY_LIST = 1005;
    public static final int TRT_READ = 1006;
    public static final int TRT_TOP = 1007;
    public static final int TRT_QUIT = 1008;
    
    public static final int TRT_REPLY = 2000;
    public static final int RRT_UPDATE = 2001;
    public static final int RRT_DETAIL_LIST = 2002;
    public static final int RRT_QUERY_CHANGED = 2003;
    public static final int RRT_DOWNLOAD = 2004;
    
    public static final int HTTP_SAFE_MODE = 1;
    public static final int HTTP_NO_SAFE_MODE = 0;

	protected final native long init(int type);
	/**
	 * A zero handle means a new object: new GetTopicList() passes (1004, 0), so init(1004) runs
	 * and its result is stored, while the callback path passes a native handle that is kept as is.
	 */
	protected TopicRequest(int type, long coptr) {
		_reqtype = type;
		_coptr = coptr == 0? 	init(type) : coptr;
	}
	
	/**
	 * The nonzero check lets release() run at most once; synchronized stops an explicit call and
	 * the finalizer from both passing the check.
	 */
	public synchronized void delete() {
        if (_coptr != 0L) {
			release();
            _coptr = 0L;
		}
    }
    
    protected void finalize() {
        delete();
    }
    
	/**
	 * type() is a native String, separate from the int returned by reqtype().
	 */
	public final native String type();
	public final native String subtype();
	public final native String pv();
	public final native int    request();
	public final native void passport(long uid, String token, String appPv, long safemode);
	protected final native void   release();
	public final native String toString();
	public final native boolean is(String type);
	public final native boolean is(String type, String subtype);
	
	public int reqtype() {
		return _reqtype;
	}
	
	private int _reqtype;
	private long _coptr;
}

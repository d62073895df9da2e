/*
 * Static entry point of the topic API. Factory methods return fresh request objects, each built
 * with a zero handle so that TopicRequest allocates the native request, and many other members are
 * direct native calls for setup, database and logging. Native code calls on_response and
 * on_transfer, which rebuild typed wrappers from the raw type code and handles and pass them to
 * the single handler stored by eventnotify, so eventnotify must run before any callback.
 */
package com.ixlerix.api.topic;

import static com.ixlerix.api.topic.TopicRequest.*;

import com.ixlerix.api.ft.FileTransfer;

public final class Topic {
	
    public static TopicCreate create() {
        return new TopicCreate();
    }
    
    public static native int read_sync(int topicid, double mtime);
    
    public static TopicRead read() {
        return new TopicRead();
    }
    
    public static native int delete_topic(int topicid);
    
    public static TopicUpdate update() {
        return new TopicUpdate();
    }
    
    public static TopicQuit quit() {
        return new TopicQuit();
    }
    
    public static native int delete_reply(int replyid);
    
    public static GetTopicList get_topic_list() {
        return new GetTopicList();
    }
    
    public static TopicTop top() {
        return new TopicTop();
    }
    
    public static GetTopicReply get_topic_reply() {
        return new GetTopicReply();
    }
    
    public static GetMember get_member() {
    	return new GetMember();
    }
    
    public static TopicReply reply() {
        return new TopicReply();
    }
    
    public static QueryChanged query_changed() {
        return new QueryChanged();
    }
    
    public static GetDetailList get_detail_list() {
        return new GetDetailList();
    }
    
    public static ReplyUpdate reply_update() {
        return new ReplyUpdate();
    }
    
    public static TopicDownload download() {
    	return new TopicDownload();
    }
    
    /**
     * Stores the one shared handler; a later call replaces it, and passing null makes the next
     * callback throw NullPointerException.
     */
    public static void eventnotify(TopicEventHandler event_handler) {
        _event_handler = event_handler;
    }
    
    public static native int db_init();
    
    public static native int clear_data();

    public static native void uploadurl(String v);
    
    public static native int server(final String ip, final int port, final int timeout, final int heartbeat, final String filecachedir, final int filecachecount, final String txcachedir, final String loglevel);

    public static native int passport(final int userId, final String token, final String appPv, final int umask);
    
    public static native int db(String dbpath);
    
    public static native void db_lock();

    public static native void db_unlock();
    
    public static native int db_simple_exec(String sql);
    
    public static native int db_update(int rowid, String sql);
    
    public static native int init(); 
    
    public static native void log_init(int loglevel, String logroot); 
    
    public static native void log_write(String data);
    
    public static native int cachedir(String cachedir);

    /* called from jni */
    public static void on_response(int type, long request, long response) {
    	log_write("jni:Topic.on_response in");
    	// The type code picks the wrapper classes: for example, 1006 (TRT_READ) gives a TopicRead
    	// request but a plain TopicResponse, since make_response has no TRT_READ case.
    	TopicRequest req = make_request(type, request); 
    	TopicResponse rsp = make_response(type, response);
        
        // Needs a handler set by eventnotify or this throws NullPointerException. The request may
        // be null when the type code has no case in make_request.
        _event_handler.on_response(req, rsp);
        log_write("jni:Topic.on_response out");
    }
    
    /**
     * Transfer callback: the request is rebuilt as in on_response and the transfer handle is
     * wrapped in a new FileTransfer; the same non-null handler is required.
     */
    public static void on_transfer(int type, long request, long coptr) {
    	TopicRequest req = make_request(type, request); 
    	FileTransfer  ft = new FileTransfer(coptr);
    	
        _event_handler.on_transfer(req, ft);
    }

    /**
     * Maps a type code to the matching request subclass. A nonzero handle is wrapped as is, while
     * a zero one would make TopicRequest call init and create a new request. Codes with no case,
     * such as TRT_TOPIC (1000), leave req null.
     */
    private static TopicRequest make_request(int type, long coptr) {
        TopicRequest req = null;
        
        switch (type) {
        case TRT_CREATE:
        	req = new TopicCreate(coptr);
        	break;
        case TRT_READ:
        	req = new TopicRead(coptr);
        	break;
        case TRT_UPDATE:
        	req = new TopicUpdate(coptr);
        	break;
        case TRT_QUIT:
        	req = new TopicQuit(coptr);
        	break;
        case TRT_LIST:
        	req = new GetTopicList(coptr);
        	break;
        case TRT_TOP:
        	req = new TopicTop(coptr);
        	break;
        case TRT_REPLY_LIST:
        	req = new GetTopicReply(coptr);
        	break;
		case TRT_MEMBER:
			req = new GetMember(coptr);
			break;
        case TRT_REPLY:
        	req = new TopicReply(coptr);
        	break;
        case RRT_QUERY_CHANGED:
        	req = new QueryChanged(coptr);
        	break;
        case RRT_DETAIL_LIST:
        	req = new GetDetailList(coptr);
        	break;
        case RRT_UPDATE:
        	req = new ReplyUpdate(coptr);
        	break;
        case RRT_DOWNLOAD:
        	req = new TopicDownload(coptr);
        	break;
        default:
            break;
        }
        
        return req;
    }
    
    /**
     * Never returns null: codes with no dedicated result class, including TRT_READ, TRT_TOP,
     * TRT_QUIT and RRT_DOWNLOAD, fall to the default and get a base TopicResponse, so handlers
     * must check the runtime class before casting.
     */
    private static TopicResponse make_response(int type, long coptr) {
        TopicResponse rsp = null;
        
        switch (type) {
        case TRT_CREATE:
        	rsp = new TopicCreateResult(coptr);
        	break;
        case TRT_UPDATE:
        	rsp = new TopicUpdateResult(coptr);
        	break;
        case TRT_LIST:
        	rsp = new GetTopicListResult(coptr);
        	break;
        case TRT_REPLY_LIST:
        	rsp = new GetTopicReplyResult(coptr);
        	break;
		case TRT_MEMBER:
			rsp = new GetMemberResult(coptr);
			break;
        case TRT_REPLY:
        	rsp = new TopicReplyResult(coptr);
        	break;
        case RRT_QUERY_CHANGED:
        	rsp = new QueryChangedResult(coptr);
        	break;
        case RRT_DETAIL_LIST:
        	rsp = new GetDetailListResult(coptr);
        	break;
        case RRT_UPDATE:
        	rsp = new ReplyUpdateResult(coptr);
        	break;
        default:
        	rsp = new TopicResponse(coptr);
            break;
        }
        
        return rsp;
    }
        
    /**
     * Shared by every callback and written only by eventnotify.
     */
    protected static TopicEventHandler _event_handler;   
}

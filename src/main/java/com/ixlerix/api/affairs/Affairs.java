package com.ixlerix.api.affairs;

import static com.ixlerix.api.affairs.AffairsRequest.*;

import com.ixlerix.api.ft.FileTransfer;

/**
 * Static entry point of the affairs SDK, like Topic for topics: one factory per request type, the
 * native set-up and database calls, and the callbacks that the native layer invokes.
 */
public final class Affairs {

	public static AffairPost post() {
		return new AffairPost();
	}

	public static AffairReply reply() {
		return new AffairReply();
	}

	public static AffairReadIt readit() {
		return new AffairReadIt();
	}

	public static AffairUpdate update() {
		return new AffairUpdate();
	}

	public static AffairPull pull() {
		return new AffairPull();
	}

	public static AffairDownload download() {
		return new AffairDownload();
	}

	public static PushNotify pushnotify() {
		return new PushNotify();
	}

	/** Set this before any callback arrives; the callbacks call the handler without a null check. */
	public static void eventnotify(AffairsEventHandler event_handler) {
		_event_handler = event_handler;
	}

	public static native int init();

	public static native int db(String dbpath);

	public static native int cachedir(String cachedir);

	public static native int server(String ip, int port);

	public static native int passport(int uid, String name, String token, long expires);

	public static native int clear_data();

	public static native int delete_affair(int aid);

	public static native int delete_reply(int aid, int rid);

	/* called from jni */
	public static void on_response(int type, long request, long response) {
		_event_handler.on_response(make_request(type, request), make_response(type, response));
	}

	public static void on_transfer(int type, long request, long coptr) {
		_event_handler.on_transfer(make_request(type, request), new FileTransfer(coptr));
	}

	private static AffairsRequest make_request(int type, long coptr) {
		switch (type) {
		case ART_POST:
			return new AffairPost(coptr);
		case ART_REPLY:
			return new AffairReply(coptr);
		case ART_READIT:
			return new AffairReadIt(coptr);
		case ART_UPDATE:
			return new AffairUpdate(coptr);
		case ART_PULL:
			return new AffairPull(coptr);
		case ART_DOWNLOAD:
			return new AffairDownload(coptr);
		case ART_PUSHNOTIFY:
			return new PushNotify(coptr);
		default:
			return new AffairsRequest(type, coptr);
		}
	}

	/** Only a pull has its own result class; the others get a plain AffairsResponse. */
	private static AffairsResponse make_response(int type, long coptr) {
		return type == ART_PULL ? new AffairPullResponse(coptr) : new AffairsResponse(coptr);
	}

	protected static AffairsEventHandler _event_handler;
}

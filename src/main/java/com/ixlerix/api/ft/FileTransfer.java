/*
 * Wraps a native transfer handle in _coptr; each paired native method sets a value when given an
 * argument and reads it when called without one. Callers set uid, token, apptype and the optional
 * args or hashvalue, then call start(). The status, byte, percent and is_ getters report state,
 * and delete() frees the handle once.
 */
package com.ixlerix.api.ft;

public class FileTransfer {
	/**
	 * Zero marks a handle that delete() has already released.
	 */
	private long _coptr;
	
	public FileTransfer(long coptr) {
		this._coptr = coptr;
	}
	
	/**
	 * The synchronized zero check makes release run at most once, whether delete is called
	 * directly, called again later, or called from finalize.
	 */
	public synchronized void delete() {
		if (_coptr != 0) {
			this.release();
			_coptr = 0;
		}
	}
	
	@Override
	protected void finalize() {
		delete();
	}
	
	public final native void uid(int uid);
	public final native int uid();
	public final native void token(String token);
	public final native String token();
	public final native void apptype(String apptype);
	public final native void filename(String file);
	public final native String filename();
	public final native String url();
	public final native String args();
	public final native void args(String args);
	public final native void hashvalue(String hash);
	public final native String hashvalue();
	public final native long filesize();
	public final native int retry_times();
	public final native void retry(int times);
	public final native void start();
	public final native void stop();
	public final native void resume();
	public final native void tracker(String tracker_host, int tracker_port,
			String tracker_host1, int tracker_port1,
			String tracker_host2, String tracker_port2);
	public final native String tracker_host();
	public final native int tracker_port();
	public final native String transid();
	public final native void transid(String transid);
	public final native int status();
	public final native String status_desc();
	public final native String expired();
	public final native long bytes_remian();
	public final native long bytes_transfered();
	public final native long bytes_transfering();
	public final native double percent();
	public final native double spendtime();
	public final native long starttime();
	public final native double speed();
	public final native double remaintime();
	public final native boolean is_cancel();
	public final native boolean is_completed();
	public final native boolean is_retry();
	public final native boolean is_queryed();
	public final native boolean is_initialized();
	public final native boolean is_connecting();
	public final native boolean is_connected();
	public final native boolean is_transfering();
	public final native boolean is_done();
	public final native int error();
	public final native String errmsg();
	public final native int tag();
	public final native void tag(int tag);
	public final native void receiver(int receiver);
	public final native void resource_host(String resource_host);
	public final native void resource_port(int resource_port);
	public final native String resource_host();
	public final native int resource_port();
	public final native void data(Object data);
	public final native Object data();
	/**
	 * Called by delete(); calling it directly skips the _coptr check and leaves the pointer
	 * nonzero.
	 */
	public final native void release();
}

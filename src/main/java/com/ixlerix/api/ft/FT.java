/*
 * Static native entry points for transfers; upload and download return a FileTransfer tied to the
 * given handler, which callers configure and then start, as FTManager does.
 */
package com.ixlerix.api.ft;

public final class FT {
	public native static int init();
	public native static int cancel(String transid);
	public native static int cancelAll();
	public native static int tracker(String tracker_host, int tracker_port, String tracker_host1, int tracker_port1, String tracker_host2, String tracker_port2);
	public native static FileTransfer upload(String filepath, FileTransferEventHandler handler);
	public native static FileTransfer download(String savename, String tmpname, FileTransferEventHandler handler);
}

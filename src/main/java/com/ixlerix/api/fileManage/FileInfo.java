/*
 * Wraps a native handle held in _coptr, whose native getters return fields such as a file's URL,
 * size and status; delete() only sets the handle to zero, and finalize calls it.
 */
package com.ixlerix.api.fileManage;

public class FileInfo {
	private long _coptr;
	
	protected FileInfo(long coptr) {
		this._coptr = coptr;
	}

	public synchronized void delete() {
		_coptr = 0;
	}

	public final native String file_dlpath();
	public final native long file_dltime();
	public final native long file_extime();
	public final native String file_has();
	public final native int file_ref_num();
	public final native int file_row_id();
	public final native int file_size();
	public final native int file_status();
	public final native int file_transbytes();
	public final native long file_uptime();
	public final native String file_url();
	
	@Override
	protected void finalize() {
		delete();
	}
}

package com.ixlerix.api.affairs;

/** Download request (type 6) of an attachment's file; progress reaches on_transfer. */
public class AffairDownload extends AffairsRequest {

	public AffairDownload() {
		super(ART_DOWNLOAD, 0);
	}

	public AffairDownload(long coptr) {
		super(ART_DOWNLOAD, coptr);
	}

	public final native void fileid(String v);
	public final native void aid(int v);
	public final native void rid(int v);
}

/*
 * Wraps a native reply request. The empty constructor allocates one to fill and send. The pointer
 * constructor wraps the one that a callback returns, so rid() and sent() read that request's
 * values.
 */
package com.ixlerix.api.affairs;

/** Reply request (type 2) to the affair aid / affair_id, with its attachments. */
public class AffairReply extends AffairsRequest {

	public AffairReply() {
		super(ART_REPLY, 0);
	}

	public AffairReply(long coptr) {
		super(ART_REPLY, coptr);
	}

	public final native void aid(int v);
	public final native void affair_id(long v);
	public final native int rid();
	public final native void rid(int v);
	public final native int sent();
	public final native void sent(int v);
	public final native void sender(int uid, String name);
	public final native void content(String v);
	public final native Attachment add_attachment(String path, String thumbnail);
}

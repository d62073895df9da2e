/*
 * Wraps a native post request whose setters write straight into the native object. The empty
 * constructor allocates a new object to fill and send. The pointer constructor wraps the object
 * that a callback hands back, so its getters read that request's values.
 */
package com.ixlerix.api.affairs;

/** Post request (type 1): a new affair with its receivers and attachments, or a draft (sent 0). */
public class AffairPost extends AffairsRequest {

	public AffairPost() {
		super(ART_POST, 0);
	}

	public AffairPost(long coptr) {
		super(ART_POST, coptr);
	}

	public final native int aid();
	public final native void aid(int v);
	public final native void type(int v);
	public final native void title(String v);
	public final native void content(String v);
	public final native void starttime(long v);
	public final native void endtime(long v);
	public final native void status(int v);
	public final native void reminder(String v);
	public final native void location(String v);
	public final native void mnames(String v);
	public final native int sent();
	public final native void sent(int v);
	public final native void sender(int uid, String name);
	public final native long add_receiver(int uid, String name);
	/**
	 * The returned Attachment only points into this request, which frees the record.
	 */
	public final native Attachment add_attachment(String path, String thumbnail);
}

/*
 * Subclass of CMSResponse with no getters; it forwards its handle and cleanup.
 */
package com.ixlerix.api.cms;

public class CMSResponse_SYS_commit_feedback extends CMSResponse {
	public CMSResponse_SYS_commit_feedback(long cPtr) {
		super(cPtr);
	}

	protected void finalize() {
		super.finalize();
	}
}

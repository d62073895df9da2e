/*
 * Subclass of CMSResponse with no accessors; the constructor and finalize only call up.
 */
package com.ixlerix.api.cms;

public class CMSResponse_SYS_invite_install extends CMSResponse {
	public CMSResponse_SYS_invite_install(long cPtr) {
		super(cPtr);
	}

	protected void finalize() {
		super.finalize();
	}
}

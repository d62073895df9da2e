/*
 * Subclass of CMSResponse with no accessors; it forwards its handle and finalization.
 */
package com.ixlerix.api.cms;

public class CMSResponse_USER_reset_passwd extends CMSResponse {

	public CMSResponse_USER_reset_passwd(long cPtr) {
		super(cPtr);
	}
	
    protected void finalize() {
        super.finalize();
    }
}

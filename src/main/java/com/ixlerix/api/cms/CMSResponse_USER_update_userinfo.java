/*
 * Subclass of CMSResponse with no accessors; it forwards its handle and finalization.
 */
package com.ixlerix.api.cms;

public class CMSResponse_USER_update_userinfo extends CMSResponse {

	public CMSResponse_USER_update_userinfo(long cPtr) {
		super(cPtr);
	}
	
    protected void finalize() {
        super.finalize();
    }
}

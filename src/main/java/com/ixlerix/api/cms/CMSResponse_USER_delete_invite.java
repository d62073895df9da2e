/*
 * Subclass of CMSResponse with no accessors; it forwards its handle and cleanup only.
 */
package com.ixlerix.api.cms;

public class CMSResponse_USER_delete_invite extends CMSResponse {

	public CMSResponse_USER_delete_invite(long cPtr) {
		super(cPtr);
	}
	
    protected void finalize() {
        super.finalize();
    }
}

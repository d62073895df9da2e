/*
 * Subclass of CMSResponse with no accessors; the handle and cleanup go to the superclass.
 */
package com.ixlerix.api.cms;

public class CMSResponse_USER_update_invite_memberinfo extends CMSResponse {

	public CMSResponse_USER_update_invite_memberinfo(long cPtr) {
		super(cPtr);
	}
	
    protected void finalize() {
        super.finalize();
    }
}

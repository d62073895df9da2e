/*
 * Subclass of CMSResponse with no accessors; it forwards its handle and finalization.
 */
package com.ixlerix.api.cms;

public class CMSResponse_USER_invite2group_v2 extends CMSResponse {
	public CMSResponse_USER_invite2group_v2(long cPtr) {
		super(cPtr);
	}
		
    protected void finalize() {
        super.finalize();
    }
}

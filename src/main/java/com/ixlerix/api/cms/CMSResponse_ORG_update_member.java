/*
 * Subclass of CMSResponse with no accessors; it forwards the long handle and finalization.
 */
package com.ixlerix.api.cms;

public class CMSResponse_ORG_update_member extends CMSResponse {

	public CMSResponse_ORG_update_member(long cPtr) {
		super(cPtr);
	}
	
    protected void finalize() {
        super.finalize();
    }
}

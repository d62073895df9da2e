/*
 * Subclass of CMSResponse with no accessors; it only forwards its handle and finalization.
 */
package com.ixlerix.api.cms;

public class CMSResponse_ORG_get_orginfo extends CMSResponse {

	public CMSResponse_ORG_get_orginfo(long cPtr) {
		super(cPtr);
	}
	
    protected void finalize() {
        super.finalize();
    }
}

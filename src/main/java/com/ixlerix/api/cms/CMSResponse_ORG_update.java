/*
 * Subclass of CMSResponse with no getters; the constructor and finalize delegate upward.
 */
package com.ixlerix.api.cms;

public class CMSResponse_ORG_update extends CMSResponse {

	public CMSResponse_ORG_update(long cPtr) {
		super(cPtr);
	}
	
    protected void finalize() {
        super.finalize();
    }
}

/*
 * Subclass of CMSResponse with no getters; construction and finalization both go to the
 * superclass.
 */
package com.ixlerix.api.cms;

public class CMSResponse_GROUP_update extends CMSResponse {

	public CMSResponse_GROUP_update(long cPtr) {
		super(cPtr);
	}
	
    protected void finalize() {
        super.finalize();
    }
}

/*
 * Subclass of CMSResponse with no accessors of its own; it only forwards the handle and
 * finalization.
 */
package com.ixlerix.api.cms;

public class CMSResponse_GROUP_set_members extends CMSResponse {

	public CMSResponse_GROUP_set_members(long cPtr) {
		super(cPtr);
	}
	
    protected void finalize() {
        super.finalize();
    }
}

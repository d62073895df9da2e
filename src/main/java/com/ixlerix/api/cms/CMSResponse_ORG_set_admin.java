/*
 * Subclass of CMSResponse adding no accessors; the handle and cleanup go to the superclass.
 */
package com.ixlerix.api.cms;

public class CMSResponse_ORG_set_admin extends CMSResponse {
	public CMSResponse_ORG_set_admin(long cPtr) {
		super(cPtr);
	}
	
    protected void finalize() {
        super.finalize();
    }
}

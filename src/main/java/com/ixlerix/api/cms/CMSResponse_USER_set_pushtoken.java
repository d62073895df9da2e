/*
 * Subclass of CMSResponse with no getters; the constructor and finalize only call up.
 */
package com.ixlerix.api.cms;

public class CMSResponse_USER_set_pushtoken extends CMSResponse {
	public CMSResponse_USER_set_pushtoken(long cPtr) {
		super(cPtr);
	}
		
    protected void finalize() {
        super.finalize();
    }
}

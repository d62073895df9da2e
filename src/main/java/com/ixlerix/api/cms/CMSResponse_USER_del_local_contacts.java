/*
 * Subclass of CMSResponse with no getters; the constructor and finalize delegate upward.
 */
package com.ixlerix.api.cms;

public class CMSResponse_USER_del_local_contacts extends CMSResponse {

	public CMSResponse_USER_del_local_contacts(long cPtr) {
		super(cPtr);
	}
	
    protected void finalize() {
        super.finalize();
    }
}
